/*
 * Customizes the base chat room screen by styling the input bar and message text views with cached
 * typefaces and picking a golden or plain bubble for each message. A message's golden state comes
 * from the hosting ChatActivity's own and partner flags. That state is remembered in the
 * "direct_message" preferences and can be replaced by the item's flag. The fragment serves as its
 * own item media listener and drops the forward action from selection. On item click it records
 * analytics and bumps a per-conversation counter in the "chatroom" preferences.
 */
package com.obroria.jelly.chat.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obroria.apprater.AppRater;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.chat.ChatActivity;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.TextShadowUtils;
import com.obroria.jelly.util.typeface.FontFamily;
import com.obroria.jelly.util.typeface.TypefaceCache;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.ChatItemMediaListener;
import com.obroria.wiire.core.chatroom.ChatRoomFragment;
import com.obroria.wiire.core.menu.SelectionAction;

import java.util.ArrayList;

public class ChatFragment extends ChatRoomFragment implements ChatItemMediaListener {

	private SharedPreferences prefs;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Resize mode shrinks the layout when the soft keyboard opens, so the input bar stays
		// visible.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		EditText editText = (EditText) view
				.findViewById(R.id.w_chat_input_bar_edittext);
		
		editText.setTypeface(TypefaceCache.getTypeface(getActivity(), FontFamily.Seravek));
		editText.setTextColor(getResources().getColor(R.color.jelly_blue));
	}

	@Override
	protected ChatItemMediaListener createItemMenuProvider() {
		// The fragment returns itself, so the item view callbacks below handle every item.
		return this;
	}

	/**
	 * Each view lookup is null-checked because a given root may contain only some of these text
	 * views.
	 */
	@Override
	public void onViewCreated(View rootView) {
		// all text views
		final TextView messageView = (TextView) rootView
				.findViewById(R.id.w_chat_widget_message_textview);
		
		if (messageView != null) {
			messageView.setTypeface(TypefaceCache.getTypeface(getActivity(), FontFamily.Seravek));
		}

		final TextView dateView = (TextView) rootView
				.findViewById(R.id.w_chat_widget_message_timestamp_textview);
		
		if (dateView != null) {
			dateView.setTypeface(TypefaceCache.getTypeface(getActivity(), FontFamily.HelveticaLTRoman));
			TextShadowUtils.applyScaledShadow(dateView, Color.WHITE);
		}

		final TextView noticeView = (TextView) rootView
				.findViewById(R.id.w_chat_widget_system_textview);
		
		if (noticeView != null) {
			noticeView.setTypeface(TypefaceCache.getTypeface(getActivity(), FontFamily.Seravek));
		}
	}

	@Override
	public void onItemViewCreated(final ChatItem chatItem, View view) {
		
		boolean goldenAlterEgoEntered = false;
		
		// Outside a ChatActivity or for other item types the flag stays false, so only the text
		// color below is set.
		if (chatItem instanceof BaseChatItem && getActivity() instanceof ChatActivity) {
			
			ChatActivity activity = (ChatActivity) getActivity();
			
			BaseChatItem baseChatItem = (BaseChatItem) chatItem;

			// The key joins the sender id and the message text with a space, so identical text
			// from the same sender shares one entry.
			String userKey = baseChatItem.senderId + " " + baseChatItem.metaData.getText();

			// && binds tighter than ||, so this is true for an own message while own golden is
			// active, or for a partner message while partner golden is active.
			boolean currentState = baseChatItem.isOwnMessage() && activity.isOwnGoldenActive() || !baseChatItem.isOwnMessage() && activity.isPartnerGoldenActive();

			if (currentState) {
				// The stored true keeps this message golden on later redraws after the live state
				// turns off.
				refreshAdapter().edit().putBoolean(userKey, true).apply();
			}

			goldenAlterEgoEntered = currentState || refreshAdapter().getBoolean(userKey, false);

			try {
				// A non-null flag replaces the value above with whether it equals "gold"; if the
				// call throws, the exception is swallowed and the earlier value stays.
				goldenAlterEgoEntered = baseChatItem.flag.equals("gold");
			} catch (Exception exc) {
			} 
			
			View bubbleView = view.findViewById(R.id.w_chat_widget_bubble);
			
			// The variable names do not match the sides they hold, but the setPadding call below
			// still receives left, top, right and bottom in that order.
			int bottomPadding = bubbleView.getPaddingLeft();
			int leftPadding = bubbleView.getPaddingRight();
			int rightPadding = bubbleView.getPaddingTop();
			int topPadding = bubbleView.getPaddingBottom();
			
			if (goldenAlterEgoEntered) {
				bubbleView.setBackgroundResource(baseChatItem.isOwnMessage() ? R.drawable.golden_bubble_right : R.drawable.golden_bubble_left);// replace bubble with golden alter ego folks
			} else {
				bubbleView.setBackgroundResource(baseChatItem.isOwnMessage() ? R.drawable.w_chat_bubble_right : R.drawable.w_chat_bubble_left);
			}
			
			// setting a background resets the padding, so restore it
			bubbleView.setPadding(bottomPadding, rightPadding, leftPadding, topPadding);
		}
		
		final TextView textView = (TextView) view
				.findViewById(R.id.w_chat_widget_message_textview);
		
		if (textView != null) {
			// Golden bubbles get main_background text, and all other items get the default widget
			// text color.
			textView.setTextColor(getResources().getColor(
					goldenAlterEgoEntered ? R.color.main_background : R.color.w_chat_widget_textview_color));
		}
	}

	@Override
	protected ArrayList<SelectionAction> getSelectionActions() {
		
		ArrayList<SelectionAction> entries = super.getSelectionActions();
		
		// Walking backwards lets removal proceed without skipping the entry that slides into a
		// removed slot, so every forward entry is dropped.
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (entries.get(i).getItemId() == R.id.w_selection_forward) {
				entries.remove(i);
			}
		}
		
		return entries;
	}
	
	@Override
	public void onItemClick(ChatItem item) {
		super.onItemClick(item);

		AppServices.getBootstrapper().trackEvent("chat", "messagesent", null, -1L, null);
		
		// The counters need an attached activity, and a detached fragment skips them.
		if (getActivity() != null) {
			AppRater.registerEvent(getActivity());
			incrementMessageCount(getActivity(), getConversationId());
		}
	}

	/**
	 * The preferences are fetched lazily on first use, which requires the fragment to be attached
	 * at that moment.
	 */
	public SharedPreferences refreshAdapter() {
		if (prefs == null) {
			prefs = getActivity().getSharedPreferences("direct_message", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static void incrementMessageCount(Activity activity, String event) {
		
		SharedPreferences prefs = activity.getSharedPreferences("chatroom", Context.MODE_PRIVATE);
		
		// A missing key reads as 0, so the first message stores 1.
		int messageCount = prefs.getInt(event + "_msg_count", 0) + 1;
		
		prefs.edit().putInt(event + "_msg_count", messageCount).apply();

		// Tracks counts 1, 3, 5, 10, 15 and so on; counts such as 2, 4 and 6 are only stored.
		if (messageCount == 1 || messageCount == 3 || messageCount % 5 == 0) {
			AppServices.getBootstrapper().trackEvent("chat", "messagesent", "chat_" + messageCount, messageCount, null);
		}
	}
}
