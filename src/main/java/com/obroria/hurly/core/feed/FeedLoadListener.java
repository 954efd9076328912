/*
 * Called on the main thread once a FeedLoader page request finishes.
 */
package com.obroria.hurly.core.feed;

public interface FeedLoadListener {
    void onLoaded(FeedLoader feed);
}
