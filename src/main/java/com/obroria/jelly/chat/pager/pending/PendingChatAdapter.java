/*
 * Backs the pending-chats list, keeping users whose status is not 2. Status-0 rows show accept and
 * reject buttons and status-1 rows show a chat button. Tap callbacks and delayed runnables in this
 * package call back into its package-level members to send responses, swap buttons and remove
 * rows. Each notifyDataSetChanged rereads statuses from the profile manager and publishes the
 * count of status-0 users to the pending chat manager. Rejections can be undone through the
 * activity's undo manager, which hands the token back to onUndo.
 */
package com.obroria.jelly.chat.pager.pending;

import android.content.Context;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.chat.pager.ChatListRowBinder;
import com.obroria.jelly.chat.pager.HasPendingState;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store2.StoreItem;
import com.obroria.jelly.store2.StoreItemListener;
import com.obroria.jelly.store2.SubscriptionStoreItem;
import com.obroria.jelly.user.ChatUser;
import com.obroria.jelly.user.MatchRequestTask;
import com.obroria.jelly.user.RejectUserToken;
import com.obroria.jelly.user.action.GoToProfileAction;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.anim.RowRemoveAnimation;
import com.obroria.jelly.util.touch.TouchSlopDetector;
import com.obroria.jelly.util.undo.UndoAction;
import com.obroria.jelly.util.undo.UndoProvider;

import java.util.ArrayList;
import java.util.Iterator;

public class PendingChatAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, StoreItemListener, UndoAction {
   /**
    * Rows in display order; callbacks index into this list by row position.
    */
   ArrayList<PendingChatUser> pendingUsers;
   Fragment fragment;
   /**
    * The full array given at construction; onUndo searches it to restore a removed user.
    */
   private PendingChatUser[] users;
   private ChatListRowBinder avatarBinder = new ChatListRowBinder();
   private boolean hasHeader;
   /**
    * While true, getCount reports 0 and no rows show. The constructor takes this value from the
    * parent's hasPending when the parent implements HasPendingState.
    */
   private boolean hidden = true;

   public PendingChatAdapter(PendingChatUser[] users, Fragment fragment, boolean hasHeader) {
      this.users = users;
      this.hasHeader = hasHeader;
      this.pendingUsers = new ArrayList();
      PendingChatUser[] allUsers = users;
      int count = users.length;

      for (int i = 0; i < count; ++i) {
         PendingChatUser user = allUsers[i];
         // Users already at status 2 are left out from the start.
         if (user.position != 2) {
            this.pendingUsers.add(user);
         }
      }

      this.fragment = fragment;
      // Registering as an undo action lets the undo manager route reject tokens back to onUndo.
      if (fragment.getActivity() instanceof UndoProvider) {
         ((UndoProvider) fragment.getActivity()).getManager().addAction(this);
      }

      if (fragment.getParentFragment() instanceof HasPendingState) {
         this.hidden = ((HasPendingState) fragment.getParentFragment()).hasPending();
      }

      // Statuses stored in the profile manager override the ones passed in and can drop more users
      // before the first draw.
      this.refreshStatuses();
      StoreItem subscription = null;
      // Only the last SubscriptionStoreItem found gets this adapter as a listener; its changes
      // trigger a refresh through onStoreItemChanged.
      Iterator iterator = AppServices.getSocialHub().getProducts().iterator();

      while (iterator.hasNext()) {
         StoreItem item = (StoreItem) iterator.next();
         if (item instanceof SubscriptionStoreItem) {
            subscription = item;
         }
      }

      if (subscription != null) {
         ((SubscriptionStoreItem) subscription).addListener(this);
      }

   }

   public int getCount() {
      return this.hidden ? 0 : this.pendingUsers.size();
   }

   public Object getItem(int position) {
      return this.pendingUsers.get(position);
   }

   public long getItemId(int position) {
      return (long) position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      Context context = parent.getContext();
      View row = convertView;
      // a row tagged true was animated away and is not reused
      if (row == null || (Boolean) row.getTag()) {
         row = LayoutInflater.from(context).inflate(R.layout.chats_pending_row, parent, false);
         row.setTag(false);
      }

      PendingChatUser user = (PendingChatUser) this.pendingUsers.get(position);
      this.avatarBinder.bindRow(row, user.user);
      ((TextView) row.findViewById(R.id.chats_list_row_subtitle_textview)).setText(R.string.wants_to_chat);
      // Status 0 shows accept and reject, and status 1 shows the chat button without animation.
      // Any other status, such as 2 during a reject animation, hides both.
      this.bindAcceptRejectButtons(row, user, position, user.position == 0);
      this.bindChatButton(row, user, user.position == 1, false);
      return row;
   }

   public void notifyDataSetChanged() {
      // Statuses are refreshed before the base notify, so the list redraws from the current list
      // and positions.
      this.refreshStatuses();
      super.notifyDataSetChanged();
      // For example, positions 0, 1, 0 publish a count of 2.
      AppServices.getPendingChatManager().setPendingCount(this.countPending());
   }

   private void refreshStatuses() {
      // Walks backwards so that remove(i) does not shift indices still to be visited.
      for (int i = this.pendingUsers.size() - 1; i >= 0; --i) {
         PendingChatUser user = (PendingChatUser) this.pendingUsers.get(i);
         int relation = AppServices.getProfileManager().getStatus(user.user.getId());
         // Any other status value leaves the user's position unchanged.
         switch (relation) {
            case 0:
            case 1:
               user.position = relation;
               break;
            case 2:
               this.pendingUsers.remove(i);
         }
      }

   }

