/*
 * A loader that, on its worker thread, runs one search request against the API base URL held in a
 * string resource. It then uses the IDs in the returned items to send one channels request and one
 * videos request. All three answers are merged into a list of YoutubeVideo objects, which is
 * wrapped with the next page token in a YoutubeSearchResult. setSearchParams must be called before
 * a load starts. The built result is cached in a field, so a later start does not fetch again.
 */
package com.obroria.wiire.core.youtube;

import android.content.Context;

import com.obroria.wiire.core.StringIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeSearchLoader extends androidx.loader.content.AsyncTaskLoader {
	/**
	 * Written only by the search request, and set to null when the response has no token. If that
	 * request fails before its JSON is parsed, the previous value is kept and reused.
	 */
	private String nextPageToken;
	/**
	 * Stays null until the first load finishes; onStartLoading uses it to decide whether to fetch.
	 */
	private YoutubeSearchResult result;
	/**
	 * Read by fetchSearchPage without a null check, so it must be set before any load.
	 */
	private YoutubeSearchParams searchParams;

    @Override
    public Object loadInBackground() {
        return buildResult();
    }

    public YoutubeSearchLoader(Context context) {
		super(context);
	}

	public void setSearchParams(YoutubeSearchParams searchParams) {
		this.searchParams = searchParams;
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// A cached result means no new network load starts.
		if (result == null) {
			forceLoad();
		}
	}

	/**
	 * The search request runs first, and the two follow-up requests run only if it returned items.
	 * If the channels call throws JSONException, the details call is skipped and videoStats stays
	 * null. If the search itself failed, combineResults gets null and the result holds an empty
	 * list.
	 */
	public YoutubeSearchResult buildResult() {
		JSONArray searchResult = fetchSearchPage();
		JSONArray channels = null, videoStats = null;
		if (searchResult != null) {
			try {
				channels = fetchChannels(searchResult);
				videoStats = fetchVideoDetails(searchResult);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		List<YoutubeVideo> videos = combineResults(searchResult, channels, videoStats);
		result = new YoutubeSearchResult(videos, nextPageToken);
		return result;
	}

	/**
	 * Passes false so the channel and detail requests never overwrite nextPageToken.
	 */
	private JSONArray fetchJson(String url, List<NameValuePair> params) {
		return fetchJson(url, params, false);
	}

	/**
	 * Builds a GET URL as base + "?" + UTF-8 form-encoded params and returns the "items" array. It
	 * returns null when the response has no entity or an IOException or JSONException occurs. A
	 * new DefaultHttpClient is made for each call.
	 */
	private JSONArray fetchJson(String url, List<NameValuePair> params,
								boolean useToken) {
		JSONArray items = null;
		StringBuilder URL = new StringBuilder(url);
		String extras = URLEncodedUtils.format(params, "utf-8");
		URL.append("?").append(extras);

		HttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(URL.toString());
		try {
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String text = EntityUtils.toString(entity);
				JSONObject json = new JSONObject(text);
				if (useToken) {
					nextPageToken = json.optString("nextPageToken", null);
				}
				// Throws JSONException when "items" is absent; the catch below then leaves the
				// return value null.
				items = json.getJSONArray("items");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Requests at most 10 video results, with "fields" trimming each item to its video ID, title,
	 * channel ID and the medium and high thumbnail URLs. pageToken and q are added only when
	 * non-null.
	 */
	private JSONArray fetchSearchPage() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("part", "snippet"));
		params.add(new BasicNameValuePair("maxResults", "10"));
		params.add(new BasicNameValuePair("fields",
				"nextPageToken,items(id/videoId," +
						"snippet/title,snippet/channelId,snippet/thumbnails/medium/url,snippet/thumbnails/high/url)"));
		params.add(new BasicNameValuePair("type", "video"));
		params.add(new BasicNameValuePair("key", getContext().getString(
				StringIds.w_youtube_api_key)));
		String pageToken = searchParams.getPageToken();
		if (pageToken != null) {
			params.add(new BasicNameValuePair("pageToken", pageToken));
		}
		String query = searchParams.getQuery();
		if (query != null) {
			params.add(new BasicNameValuePair("q", query));
		}
		return fetchJson(getContext().getString(com.obroria.wiire.core.R.string.w_youtube_api_url) + "search", params, true);
	}

	/**
	 * Joins channel IDs as "id1, id2, " with a trailing separator. Two videos from one channel add
	 * the same ID twice. maxResults is set to the number of search items.
	 */
	private JSONArray fetchChannels(JSONArray searchResult) throws JSONException {
		String channelIds = "";
		for (int i = 0; i < searchResult.length(); i++) {
			JSONObject item = searchResult.getJSONObject(i);
			channelIds += item.getJSONObject("snippet").getString("channelId") + ", ";
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("part", "snippet"));
		params.add(new BasicNameValuePair("maxResults", searchResult.length() + ""));
		params.add(new BasicNameValuePair("fields", "items(id,snippet/title)"));
		params.add(new BasicNameValuePair("id", channelIds));
		params.add(new BasicNameValuePair("key", getContext().getString(
				StringIds.w_youtube_api_key)));
		return fetchJson(getContext().getString(com.obroria.wiire.core.R.string.w_youtube_api_url) + "channels", params);
	}

	/**
	 * Although three parts are named, the fields filter keeps only each video's view count and
	 * duration.
	 */
	private JSONArray fetchVideoDetails(JSONArray searchResult) throws JSONException {
		String videoIds = "";
		for (int i = 0; i < searchResult.length(); i++) {
			JSONObject item = searchResult.getJSONObject(i);
			videoIds += item.getJSONObject("id").getString("videoId") + ", ";
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("part", "snippet, statistics, contentDetails"));
		params.add(new BasicNameValuePair("maxResults", searchResult.length() + ""));
		params.add(new BasicNameValuePair("fields", "items(statistics/viewCount," +
				"contentDetails/duration)"));
		params.add(new BasicNameValuePair("id", videoIds));
		params.add(new BasicNameValuePair("key", getContext().getString(
				StringIds.w_youtube_api_key)));
		return fetchJson(getContext().getString(com.obroria.wiire.core.R.string.w_youtube_api_url) + "videos", params);
	}

	/**
	 * Makes one YoutubeVideo per search item, with the thumbnail size fixed at 480x360. A
	 * JSONException anywhere in an item drops that whole item, including one thrown while reading
	 * its stats (for example, a missing viewCount).
	 */
	private List<YoutubeVideo> combineResults(JSONArray searchResult,
											  JSONArray channels, JSONArray videoStats) {
		ArrayList<YoutubeVideo> videos = new ArrayList<YoutubeVideo>();
		if (searchResult != null) {
			for (int i = 0; i < searchResult.length(); i++) {
				try {
					JSONObject item = searchResult.getJSONObject(i);
					YoutubeVideo video = new YoutubeVideo(
							item.getJSONObject("id").getString("videoId"),
							item.getJSONObject("snippet").getString("title"),
							item.getJSONObject("snippet").getString("channelId"),
							item.getJSONObject("snippet").getJSONObject("thumbnails").
									getJSONObject("medium").getString("url"),
							item.getJSONObject("snippet").getJSONObject("thumbnails").
									getJSONObject("high").getString("url"),
							480, 360);
					// Finds the channel title by a linear scan over channel IDs; without a match
					// the title stays unset.
					if (channels != null) {
						String channelId = item.getJSONObject("snippet").getString("channelId");
						for (int j = 0; j < channels.length(); j++) {
							JSONObject channelItem = channels.getJSONObject(j);
							if (channelId.equals(channelItem.optString("id"))) {
								video.setChannelTitle(channelItem.getJSONObject(
										"snippet").getString("title"));
								break;
							}
						}
					}
					// Stats are matched by position, so details item i is taken to belong to
					// search item i. The length check skips items past the end of a shorter
					// details list.
					if (videoStats != null && videoStats.length() > i) {
						JSONObject statItem = videoStats.getJSONObject(i);
						video.setDuration(statItem.getJSONObject("contentDetails").getString("duration"));
						video.setViewCount(statItem.getJSONObject("statistics").getLong("viewCount"));
					}
					videos.add(video);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return videos;
	}
}
