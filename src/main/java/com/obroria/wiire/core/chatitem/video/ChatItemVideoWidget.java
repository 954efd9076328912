/*
 * Shows a video message in a chat bubble as a thumbnail fitted to the bubble, which is replaced in
 * place by inline playback. bindMessageText is the one rendering routine. It runs from bind, again
 * from onBitmapLoaded once Picasso delivers the thumbnail, and again when the stopped video view
 * is touched. The first pass sizes the thumbnail from the stored video dimensions and starts the
 * load. Later passes hand the cached bitmap and the video source to MediaPreviews.bindMedia. Click
 * and touch listeners switch between thumbnail and playback.
 */
package com.obroria.wiire.core.chatitem.video;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.obroria.wiire.core.DimenIds;
import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.callback.AttachmentCallback;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.BaseChatItemWidget;
import com.obroria.wiire.core.util.MediaPreviews;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Chat item widget to print thumbnail of video which can be clicked to play
 * video fullscreen.
 * 
 * 
 */
public class ChatItemVideoWidget extends BaseChatItemWidget implements Target {
	/**
	 * Null until the Picasso load completes; after that, every rebind skips the download and binds
	 * the media directly.
	 */
	private Bitmap thumbnail;

	protected ChatItemVideoWidget(BaseChatItem item) {
		super(item);
	}

	@Override
	public int getLayoutRes() {
		if (!this.item.isOwnMessage()) {
			return LayoutIds.w_chat_widget_video_left;
		} else {
			return LayoutIds.w_chat_widget_video_right;
		}
	}

	@Override
	public void bind(View view) {
		super.bind(view);
		bindMessageText(view);
	}

	protected void bindMessageText(final View view) {
		// Check to see if it hasn't been rebound to another item before
		// rendering asynchronously.
		if (view.getTag() != this) {
			return;
		}
		showLoading(view);

		final ChatItemVideo video = (ChatItemVideo) item;
		final ImageView thumbView = (ImageView) view
				.findViewById(ResourceIds2.w_chat_widget_video_thumb);
		final View playButton = view
				.findViewById(ResourceIds2.w_chat_widget_video_play_button);
		final View pauseView = view
				.findViewById(ResourceIds2.w_chat_widget_video_pause_view);
		final VideoView videoView = (VideoView) view
				.findViewById(ResourceIds2.w_chat_widget_video_videoview);
		final View bufferingView = view
				.findViewById(ResourceIds2.w_chat_widget_video_buffering_view);

		// Check if loading is required
		// 1. Video is being uploaded, there is only 1 attachment(thumb) and
		// attachment[1] is not uploaded yet.
		if (item.metaData.getCount() == 1 && video.localVideoPath == null) {
			showUploadProgress(0, false);
		} else {
			hideUploadLoading(view);
		}

		// Own messages align the content container to the right edge.
		if (item.isOwnMessage()) {
			final LinearLayout.LayoutParams contentContainerParams = (LinearLayout.LayoutParams) view
					.findViewById(ResourceIds2.w_chat_widget_video_content_container)
					.getLayoutParams();
			contentContainerParams.gravity = Gravity.RIGHT;
		}

		Resources res = view.getResources();
		int screenWidth = res.getDisplayMetrics().widthPixels;
		int screenHeight = res.getDisplayMetrics().heightPixels;
		// Width left inside the bubble: the screen width minus both margins, twice the bubble and
		// container horizontal paddings, and 3dp. For example, 1080px with margins 16 and 64,
		// paddings 12 and 8, and density 3 gives 1080-16-64-24-16-9 = 951.
		int maxWidth = screenWidth
				- res
						.getDimensionPixelSize(DimenIds.w_chat_widget_small_margin)
				- res
						.getDimensionPixelSize(DimenIds.w_chat_widget_big_margin)
				- res
						.getDimensionPixelSize(DimenIds.w_chat_widget_bubble_padding_horiz)
				* 2
				- res
						.getDimensionPixelSize(DimenIds.w_chat_widget_content_container_padding)
				* 2
				- (int) (3 * res.getDisplayMetrics().density);
		// Height bound: the screen height minus both input bar heights and 100dp, e.g.
		// 1920-48-48-300 = 1524 at density 3.
		int maxHeight = screenHeight
				- res
						.getDimensionPixelSize(DimenIds.w_input_bar_top_height)
				- res
						.getDimensionPixelSize(DimenIds.w_input_bar_bottom_height)
				- (int) (100 * res.getDisplayMetrics().density);

		if (thumbnail == null) {
			thumbView.setVisibility(View.VISIBLE);

			// The thumbnail view gets its fitted size before any bitmap exists, so the bubble
			// already has its final dimensions while loading.
			Point thumbScaleSize = MediaPreviews.computeFitSize(video.width,
					video.height, maxWidth, maxHeight);
			thumbView.getLayoutParams().width = thumbScaleSize.x;
			thumbView.getLayoutParams().height = thumbScaleSize.y;

			playButton.setVisibility(View.GONE);
			videoView.setVisibility(View.GONE);

			// Started downloading the thumbnail. Loading image on video view
			// would be done in the bitmap loaded callback.
			if (video.remoteVideoUrl != null) {
				Wiire.activityHelper.requestAttachment(video.remoteVideoUrl, new AttachmentCallback() {
					@Override
					public void onAttachmentUploaded(String attachmentUrl) {
						Picasso.with(view.getContext()).load(attachmentUrl)
								.into(ChatItemVideoWidget.this);
					}
				});
			} else {
				Picasso.with(view.getContext()).load(video.thumbnailUri)
						.into(ChatItemVideoWidget.this);
			}
		} else {
			hideLoading(view);
			// Plays localVideoPath when present, otherwise videoUri, within the bubble bounds,
			// with the buffering and pause views passed in.
			MediaPreviews.bindMedia(bufferingView, thumbView, playButton,
					pauseView, videoView, thumbnail,
					video.localVideoPath != null ? video.localVideoPath
							: video.videoUri, maxWidth, maxHeight, false);
			playButton.setOnLongClickListener(this);
		}
		// Any playback is stopped and the thumbnail state restored first; then a selectable item
		// passes the click to this widget's onClick, and otherwise the item is reported changed.
		thumbView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoView.stopPlayback();
				bufferingView.setVisibility(View.INVISIBLE);
				playButton.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.GONE);
				thumbView.setVisibility(View.VISIBLE);
				if (itemActions.isSelectable()) {
					ChatItemVideoWidget.this.onClick(v);
				} else {
					itemActions.onItemChanged(item);
				}
			}
		});

		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch during playback stops it and shows the thumbnail and play button; a
				// touch while stopped reruns bindMessageText. Returning false leaves the event
				// unconsumed, so the video view's own touch handling still runs.
				if (videoView.isPlaying()) {
					videoView.stopPlayback();
					videoView.setVisibility(View.INVISIBLE);
					playButton.setVisibility(View.VISIBLE);
					thumbView.setVisibility(View.VISIBLE);
				}else{
					bindMessageText(view);
				}
				return false;
			}
		});
		thumbView.setOnLongClickListener(this);
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		// Caching the bitmap before rerendering makes bindMessageText take the media branch.
		thumbnail = bitmap;
		View view = viewRef.get();
		if (view != null) {
			bindMessageText(view);
		}
	}

	@Override
	public void onBitmapFailed(Drawable errorDrawable) {
		// If the view has been collected, the failure is dropped without any visible change.
		View view = viewRef.get();
		if (view != null) {
			showError(view);
		}
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {
	}
}
