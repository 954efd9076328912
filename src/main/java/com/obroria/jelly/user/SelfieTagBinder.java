package com.obroria.jelly.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.f.a.ac;
import com.f.a.f;
import com.obroria.jelly.plus.R;

public class SelfieTagBinder {

	private ViewGroup container;

	public SelfieTagBinder bind(final ViewGroup container, final UserPicture picture, final f callback) {
		this.container = container;

		final boolean isSelfie = picture.type.equals("camera");
		container.findViewById(R.id.image_view_w_tag_tag).setVisibility(View.INVISIBLE);

		ac.a(container.getContext())
			.a(picture.url)
			.a()
			.c()
			.a((ImageView) container.findViewById(R.id.image_view_w_tag_imageview), new f() {
				@Override
				public void a() {
					if (callback != null) {
						callback.a();
					}
					if (isSelfie) {
						container.findViewById(R.id.image_view_w_tag_tag).setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void b() {
					if (callback != null) {
						callback.b();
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
