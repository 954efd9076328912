/*
 * Builds video previews: it grabs a still frame, scales a size to fit within bounds, and wires a
 * preview image, play button and VideoView so that a tap swaps the image for playback. bindMedia
 * stores a "wait" or "ready" tag on the VideoView, and the play button only acts once a video URI
 * has been set. The URI is set at once for a local Uri, or later by the attachment callback for a
 * remote source. Playback then hides the preview image once the player is prepared, and completion
 * brings it back.
 */
package com.obroria.wiire.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.callback.AttachmentCallback;
import com.nineoldandroids.animation.ObjectAnimator;

public class MediaPreviews {

	public static Bitmap extractFrame(Context context, Uri sourceUri) {
		// The source is set before the frame is read. Time 0 asks the retriever for a frame near
		// the start of the video.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(context, sourceUri);
		// retrieve time 0, which is the very first frame
		Bitmap frame = retriever.getFrameAtTime(0);
		return frame;
	}

	/**
	 * The width is scaled first and the height second, with integer division. For example, 800x600
	 * in 400x400 gives origh 300, so the result is 400x300. For 300x900 in 400x400, the width is
	 * kept at 300, then finalw becomes 300*400/900 = 133, giving 133x400.
	 */
	public static Point computeFitSize(int origw, int origh, int maxw, int maxh) {
		int finalw = maxw;
		int finalh = maxh;
		if (origw > maxw)
			origh = origh * maxw / origw;
		else
			finalw = origw;
		if (origh > maxh)
			finalw = finalw * maxh / origh;
		else
			finalh = origh;
		return new Point(finalw, finalh);
	}

	public static void bindMedia(final View container,final ImageView imageView, final View playButton,final View hint,
			final VideoView videoView, final Bitmap preview,
			Object sourceDescriptor, final int maxwidth, final int maxheight,
			final boolean shouldRespectImageAspectRatio) {

		imageView.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.GONE);
		imageView.setImageBitmap(preview);

		// The tag is reset before a source is set, so the play button is inert until a URI is
		// applied.
		videoView.setTag("wait");

		// Any non-Uri descriptor is cast to String and used as an attachment key.
		if (sourceDescriptor instanceof Uri) {
			videoView.setTag("ready");
			videoView.setVideoURI((Uri) sourceDescriptor);

		} else {

			// remote source: playback becomes possible once its uri arrives
			Wiire.activityHelper.requestAttachment((String) sourceDescriptor,
					new AttachmentCallback() {
						@Override
						public void onAttachmentUploaded(String bytes) {
							// A null result leaves the tag at "wait", so tapping play keeps doing
							// nothing.
							if (bytes != null) {
								videoView.setTag("ready");
								videoView.setVideoURI(Uri.parse(bytes));
							}
						}
					});
		}

		// When the flag is false, both views get the same fitted size so the video takes the place
		// of the preview without a jump.
		if (!shouldRespectImageAspectRatio) {
			int imagewidth = preview.getWidth();
			int imageheight = preview.getHeight();

			// size both views to the preview fitted into the maximum bounds
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			Point target = MediaPreviews.computeFitSize(imagewidth,
					imageheight, maxwidth, maxheight);
			imageView.getLayoutParams().width = target.x;
			imageView.getLayoutParams().height = target.y;
			videoView.getLayoutParams().width = target.x;
			videoView.getLayoutParams().height = target.y;
		}

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView.getTag().equals("ready")) {
				    if(container!=null){
					container.setVisibility(View.VISIBLE);}
					playButton.setVisibility(View.GONE);
					videoView.setVisibility(View.VISIBLE);

					// If the last playback ran to the end, the video is rewound so start() replays
					// it rather than staying at the end.
					if (videoView.getCurrentPosition() == videoView
							.getDuration()) {
						videoView.seekTo(0);
					}

					videoView.start();

					if (hint != null) {
						hint.setVisibility(View.VISIBLE);
						// The hint is shown fully opaque, then fades to transparent over 600 ms.
						ObjectAnimator.ofFloat(hint,
								"alpha", new float [] {1,0}).setDuration(600).start();
					}

					videoView
							.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									if(container!=null)
									container.setVisibility(View.INVISIBLE);
									// The preview image stays up until the player is prepared, so
									// no blank frame shows while loading.
									imageView.setVisibility(View.INVISIBLE);
								}
							});

					videoView
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									// When playback finishes, the view returns to the preview
									// state, and the next tap starts again from the rewind check.
									playButton.setVisibility(View.VISIBLE);
									videoView.setVisibility(View.GONE);
									imageView.setVisibility(View.VISIBLE);
								}
							});

				}
			}
		});
	}
}
