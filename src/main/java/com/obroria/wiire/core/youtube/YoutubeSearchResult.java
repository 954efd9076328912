/*
 * Holds one page of video results with the token for the next page.
 */
package com.obroria.wiire.core.youtube;

import java.util.List;

public class YoutubeSearchResult {
	private List<YoutubeVideo> videos;
	private String nextPageToken;

	public YoutubeSearchResult(List<YoutubeVideo> videos, String nextPageToken) {
		this.videos = videos;
		this.nextPageToken = nextPageToken;
	}

	public List<YoutubeVideo> getVideos() {
		return videos;
	}

	public String getNextPageToken() {
		return nextPageToken;
	}
}
