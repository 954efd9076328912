/*
 * Feed loader that sets sort mode 3 when created and adds the tag name to the base request JSON
 * under "tagName".
 */
package com.obroria.hurly.core.tag;

import com.obroria.hurly.core.feed.FeedLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class TagFeedRequest extends FeedLoader {
	private String tagName;

	public TagFeedRequest(String tagName) {
		this.tagName = tagName;
		setSort(3);
	}

	@Override
	protected JSONObject buildRequest() throws JSONException {
		JSONObject request = super.buildRequest();
		request.put("tagName", tagName);
		return request;
	}
}
