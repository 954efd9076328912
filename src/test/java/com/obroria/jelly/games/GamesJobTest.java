/*
 * Checks that opening Games from the menu lists a game from the games data, and that tapping its
 * title loads that game's page in a WebView, read back through Robolectric's shadow.
 */
package com.obroria.jelly.games;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.menu.item.GamesItem;
import com.obroria.jelly.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesJobTest {

    @Test
    public void gamesGridFromTheGamesJsonOpensAGameInTheWebView() throws Exception {
        MainJellyActivity activity = SignedIn.signUp().start().get();
        new GamesItem().onClick(activity);
        // A fixed wait is used instead of a condition; if the grid has not bound by then, the
        // title view is null and the test fails.
        SignedIn.settle(1500);

        TextView title = activity.findViewById(R.id.game_title_textview);
        assertEquals("Jelly Pop", title.getText().toString());
        title.performClick();
        SignedIn.settle(500);

        WebView webView = activity.findViewById(R.id.game_webview);
        // getLastLoadedUrl gives the URL the WebView was last asked to load, so the title click
        // must have reached the WebView.
        assertEquals("http://127.0.0.1:8080/games/pop.html", shadowOf(webView).getLastLoadedUrl());
    }
}
