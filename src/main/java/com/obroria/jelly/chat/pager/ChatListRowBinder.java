/*
 * Fills a chat-list row view from a Chattable: the name and age text, a Picasso-loaded photo with
 * a placeholder, and a presence icon. bindRow runs the three binders on the same row, and each
 * binder handles a null Chattable on its own. Tapping the photo opens a list dialog of profile,
 * chat and report actions, and refresh is called on the entry the user picks.
 */
package com.obroria.jelly.chat.pager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.Chattable;
import com.obroria.jelly.user.action.ChatAction;
import com.obroria.jelly.user.action.GoToProfileAction;
import com.obroria.jelly.user.action.ReportAction;
import com.obroria.jelly.util.ItemSource;
import com.obroria.jelly.util.TextShadowUtils;
import com.obroria.jelly.util.TextViewUtils;
import com.obroria.jelly.util.ZodiacUtils;
import com.obroria.jelly.util.dialog.DialogHelper;

import java.util.ArrayList;

public class ChatListRowBinder {
    public void bindRow(View row, Chattable chattable) {
        bindName(row, chattable);
        bindPicture(row, chattable);
        bindPresence(row, chattable);
    }

    private void bindPresence(View row, Chattable chattable) {
        PresenceIconView presenceIconView = (PresenceIconView) row.findViewById(R.id.chats_list_row_online_status);
        // With no Chattable, the user ID is left as it was, but the offline icon is still hidden
        // below.
        if (chattable != null) {
            presenceIconView.setUserID(chattable.getId());
        }
        presenceIconView.setShowOfflineIco(false);
    }

    private void bindName(View row, Chattable chattable) {
        TextView nameTextView = (TextView) row.findViewById(R.id.chats_list_row_name_textview);
        TextView ageTextView = (TextView) row.findViewById(R.id.chats_list_row_age_textview);

        if (chattable != null) {
            TextViewUtils.setCountAndFirstWord(nameTextView, ageTextView, chattable.getFullName(), ZodiacUtils.getAge(chattable.getBirthDate()));
        } else {
            // A null Chattable passes an empty name and an age of 0, so a reused row shows no
            // stale text.
            TextViewUtils.setCountAndFirstWord(nameTextView, ageTextView, "", 0);
        }

        TextShadowUtils.applyShadow(nameTextView, 1.f, 0.5f);
        TextShadowUtils.applyShadow(ageTextView, 1.f, 0.5f);
    }

    private void bindPicture(final View row, final Chattable chattable) {
        final View placeholder = row.findViewById(R.id.chats_list_row_picture_placeholder);
        // The placeholder is shown first and hidden only by the load callback, so it covers the
        // photo until Picasso succeeds or fails. In the no-URL branch it stays visible.
        placeholder.setVisibility(View.VISIBLE);

        ImageView photoImageView = (ImageView) row.findViewById(R.id.chats_list_row_picture_imageview);
        // A null or empty URL skips loading entirely.
        if (chattable != null && chattable.getPictureUrl() != null && !chattable.getPictureUrl().isEmpty()) {

            Picasso.with(row.getContext())
                    .load(chattable.getPictureUrl())
                    .fit().centerCrop().into(photoImageView, new Callback() {
                @Override
                public void onSuccess() {
                    placeholder.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError() {
                    placeholder.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            // Cancels any load still pending for this recycled ImageView, so that load cannot
            // later overwrite the cleared image.
            Picasso.with(row.getContext()).cancelRequest(photoImageView);
            photoImageView.setImageDrawable(null);
        }
        photoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The actions need an Activity, so with any other context the tap does nothing.
                if (row.getContext() instanceof Activity) {
                    // The order of this list is the order of the labels in the dialog, because the
                    // selected index is used to pick from it.
                    ArrayList<ItemSource> options = new ArrayList<ItemSource>();
                    options.add(new GoToProfileAction((Activity) row.getContext(), chattable));
                    options.add(new ChatAction((Activity) row.getContext(), chattable));
                    options.add(new ReportAction((Activity) row.getContext(), chattable));
                    showChooserDialog(row.getContext(), options);
                }
            }
        });
    }


    public void showChooserDialog(Context context, final ArrayList<ItemSource> chatsFriendsSources) {
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.chat_friends_dialog_list_item);
        // Labels are added in list order, so position which in the dialog is index which in
        // chatsFriendsSources.
        for (ItemSource source : chatsFriendsSources) {
            arrayAdapter.add(source.getLabel());
        }

        // The context is cast to Activity. The click handler checks this before it calls this
        // method.
        DialogHelper.showListDialog((Activity) context, R.string.cancel, arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped position, so 1 selects the ChatAction, which was added
                // second above.
                final ItemSource source = chatsFriendsSources.get(which);
                source.refresh();
            }
        });
    }
}
