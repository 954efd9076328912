/*
 * Offers paid gifts in chat. When loaded, refresh builds a paged gift picker and hands it to the
 * listener, and choosing a gift spends its credits and sends a gift item, or closes the module and
 * opens the store. When not loaded, refresh opens the store instead. Incoming items of type 101
 * are parsed into gift items.
 */
package com.obroria.jelly.chat.addons.gifts;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.chat.addons.ChatAddonHelper;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store.StoreFragment;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.message.MessageMetaData;
import com.obroria.wiire.core.module.ChatModule;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftAddon extends ChatModule {
    public GiftAddon(Context context) {
        super(context);
        // Only free addons start out loaded here.
        this.loaded = ChatAddonHelper.isFreeAddon(getModuleName());
    }

    @Override
    public String getModuleName() {
        return "gifts";
    }

    @Override
    public int getTitleRes() {
        return R.string.w_chat_addon_gifts;
    }

    @Override
    public int getIconRes() {
        return isLoaded() ? R.drawable.gift_ico : R.drawable.gift_ico_dark;
    }

    @Override
    public void refresh() {
        if(isLoaded()) {
            //show the gift selection layout
            View chatAddonKeyboardGifts = LayoutInflater.from(activity).inflate(R.layout.w_chat_addon_keyboard_gifts,
                    (ViewGroup) activity.findViewById(R.id.w_chat_input_bar_keyboard_container), false);
            ViewPager pager  = (ViewPager) chatAddonKeyboardGifts.findViewById(R.id.w_chat_addon_keyboard_gifts_pager);

            pager.setAdapter(new GiftPagerAdapter(activity, new GiftSelectionListener() {
                @Override
                public void onGiftSelected(int giftId) {
                    GiftItem gift = GiftCatalog.giftsById.get(giftId);
                    // spendCredits decides the branch: true means the cost was taken, so the
                    // event, sound and send follow; otherwise the module closes and, if the
                    // activity hosts panels, the store panel opens.
                    if (AppServices.getAccountStore().spendCredits(gift.creditCost)) {
                        AppServices.getBootstrapper().trackEvent("chat", "giftsent", null, gift.creditCost, null);
                        Wiire.soundPlayer.play(R.raw.send_gift, 0.5f);
                        chatRoom.send(new ChatItemGift(Wiire.lastText, "", MessageMetaData.createNow(), giftId));
                    } else {
                        listener.onModuleClosed();
                        if(activity instanceof PanelHost) {
                            ((PanelHost) activity).getPanelManager().open(new StoreFragment());
                        }
                    }
                }
            }));


            // The picker was inflated with its attach flag set to false, so it is not yet in the
            // keyboard container and the listener has to place it.
            listener.onViewCreated(chatAddonKeyboardGifts);
        }
        else {
            ChatAddonHelper.openStore(activity, listener);
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        //no quick Access button
        return null;
    }

    @Override
    public boolean isChatSupported(String id) {
        // Gifts are offered in every chat, whatever the id.
        return true;
    }

    @Override
    public boolean isTypeSupported(int type) {
        // Type 101 is the only chat item type this module claims, and parseChatItem checks the
        // same number.
        return type == 101;
    }

    @Override
    public ChatItem parseChatItem(JSONObject json, int type, String ownUserId) throws JSONException {
        // Stays null for any type other than 101.
        ChatItem chatItem = null;
        if(type == 101) {
            // The item is built with the own user id, then filled from the JSON, which may throw
            // JSONException.
            chatItem = new ChatItemGift(ownUserId);
            chatItem.readJson(json);
        }
        return chatItem;
    }

    @Override
    public String getBriefText(ChatItem chatItem) {
        return context.getString(R.string.w_gift_share_message);
    }
}
