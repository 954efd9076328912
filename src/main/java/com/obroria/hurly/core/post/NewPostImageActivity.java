/*
 * Lets the user post one image that was picked in the app or shared from another app.
 * inflateContent reads the image Uri from the intent, shows a preview with Ion and measures the
 * image in the background, closing the screen if the image is too tall. The first publish call
 * finds no remote URL, so it starts a load through either PostImageUploader or PostImageLoader.
 * Both report to onImageResolved, which stores the URL and size and calls publish again; that
 * second call reaches the base class. fillPost and addToJson copy the same fields into the Post
 * and the JSON body.
 */
package com.obroria.hurly.core.post;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.Id;
import com.obroria.hurly.core.Layout2;
import com.obroria.hurly.core.StringResources;
import com.obroria.hurly.core.util.AspectRatioImageView;
import com.obroria.hurly.core.util.photo.BitmapCallback;
import com.obroria.hurly.core.util.photo.BitmapLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPostImageActivity extends NewPostActivity {
	/**
	 * Remote URL of the image, null until a load succeeds; publish checks it to choose between
	 * handing off to the base class and starting a load.
	 */
	String photoUrl = null;
	/**
	 * True while a load is running, so repeated publish calls return early; onImageResolved clears
	 * it.
	 */
	private boolean uploading = false;
	/**
	 * First set by the size check in inflateContent, then replaced by the width and height
	 * reported by the uploader or loader.
	 */
	int photoWidth = 0;
	int photoHeight = 0;

	/**
	 * Set from the content's MIME type once loading starts; until then getPostType returns
	 * "image".
	 */
	String extension = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final EditText titleEdit = (EditText) findViewById(Id.h_new_post_title);
		final EditText tagsEdit = (EditText) findViewById(Id.h_new_post_activity_tags_edittext);

		titleEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		titleEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							tagsEdit.requestFocus();
						}
						// Returning false lets the editor's default handling of the action run as
						// well.
						return false;
					}
				});
	}

	@Override
	protected void fillPost(Post post) {
		post.setPhoto(photoUrl);
		post.setPhotoWidth(photoWidth);
		post.setPhotoHeight(photoHeight);
		post.setType(getPostType());
	}

	@Override
	protected void addToJson(final JSONObject json) {
		try {
			json.put("photo", photoUrl);
			json.put("photoWidth", photoWidth);
			json.put("photoHeight", photoHeight);
			json.put("type", getPostType());
		} catch (JSONException e) {
			// should never happen
		}
	}

	@Override
	protected void publish() {
		// Second pass: onImageResolved sets photoUrl and calls publish again, which lands here.
		if (photoUrl != null) {
			super.publish();
		} else {
			if (uploading) {
				return;
			}
			uploading = true;
			loadImageFromIntent();
		}
	}

	@Override
	protected String getPostType() {
		// For example, MIME "image/gif" gives extension "gif" and type "gif"; "image/png" gives
		// "png" and type "image".
		return "gif".equalsIgnoreCase(extension) ? "gif" : "image";
	}

	private void loadImageFromIntent() {
		showProgress();
		final Uri uri;
		// Prefers the "image_uri" extra and falls back to EXTRA_STREAM, which a share intent
		// carries.
		if ((getIntent().getExtras().get("image_uri")) != null) {
			uri = (Uri) getIntent().getExtras().get("image_uri");
		} else {
			uri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
		}

		final BitmapLoader loader = new BitmapLoader(this);
		loader.loadDimensionsAsync(uri, new BitmapCallback() {
			@Override
			public void onBitmapReady(final Bitmap b, final int width,
					final int height) {

				final ContentResolver cR = getContentResolver();
				final MimeTypeMap mime = MimeTypeMap.getSingleton();
				String type = cR.getType(uri);
				extension = mime.getExtensionFromMimeType(type);
				// GIFs and images within the size limits go through PostImageUploader, and the
				// rest through PostImageLoader; both paths end in onImageResolved.
				if ("gif".equalsIgnoreCase(extension)
						|| (photoWidth < 1024 && photoHeight < 4096)) {
					final PostImageUploader uploader = new PostImageUploader();
					uploader.upload(NewPostImageActivity.this, uri,
							new ImageUploadListener() {
								@Override
								public void onImageUploaded(final Uri uri,
										final String url, final int width,
										final int height) {
									onImageResolved(uri, url, width, height);
								}
							});
				} else {
					final PostImageLoader loader = new PostImageLoader();
					loader.load(NewPostImageActivity.this, uri,
							new PostImageCallback() {
								@Override
								public void onImageReady(final Uri uri,
										final String url, final int width,
										final int height) {
									onImageResolved(uri, url, width, height);
								}
							});
				}
			}
		});
	}

	/**
	 * Shared end point of both load paths. A null remoteUrl means the load failed: a toast is
	 * shown if no user is logged in, otherwise adSettings.onUserCleared runs, and the progress
	 * indicator is hidden in both cases.
	 */
	final void onImageResolved(final Uri uri, final String remoteUrl,
			final int width, final int height) {
		// Cleared first so a later publish can start a new attempt after a failure.
		uploading = false;
		if (remoteUrl != null) {
			this.photoUrl = remoteUrl;
			this.photoWidth = width;
			this.photoHeight = height;

			publish();
		} else {
			if (!HurlyCore.session.isLoggedIn()) {
				try {
					Toast.makeText(NewPostImageActivity.this,
							StringResources.h_unable_to_create_post, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
				hideProgress();
			} else {
				HurlyCore.adSettings.onUserCleared(this);
				hideProgress();
			}
		}
	}

	@Override
	protected void inflateContent(final ViewGroup container) {
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View content = inflater.inflate(Layout2.h_new_post_image, container,
				false);
		// Inserted at index 0 so this content comes before the container's other children.
		container.addView(content, 0);

		final AspectRatioImageView view = (AspectRatioImageView) findViewById(Id.h_new_post_image);

		final Intent intent = getIntent();
		final String action = intent.getAction();
		final String type = intent.getType();

		final Uri imageUri;
		// A share intent with an image/ MIME type supplies EXTRA_STREAM, and a share of any other
		// type leaves imageUri null. Any other launch reads the "image_uri" extra.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
			} else {
				imageUri = null;
			}
		} else {
			imageUri = (Uri) getIntent().getExtras().get("image_uri");
		}

		if (imageUri != null) {
			// set preview image
			Ion.with(view).load(imageUri.toString())
					.setCallback(new FutureCallback<ImageView>() {
						@Override
						public void onCompleted(final Exception e,
								final ImageView imageView) {
							final int w = view.getDrawable()
									.getIntrinsicWidth();
							final int h = view.getDrawable()
									.getIntrinsicHeight();

							// Float division gives the ratio; an 800 by 600 drawable gives about
							// 1.333.
							view.setAspectRatio(w * 1f / h);
						}
					});

			// reject images taller than 4096 px once scaled to a width of 1024 px
			final BitmapLoader loader = new BitmapLoader(this);
			loader.loadDimensionsAsync(imageUri, new BitmapCallback() {
				@Override
				public void onBitmapReady(final Bitmap b, final int width,
						final int height) {
					photoWidth = width;
					photoHeight = height;

					// Wide images are scaled to width 1024 with integer math. A 2048 by 10000
					// image gives 10000*1024/2048 = 5000, which is over 4096, so it is rejected.
					// An 800 by 4000 image is not scaled and passes.
					if ((width > 1024 ? height * 1024 / width : height) > 4096) {
						Toast.makeText(NewPostImageActivity.this,
								StringResources.h_dimensions_exceeded, Toast.LENGTH_SHORT)
								.show();
						finish();
					}
				}
			});
		} else {
			// With no image there is nothing to post, so the screen closes.
			finish();
		}
	}

}
