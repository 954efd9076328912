/*
 * Shows one conversation as a scrolling list of chat items, loads its history in pages, and passes
 * lifecycle events to modules supplied by the host activity. When the view is created, the
 * activity's modules are wrapped in a ChatAddonsManager and the first page of history fills the
 * shared items list, which an adapter binds to the ListView. Older pages are added at the front
 * while the list scrolls at its top. Items that arrive before the list and adapter exist wait in
 * pendingItems until setup. Selecting items starts an action mode whose copy, delete and forward
 * menu is rebuilt from the current selection.
 */
package com.obroria.wiire.core.chatroom;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obroria.wiire.core.BaseChatActivity;
import com.obroria.wiire.core.ColorResources;
import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.SoundIds;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.WidgetProvider;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.ChatItemActions;
import com.obroria.wiire.core.chatitem.ChatItemMediaListener;
import com.obroria.wiire.core.chatitem.ChatItemSelectionListener;
import com.obroria.wiire.core.detail.ChatDetailFragment;
import com.obroria.wiire.core.detail.ChatFragmentHost;
import com.obroria.wiire.core.menu.MenuEntry;
import com.obroria.wiire.core.menu.SelectionAction;
import com.obroria.wiire.core.menu.action.ActionMenuEntry;
import com.obroria.wiire.core.menu.action.ChatActionHost;
import com.obroria.wiire.core.menu.action.CopyAction;
import com.obroria.wiire.core.menu.action.DeleteAction;
import com.obroria.wiire.core.menu.action.ForwardAction;
import com.obroria.wiire.core.module.ChatModule;
import com.obroria.wiire.core.util.KeyboardVisibilityListener;
import com.obroria.wiire.core.util.KeyboardVisibilityMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatRoomFragment extends Fragment implements ChatItemSelectionListener, ChatItemActions, ChatItemListener, ChatActionHost, KeyboardVisibilityListener {

    /**
     * Modules from the host activity. Pause, resume and activity-result callbacks are forwarded to
     * each of them in array order.
     */
    private ChatModule[] addons;
    private ChatAddonsManager addonsManager;

    /**
     * Records whether an action mode was requested. setActionModeActive acts only when asked for a
     * different value, and isSelectable reports this flag to the items.
     */
    protected boolean actionModeActive;
    /**
     * True when a selected item is a BaseChatItem with non-empty text. getSelectionActions offers
     * Copy only in that case.
     */
    protected boolean hasTextSelected = false;

    /**
     * Set by the scroll listener. It stays true while the list is at rest, and then onScroll loads
     * no history.
     */
    protected boolean scrollIdle = true;

    ChatHistoryLoader historyLoader;
    /**
     * Index 0 holds the oldest item and the end the newest. The adapter shares this same list, so
     * every change needs notifyDataSetChanged or refreshAdapter.
     */
    ArrayList<ChatItem> items;
    ChatRoomAdapter adapter;
    ListView listView;
    ActionMode actionMode;
    /**
     * Filled by addItem while items or adapter is still null. onViewCreated puts these items at
     * the front of the list.
     */
    private ArrayList<ChatItem> pendingItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.w_chat_room, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This check must run before the cast below. The activity is also cast to BaseChatActivity
        // and AppCompatActivity elsewhere, so it must be all three.
        if (!(getActivity() instanceof WidgetProvider)) {
            throw new RuntimeException("Parent Activity must implement WiireChatAddonsProvider");
        }
        addons = ((WidgetProvider) getActivity()).getWidgets();

        // The manager gets the saved state so modules can restore from it. Each module then
        // receives the manager as its chat room.
        addonsManager = new ChatAddonsManager(this, savedInstanceState, addons, this);

        for (ChatModule addon : addons) {
            addon.setChatRoom(addonsManager);
        }

        listView = (ListView) view.findViewById(ResourceIds2.w_chat_window_listview);

        // Posting runs this after the current main-thread work. In TRANSCRIPT_MODE_NORMAL the list
        // scrolls to new items only when its last item is already visible.
        Wiire.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            }
        });

        // Create ChatHistoryLoader
        historyLoader = new ChatHistoryLoader(addons, ((BaseChatActivity) getActivity()).getConversationId(), 30);
        // The loader is asked for pages of 30. Each page is reversed before use to fit the list's
        // oldest-first order.
        ArrayList<ChatItem> newItems = historyLoader.loadNextPage();
        Collections.reverse(newItems);
        items = new ArrayList<>(newItems);

        // Buffered items go in at index 0, ahead of the loaded history, not after it.
        items.addAll(0, pendingItems);
        refreshAdapter();

        // The scroll listener is installed only 100 ms after setup, so no paging can happen before
        // then.
        Wiire.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        scrollIdle = scrollState == SCROLL_STATE_IDLE;
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // older history is loaded while the list is still moving at its top
                        if (firstVisibleItem == 0 && historyLoader.hasMore()) {
                            if (scrollIdle)
                                return;
                            // This local list hides the field. Example: 30 older items arrive and
                            // the first visible row's top is at -12 px; after the 30 are added at
                            // the front, setSelectionFromTop(30, -12) keeps that same row at the
                            // same screen position.
                            ArrayList<ChatItem> items = historyLoader.loadNextPage();
                            View vx = listView.getChildAt(0);
                            int offset = vx == null ? 0 : vx.getTop();
                            Collections.reverse(items);
                            ChatRoomFragment.this.items.addAll(0, items);
                            adapter.notifyDataSetChanged();
                            listView.setSelectionFromTop(items.size(), offset);
                        }
                    }
                });
            }
        }, 100);
        // Registers for keyboard-visibility callbacks, which arrive in
        // onKeyboardVisibilityChanged.
        Wiire.getActivityHook().addListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The manager is released together with the view; the addons array is kept.
        addonsManager.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        for (ChatModule addon : addons) {
            addon.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (ChatModule addon : addons) {
            addon.onResume();
        }
        // The root view takes focus only while the keyboard is hidden.
        if (getView() != null && !Wiire.getActivityHook().isKeyboardVisible()) {
            getView().requestFocus();
        }

        // A second loader with page size 1 fetches the items that the current list lacks. They are
        // added at the end, and addItems drops them if the adapter does not exist yet.
        ChatHistoryLoader loader = new ChatHistoryLoader(addons, ((BaseChatActivity) getActivity()).getConversationId(), 1);
        ArrayList<ChatItem> missingItems = loader.loadMissingItems(items);
        Collections.reverse(missingItems);
        addItems(missingItems);
        final ArrayList<ChatItem> unseenItems = new ArrayList<>();
        // Collects items whose senderId equals Wiire.lastText and whose metadata count is not 3,
        // then passes them to ReadStatusUpdater with the conversation id.
        for (ChatItem item : items) {
            if (item instanceof BaseChatItem) {
                BaseChatItem baseChatItem = (BaseChatItem) item;
                if (baseChatItem.senderId.equals(Wiire.lastText) && baseChatItem.metaData.getCount() != 3) {
                    unseenItems.add(item);
                }
            }
        }
        ReadStatusUpdater updater = new ReadStatusUpdater();
        updater.markRead(((BaseChatActivity) getActivity()).getConversationId(), unseenItems);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // addonsManager is set only in onViewCreated, so this check allows state to be saved
        // before that runs.
        if (addonsManager != null) {
            addonsManager.saveState(outState);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ChatModule addon : addons) {
            addon.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        addonsManager.onConfigurationChanged(newConfig);
    }

    /**
     * Does nothing while items is null. The first call creates the adapter over items and attaches
     * it; later calls only notify it. Every call then rechecks the selection.
     */
    private void refreshAdapter() {
        if (items != null) {
            if (adapter == null) {
                adapter = new ChatRoomAdapter(items, createItemMenuProvider(), this, this);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            updateSelectionState();
        }
    }

    /**
     * Only BaseChatItem instances are deselected here.
     */
    final void deselectAll() {
        for (ChatItem item : items) {
            if (item instanceof BaseChatItem) {
                ((BaseChatItem) item).setSelected(false);
            }
        }
    }

    /**
     * Subclasses can override this; the default null is passed to the adapter.
     */
    protected ChatItemMediaListener createItemMenuProvider() {
        return null;
    }

    @Override
    public void onItemClick(ChatItem item) {
        addItem(item);
    }

    @Override
    public void onSelectionChanged(ChatItem item, boolean selected) {
        if (selected) {
            // Computed before hasTextSelected can change. It is true only when an action mode
            // exists and held no text until now, so the menu is rebuilt when Copy should first
            // appear.
            boolean isInitialTransition = !hasTextSelected && actionMode != null;
            if (item instanceof BaseChatItem && !((BaseChatItem) item).text.isEmpty()) {
                hasTextSelected = true;
            }
            setActionModeActive(true);

            if (isInitialTransition && hasTextSelected) {
                actionMode.invalidate();
            }
        } else {
            // Deselection can't be handled step by step, so the whole list is scanned again.
            updateSelectionState();
        }
    }

    @Override
    public int getHighlightColor() {
        return getResources().getColor(ColorResources.w_chat_widget_selection);
    }

    @Override
    public boolean isSelectable() {
        return actionModeActive;
    }

    @Override
    public void onItemChanged(ChatItem item) {
        // Only a ChatFragmentHost can show the detail screen. Before that, all modules are paused
        // and the keyboard is hidden, and the item travels under "first_item".
        if (getActivity() instanceof ChatFragmentHost) {
            addonsManager.pauseAll();
            hideKeyboard();
            ChatDetailFragment f = new ChatDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("first_item", item);
            f.setArguments(bundle);
            ((ChatFragmentHost) getActivity()).showFullScreen(f);
        }
    }

    /**
     * Scans from the front and stops at the first selected text item. Example: selected [image,
     * text] gives both flags true; [image] alone keeps the selection but sets no text flag, so no
     * Copy entry is shown.
     */
    private void updateSelectionState() {
        boolean selectionRemains = false;
        hasTextSelected = false;
        for (ChatItem item : items) {
            if (item.isSelected()) {
                if (item instanceof BaseChatItem && !((BaseChatItem) item).text.isEmpty()) {
                    hasTextSelected = true;
                    selectionRemains = true;
                    break;
                } else {
                    selectionRemains = true;
                }
            }
        }
        setActionModeActive(selectionRemains);

        // Invalidating runs onPrepareActionMode again, which rebuilds the menu.
        if (actionMode != null) {
            actionMode.invalidate();
        }
    }

    protected void setActionModeActive(boolean active) {
        if (actionModeActive != active) {
            actionModeActive = active;
            if (active) {
                // Each activation starts a new action mode with a new callback; deactivating
                // finishes the current mode.
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ActionMode.Callback() {
                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // The menu is cleared and refilled on each prepare, so its entries always
                        // match the current hasTextSelected.
                        menu.clear();
                        for (MenuEntry e : getSelectionActions()) {
                            e.createMenuItem(menu);
                        }
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        // Every entry whose id matches is run. Finishing the mode then leads to
                        // onDestroyActionMode, which deselects the items.
                        for (MenuEntry e : getSelectionActions()) {
                            if (e.getItemId() == item.getItemId()) {
                                e.execute();
                            }
                        }
                        mode.finish();
                        return true;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        deselectAll();
                        actionMode = null;
                    }
                });
            } else if (actionMode != null) {
                actionMode.finish();
                actionMode = null;
            }
        }
    }

    /**
     * Builds a new list with new action objects on each call: Copy only when text is selected,
     * then Delete and Forward.
     */
    protected ArrayList<SelectionAction> getSelectionActions() {
        ArrayList<SelectionAction> menuEntries = new ArrayList<>();
        if (hasTextSelected) {
            menuEntries.add(new ActionMenuEntry(ResourceIds2.w_selection_copy, 0, 0, new CopyAction(getActivity(), this)));
        }
        menuEntries.add(new ActionMenuEntry(ResourceIds2.w_selection_delete, 0, 0, new DeleteAction(getActivity(), this)));
        menuEntries.add(new ActionMenuEntry(ResourceIds2.w_selection_forward, 0, 0, new ForwardAction(getActivity(), this)));
        return menuEntries;
    }

    @Override
    public String getConversationId() {
        return ((BaseChatActivity) getActivity()).getConversationId();
    }

    @Override
    public ArrayList<ChatItem> getSelectedItems() {
        ArrayList<ChatItem> selectedItems = new ArrayList<>();
        // Returns the selected items in list order, oldest first.
        for (ChatItem i : items) {
            if (i.isSelected()) {
                selectedItems.add(i);
            }
        }
        return selectedItems;
    }

    @Override
    public void clearSelection() {
        // Walking backwards means each removal only shifts indexes already visited. The selected
        // items are taken out of the list, and the action mode then ends.
        for (int i = items.size() - 1; i >= 0; --i) {
            if (items.get(i).isSelected()) {
                items.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
        setActionModeActive(false);
    }

    private void hideKeyboard() {
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void onKeyboardVisibilityChanged(KeyboardVisibilityMonitor monitor) {
        // When the keyboard appears while this fragment's root view has focus, focus moves to the
        // input edit text.
        if (getView() != null && getView().hasFocus() && monitor.isKeyboardVisible()) {
            getView().findViewById(ResourceIds2.w_chat_input_bar_edittext).requestFocus();
        }
    }

    public void onMessageReceived(ChatItem item) {
        // The sound plays even when the item is only buffered.
        Wiire.soundPlayer.play(SoundIds.w_message_received);
        addItem(item);
    }

    private void addItem(ChatItem item) {
        // Before setup the item is buffered; after setup it goes at the end and the adapter is
        // refreshed.
        if (items == null || adapter == null) {
            pendingItems.add(item);
        } else {
            items.add(item);
            refreshAdapter();
        }
    }

    private void addItems(List<ChatItem> newItems) {
        // Unlike addItem, nothing is buffered here: before setup the new items are dropped.
        if (items != null && adapter != null) {
            items.addAll(newItems);
            refreshAdapter();
        }
    }
}
