package com.obroria.wiire.core.chatitem.video;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.f.a.ac;
import com.f.a.ag;
import com.f.a.av;
import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.callback.AttachmentCallback;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.MediaChatItemRenderer;
import com.obroria.wiire.core.util.DisplayUtils;
import com.obroria.wiire.core.util.MediaPreviews;

import java.lang.ref.WeakReference;

public class ChatItemVideoPage extends MediaChatItemRenderer implements av {
	private WeakReference<View> viewRef;
	private Bitmap thumbnail;

	protected ChatItemVideoPage(ChatItem video) {
		super(video);
	}

	@Override
	public int getLayoutRes() {
		return LayoutIds.w_chat_media_page_video;
	}

	@Override
	public void bind(View view) {
		viewRef = new WeakReference<View>(view);
		view.setTag(this);
		renderVideoView(view);
		
	}

	protected void renderVideoView(final View view) {
		// Check to see if it hasn't been rebound to another item before rendering asynchronously.
		if (view.getTag() != this) {
			return;
		}
		showLoading(view);
		final ChatItemVideo video = (ChatItemVideo) item;
		ImageView thumbView = (ImageView) view.findViewById(ResourceIds2.w_chat_media_page_video_thumb);
		View playButton = view.findViewById(ResourceIds2.w_chat_media_page_video_play_button);
		View loadingLayout = view.findViewById(ResourceIds2.w_chat_media_page_loading_layout);
		VideoView videoView = (VideoView) view.findViewById(ResourceIds2.w_chat_media_page_video_videoview);
		videoView.setMediaController(new MediaController(view.getContext()));
		
		if (thumbnail == null) {
			thumbView.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			videoView.setVisibility(View.GONE);

			// Started downloading the thumbnail. Loading image on video view
			// would be done in the bitmap loaded callback.
			if (video.remoteVideoUrl != null) {
				Wiire.attachmentManager.getAttachment(video.remoteVideoUrl, new AttachmentCallback() {
					@Override
					public void onAttachmentUploaded(String attachmentUrl) {
						if (attachmentUrl != null) {
							ac.a(view.getContext()).a(attachmentUrl).a(ChatItemVideoPage.this);
						}
					}
				});
			} else {
				ac.a(view.getContext()).a(video.videoUri).a(ChatItemVideoPage.this);
			}
		} else {
			hideLoading(view);
			Point screenSize = DisplayUtils.getScreenSize();
			int screenWidth = screenSize.x;
			int screenHeight = screenSize.y;
			MediaPreviews.bindMedia(loadingLayout, thumbView, playButton, null, videoView, thumbnail, video.localVideoPath != null ? video.localVideoPath : video.thumbnailUri, screenWidth, screenHeight, true);
		}
	}

	@Override
	public void a(Bitmap bitmap, ag from) {
		thumbnail = bitmap;
		View view = viewRef.get();
		if (view != null) {
			renderVideoView(view);
		}
	}

	@Override
	public void a(Drawable errorDrawable) {
		View view = viewRef.get();
		if (view != null) {
			showError(view);
		}
	}

	@Override
	public void b(Drawable placeHolderDrawable) {
	}
}
