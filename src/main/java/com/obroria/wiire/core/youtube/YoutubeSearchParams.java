/*
 * Supplies the query text and page token for one search request.
 */
package com.obroria.wiire.core.youtube;

public interface YoutubeSearchParams {
	public String getPageToken();

	public String getQuery();
}
