/*
 * Shows a post feed in a list with pull-to-refresh and a new-post button. The adapter reads items
 * straight from the PostFeed on every call. Binding a LoadingItem row calls feed.refresh(), so
 * more content is requested when that row is drawn. Feed changes arrive through onFeedChanged,
 * which hides the initial spinner, stops the refresh indicator and redraws the list. A post
 * returned from the new-post flow is added to the feed, and the list jumps to its first row.
 */
package com.obroria.hurly.core.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.Id;
import com.obroria.hurly.core.Layout2;
import com.obroria.hurly.core.TrackedActivity;
import com.obroria.hurly.core.post.Post;
import com.obroria.hurly.core.post.PostLauncher;

public class FeedActivity extends TrackedActivity implements FeedListener {
    /**
     * Built by createFeed so subclasses can supply another PostFeed. It must be set before the
     * adapter is attached, because every adapter method dereferences it.
     */
    protected PostFeed feed;
    ListView listView;
    SwipeRefreshLayout swipeRefresh;
    View loadingView;

    final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return feed.getItems().size();
        }

        @Override
        public Object getItem(int position) {
            return feed.getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Two view types stop ListView from handing a loading row's view to a post row or the
            // reverse. Type 1 is a LoadingItem and 0 is anything else.
            return feed.getItems().get(position) instanceof LoadingItem ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FeedItem item = feed.getItems().get(position);
            // A recycled view is reused without reinflating, which relies on all items of one view
            // type sharing the same layout id.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutId(), parent, false);
            }
            item.bind(convertView);
            // Subclasses that also implement FeedItemListener get each bound row for extra setup.
            if (FeedActivity.this instanceof FeedItemListener) {
                ((FeedItemListener) FeedActivity.this).onItemBound(convertView, item);
            }
            if (item instanceof LoadingItem) {
                feed.refresh();
            }
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HurlyCore.init(this, savedInstanceState);

        setContentView(Layout2.h_feed_activity);
        ViewGroup container = (ViewGroup) findViewById(Id.h_feed_fragment_container);
        LayoutInflater.from(this).inflate(Layout2.h_feed_fragment, container, true);

        listView = (ListView) findViewById(Id.h_feed_fragment_listview);
        swipeRefresh = (SwipeRefreshLayout) findViewById(Id.h_feed_fragment_listview_swiperefresh);
        loadingView = findViewById(Id.h_feed_fragment_loadingview);

        feed = createFeed();
        // The listener is registered before the first refresh, so the first change reaches this
        // activity.
        feed.setListener(this);
        listView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                feed.reset();
            }
        });

        setupFab();
        feed.refresh();
    }

    protected PostFeed createFeed() {
        return new PostFeed();
    }

    protected void setupFab() {
        PostLauncher.launch(this, Id.h_feed_activity_fab, null);
    }

    @Override
    public void onFeedChanged(PostFeed feed) {
        loadingView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PostLauncher.REQUEST_NEW_POST && resultCode == RESULT_OK && data != null) {
            Post post = data.getParcelableExtra("post");
            if (post != null) {
                feed.addPost(post);
                listView.setSelection(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener keeps a late feed update from touching the views of a destroyed
        // activity.
        feed.setListener(null);
        super.onDestroy();
    }
}
