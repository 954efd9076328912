/*
 * Base chat screen that hosts a chat-room fragment plus an optional full-screen overlay fragment,
 * builds its options menu from subclass entries and reacts to event codes passed to
 * onServiceMessage. onCreate initializes Wiire, loads modules and adds the chat fragment only on
 * first creation; on recreation it restores action bar visibility instead. While resumed, the
 * activity is stored in WiireService.SERVICE. Chat items for the conversation named by
 * conversationId go to the chat-room fragment, and delivery states go to Wiire.messageSender
 * listeners. Subclasses must set conversationId before syncRunStatus runs.
 */
package com.obroria.wiire.core;

import android.os.Bundle;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.system.ChatItemSystem;
import com.obroria.wiire.core.chatroom.ChatRoomFragment;
import com.obroria.wiire.core.detail.ChatFragmentHost;
import com.obroria.wiire.core.menu.MenuEntry;
import com.obroria.wiire.core.module.ChatModule;
import com.obroria.wiire.core.module.DefaultModuleRegistry;
import com.obroria.wiire.core.module.ModuleRegistry;
import com.obroria.wiire.core.service.ChatServiceClient;
import com.obroria.wiire.core.service.ServiceListener;
import com.obroria.wiire.core.service.WiireService;
import com.obroria.wiire.core.util.BlockingConditionRegistry;

import java.util.ArrayList;

public abstract class BaseChatActivity extends ServiceListener implements ChatFragmentHost, WidgetProvider, ChatServiceClient {
    /**
     * Cached modules; getWidgets fills this lazily from createFactory() and reuses it while
     * non-null.
     */
    protected ChatModule[] plugins;
    protected String conversationId;
    /**
     * Saved under "is_action_bar_visible" so it survives recreation; false while a full-screen
     * fragment is shown.
     */
    private boolean actionBarVisible = true;

    public abstract void addChatItem(BaseChatItem item);

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(LayoutIds.w_chat);

        Wiire.initialize(this, savedInstanceState);
        plugins = getWidgets();

