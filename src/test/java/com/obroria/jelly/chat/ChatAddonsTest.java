/*
 * Checks each chat add-on end to end: one account opens a chat room in the app with a second
 * account, sends an item through an add-on, and the item is read from a raw XMPP connection logged
 * in as the second account. openRoomWithBob signs both up, connects the Smack client, opens the
 * room through ChatAction and clicks through the how-to pages. Each test then taps an add-on with
 * addon, completes its dialog or activity, calls send and decodes the next message with received.
 * post and read call the local server's HTTP endpoints directly to create content that some
 * add-ons then find.
 */
package com.obroria.jelly.chat;

import static com.obroria.jelly.SignedIn.settle;
import static com.obroria.jelly.chat.ChatJobsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.ChatUser;
import com.obroria.jelly.user.action.ChatAction;
import com.obroria.wiire.core.chatitem.audio.AudioChatItemWidget;
import com.obroria.wiire.core.location.LocationShareActivity;
import com.obroria.wiire.core.mic.AudioPlayerWidget;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import host.JellyHost;

/** Each chat add-on sends its item from Ann's room; Bob, a plain Smack client, receives it as that type. */
@RunWith(RobolectricTestRunner.class)
public class ChatAddonsTest {

    /**
     * A blocking queue because Smack's packet listener adds from the connection's own thread while
     * received polls from the test thread.
     */
    private final BlockingQueue<Message> toBob = new LinkedBlockingQueue<>();
    private XMPPTCPConnection bob;
    private SignedIn ann;
    private Activity room;

    private SignedIn bobUser;

    @Before
    public void openRoomWithBob() throws Exception {
        // Both accounts are created first; only Ann's is started in the app, and Bob only ever
        // connects over XMPP.
        bobUser = SignedIn.signUp();
        ann = SignedIn.signUp();
        Activity main = ann.start().get();
        // A TCP XMPP connection to the local server on 5222, the standard XMPP client port.
        bob = new XMPPTCPConnection(new ConnectionConfiguration("localhost", 5222, "localhost"));
        bob.connect();
        // Logs in with Bob's id as user name and his cookie, minus its first three characters, as
        // password.
        bob.login(bobUser.id, bobUser.cookie.substring(3));
        // Only messages with a body are queued, so packets without one never satisfy received.
        bob.addPacketListener(p -> { if (((Message) p).getBody() != null) toBob.add((Message) p); }, new PacketTypeFilter(Message.class));
        // refresh on a ChatAction for Bob starts the chat activity from main; the intent it
        // started is then used to build the room under Robolectric.
        new ChatAction(main, new ChatUser(bobUser.id, "Bob", "", null)).refresh();
        room = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle(1000);
        while (room.findViewById(R.id.howto_ok_button) != null) { // the chat how-to's pages, which show the add-ons too
            room.findViewById(R.id.howto_ok_button).performClick();
            settle(300);
        }
    }

    @After
    public void close() throws Exception {
        // bob is null when setup failed before the connection was made, hence the check.
        if (bob != null) bob.disconnect();
        AppServices.getServerManager().logout();
    }

    /** Taps the nth add-on's button in the input bar. */
    private void addon(int nth) throws Exception {
        ((ViewGroup) room.findViewById(R.id.w_chat_input_bar_addons)).getChildAt(nth).performClick();
        settle(500);
    }

    private void send() throws Exception {
        room.findViewById(R.id.w_chat_input_bar_send).performClick();
    }

    private JSONObject received() throws Exception {
        // Waits until a message for Bob is queued, then takes it. Its body is base64 of a JSON
        // object describing the item; the MIME decoder skips line breaks in the body.
        SignedIn.settle(() -> !toBob.isEmpty()); // uploads and sends run through the main looper
        Message got = toBob.poll();
        return new JSONObject(new String(Base64.getMimeDecoder().decode(got.getBody())));
    }

    @Test
    public void photoFromTheCameraOrTheGalleryIsUploadedAndReachesBobWithItsAttachment() throws Exception {
        // Camera and gallery run the same sequence, and each must yield an item of type 2 with one
        // attachment.
        for (int button : new int[] {R.id.w_chat_addon_keyboard_photo_or_video_take_picture, R.id.w_chat_addon_keyboard_photo_or_video_from_gallery}) {
            addon(0);
            touch(room.findViewById(button));
            settle(1000);
            // JellyHost.answerWithPhoto answers the activity the add-on started; the settle after
            // it lets the upload finish before send.
            JellyHost.answerWithPhoto(room, shadowOf(room).getNextStartedActivity());
            settle(2000);
            send();
            JSONObject photo = received();
            assertEquals(2, photo.getInt("type"));
            assertEquals(1, photo.getJSONArray("attachments").length());
        }
    }