   private int countPending() {
      Iterator iterator = this.pendingUsers.iterator();

      int count;
      // The loop body is empty because the count is summed in the update clause, adding one for
      // each position of 0.
      for (count = 0; iterator.hasNext(); count += ((PendingChatUser) iterator.next()).position == 0 ? 1 : 0) {
      }

      return count;
   }

   void bindAcceptRejectButtons(View row, PendingChatUser user, int position, boolean visible) {
      View acceptButton = row.findViewById(R.id.chats_pending_accept_button);
      View rejectButton = row.findViewById(R.id.chats_pending_reject_button);
      if (visible) {
         this.showButton(acceptButton, false, true);
         this.showButton(rejectButton, false, true);
         // Each bind builds new tap callbacks capturing this row's position, user and views, so a
         // recycled row acts on its current user.
         ViewScaleUtils.attachScaleTouch(acceptButton, 1.1F, new TouchSlopDetector(row.getContext(), new AcceptCallback(this, position, user, rejectButton, acceptButton, row)));
         ViewScaleUtils.attachScaleTouch(rejectButton, 1.1F, new TouchSlopDetector(row.getContext(), new RejectCallback(this, user, position, acceptButton, rejectButton, row)));
      } else {
         this.hideButton(acceptButton, false);
         this.hideButton(rejectButton, false);
      }

   }

   void bindChatButton(View row, PendingChatUser user, boolean visible, boolean animate) {
      View chatButton = row.findViewById(R.id.chats_pending_chat_button);
      if (visible) {
         // animate is true only when called from AcceptRunnable, where the button fades in after
         // the accept bounce.
         this.showButton(chatButton, animate, true);
         chatButton.setOnClickListener(new ChatButtonClickListener(this, chatButton, user));
      } else {
         this.hideButton(chatButton, false);
      }

   }

   void animateRemove(View row, PendingChatUser user, int position) {
      RowRemoveAnimation animation = new RowRemoveAnimation(row);
      // The runnable is posted for the animation's duration, so the user leaves the list only
      // after the row has visibly collapsed.
      AppServices.mainHandler.postDelayed(new DenyRunnable(this, row, user, position), (long) animation.getDuration());
      row.startAnimation(animation);
   }

   public int getActionId() {
      // Links this adapter to reject-user tokens in the undo manager.
      return R.id.undobar_token_reject_user;
   }

   public void onCommit(Parcelable token) {
   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Subtracts one when the list has a header, since the list's positions count the header and
      // pendingUsers does not.
      GoToProfileAction action = new GoToProfileAction(this.fragment.getActivity(), ((PendingChatUser) this.pendingUsers.get(position - (this.hasHeader ? 1 : 0))).user);
      action.refresh();
   }

   public void onStoreItemChanged(StoreItem item) {
      this.notifyDataSetChanged();
   }

   public void onUndo(Parcelable token) {
      ChatUser restoredUser = ((RejectUserToken) token).getUser();
      int index = ((RejectUserToken) token).getToken();
      // Searches the full original array by id because the rejected user has already been removed
      // from pendingUsers.
      PendingChatUser[] allUsers = this.users;
      int count = allUsers.length;

      for (int i = 0; i < count; ++i) {
         PendingChatUser user = allUsers[i];
         if (user.user.getId().equals(restoredUser.getId())) {
            // Clamps the saved index; for example, a saved 5 with 3 users left inserts at 3, the
            // end.
            if (index > this.pendingUsers.size()) {
               index = this.pendingUsers.size();
            }

            this.pendingUsers.add(index, user);
            break;
         }
      }

      // Resets the restored user to response 0 on the server. The notify that follows refreshes
      // statuses and the published count.
      this.sendResponse((PendingChatUser) this.pendingUsers.get(index), 0);
      this.notifyDataSetChanged();
   }

   void sendResponse(PendingChatUser user, int response) {
      // Sets the position before the server replies, so the count and buttons change at once;
      // ActionResultCallback resets it to 0 on error.
      user.position = response;
      AppServices.getPendingChatManager().setPendingCount(this.countPending());
      (new MatchRequestTask(user.user.getId(), response, new ActionResultCallback(this, user, response))).execute(new Void[0]);
   }

   private void showButton(View button, boolean animate, boolean clickable) {
      // A false clickable argument leaves the view's current clickable state as it is.
      if (clickable) {
         button.setClickable(true);
      }

      button.setVisibility(View.VISIBLE);
      if (animate) {
         button.setAlpha(0.0F);
         // Restores full scale and opacity over 150 ms.
         button.animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).setDuration(150L);
      } else {
         button.setScaleX(1.0F);
         button.setScaleY(1.0F);
         button.setAlpha(1.0F);
      }
   }

   void hideButton(View button, boolean animate) {
      button.setClickable(false);
      if (animate) {
         // The animated hide leaves the view VISIBLE but transparent, while the instant hide makes
         // it INVISIBLE so it keeps its layout space. Either way, clicks are disabled first.
         button.animate().alpha(0.0F).setDuration(150L);
      } else {
         button.setVisibility(View.INVISIBLE);
      }
   }
}
