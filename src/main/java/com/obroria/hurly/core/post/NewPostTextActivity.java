/*
 * Text variant of the new-post screen: it adds a text editor view to the parent's container and
 * chains the keyboard Next action from title to content to tags. It writes the trimmed content and
 * the fixed type "text" both onto a Post and into JSON. Posting is allowed only when the trimmed
 * content is non-empty and the parent's own check also passes.
 */
package com.obroria.hurly.core.post;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obroria.hurly.core.Id;
import com.obroria.hurly.core.Layout2;

import org.json.JSONObject;

public class NewPostTextActivity extends NewPostActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final EditText titleEdit = (EditText) findViewById(Id.h_new_post_title);
		final EditText contentEdit = (EditText) findViewById(Id.h_new_post_edit_text);
		final EditText tagsEdit = (EditText) findViewById(Id.h_new_post_activity_tags_edittext);

		titleEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		titleEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Focus moves on only when the title has text; returning false leaves the
						// action unconsumed, so default handling still runs.
						if ((actionId == EditorInfo.IME_ACTION_NEXT)
								&& (!String.valueOf(v.getText()).isEmpty())) {
							contentEdit.requestFocus();
						}
						return false;
					}
				});

		contentEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		contentEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Same rule as the title: an empty content field keeps focus here.
						if ((actionId == EditorInfo.IME_ACTION_NEXT)
								&& (!String.valueOf(v.getText()).isEmpty())) {
							tagsEdit.requestFocus();
						}
						return false;
					}
				});
	}

	@Override
	protected void fillPost(final Post post) {
		post.setContent(getContent());
		post.setType(getPostType());
	}

	private String getContent() {
		final TextView edit = (TextView) findViewById(Id.h_new_post_edit_text);
		// Trimmed, so "  hi " becomes "hi" and content made only of spaces counts as empty in
		// canPost.
		final String content = String.valueOf(edit.getText()).trim();
		return content;
	}

	@Override
	protected void addToJson(final JSONObject json) {
		try {
			json.put("content", getContent());
			json.put("type", getPostType());
		} catch (Exception e) {
			// shouldn't happen
		}
	}

	@Override
	protected boolean canPost(final boolean auto) {
		// The content check comes first, so the parent's check is skipped when content is empty.
		return !getContent().isEmpty() && (super.canPost(auto));
	}

	@Override
	protected String getPostType() {
		return "text";
	}

	@Override
	protected void inflateContent(final ViewGroup container) {
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View content = inflater.inflate(Layout2.h_new_post_textview, container,
				false);
		// Index 0 places the text view before any children the container already holds.
		container.addView(content, 0);
	}
}
