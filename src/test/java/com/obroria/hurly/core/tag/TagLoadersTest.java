/*
 * Checks the tag loaders against a fresh LocalServer. A loader first tells its observers about the
 * tags cached in SharedPreferences, then about a good server answer, which it caches along with
 * the URL it came from. A broken answer leaves the cache as it was, and a second loader fetches
 * nothing.
 */
package com.obroria.hurly.core.tag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.LocalServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagLoadersTest {

    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        // Points HurlyCore.mainHandler at the main looper, so that work posted through it runs
        // when the tests call idle() on that looper.
        HurlyCore.mainHandler = new Handler(Looper.getMainLooper());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void categoriesComeFromTheCacheThenFromTheServerWhichIsCached() {
        SharedPreferences prefs = app.getSharedPreferences("h_category_tags", 0);
        // The cache is written in lenient JSON (unquoted keys, single quotes) and with commit(),
        // so it is stored before the loader is built; the first notification, cats:3, shows the
        // loader reads it.
        prefs.edit().putString("file_string", "{tags:[{name:'cats', icon:3}]}").commit();
        String remote = "{\"tags\":[{\"name\":\"dogs\",\"icon\":4},{\"name\":\"birds\",\"icon\":5}]}";
        server.answer("/categories.json", 200, remote);
        TagCategoryLoader.url = server.url() + "categories.json";

        TagCategoryLoader loader = new TagCategoryLoader(app);
        List<String> seen = new ArrayList<>();
        // Records one line per notification (the server answer gives dogs:4 birds:5), so the list
        // shows how many notifications came and in what order.
        loader.addObserver((o, arg) -> {
            StringBuilder names = new StringBuilder();
            for (TagItem tag : loader.getTags()) {
                names.append(tag.name).append(':').append(tag.icon).append(' ');
            }
            seen.add(names.toString().trim());
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("cats:3", "dogs:4 birds:5"), seen);
        assertEquals(remote, prefs.getString("file_string", null));
        assertEquals(TagCategoryLoader.url, prefs.getString("last_url", null));
    }

    @Test
    public void tagListKeepsTheCacheWhenTheServerSendsBrokenJsonAndLoadsOnlyOnce() {
        SharedPreferences prefs = app.getSharedPreferences("h_tags", 0);
        prefs.edit().putString("file_string", "{tags:['fun','cats']}").commit();
        // A 200 answer whose body is HTML, not JSON.
        server.answer("/tags.json", 200, "<html>oops</html>");
        TagListLoader.url = server.url() + "tags.json";

        TagListLoader loader = new TagListLoader(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("fun", "cats"), loader.getTags());
        assertEquals("{tags:['fun','cats']}", prefs.getString("file_string", null));

        // A second loader for the same URL; the request count of 1 below shows it did not fetch
        // again.
        new TagListLoader(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.requests.size());
    }
}
