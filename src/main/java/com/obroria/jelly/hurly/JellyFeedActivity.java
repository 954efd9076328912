/*
 * Hosts the hurly feed inside the app, with app-specific styling and a floating button that other
 * components can hide or show through local broadcasts. onCreate sets up HurlyCore and
 * AppServices, tags post results with isJelly, wires the back button and adds the notification
 * button to the action bar. It also registers a receiver for "rate-vote-intent", which is
 * unregistered in onDestroy. Feed data comes from JellyFeedLoaderFactory, and onItemBound restyles
 * the author line of each bound item.
 */
package com.obroria.jelly.hurly;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.feed.FeedActivity;
import com.obroria.hurly.core.feed.FeedItem;
import com.obroria.hurly.core.feed.FeedItemListener;
import com.obroria.hurly.core.feed.PostFeed;
import com.obroria.hurly.core.history.NotificationHelper;
import com.obroria.hurly.core.post.JsonResultListener;
import com.obroria.hurly.core.post.PostLauncher;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.typeface.FontFamily;
import com.obroria.jelly.util.typeface.TypefaceCache;

import org.json.JSONObject;

public class JellyFeedActivity extends FeedActivity implements FeedItemListener {
    FrameLayout feedFab;
    /**
     * The "message" extra is matched ignoring case, so "GONE" hides the button; any other or
     * missing value changes nothing.
     */
    private BroadcastReceiver feedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if ("gone".equalsIgnoreCase(message)) {
                if (feedFab!=null) feedFab.setVisibility(View.GONE);
            } else if ("visible".equalsIgnoreCase(message)) {
                if (feedFab!=null) feedFab.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both cores are set up first because the later steps use PostLauncher, NotificationHelper
        // and AppServices.
        HurlyCore.init(this, savedInstanceState);
        AppServices.init(this, savedInstanceState);

        // This static listener is assigned on every creation, so the latest activity's instance is
        // the one in effect. A failed put just returns.
        PostLauncher.resultListener = new JsonResultListener() {
            @Override
            public void onResult(JSONObject j) {
                try {
                    j.put("isJelly", true);
                } catch (Exception e) {
                    return;
                }
            }
        };

        findViewById(R.id.h_feed_activity_actionbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feedFab = (FrameLayout) findViewById(R.id.h_feed_activity_fab);
        // Registered only after feedFab is looked up, so broadcasts reach an assigned field.
        LocalBroadcastManager.getInstance(this).registerReceiver(feedReceiver, new IntentFilter("rate-vote-intent"));
        NotificationHelper n = new NotificationHelper(this);
        n.addButton((RelativeLayout) findViewById(R.id.h_feed_action_bar));
    }

    @Override
    protected PostFeed createFeed() {
        return new JellyFeedLoaderFactory();
    }


    @Override
    public void onItemBound(View root, FeedItem item) {
        try {
            // Density is truncated before multiplying. At density 2.625 it becomes 2, giving 10 px
            // of padding and a -8 px margin instead of about 13 and -10.
            int padding5dp = (int) getResources().getDisplayMetrics().density * 5;
            int margin4dp = (int) getResources().getDisplayMetrics().density * -4;

            TextView authorView = (TextView) root.findViewById(R.id.h_feed_item_post_author);
            authorView.setTypeface(TypefaceCache.getTypeface(this, FontFamily.Pacifico));
            authorView.setPadding(authorView.getPaddingLeft(), authorView.getPaddingTop(), padding5dp, authorView.getPaddingBottom());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) authorView.getLayoutParams();
            // The negative top margin pulls the author line up onto the element above it.
            params.topMargin = margin4dp;
        } catch (Exception e) {
        }
    }
    @Override
    protected void onDestroy() {
        // Unregistering before super stops broadcasts from reaching an activity that is being
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(feedReceiver);
        super.onDestroy();
    }

}
