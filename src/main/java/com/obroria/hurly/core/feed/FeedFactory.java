/*
 * Creates a PostFeed for a given string id, leaving the feed's kind to the implementation.
 */
package com.obroria.hurly.core.feed;

public interface FeedFactory {
    PostFeed createFeed(String id);
}
