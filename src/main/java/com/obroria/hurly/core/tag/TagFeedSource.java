/*
 * Post feed whose data source is a TagFeedRequest for the tag given at construction.
 */
package com.obroria.hurly.core.tag;

import com.obroria.hurly.core.feed.FeedLoader;
import com.obroria.hurly.core.feed.PostFeed;

public class TagFeedSource extends PostFeed {
	private String tag;

	public TagFeedSource(String tag) {
		this.tag = tag;
	}

	@Override
	protected FeedLoader createDataSource() { return new TagFeedRequest(tag); }
}