    @Test
    public void videoFromTheCameraOrTheGalleryIsUploadedWithItsThumbnailAndReachesBob() throws Exception {
        // A video must carry two attachments, the video and its thumbnail.
        for (int button : new int[] {R.id.w_chat_addon_keyboard_photo_or_video_take_video, R.id.w_chat_addon_keyboard_photo_or_video_from_gallery}) {
            addon(0);
            touch(room.findViewById(button));
            settle(1000);
            JellyHost.answerWithVideo(room, shadowOf(room).getNextStartedActivity());
            settle(2000);
            send();
            JSONObject video = received();
            assertEquals(3, video.getInt("type"));
            assertEquals(2, video.getJSONArray("attachments").length());
        }
    }

    @Test
    public void locationPickedOnTheMapGoesWithItsSnapshot() throws Exception {
        // Add-on 1 starts the map picker directly, so its intent is read without going through a
        // dialog.
        addon(1);
        Intent pick = shadowOf(room).getNextStartedActivity();
        LocationShareActivity map = Robolectric.buildActivity(LocationShareActivity.class, pick).setup().get();
        shadowOf(map).clickMenuItem(R.id.w_location_share_share);
        shadowOf(room).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        settle(1000);
        send();
        JSONObject location = received();
        assertEquals(4, location.getInt("type"));
        assertEquals(19.43, location.getDouble("lat"), 0.01); // the map picker starts at Mexico City without a fix
        assertEquals(1, location.getJSONArray("attachments").length());
    }

    @Test
    public void libraryMemeWithACaptionThenAPhotoMemeFromTheCamera() throws Exception {
        // Add-on 2 opens the meme dialog, whose library shows once the memes JSON has loaded.
        addon(2);
        SignedIn.settle(() -> dialog().findViewById(R.id.w_chat_addon_dialog_meme_item_imageview) != null); // the memes JSON loaded
        dialog().findViewById(R.id.w_chat_addon_dialog_meme_item_imageview).performClick();
        ((TextView) dialog().findViewById(R.id.w_chat_addon_dialog_meme_edit_top_edittext)).setText("TOP");
        dialog().findViewById(R.id.w_chat_addon_dialog_meme_topbar_send).performClick();
        settle(500);
        send();
        JSONObject meme = received();
        assertEquals(5, meme.getInt("type"));
        assertEquals("TOP", meme.getJSONObject("meme").getString("top"));
        // A library meme goes as the URL of its image in the memes path, not as an attachment.
        assertTrue(meme.getJSONObject("meme").getString("url").endsWith("/memes/meme1.png"));

        // The dialog is opened a second time and the meme taken from the camera instead, so it
        // must go with one attachment.
        addon(2);
        dialog().findViewById(R.id.w_chat_addon_dialog_meme_topbar_add_from_camera).performClick();
        JellyHost.answerWithPhoto(room, shadowOf(room).getNextStartedActivity());
        settle(1000);
        dialog().findViewById(R.id.w_chat_addon_dialog_meme_topbar_send).performClick();
        settle(500);
        send();
        meme = received();
        assertEquals(5, meme.getInt("type"));
        assertEquals(1, meme.getJSONArray("attachments").length());
    }

