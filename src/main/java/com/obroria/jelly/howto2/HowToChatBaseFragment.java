/*
 * Shared behaviour for the chat how-to pages. After the base setup, it marks the "chat"
 * notification as shown. If the host is a WidgetProvider, it creates a ChatAddonsManager over the
 * provider's widgets with a listener that ignores item clicks. It then fills the input bar's addon
 * container with one icon per enabled addon, each shown or hidden by the subclass's
 * getAddonVisibility array.
 */
package com.obroria.jelly.howto2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatroom.ChatAddonsManager;
import com.obroria.wiire.core.chatroom.ChatItemListener;
import com.obroria.wiire.core.module.ChatModule;
import com.obroria.wiire.core.WidgetProvider;

public abstract class HowToChatBaseFragment extends HowToBaseFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppServices.getNotificationHelper().markShown("chat");

        //Init the chat addons manager to display chat addons
        if(getActivity() instanceof WidgetProvider) {
            ChatModule[] addons = ((WidgetProvider)getActivity()).getWidgets();
            new ChatAddonsManager(this, savedInstanceState, addons, new ChatItemListener() {
                @Override
                public void onItemClick(ChatItem chatItem) {
                    //No-op
                }
            });

            //Add icons of the enabled addons into the container
            LinearLayout container = (LinearLayout)view.findViewById(R.id.how_to_w_chat_input_bar_addons_container);
            // The container must exist in the layout, because addAddonIcons calls addView on it
            // without a null check.
            addAddonIcons(container, addons, getAddonVisibility());
        }
    }

    /**
     * The visibility array is indexed by enabled addons only, not by position in addons. For
     * example, with addons [A enabled, B disabled, C enabled] and visibility [true, false], A is
     * visible, B gets no icon and C is invisible.
     */
    private void addAddonIcons(LinearLayout container, ChatModule[] addons, boolean[] enabledAddons) {
        // One params object, width 0 and weight 1, is shared by every icon, so each icon takes an
        // equal share of the container's width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        int index = 0;
        for(ChatModule addon : addons) {
            if(addon.isEnabled()) {
                ImageView img = new ImageView(getActivity());
                img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                img.setImageResource(addon.getIconRes());
                //Set visibility
                if(index < enabledAddons.length) {
                    if(!enabledAddons[index]) {
                        img.setVisibility(View.INVISIBLE);
                    }
                    index++;
                } else {
                    // An enabled addon past the end of the array is still added but as INVISIBLE,
                    // so it keeps its slot and the other icons keep their spacing.
                    img.setVisibility(View.INVISIBLE);
                }
                container.addView(img, layoutParams);
            }
        }
    }

    /**
     * Each chat page can have different addons visible
     * @return visibility array, one entry per enabled addon
     */
    protected abstract boolean[] getAddonVisibility();
}
