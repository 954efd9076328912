package com.obroria.jelly.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.plus.R;
import com.obroria.wiire.core.Wiire;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import host.JellyHost;

/** The chat's jobs against prosody and the replacement server that test.sh starts; Bob is a plain Smack client. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** Ann signs up in the app; Bob likes her; she accepts him in Pending, then they chat over XMPP. */
    @Test
    public void pendingAcceptedThenTextsGoBothWaysWithReceiptAndARoomClosedGetsANotificationThatReopensItFromTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JellyHost.bindServices(app);
        Activity main = Robolectric.buildActivity(MainJellyActivity.class).setup().get();
        String ann = "ann" + System.nanoTime() + "@example.com";
        click(main, R.id.welcome_bottom_panel_login_link_button);
        click(main, R.id.welcome_signup);
        type(main, R.id.signup_name_edittext, "Ann");
        type(main, R.id.signup_email_edittext, ann);
        type(main, R.id.signup_password_edittext, "password1");
        type(main, R.id.signup_confirm_password_edittext, "password1");
        click(main, R.id.signup_go_button);
        settle(3000);
        String annId = Wiire.lastText;

        String bobCookie = http("POST", "profile", "{\"email\":\"b" + ann + "\",\"fullName\":\"Bob\",\"password\":\"password1\"}", null);
        String bobId = Long.toString(Long.parseLong(annId) + 1);
        http("POST", "match", "{\"to\":\"" + annId + "\",\"matchStatus\":1}", bobCookie);
        XMPPTCPConnection bob = new XMPPTCPConnection(new ConnectionConfiguration("localhost", 5222, "localhost"));
        bob.connect();
        bob.login(bobId, bobCookie.substring(3));
        BlockingQueue<Message> toBob = new LinkedBlockingQueue<>();
        bob.addPacketListener(p -> { if (((Message) p).getBody() != null) toBob.add((Message) p); }, new PacketTypeFilter(Message.class));

        click(main, R.id.top_bar_chats_button);
        settle(1000);
        click(main, R.id.howto_ok_button);
        ((View) main.findViewById(R.id.chat_tab_item_pending).getParent()).performClick();
        settle(2000);
        assertEquals("1", text(main, R.id.chat_tab_item_pending_textview));
        assertEquals("Bob", text(main, R.id.chats_list_row_name_textview));
        touch(main.findViewById(R.id.chats_pending_accept_button));
        settle(2000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.chats_pending_chat_button).getVisibility());
        click(main, R.id.chats_pending_chat_button);

        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<ChatActivity> room = Robolectric.buildActivity(ChatActivity.class, open).setup();
        settle(1000);
        type(room.get(), R.id.w_chat_input_bar_edittext, "hello Bob");
        click(room.get(), R.id.w_chat_input_bar_send);
        Message got = toBob.poll(20, TimeUnit.SECONDS);
        assertEquals("{\"text\":\"hello Bob\",\"type\":0}", new String(Base64.getMimeDecoder().decode(got.getBody())));

        settle(1000); // the sent text is in the store before Bob's receipt arrives (a receipt that comes first is lost)
        Message receipt = new Message(got.getFrom());
        receipt.addExtension(new DeliveryReceipt(got.getPacketID()));
        bob.sendPacket(receipt);
        Message reply = new Message(got.getFrom(), Message.Type.chat);
        reply.setPacketID(Long.toString(System.currentTimeMillis()));
        reply.setBody(Base64.getEncoder().encodeToString("{\"type\":0,\"text\":\"hi Ann\"}".getBytes()));
        bob.sendPacket(reply);
        settle(3000);
        assertEquals(List.of("hello Bob", "hi Ann"), texts(room.get()));
        Cursor sent = Wiire.chatDatabase.queryAllForChat(bobId);
        sent.moveToLast(); // newest first: the last row is Ann's text
        assertEquals(3, Wiire.chatDatabase.fromCursor(sent).status); // delivered, through Bob's receipt

        room.pause().stop().destroy(); // the room closed, Bob's next text comes as a notification whose tap opens the room
        reply.setPacketID(Long.toString(System.currentTimeMillis()));
        reply.setBody(Base64.getEncoder().encodeToString("{\"type\":0,\"text\":\"still there?\"}".getBytes()));
        bob.sendPacket(reply);
        settle(3000);
        bob.disconnect();
        Notification note = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("still there?", shadowOf(note).getContentText().toString());
        note.contentIntent.send();
        settle(500);
        Intent again;
        do again = shadowOf(app).getNextStartedActivity(); while (!again.getComponent().getClassName().equals(ChatActivity.class.getName()));
        Activity reopened = Robolectric.buildActivity(ChatActivity.class, again).setup().get();
        settle(500);
        assertEquals(List.of("hello Bob", "hi Ann", "still there?"), texts(reopened)); // from the chat message store

        // the selection menu: a long press selects a message; copy puts its text on the clipboard, delete removes it
        bubble(reopened, 1).performLongClick();
        reopened.getWindow().getDecorView().findViewById(R.id.w_selection_copy).performClick();
        settle(300);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("hi Ann", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        bubble(reopened, 1).performLongClick();
        reopened.getWindow().getDecorView().findViewById(R.id.w_selection_delete).performClick();
        settle(300);
        assertEquals(List.of("hello Bob", "still there?"), texts(reopened));
        assertEquals(2, Wiire.chatDatabase.queryAllForChat(bobId).getCount());
    }

    /** The main screen comes back (here from behind another screen): it asks the service (event 5) and its Chats tab shows what came meanwhile. */
    @Test
    public void theChatsTabShowsAConversationThatCameWhileTheScreenWasAway() throws Exception {
        SignedIn ann = SignedIn.signUp(), bob = SignedIn.signUp();
        JellyHost.bindServices(RuntimeEnvironment.getApplication());
        AppServices.ensureInitialized(RuntimeEnvironment.getApplication());
        AppServices.getServerManager().save(ann.cookie, ann.id); // signed in (the photo step shows: no picture yet)
        ActivityController<MainJellyActivity> main = Robolectric.buildActivity(MainJellyActivity.class).setup();
        settle(3000);
        click(main.get(), R.id.top_bar_chats_button);
        settle(1000);
        click(main.get(), R.id.howto_ok_button);
        main.pause().stop();
        XMPPTCPConnection peer = new XMPPTCPConnection(new ConnectionConfiguration("localhost", 5222, "localhost"));
        peer.connect();
        peer.login(bob.id, bob.cookie.substring(3));
        Message text = new Message(ann.id + "@localhost", Message.Type.chat);
        text.setPacketID(Long.toString(System.currentTimeMillis()));
        text.setBody(Base64.getEncoder().encodeToString("{\"type\":0,\"text\":\"are you there\"}".getBytes()));
        peer.sendPacket(text);
        SignedIn.settle(() -> Wiire.chatService.getPendingCount() == 1); // the service stored it, the screen didn't hear
        peer.disconnect();
        main.restart().resume();
        settle(1000);
        assertEquals("are you there", text(main.get(), R.id.chats_list_row_subtitle_textview));
    }

    @After
    public void logOut() {
        AppServices.getServerManager().logout(); // the session lives in a static: the next test starts logged out
    }

    static View bubble(Activity activity, int nth) {
        ViewGroup list = activity.findViewById(R.id.w_chat_window_listview);
        return list.getChildAt(nth).findViewById(R.id.w_chat_widget_wrapper);
    }

    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.findViewById(R.id.w_chat_window_listview), texts);
        return texts;
    }

    static void collect(View view, List<String> texts) {
        if (view.getId() == R.id.w_chat_widget_message_textview) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    static String http(String method, String service, String body, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/api/" + service).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        c.getOutputStream().write(body.getBytes());
        assertTrue(c.getResponseCode() / 100 == 2);
        String set = c.getHeaderField("Set-Cookie");
        return set == null ? null : set.split(";")[0];
    }

    static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle(300);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
