/*
 * Renders a video message on a media page in two passes. bind tags the view with this renderer and
 * holds it weakly. renderVideoView then hides the media views and starts a Picasso load of the
 * thumbnail, from the URL that the attachment request returns for remoteVideoUrl, or else from
 * thumbnailUri. When the bitmap arrives, onBitmapLoaded caches it and calls renderVideoView again,
 * which now passes the thumbnail, the video source and the full screen size to
 * MediaPreviews.bindMedia. A failed load shows the error state.
 */
package com.obroria.wiire.core.chatitem.video;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.callback.AttachmentCallback;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.MediaChatItemRenderer;
import com.obroria.wiire.core.util.DisplayUtils;
import com.obroria.wiire.core.util.MediaPreviews;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public class ChatItemVideoPage extends MediaChatItemRenderer implements Target {
	/**
	 * Held weakly so a view dropped elsewhere can be collected during a pending load; the
	 * callbacks then get null and do nothing.
	 */
	private WeakReference<View> viewRef;
	/**
	 * Once non-null, every later render takes the media-binding branch instead of loading again.
	 */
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
		// renderVideoView compares this tag, so a late callback never draws into a view that was
		// rebound to another item.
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
				Wiire.activityHelper.requestAttachment(video.remoteVideoUrl, new AttachmentCallback() {
					@Override
					public void onAttachmentUploaded(String attachmentUrl) {
						// A null URL starts no load, and the view stays in its loading state.
						if (attachmentUrl != null) {
							Picasso.with(view.getContext()).load(attachmentUrl).into(ChatItemVideoPage.this);
						}
					}
				});
			} else {
				Picasso.with(view.getContext()).load(video.thumbnailUri).into(ChatItemVideoPage.this);
			}
		} else {
			hideLoading(view);
			Point screenSize = DisplayUtils.getScreenSize();
			int screenWidth = screenSize.x;
			int screenHeight = screenSize.y;
			// Plays localVideoPath when present, otherwise videoUri, bounded by the whole screen
			// rather than by a bubble size.
			MediaPreviews.bindMedia(loadingLayout, thumbView, playButton, null, videoView, thumbnail, video.localVideoPath != null ? video.localVideoPath : video.videoUri, screenWidth, screenHeight, true);
		}
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		thumbnail = bitmap;
		View view = viewRef.get();
		if (view != null) {
			renderVideoView(view);
		}
	}

	@Override
	public void onBitmapFailed(Drawable errorDrawable) {
		View view = viewRef.get();
		if (view != null) {
			showError(view);
		}
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {
	}
}
