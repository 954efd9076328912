/*
 * Shows up to three recent activity rows for a profile, built by an ActivityListAdapter from
 * cached notifications (only when enabled) plus remotely fetched history items. When fewer than
 * three notifications are cached, bindView starts a single background fetch. The fetch first
 * resolves the user id if needed, then loads history. Its callback replaces historyItems and calls
 * bindView again, so the rows are rebuilt from the same shared list. Tapping a row opens its post,
 * and the more button opens the full history screen for userId.
 */
package com.obroria.jelly.profile.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.history.ActivityListAdapter;
import com.obroria.hurly.core.history.HistoryActivity;
import com.obroria.hurly.core.history.HistoryCallback;
import com.obroria.hurly.core.history.HistoryFetcher;
import com.obroria.hurly.core.history.HistoryItem;
import com.obroria.hurly.core.history.ItemStyle;
import com.obroria.hurly.core.history.NotificationConsumer;
import com.obroria.hurly.core.history.NotificationItem;
import com.obroria.hurly.core.post.Post;
import com.obroria.hurly.core.post.PostActivity;
import com.obroria.hurly.core.util.http.RequestSender;
import com.obroria.jelly.plus.R;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HistorySection extends ProfileSection {
    /**
     * Holds the cached notifications when enabled and an empty list otherwise; it is reassigned on
     * every bind and handed to the adapter.
     */
    private List<NotificationItem> notifications;
    private ItemStyle displayOptions = new ItemStyle();
    View view;
    ActivityListAdapter adapter;
    List<HistoryItem> historyItems = new ArrayList<>();
    NotificationConsumer notificationHandler;
    /**
     * Set on the first bind with fewer than three notifications, so later binds, including the
     * rebind from the fetch callback, never start another fetch.
     */
    private boolean fetchRequested = false;
    /**
     * Stays -1 until resolved; any value at or below zero makes the background task look the id up
     * from the profile.
     */
    long userId = -1;

    public HistorySection(Context context) {
        // Converts 25 and 5 density-independent units to pixels, truncating; at density 2.0 this
        // gives 50 and 10.
        displayOptions.paddingRight = (int) (25 * context.getResources().getDisplayMetrics().density);
        displayOptions.verticalPadding = (int) (5 * context.getResources().getDisplayMetrics().density);
        notificationHandler = new NotificationConsumer();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.view_profile_hurly_activity_history;
    }

    @Override
    public void bindView(View view) {
        this.view = view;
        // the tag marks which section is currently bound to this view
        view.setTag(this);

        LinearLayout histList = view.findViewById(R.id.view_profile_hurly_activity_history_items_layout);

        // Cleared first because bindView runs again after history loads, and the old rows would
        // otherwise stay next to the new ones.
        histList.removeAllViews();

        notifications = isEnabled() ? HurlyCore.historyCache.getItems() : new ArrayList<>();
        adapter = new ActivityListAdapter(notifications, historyItems,  displayOptions) ;
        if (isEnabled()) {
            try {
                // If the session lookup throws, userId keeps its earlier value and is left for the
                // remote lookup in loadRemoteHistory.
                userId = HurlyCore.session.getUserId();
            } catch(Exception e) {}
        }

        // Example: with two cached notifications a fetch starts, the adapter's current rows show
        // now, and the list is rebuilt when history arrives.
        if (!fetchRequested && notifications.size() < 3) {
            fetchRequested = true;
            loadRemoteHistory();
        }

        int count = 0;
        // At most three rows are added; with an adapter count of 5, rows 0 to 2 appear and the
        // more button below becomes visible.
        for (int i = 0; i < adapter.getCount() && i < 3; i++) {
            final View v = adapter.getView(i, null, histList);
            // Equals i and is captured per row, so each listener reads its own adapter item.
            final int position = count++;
            final View vv = v;
            final LinearLayout ll = histList;

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object item = adapter.getItem(position);

                    Post post = null;
                    Context context = view.getContext();
                    if (item instanceof HistoryItem) {
                        HistoryItem historyItem = (HistoryItem) item;
                        post = historyItem.getPost();
                    } else if (item instanceof NotificationItem) {
                        NotificationItem notification = (NotificationItem) item;

                        post = notification.getPost();

                        // The cast requires the row's context to be an Activity; after consuming,
                        // only the tapped row is removed from the layout, without a full rebind.
                        notificationHandler.consumeById((Activity) context, notification.getNotificationId());
                        adapter.notifyDataSetChanged();

                        ll.removeView(vv);
                    }

                    if (post != null) {
                        Intent intent = new Intent(context, PostActivity.class);
                        Bundle extras = new Bundle();
                        extras.putParcelable("post", post);
                        intent.putExtras(extras);
                        context.startActivity(intent);
                    }
                }
            });
            histList.addView(v);
        }

        // An empty adapter hides the whole section.
        view.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);

        View button = view.findViewById(R.id.view_profile_hurly_activity_history_more_button);
        button.setVisibility(adapter.getCount() > 3 ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(context, HistoryActivity.class);
                Bundle extras = new Bundle();
                // This is -1 when no id has been resolved yet.
                extras.putLong("userId", userId);
                intent.putExtras(extras);
                context.startActivity(intent);
            }
        });
    }

    private void loadRemoteHistory() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // This runs off the main thread: when no id is known, it posts the profile id to
                // the ids endpoint and reads id from the JSON reply, and any failure leaves userId
                // unchanged.
                if (userId <= 0) {
                    try {
                        RequestSender requestSender = new RequestSender();
                        JSONObject request = new JSONObject();
                        request.put("profileId", user.getId());
                        HttpResponse response = requestSender.post("ids", request);
                        JSONObject profile = new JSONObject(EntityUtils.toString(response.getEntity()));
                        userId = profile.getLong("id");
                    } catch (Exception e) {
                        // no user id
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);

                // Back on the main thread, history is fetched only for a positive id; otherwise
                // the section keeps showing notifications alone.
                if (userId > 0) {
                    HistoryFetcher historyFetcher = new HistoryFetcher();
                    historyFetcher.fetch(userId, new HistoryCallback() {
                        @Override
                        public void onHistoryLoaded(long uid, List<HistoryItem> items) {
                            historyItems.clear();
                            historyItems.addAll(items);

                            // Rebinds only if the view still belongs to this section, so a view
                            // since bound to another section is left alone.
                            if (view.getTag() == HistorySection.this) {
                                bindView(view);
                            }
                        }
                    });
                }
            }
        }.execute();
    }

}
