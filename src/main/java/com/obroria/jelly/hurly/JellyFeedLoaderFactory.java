/*
 * Supplies JellyFeedLoader as the data source of the post feed that JellyFeedActivity shows.
 */
package com.obroria.jelly.hurly;

import com.obroria.hurly.core.feed.FeedLoader;
import com.obroria.hurly.core.feed.PostFeed;

public class JellyFeedLoaderFactory extends PostFeed {
    @Override
    protected FeedLoader createDataSource() {
        return new JellyFeedLoader();
    }
}
