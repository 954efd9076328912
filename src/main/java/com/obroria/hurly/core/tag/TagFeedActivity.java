/*
 * Shows the post feed for the tag passed in the launching intent's "tag" extra, and ties the
 * floating button to PostLauncher for that tag.
 */
package com.obroria.hurly.core.tag;

import com.obroria.hurly.core.Id;
import com.obroria.hurly.core.feed.FeedActivity;
import com.obroria.hurly.core.feed.PostFeed;
import com.obroria.hurly.core.post.PostLauncher;

public class TagFeedActivity extends FeedActivity {

	@Override
	protected void setupFab() {
		try {
			PostLauncher.launch(this, Id.h_feed_activity_fab, getTag());
		} catch (Exception e) {
		}
	}

	@Override
	protected PostFeed createFeed() { return new TagFeedSource(getTag()); }

	/**
	 * Falls back to an empty string when reading the extras throws, for example when the intent
	 * has none.
	 */
	private String getTag() {
		try {
			return getIntent().getExtras().getString("tag");
		} catch (Exception e) {
		}
		return "";
	}
}
