package com.obroria.jelly.games;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.menu.item.GamesItem;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store.StoreJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesJobTest {

    @Test
    public void gamesGridFromTheGamesJsonOpensAGameInTheWebView() throws Exception {
        MainJellyActivity activity = StoreJobTest.startSignedUp("games@x.org");
        new GamesItem().onClick(activity);
        StoreJobTest.settle(1500);

        TextView title = activity.findViewById(R.id.game_title_textview);
        assertEquals("Jelly Pop", title.getText().toString());
        title.performClick();
        StoreJobTest.settle(500);

        WebView webView = activity.findViewById(R.id.game_webview);
        assertEquals("http://127.0.0.1:8080/games/pop.html", shadowOf(webView).getLastLoadedUrl());
    }
}