        // Add the chat room fragment only on first creation
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the existing chat fragment, so adding
            // one here again would create a duplicate.
            Fragment fragment = createChatFragment();
            getSupportFragmentManager().beginTransaction().add(ResourceIds2.w_chat_room_container, fragment).commit();
        } else {
            actionBarVisible = savedInstanceState.getBoolean("is_action_bar_visible");
            setActionBarVisible(actionBarVisible);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set while in the foreground and cleared in onPause.
        WiireService.SERVICE = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        WiireService.SERVICE = null;
    }

    /**
     * Subclasses may return another fragment, but onServiceMessage only forwards items to it when
     * it is a ChatRoomFragment.
     */
    protected Fragment createChatFragment() {
        return new ChatRoomFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Wiire writes into the same bundle that onCreate later passes to Wiire.initialize.
        Wiire.onCreate(outState);
        outState.putBoolean("is_action_bar_visible", actionBarVisible);
    }

    @Override
    public ChatModule[] getWidgets() {
        if (plugins == null)
            plugins = createFactory().loadModules(this);
        return plugins;
    }

    /**
     * Override to supply a different registry; it is called only while plugins is still null.
     */
    protected ModuleRegistry createFactory() {
        return new DefaultModuleRegistry();
    }

    @Override
    public void onBackPressed() {
        // While any blocking condition is registered, back is ignored entirely; otherwise an open
        // full-screen fragment is closed before the default back handling runs.
        if (!BlockingConditionRegistry.getInstance().hasBlockingCondition()) {
            if (!handleFullScreenBack())
                super.onBackPressed();
        }
    }

    private void setActionBarVisible(boolean visible) {
        actionBarVisible = visible;
        if (actionBarVisible) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
    }

    /**
     * Shows the fragment in the full screen container.
     *
     * @param fragment Fragment
     */
    @Override
    public void showFullScreen(Fragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Animate
        transaction.setCustomAnimations(AnimResources.w_full_screen_fade_in, AnimResources.w_full_screen_fade_out,
                AnimResources.w_full_screen_fade_in, AnimResources.w_full_screen_fade_out);

        // Put into the full screen container
        transaction.replace(ResourceIds2.w_chat_room_full_screen_container, fragment);

        // Add to stack, so we can remove the full screen fragment on back press
        transaction.addToBackStack("full_screen");

        // Commit the transaction
        transaction.commit();

        // Hidden after the commit; handleFullScreenBack shows it again when the overlay is popped.
        setActionBarVisible(false);
    }

    private boolean handleFullScreenBack() {
        // Non-null only while a full-screen fragment is attached; returning true consumes the back
        // press.
        if (getSupportFragmentManager().findFragmentById(ResourceIds2.w_chat_room_full_screen_container) != null) {

            // 1: the "full_screen" entry itself is popped too
            getSupportFragmentManager().popBackStack("full_screen", FragmentManager.POP_BACK_STACK_INCLUSIVE);

            setActionBarVisible(true);

            return true;
        }

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The base list is empty, so only subclass entries create menu items.
        ArrayList<MenuEntry> items = getMenuItems();

        for (MenuEntry entry : items) {
            entry.createMenuItem(menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The list is rebuilt here, so getMenuItems must return entries with the same ids it gave
        // onCreateOptionsMenu. Every matching entry runs, and true is returned even when none
        // matched.
        ArrayList<MenuEntry> items = getMenuItems();

        for (MenuEntry entry : items) {
            if (entry.getItemId() == item.getItemId()) {
                entry.execute();
            }
        }

        return true;
    }

    /**
     * Default has no entries; subclasses override this to add menu items.
     */
    protected ArrayList<MenuEntry> getMenuItems() {
        return new ArrayList<>();
    }

    @Override
    protected void onServiceMessage(int event, Bundle b) {
        // 3: incoming chat item
        if (event == 3) {

            // Items are delivered only when this fragment is a ChatRoomFragment and the sender
            // matches conversationId.
            Fragment fragment = getSupportFragmentManager().findFragmentById(ResourceIds2.w_chat_room_container);
            if (fragment instanceof ChatRoomFragment) {
                ChatRoomFragment chatRoom = (ChatRoomFragment) fragment;

                // The bundle must carry "from"; a missing key gives null and the equals call below
                // throws.
                String from = b.getString("from");

                if (from.equals(conversationId)) {
                    ChatItem item = b.getParcelable("chatItem");
                    if (item != null)
                        chatRoom.onMessageReceived(item);
                    // Presence is requested even when the bundle holds no chatItem.
                    requestPresence(from);
                }
            }

        } else if (event == 7) {
            // Events 7, 8 and 18 pass the message id with states 2, 3 and 0 respectively.
            Wiire.messageSender.notifyListeners(b.getString("messageId"), 2);

        } else if (event == 8) {
            Wiire.messageSender.notifyListeners(b.getString("messageId"), 3);

        } else if (event == 18) {
            // 18: the message could not be sent
            Wiire.messageSender.notifyListeners(b.getString("messageId"), 0);

            // The failure notice is added as a system chat item only when the failed message
            // belongs to the open conversation.
            Fragment fragment = getSupportFragmentManager().findFragmentById(ResourceIds2.w_chat_room_container);
            if (fragment instanceof ChatRoomFragment) {
                ChatRoomFragment chatRoom = (ChatRoomFragment) fragment;

                String from = b.getString("from");
                if (from.equals(conversationId)) {
                    chatRoom.onMessageReceived(new ChatItemSystem(getString(StringIds.w_unable_to_send_message)));
                }
            }
        }
    }

	public String getConversationId() {
		return conversationId;
	}

	@Override
	public void syncRunStatus() {
		super.syncRunStatus();

        // conversationId must be non-null here, since both the presence request and hashCode use
        // it directly.
        requestPresence(conversationId);

		// The notification id is |hashCode| mod 100000; for example, hash -123456789 gives 56789.
		// Math.abs(Integer.MIN_VALUE) stays negative, so that single hash yields -83648.
		NotificationManagerCompat.from(this).cancel(
				Math.abs(conversationId.hashCode()) % 100000);
	}

	@Override
	public boolean isCurrentConversation(String from) {
		// Throws if from is null; a null conversationId only makes this false.
		return from.equals(conversationId);
	}
}
