/*
 * Loads a user picture into a container's image view and shows the container's tag view only after
 * a picture of type "camera" loads successfully. bind keeps the container, so the setter methods
 * must be called after bind. Each method returns this for chaining.
 */
package com.obroria.jelly.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.obroria.jelly.plus.R;

public class SelfieTagBinder {

	private ViewGroup container;

	public SelfieTagBinder bind(final ViewGroup container, final UserPicture picture, final Callback callback) {
		this.container = container;

		final boolean isSelfie = picture.type.equals("camera");
		// The tag starts hidden and is revealed only in onSuccess, so a failed or non-camera load
		// leaves it hidden.
		container.findViewById(R.id.image_view_w_tag_tag).setVisibility(View.INVISIBLE);

		Picasso.with(container.getContext())
			.load(picture.url)
			.fit()
			.centerCrop()
			.into((ImageView) container.findViewById(R.id.image_view_w_tag_imageview), new Callback() {
				@Override
				public void onSuccess() {
					// The caller's callback is optional and runs before the tag is shown.
					if (callback != null) {
						callback.onSuccess();
					}
					if (isSelfie) {
						container.findViewById(R.id.image_view_w_tag_tag).setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onError() {
					if (callback != null) {
						callback.onError();
					}
				}
			});
		return this;
	}

	public SelfieTagBinder setSelfieTagImage() {
		ImageView imageView = (ImageView) container.findViewById(R.id.image_view_w_tag_tag);
		imageView.setImageResource(R.drawable.selfietag_small);
		return this;
	}

	public SelfieTagBinder setTagLayoutParams(RelativeLayout.LayoutParams params) {
		container.findViewById(R.id.image_view_w_tag_tag).setLayoutParams(params);
		return this;
	}
}
