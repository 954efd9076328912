package com.obroria.hurly.core.post;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.obroria.hurly.core.Id;
import com.obroria.hurly.core.Layout2;
import com.obroria.hurly.core.StringResources;
import com.obroria.hurly.core.util.photo.BitmapCallback;
import com.obroria.hurly.core.util.photo.BitmapLoader;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPostUrlActivity extends NewPostActivity {
	/**
	 * Null until a link resolves; publish uses it to choose between the base class and checkUrl.
	 */
	String photoUrl = null;
	/**
	 * Holds getPostType's result at the moment the link resolved, and is sent as the post type.
	 */
	String mimeType = null;
	int photoWidth = 0;
	int photoHeight = 0;

	String url = "";
	/**
	 * The full Content-Type header at first, then cut down by downloadImage to the subtype, so
	 * "image/gif" becomes "gif".
	 */
	String contentType = "";

	/**
	 * Set by the background task when the link matches the YouTube pattern; it makes the type
	 * "url_video" and marks the post hidden.
	 */
	boolean isVideo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final EditText titleEdit = (EditText) findViewById(Id.h_new_post_title);
		final EditText urlEdit = (EditText) findViewById(Id.h_new_post_url_edit_text);
		final EditText tagsEdit = (EditText) findViewById(Id.h_new_post_activity_tags_edittext);

		try {
			final Bundle extra = getIntent().getExtras();
			// Fills the URL field with shared text. Any exception, such as one from a missing
			// extras bundle, is ignored and the field stays empty.
			final String sharedUrl = extra.getString(Intent.EXTRA_TEXT);
			if (!sharedUrl.equals(null)) {
				urlEdit.setText(sharedUrl);
			}
		} catch (Exception e) {
		}

		titleEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		titleEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Focus moves on only when the field is not empty.
						if ((actionId == EditorInfo.IME_ACTION_NEXT)
								&& (!String.valueOf(v.getText()).isEmpty())) {
							urlEdit.requestFocus();
						}
						return false;
					}
				});
		urlEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		urlEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if ((actionId == EditorInfo.IME_ACTION_NEXT)
						&& (!String.valueOf(v.getText()).isEmpty())) {
					tagsEdit.requestFocus();
				}
				return false;
			}
		});
	}

	@Override
	protected String getPostType() {
		// isVideo wins over everything else; otherwise the subtype "gif" gives "url_gif" and any
		// other subtype gives "url".
		return isVideo ? "url_video" : (("gif".equalsIgnoreCase(contentType)) ? "url_gif"
				: "url");
	}

	@Override
	protected void fillPost(final Post post) {
		post.setPhoto(photoUrl);
		post.setPhotoWidth(photoWidth);
		post.setPhotoHeight(photoHeight);
		post.setType(mimeType);
		post.setHidden(isVideo);
	}

	@Override
	protected void addToJson(final JSONObject json) {
		try {
			json.put("photo", photoUrl);
			json.put("photoWidth", photoWidth);
			json.put("photoHeight", photoHeight);
			json.put("type", mimeType);
		} catch (JSONException e) {
			// should never happen
		}
	}

	@Override
	protected void publish() {
		if (photoUrl != null) {
			super.publish();
		} else {
			checkUrl();
		}
	}

	private void checkUrl() {
		showProgress();
		// get url
		final TextView edit = (TextView) findViewById(Id.h_new_post_url_edit_text);
		url = String.valueOf(edit.getText()).trim();
		final String scheme = url.length() < 4 ? url : url.substring(0, 4);

		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(final Void... params) {
				String type = "";
				try {
					if (!"http".equalsIgnoreCase(scheme)) {
						// Runs off the main thread and rewrites the shared url field, which
						// postAsLink and downloadImage read later.
						url = "http://" + url;
					}

					final URL myfileUrl = new URL(url);
					if (isYoutubeUrl(url)) {
						isVideo = true;
					}
					final URLConnection conn = myfileUrl.openConnection();

					// Any exception leaves type as "", and the header may also be null;
					// downloadImage handles both.
					type = conn.getContentType();
				} catch (Exception e) {
				}
				return type;
			}

			@Override
			protected void onPostExecute(final String result) {
				// onPostExecute runs on the main thread, so the UI work that follows happens
				// there.
				onContentTypeFetched(result);
			}

			protected void onContentTypeFetched(final String result) {
				contentType = result;

				if (!isVideo) {
					downloadImage();
				} else {
					postAsLink();
				}
			}
		}.execute();
	}

	final void postAsLink() {
		// No image is fetched for a video link, so there is no Uri and the size is 1 by 1; the
		// non-null url lets publish proceed.
		onUrlResolved(null, url, getPostType(), 1, 1);
		hideProgress();
	}

	final void downloadImage() {
		if (contentType != null) {
			// Keeps the text after the last slash, so "image/jpeg" becomes "jpeg".
			contentType = contentType.substring(contentType.lastIndexOf("/") + 1);
		} else {
			try {
				Toast.makeText(getApplicationContext(), StringResources.h_invalid_url,
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
			hideProgress();
		}
	
		// Only these four subtypes are downloaded; an empty result from a failed lookup also ends
		// up here.
		if (!"png".equalsIgnoreCase(contentType)
				&& !"jpg".equalsIgnoreCase(contentType)
				&& !"jpeg".equalsIgnoreCase(contentType)
				&& !"gif".equalsIgnoreCase(contentType)) {
			try {
				Toast.makeText(getApplicationContext(), StringResources.h_invalid_url,
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
			hideProgress();
		} else {
			// download image locally first
			 Ion.with(getApplicationContext()).load(url).write(new File(Environment.getExternalStorageDirectory().getPath() + "/blahblah." + contentType)).setCallback(new FutureCallback<File>() {
				 @Override
				 public void onCompleted(final Exception e, final File file) {
					 if (e == null) {
						 final Uri uri = Uri.fromFile(file);
						 processUri(uri);
					 } else {
						 try {
							 Toast.makeText(getApplicationContext(), StringResources.h_invalid_url, Toast.LENGTH_SHORT).show();
						 } catch (Exception ex) {
						 }
						 hideProgress();
					 }
				 }
	
			 });
		}
	}

	private void processUri(final Uri uri) {
		final BitmapLoader loader = new BitmapLoader(this);
		loader.loadDimensionsAsync(uri, new BitmapCallback() {
			@Override
			public void onBitmapReady(final Bitmap b, final int width,
					final int height) {
				// The size comes from the local copy, but the post keeps the remote url.
				onUrlResolved(uri, url, getPostType(), width, height);
			}
		});
	}

	/**
	 * A null remoteUrl is treated as failure and only shows a toast; otherwise the fields are
	 * stored and publish runs again.
	 */
	final void onUrlResolved(final Uri uri, final String remoteUrl,
			final String type, final int width, final int height) {

		if (remoteUrl != null) {
			this.photoUrl = remoteUrl;
			this.mimeType = type;
			this.photoWidth = width;
			this.photoHeight = height;

			publish();
		} else {
			try {
				Toast.makeText(NewPostUrlActivity.this,
						StringResources.h_unable_to_create_post, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
			hideProgress();
		}
	}

	@Override
	protected void inflateContent(final ViewGroup container) {
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View content = inflater.inflate(Layout2.h_new_post_url, container, false);
		container.addView(content, 0);
	}

	// detect url from youtube site
	public static Boolean isYoutubeUrl(String uri) {
		// pattern used to validate a YouTube Url
		String pattern = "https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*";
		// Matches http or https links on youtu.be or youtube.com that carry an 11-character id.
		// find() lets the match start anywhere in the string, and case is ignored.
		Pattern compiledPattern = Pattern.compile(pattern,
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = compiledPattern.matcher(uri);
		return matcher.find() ? Boolean.valueOf(true) : Boolean.valueOf(false);
	}
}
