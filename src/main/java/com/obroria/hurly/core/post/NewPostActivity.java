/*
 * Base screen for composing a post. Subclasses inflate the type-specific content, add extra JSON
 * fields and fill the resulting Post. Tapping done publishes only when no publish is running and
 * the trimmed title is non-empty. publish builds a create request from the title, the deduplicated
 * tags and the NSFW flag, and shows it to PostLauncher's result listener. It sends the request in
 * the background, and on a positive id returns a Post to the caller as the activity result.
 * Otherwise it shows an error toast and leaves the screen open for another try.
 */
package com.obroria.hurly.core.post;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.Id;
import com.obroria.hurly.core.Layout2;
import com.obroria.hurly.core.StringResources;
import com.obroria.hurly.core.TrackedActivity;
import com.obroria.hurly.core.util.http.RequestSender;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NewPostActivity extends TrackedActivity {

	/**
	 * Set for the whole request and cleared in onPostExecute, so canPost refuses a second tap
	 * while one request is in flight.
	 */
	private boolean publishing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Layout2.h_new_post_activity);
		inflateContent((ViewGroup) findViewById(Id.h_new_post_container));

		String tag = getIntent().getStringExtra("tag");
		// A tag passed by the launcher pre-fills the tags field.
		if (tag != null) {
			((EditText) findViewById(Id.h_new_post_activity_tags_edittext)).setText(tag);
		}

		findViewById(Id.h_new_post_ab_back_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(Id.h_new_post_action_bar_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canPost(false)) {
					publish();
				}
			}
		});
	}

	protected abstract void fillPost(Post post);

	protected abstract void addToJson(JSONObject json);

	protected abstract String getPostType();

	protected abstract void inflateContent(ViewGroup container);

	/**
	 * Subclasses can add conditions on top of the base rule: no publish in flight and a title that
	 * is not blank after trimming.
	 */
	protected boolean canPost(boolean auto) {
		return !publishing && !getPostTitle().isEmpty();
	}

	final String getPostTitle() {
		return String.valueOf(((EditText) findViewById(Id.h_new_post_title)).getText()).trim();
	}

	final ArrayList<String> getTags() {
		ArrayList<String> tags = new ArrayList<String>();
		String text = String.valueOf(((EditText) findViewById(Id.h_new_post_activity_tags_edittext)).getText());
		// Splits on any run of commas, hash signs or whitespace, and keeps the first occurrence of
		// each tag. For example, "#fun, cats #fun" splits into ["", fun, cats, fun], and the
		// leading empty piece and the repeat are dropped to give [fun, cats].
		for (String tag : text.split("[,#\\s]+")) {
			if (!tag.isEmpty() && !tags.contains(tag)) {
				tags.add(tag);
			}
		}
		return tags;
	}

	final boolean isNsfw() {
		return ((CheckBox) findViewById(Id.h_new_post_nsfw_checkbox)).isChecked();
	}

	protected void publish() {
		publishing = true;
		showProgress();

		// The fields are read once on the main thread and captured, so the Post built later
		// matches what was sent even if the user edits the form meanwhile.
		final String title = getPostTitle();
		final ArrayList<String> tags = getTags();
		final boolean nsfw = isNsfw();
		final JSONObject json = new JSONObject();
		try {
			json.put("action", "create");
			json.put("title", title);
			json.put("tags", new JSONArray(tags));
			json.put("isNsfw", nsfw);
		} catch (JSONException e) {
			// should never happen
		}
		addToJson(json);
		// The listener sees the finished request body before the network call, whether or not that
		// call succeeds.
		if (PostLauncher.resultListener != null) {
			PostLauncher.resultListener.onResult(json);
		}

		new AsyncTask<Void, Void, Long>() {
			@Override
			protected Long doInBackground(Void... params) {
				try {
					HttpResponse response = new RequestSender().post("thread", json);
					if (response.getStatusLine().getStatusCode() / 100 == 2) {
						return new JSONObject(EntityUtils.toString(response.getEntity())).getLong("id");
					}
				} catch (Exception e) {
				}
				// Non-2xx responses and any exception both map to id 0, which onPostExecute treats
				// as failure.
				return 0L;
			}

			@Override
			protected void onPostExecute(Long id) {
				publishing = false;
				hideProgress();
				if (id > 0) {
					// The returned Post is built locally from the captured fields and the server
					// id, not read back from the response.
					Post post = new Post();
					post.setPostId(id);
					post.setTitle(title);
					post.setTags(tags);
					post.setNsfw(nsfw);
					post.setUserId(HurlyCore.session.getUserId());
					if (HurlyCore.session.getUser() != null) {
						post.setUserName(HurlyCore.session.getUser().getName());
					}
					fillPost(post);
					if (HurlyCore.bubbles != null) {
						HurlyCore.bubbles.trackEvent("blahblah", "post", getPostType(), 0, null);
					}
					Intent data = new Intent();
					data.putExtra("post", post);
					setResult(RESULT_OK, data);
					finish();
				} else {
					Toast.makeText(NewPostActivity.this, StringResources.h_unable_to_create_post, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	protected void showProgress() {
		findViewById(Id.h_new_post_activity_loading).setVisibility(View.VISIBLE);
	}

	protected void hideProgress() {
		findViewById(Id.h_new_post_activity_loading).setVisibility(View.GONE);
	}
}
