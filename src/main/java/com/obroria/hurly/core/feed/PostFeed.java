/*
 * Keeps a display list of FeedItems built from a lazily created FeedLoader. load() asks the loader
 * for its posts, then rewrites items with one PostFeedItem per post, adds a trailing LoadingItem
 * when more remain, and notifies the listener. reset() drops the loader so the next load builds a
 * fresh one, while refresh() reuses the current one. addPost inserts at the top of both the
 * loader's list and the item list.
 */
package com.obroria.hurly.core.feed;

import com.obroria.hurly.core.post.Post;

import java.util.ArrayList;
import java.util.List;

public class PostFeed {

    protected FeedLoader dataSource;
    protected List<FeedItem> items = new ArrayList<FeedItem>();
    protected FeedListener listener;
    protected int pageSize;

    public PostFeed() {
    }

    public PostFeed(int pageSize) {
        this.pageSize = pageSize;
    }

    public void reset() {
        dataSource = null;
        load();
    }

    public void setListener(FeedListener listener) {
        this.listener = listener;
    }

    public List<FeedItem> getItems() {
        return items;
    }

    public void refresh() {
        load();
    }

    public void addPost(Post post) {
        // Precondition: a load, refresh or reset must have run first so that dataSource is set.
        dataSource.getItems().add(0, post);
        items.add(0, new PostFeedItem(post));
        if (listener != null) {
            listener.onFeedChanged(this);
        }
    }

    protected void load() {
        getDataSource().load(new FeedLoadListener() {
            @Override
            public void onLoaded(FeedLoader feed) {

                // Clearing first makes each load replace the whole list instead of appending to
                // it.
                items.clear();
                for(Post post : feed.getItems()) {
                    items.add(new PostFeedItem(post));
                }

                // The LoadingItem goes last, after all posts, to mark that more pages exist.
                if(feed.getHasMore()) {
                    items.add(new LoadingItem());
                }

                if(listener != null) {
                    listener.onFeedChanged(PostFeed.this);
                }
            }
        });
    }

    protected FeedLoader getDataSource() {
        if (dataSource == null) {
            dataSource = createDataSource();
        }
        return dataSource;
    }

    protected FeedLoader createDataSource() {
        // Default
        FeedLoader dataSource = new FeedLoader();
        dataSource.setSort(pageSize);
        return dataSource;
    }
}
