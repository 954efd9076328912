/*
 * Meme post screen that adds the meme layout to the container, draws the meme passed in the intent
 * together with its two caption fields, and makes sure the post has an image URL before it
 * publishes. A meme with a non-empty imageUrl reuses that URL. Otherwise the local imageUri is
 * uploaded first; on success the URL and the image's size are stored and publish runs again.
 * fillPost and addToJson write the same fields (photo, size, both captions and type) into a Post
 * and into JSON.
 */
package com.obroria.hurly.core.post;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obroria.hurly.core.Id;
import com.obroria.hurly.core.Layout2;
import com.obroria.hurly.core.StringResources;
import com.obroria.hurly.core.post.meme.Meme;
import com.obroria.hurly.core.post.meme.MemeRenderer;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPostMemeActivity extends NewPostActivity {
	Meme meme;
	String photoUrl = null;
	private boolean uploading = false;

	@Override
	protected void inflateContent(final ViewGroup container) {
		final View content = LayoutInflater.from(this).inflate(Layout2.h_new_post_meme, container, false);
		// Index 0 puts the meme content ahead of any views the container already holds.
		container.addView(content, 0);

		meme = getIntent().getParcelableExtra("meme");
		new MemeRenderer(this).bind(meme, (ImageView) findViewById(Id.h_new_post_meme_imageview),
				getTopEdit(), getBottomEdit());
	}

	private EditText getTopEdit() {
		return (EditText) findViewById(Id.h_new_post_meme_top_edittext);
	}

	private EditText getBottomEdit() {
		return (EditText) findViewById(Id.h_new_post_meme_bottom_edittext);
	}

	@Override
	protected void publish() {
		// Runs only while no URL is set, so an uploaded URL is never replaced by the meme's own.
		if (photoUrl == null && meme.imageUrl != null && !meme.imageUrl.isEmpty()) {
			photoUrl = meme.imageUrl;
		}
		if (photoUrl != null) {
			super.publish();
		} else {
			// Stops a second tap from starting a second upload while the first is still running.
			if (uploading) {
				return;
			}
			uploading = true;
			showProgress();
			new PostImageUploader().upload(this, meme.imageUri, new ImageUploadListener() {
				@Override
				public void onImageUploaded(Uri uri, String url, int width, int height) {
					// Cleared before either branch, so a failed upload leaves the user free to
					// publish again.
					uploading = false;
					if (url != null) {
						photoUrl = url;
						meme.width = width;
						meme.height = height;
						// Re-enters publish; photoUrl is now set, so this call goes straight to
						// super.publish.
						publish();
					} else {
						Toast.makeText(NewPostMemeActivity.this, StringResources.h_unable_to_create_post, Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				}
			});
		}
	}

	@Override
	protected void fillPost(final Post post) {
		post.setPhoto(photoUrl);
		post.setPhotoWidth(meme.width);
		post.setPhotoHeight(meme.height);
		post.setCaptionTop(String.valueOf(getTopEdit().getText()));
		post.setCaptionBottom(String.valueOf(getBottomEdit().getText()));
		post.setType(getPostType());
	}

	@Override
	protected void addToJson(final JSONObject json) {
		try {
			json.put("photo", photoUrl);
			json.put("photoWidth", meme.width);
			json.put("photoHeight", meme.height);
			json.put("captionTop", String.valueOf(getTopEdit().getText()));
			json.put("captionBottom", String.valueOf(getBottomEdit().getText()));
			json.put("type", getPostType());
		} catch (JSONException e) {
			// should never happen
		}
	}

	@Override
	protected String getPostType() {
		return "image";
	}
}