    /**
     * Root view of the dialog shown last; every add-on dialog in these tests is searched through
     * it.
     */
    private View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void youtubeVideoFoundThroughTheSearchEndpoint() throws Exception {
        // Bob's Hurly video: what the YouTube Data stand-in lists
        String hurly = post("hurly/user", "application/json", "{\"action\":\"create\",\"profileId\":\"" + bobUser.id + "\"}", null).getHeaderField("Set-Cookie");
        String url = new JSONObject(read(post("hurly/upload", "video/mp4", "mp4", hurly.split(";")[0]))).getString("url");
        // The expected title is built from the last path segment of the uploaded file's URL.
        String title = "Video " + url.substring(url.lastIndexOf('/') + 1);
        addon(4);
        TextView search = dialog().findViewById(R.id.w_chat_addon_dialog_youtube_search_edittext);
        search.setText(title);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = dialog().findViewById(R.id.w_chat_addon_dialog_youtube_listview);
        // Waits until the search lists exactly one result before clicking it.
        SignedIn.settle(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        settle(500);
        send();
        JSONObject video = received();
        assertEquals(6, video.getInt("type"));
        assertEquals(title, video.getJSONObject("video").getString("videoTitle"));
        assertEquals("Ann", video.getJSONObject("video").getString("channelTitle")); // Bob's name, as SignedIn signs everyone up
    }

    @Test
    public void giftSpendsItsCreditsAndWithTooFewClosesTheAddon() throws Exception {
        // All credits are spent, so the first gift, costing 20, cannot be afforded.
        AppServices.getAccountStore().spendCredits(AppServices.getAccountStore().getCredits()); // the day's award spent: none left
        addon(6);
        View gift = (View) room.findViewById(R.id.w_chat_addon_keyboard_gift_iconview).getParent(); // the first gift: 20 credits
        touch(gift);
        settle(1000);
        // An empty keyboard container shows the add-on closed after the gift that failed.
        assertEquals(0, ((ViewGroup) room.findViewById(R.id.w_chat_input_bar_keyboard_container)).getChildCount());
        // 25 credits are added; the 20-credit gift then leaves 5, which is checked below.
        AppServices.getAccountStore().addCredits(25, false);
        addon(6);
        touch((View) room.findViewById(R.id.w_chat_addon_keyboard_gift_iconview).getParent());
        JSONObject sent = received();
        assertEquals(101, sent.getInt("type"));
        assertEquals(101, sent.getInt("gift_id"));
        assertEquals(5, AppServices.getAccountStore().getCredits());
        assertNotNull(room.findViewById(R.id.w_chat_window_listview).findViewById(R.id.w_chat_widget_gift_imageview)); // shown in Ann's room, the keyboard open
        assertTrue(toBob.isEmpty()); // the gift tapped without credits went nowhere
    }

    @Test
    public void voiceRecordedWhileTheMicIsHeldIsUploadedAndTwoPlayInTheRoom() throws Exception {
        // Add-on 3 shows the mic; each pass holds it for two seconds of main-looper time, then
        // releases it, and one voice item must arrive for Bob.
        addon(3);
        View mic = room.findViewById(R.id.w_chat_addon_keyboard_mic_button);
        for (int i = 0; i < 2; i++) {
            long now = SystemClock.uptimeMillis();
            mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            mic.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 1, 1, 0));
            JSONObject voice = received();
            assertEquals(1, voice.getInt("type"));
            assertEquals(1, voice.getJSONArray("attachments").length());
        }
        ListView list = room.findViewById(R.id.w_chat_window_listview);
        for (int i = 0; i < 2; i++, settle(500)) { // both shown in Ann's room, the keyboard open; drawn again once their sound is fetched
            int players = 0;
            for (int row = 0; row < list.getChildCount(); row++) {
                players += list.getChildAt(row).findViewById(R.id.w_chat_widget_audio_play_button) != null ? 1 : 0;
            }
            assertEquals(2, players);
        }
        View[] voices = new View[2];
        // Rows are picked by their AudioChatItemWidget tag, in list order.
        for (int row = 0, n = 0; row < list.getChildCount(); row++) {
            if (list.getChildAt(row).getTag() instanceof AudioChatItemWidget) {
                voices[n++] = list.getChildAt(row);
            }
        }
        // Reaches the first row's MediaPlayer through two private fields named player, one in the
        // row widget and one in its player widget.
        MediaPlayer first = (MediaPlayer) player(player(voices[0].getTag(), AudioChatItemWidget.class), AudioPlayerWidget.class);
        list.getAdapter().getView(list.getPositionForView(voices[1]), voices[0], list); // the first's row taken for the second, as a scroll does
        // Reusing the row must release the first voice's player, leaving it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    /** The field "player" of OWNER, declared in TYPE. */
    private static Object player(Object owner, Class<?> type) throws Exception {
        // setAccessible lets the test read the field even though it is private.
        java.lang.reflect.Field player = type.getDeclaredField("player");
        player.setAccessible(true);
        return player.get(owner);
    }

    @Test
    public void flickrImageFoundOverTheHttpsPathGoesAsItsUrl() throws Exception {
        // Bob's Hurly picture: what the Flickr REST stand-in lists
        String hurly = post("hurly/user", "application/json", "{\"action\":\"create\",\"profileId\":\"" + bobUser.id + "\"}", null).getHeaderField("Set-Cookie");
        // The bytes are read as ISO-8859-1, which maps each byte to one char, and post writes them
        // back with the same charset, so they arrive unchanged.
        String jpeg = new String(new URL("http://127.0.0.1:8080/files/blank.jpg").openStream().readAllBytes(), "ISO-8859-1");
        String url = new JSONObject(read(post("hurly/upload", "image/jpeg", jpeg, hurly.split(";")[0]))).getString("url");
        addon(5);
        TextView search = dialog().findViewById(R.id.w_chat_addon_dialog_image_search_edittext);
        search.setText(url.substring(url.lastIndexOf('/') + 1));
        dialog().findViewById(R.id.w_chat_addon_dialog_image_search_button).performClick();
        SignedIn.settle(() -> dialog().findViewById(R.id.w_chat_addon_dialog_image_search_item_imageview) != null);
        dialog().findViewById(R.id.w_chat_addon_dialog_image_search_item_imageview).performClick();
        SignedIn.settle(() -> room.findViewById(R.id.w_chat_addon_preview_loading).getVisibility() == View.INVISIBLE); // the preview loaded: its size
        send();
        JSONObject image = received();
        assertEquals(2, image.getInt("type"));
        // The image must go as the uploaded file's URL itself.
        assertEquals(url, image.getString("imageURL"));
    }

    /**
     * Opens a POST to the local test server and writes body in ISO-8859-1 but reads no response;
     * the caller's getHeaderField or read completes the exchange.
     */
    static HttpURLConnection post(String path, String type, String body, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", type);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("ISO-8859-1"));
        return c;
    }

    static String read(HttpURLConnection c) throws Exception {
        // Decodes the response with the platform's default charset.
        return new String(c.getInputStream().readAllBytes());
    }
}
