/*
 * Callback told whenever a PostFeed's item list has been rebuilt or changed.
 */
package com.obroria.hurly.core.feed;

public interface FeedListener {
    void onFeedChanged(PostFeed feed);
}
