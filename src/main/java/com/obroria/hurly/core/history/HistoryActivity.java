/*
 * Lists a user's notifications and activity history, and opens the post behind a tapped row. The
 * user comes from the intent and defaults to the session user. Cached notifications and the
 * mark-all button appear only on the user's own history. History is fetched when the screen opens
 * and again whenever the list is scrolled to its end, and each result replaces the history shown.
 * The activity observes the shared history cache to redraw when it changes, and stops observing on
 * destroy.
 */
package com.obroria.hurly.core.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obroria.hurly.core.DimenIds;
import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.Id;
import com.obroria.hurly.core.Layout2;
import com.obroria.hurly.core.TrackedActivity;
import com.obroria.hurly.core.post.PostActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class HistoryActivity extends TrackedActivity implements Observer {
    long userId;
    List<NotificationItem> notifications;
    final List<HistoryItem> historyItems = new ArrayList<HistoryItem>();
    final HistoryFetcher fetcher = new HistoryFetcher();
    ActivityListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HurlyCore.init(this, savedInstanceState);
        setContentView(Layout2.h_history_activity);

        userId = getIntent().getLongExtra("userId", HurlyCore.session.getUserId());
        final boolean own = userId == HurlyCore.session.getUserId();
        // Another user's screen gets an empty local list, so the adapter still has a non-null
        // notification source.
        notifications = own ? HurlyCore.historyCache.getItems() : new ArrayList<NotificationItem>();

        ItemStyle style = new ItemStyle();
        style.paddingLeft = getResources().getDimensionPixelSize(DimenIds.h_history_activity_left_margin);
        style.paddingRight = getResources().getDimensionPixelSize(DimenIds.h_history_activity_right_margin);
        adapter = new ActivityListAdapter(notifications, historyItems, style);

        ListView listView = (ListView) findViewById(Id.h_history_activity_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HistoryActivity.this, PostActivity.class);
                // A NotificationItem row also passes itself to the post screen. Any other row is
                // treated as a HistoryItem.
                Object item = adapter.getItem(position);
                if (item instanceof NotificationItem) {
                    intent.putExtra("post", ((NotificationItem) item).getPost());
                    intent.putExtra("notification", (NotificationItem) item);
                } else {
                    intent.putExtra("post", ((HistoryItem) item).getPost());
                }
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This fires on every scroll callback while the last row is visible, so fetchMore
                // can run many times in a row. The totalItemCount > 0 check skips an empty list.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    fetchMore();
                }
            }
        });

        findViewById(Id.h_post_ab_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View markAll = findViewById(Id.h_history_action_bar_mark_all);
        markAll.setVisibility(own ? View.VISIBLE : View.GONE);
        markAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the notification list shown here to NotificationConsumer.
                new NotificationConsumer().consume(HistoryActivity.this, notifications, 2);
            }
        });

        // Observation starts only after the adapter exists, because update redraws through it.
        HurlyCore.historyCache.addObserver(this);
        fetchMore();
    }

    final void fetchMore() {
        fetcher.fetch(userId, new HistoryCallback() {
            @Override
            public void onHistoryLoaded(long userId, List<HistoryItem> items) {
                // Each callback replaces the whole history list instead of appending, so the list
                // shows the latest response.
                historyItems.clear();
                historyItems.addAll(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Removing the observer stops the shared cache from holding and calling into this
        // destroyed activity.
        HurlyCore.historyCache.deleteObserver(this);
        super.onDestroy();
    }
}
