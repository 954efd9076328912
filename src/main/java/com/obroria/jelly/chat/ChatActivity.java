/*
 * Chat screen for one conversation, built on BaseChatActivity, which it supplies with the chat
 * fragment, the module registry, and the service and upload service classes. onCreate reads the
 * chat partner from the intent and sets conversationId before the base setup runs, then installs a
 * custom action bar and may overlay a how-to fragment. onStart and onStop keep active and the
 * shared OpenChatRoomReceiver.currentChatId in step with whether this conversation is on screen.
 */
package com.obroria.jelly.chat;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.JellyWiireService;
import com.obroria.jelly.chat.actionbar.ChatActionBar;
import com.obroria.jelly.chat.actionbar.ChatFragment;
import com.obroria.jelly.chat.addons.AddonProvider;
import com.obroria.jelly.howto2.HowToChatOneFragment;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.Chattable;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.BaseChatActivity;
import com.obroria.wiire.core.callback.UploadService;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatroom.ChatRoomFragment;
import com.obroria.wiire.core.module.ModuleRegistry;
import com.obroria.wiire.core.service.WiireService;

public class ChatActivity extends BaseChatActivity {

    private static final String HOW_TO_TAG = "how_to";

    private Chattable chattable;
    private boolean directMessageSender;
    private boolean active;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        chattable = getIntent().getParcelableExtra("jelly_user");
        directMessageSender = getIntent().getBooleanExtra("is_direct_message_sender", false);
        // Set before super.onCreate, along with app initialisation, so both are in place when the
        // base class's setup runs.
        conversationId = chattable.getId();

        AppServices.ensureInitialized(this);
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.chat_actionbar);
        new ChatActionBar(this, getSupportActionBar().getCustomView(), chattable);

        // Only on a fresh start; after recreation the fragment manager restores a how-to fragment
        // that was already showing.
        if (savedInstanceState == null && AppServices.getNotificationHelper().shouldShowChat()) {
            showHowTo(new HowToChatOneFragment());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
        OpenChatRoomReceiver.currentChatId = conversationId;
    }

    @Override
    protected void onStop() {
        active = false;
        // Cleared only while it still points at this chat: when a second chat opens, its onStart
        // runs before this onStop, so chat "b" stays current after chat "a" stops.
        if (conversationId.equals(OpenChatRoomReceiver.currentChatId)) {
            OpenChatRoomReceiver.currentChatId = null;
        }
        super.onStop();
    }

    @Override
    protected Fragment createChatFragment() {
        return new ChatFragment();
    }

    @Override
    protected ModuleRegistry createFactory() {
        return new AddonProvider();
    }

    @Override
    public void addChatItem(BaseChatItem item) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(ResourceIds2.w_chat_room_container);
        // Items that arrive while another fragment fills the container are not passed on.
        if (fragment instanceof ChatRoomFragment) {
            ((ChatRoomFragment) fragment).onMessageReceived(item);
        }
    }

    @Override
    protected Class<? extends WiireService> getServiceClass() {
        return JellyWiireService.class;
    }

    @Override
    protected Class<? extends UploadService> getUploadServiceClass() {
        return JellyUploadService.class;
    }

    public boolean isOwnGoldenActive() {
        // Reports the is_direct_message_sender extra read in onCreate, which is false when absent.
        return directMessageSender;
    }

    public boolean isPartnerGoldenActive() {
        return AppServices.getPremiumStatus().isPremium(conversationId);
    }

    public void showHowTo(Fragment fragment) {
        // commitAllowingStateLoss lets the transaction run even after the activity state was
        // saved, instead of throwing.
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds2.w_chat_room_full_screen_container, fragment, HOW_TO_TAG)
                .commitAllowingStateLoss();
    }

    public void finishHowTo() {
        // Marked as shown before removal, even if no how-to fragment is found.
        AppServices.getNotificationHelper().markShown("chat");
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(HOW_TO_TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public boolean isActive() {
        return active;
    }
}
