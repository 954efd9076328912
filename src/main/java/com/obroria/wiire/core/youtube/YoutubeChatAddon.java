/*
 * Chat module that lets a user pick a YouTube video and share it into a chat. refresh opens a
 * search dialog, and its result comes back through onActivityResult, which stores the video and
 * notifies the module listener. createView then previews the video, and isChatSupported sends it
 * with the typed text. Incoming type 6 items are rebuilt from JSON, and the pick survives
 * recreation through the saved-instance bundle.
 */
package com.obroria.wiire.core.youtube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.obroria.wiire.core.DrawableIds;
import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.StringIds;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.youtube.ChatItemYoutube;
import com.obroria.wiire.core.message.MessageMetaData;
import com.obroria.wiire.core.module.ChatModule;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeChatAddon extends ChatModule {
	/**
	 * Video picked in the dialog; null until a result arrives, and both the preview and sending
	 * check it.
	 */
	private YoutubeVideo selectedVideo;

	public YoutubeChatAddon(Context context) {
		super(context);
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// Restores the pick saved by onSaveInstanceState under the same key; a fresh start leaves
		// it null.
		if (state != null) selectedVideo = (YoutubeVideo) state.getParcelable("selectedVideo");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("selectedVideo", selectedVideo);
	}

	@Override
	public String getModuleName() {
		return "youtube";
	}

	@Override
	public int getTitleRes() {
		return ResourceIds2.w_chat_addon_youtube;
	}

	@Override
	public int getIconRes() {
		return isLoaded() ? DrawableIds.w_addon_ico_youtube : DrawableIds.w_addon_ico_youtube_dark;
	}

	@Override
	public void refresh() {
		// The dialog is shown only once the module is loaded and the host is a FragmentActivity,
		// because it needs the support fragment manager.
		if (isLoaded() && activity instanceof FragmentActivity) {
			YoutubeSearchDialog dialog = createDialog();
			// Target fragment and request code route the result into onActivityResult, which
			// checks the same code.
			dialog.setTargetFragment(fragment, 65416);
			dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, cancellations or intents lacking the video extra keep the current
		// selection.
		if (requestCode == 65416 &&
				resultCode == Activity.RESULT_OK) {
			if (data != null && data.hasExtra("youtubevideo")) {
				selectedVideo = data.getExtras().getParcelable("youtubevideo");
				listener.onModuleSelected(this);
			}
		}
	}

	@Override
	public View createView(ViewGroup parent) {
		View view = null;
		if (selectedVideo != null) {
			view = LayoutInflater.from(activity).inflate(
					LayoutIds.w_chat_addon_preview_youtube, parent, false);
			ImageView pictureView = (ImageView) view.findViewById(
					ResourceIds2.w_chat_addon_preview_youtube_imageview);
			// The image view takes the thumbnail's own width and height before loading.
			pictureView.getLayoutParams().width = selectedVideo.getThumbWidth();
			pictureView.getLayoutParams().height = selectedVideo
					.getThumbHeight();
			Picasso.with(fragment.getActivity()).load(
					selectedVideo.getThumbnailHighUrl()).into(pictureView);
		}
		return view;
	}

	@Override
	public boolean isChatSupported(String text) {
		// With a video selected it is posted with the typed text and a current timestamp; both
		// branches return false.
		if (selectedVideo != null) {
			chatRoom.send(new ChatItemYoutube(Wiire.lastText, text,
					MessageMetaData.createNow(), selectedVideo));
			return false;
		}
		return false;
	}

	@Override
	public boolean isTypeSupported(int type) {
		return type == 6;
	}

	@Override
	public ChatItem parseChatItem(JSONObject json, int type, String user
	) throws JSONException {
		ChatItem chatItem = null;
		// Only type 6 is parsed, matching isTypeSupported; other types yield null.
		if (type == 6) {
			chatItem = new ChatItemYoutube(user);
			chatItem.readJson(json);
		}
		return chatItem;
	}

	@Override
	public String getBriefText(ChatItem item) {
		// Brief text is a fixed string whatever the item holds.
		return context.getString(StringIds.w_youtube_share_message);
	}

	/**
	 * Protected factory, so subclasses can supply another dialog.
	 */
	protected YoutubeSearchDialog createDialog() {
		return new YoutubeSearchDialog();
	}
}
