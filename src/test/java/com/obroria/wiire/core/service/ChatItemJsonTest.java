/*
 * Round-trips one chat body per item type through WiireService.parseChatItem and back through the
 * item's toJson, comparing the JSON tree by value. Bodies that lack the attachments a media type
 * needs, or whose type is unknown or absent, must give null. A service built by Robolectric
 * provides the parser.
 */
package com.obroria.wiire.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatitem.ChatItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Iterator;

/** The chat body JSON of each item type, read by the add-on that WiireService picks for it and written back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatItemJsonTest {

    /**
     * Covers types 0 to 6, with type 2 given twice, once with an attachment and once with an
     * imageURL, so both forms of a picture are read and written; nested meme and video objects
     * check that inner fields return unchanged.
     */
    private static final String[] BODIES = {
            "{\"type\":0,\"text\":\"hi\"}",
            "{\"type\":1,\"text\":\"\",\"attachments\":[\"a1\"]}",
            "{\"type\":2,\"text\":\"pic\",\"w\":640,\"h\":480,\"attachments\":[\"i1\"]}",
            "{\"type\":2,\"text\":\"found\",\"w\":500,\"h\":375,\"imageURL\":\"http://127.0.0.1/p.jpg\"}",
            "{\"type\":3,\"text\":\"vid\",\"w\":320,\"h\":240,\"attachments\":[\"v1\",\"t1\"]}",
            "{\"type\":4,\"text\":\"here\",\"lat\":19.5,\"lon\":-99.25,\"attachments\":[\"m1\"]}",
            "{\"type\":5,\"text\":\"\",\"meme\":{\"url\":\"http://127.0.0.1/m.jpg\",\"top\":\"TOP\",\"bottom\":\"BOTTOM\",\"w\":400,\"h\":300}}",
            "{\"type\":6,\"text\":\"\",\"video\":{\"videoID\":\"abc\",\"videoTitle\":\"T\",\"channelID\":\"c\",\"channelTitle\":\"C\","
                    + "\"thumbnailHighURL\":\"http://127.0.0.1/t.jpg\",\"duration\":\"PT1M\",\"viewCount\":5,\"th_w\":480,\"th_h\":360}}",
    };

    private WiireService service() {
        // The static Wiire fields are cleared first, so values left by an earlier test in the same
        // process do not reach this service's create.
        Wiire.chatService = null;
        Wiire.chatDatabase = null;
        Wiire.mainHandler = null;
        return Robolectric.buildService(WiireService.class).create().get();
    }

    @Test
    public void eachItemTypeReadsAndWritesItsBody() throws Exception {
        WiireService service = service();
        for (String body : BODIES) {
            ChatItem item = service.parseChatItem(body, "bob");
            assertNotNull(body, item);
            // The body string is the assertion message, so a failure names the body that broke.
            assertEquals(body, new JSONObject(body).getInt("type"), item.getType());
            assertSame(body, new JSONObject(body), item.toJson());
        }
    }

    @Test
    public void mediaWithoutItsAttachmentsOrUnknownTypeIsNotAChatItem() {
        WiireService service = service();
        // Type 1 with no attachments and type 3 with one attachment, where the full body above
        // carries two, both give null; so do type 42 and a body with no type.
        assertNull(service.parseChatItem("{\"type\":1,\"text\":\"\"}", "bob"));
        assertNull(service.parseChatItem("{\"type\":3,\"text\":\"\",\"w\":1,\"h\":1,\"attachments\":[\"v1\"]}", "bob"));
        assertNull(service.parseChatItem("{\"type\":42,\"text\":\"\"}", "bob"));
        assertNull(service.parseChatItem("{\"text\":\"no type\"}", "bob"));
    }

    /**
     * Compares JSON recursively: objects by length and then each expected key, arrays element by
     * element, and numbers as doubles so that an Integer 640 equals a Long or Double 640. The
     * where path grows with each step, for example the body followed by " .video .th_w".
     */
    private static void assertSame(String where, Object expected, Object actual) throws Exception {
        if (expected instanceof JSONObject) {
            JSONObject e = (JSONObject) expected;
            JSONObject a = (JSONObject) actual;
            // Equal lengths plus every expected key present in the result rule out extra keys; a
            // key absent from the result makes a.get throw, which fails the test.
            assertEquals(where, e.length(), a.length());
            for (Iterator<String> keys = e.keys(); keys.hasNext(); ) {
                String key = keys.next();
                assertSame(where + " ." + key, e.get(key), a.get(key));
            }
        } else if (expected instanceof JSONArray) {
            JSONArray e = (JSONArray) expected;
            JSONArray a = (JSONArray) actual;
            assertEquals(where, e.length(), a.length());
            for (int i = 0; i < e.length(); i++) {
                assertSame(where + "[" + i + "]", e.get(i), a.get(i));
            }
        } else if (expected instanceof Number) {
            assertEquals(where, ((Number) expected).doubleValue(), ((Number) actual).doubleValue(), 0.0);
        } else {
            assertEquals(where, expected, actual);
        }
    }
}
