/*
 * Fills one page of the gift keyboard grid. Each page holds two rows of the owner's column count,
 * and each cell maps to a slot in GiftCatalog.sendableGifts offset by the page index. Filled cells
 * show the gift icon and credit cost and report taps to the owner's listener. Cells past the end
 * of the gift list are blanked and disabled. The column count and listener are shared through the
 * GiftGridBinder passed in.
 */
package com.obroria.jelly.chat.addons.gifts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.touch.TapListener;
import com.obroria.jelly.util.touch.TouchSlopDetector;
import com.obroria.wiire.core.Wiire;

class GiftGridAdapter extends BaseAdapter {
    final GiftGridBinder owner;
    /**
     * Zero-based page index, used to offset into the gift list.
     */
    int page;

    public GiftGridAdapter(GiftGridBinder owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public int getCount() {
        // two rows per page
        return owner.columns * 2;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, final ViewGroup parent) {
        //create the view when none is recycled
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.w_chat_addon_keyboard_gift, parent, false);
            // Each cell takes half the keyboard height, so the two rows together span it.
            convertView.getLayoutParams().height = Wiire.getActivityHook().getKeyboardHeight() / 2;
        }

        //handle gift sending
        final GiftItem[] gifts = GiftCatalog.sendableGifts;

        ImageView iconImageView = (ImageView) convertView.findViewById(R.id.w_chat_addon_keyboard_gift_iconview);
        TextView textView = (TextView) convertView.findViewById(R.id.w_chat_addon_keyboard_gift_textview);

        // Example: with 4 columns, page 2, cell 3 maps to 2*4*2+3 = 19.
        int gridGiftPos = page * owner.columns * 2 + pos;
        if (gridGiftPos < gifts.length) {
            final GiftItem gift = gifts[gridGiftPos];

            iconImageView.setImageResource(gift.iconRes);
            textView.setText(parent.getContext().getResources().getString(R.string.w_gift_credits_cost, gift.creditCost));


            convertView.setClickable(true);
            convertView.setEnabled(true);

            // The tap handler is attached each time the cell is bound, capturing the gift for the
            // current position.
            ViewScaleUtils.attachScaleTouch(convertView, 0.9f, new TouchSlopDetector(convertView.getContext(), new TapListener() {
                public void onTap() {
                    owner.listener.onGiftSelected(gift.giftId);
                }
            }));

        } else {
            // Slots beyond the last gift, as on a partly filled last page, are cleared and made
            // non-clickable.
            iconImageView.setImageDrawable(null);
            textView.setText("");

            convertView.setClickable(false);
            convertView.setEnabled(false);
        }

        return convertView;
    }
}
