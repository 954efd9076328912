/*
 * Drives the chat end to end under Robolectric: Ann signs in through the app while Bob talks to
 * her over a Smack XMPP connection to localhost port 5222. The first test accepts Bob in Pending
 * and exchanges Base64-encoded JSON texts both ways with a delivery receipt. It then checks that a
 * text to a closed room becomes a notification whose tap reopens the room from the store, and that
 * the selection menu copies and deletes. The second test checks that a stopped main screen shows,
 * once it comes back, a text the service stored meanwhile. The static helpers at the end find,
 * click, type, touch and read views; the pending and friends test reuses several of them.
 */
package com.obroria.jelly.chat;

import static com.obroria.jelly.SignedIn.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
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

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The chat's jobs against prosody and the replacement server that test.sh starts; Bob is a plain Smack client. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** Ann is signed in; Bob likes her; she accepts him in Pending, then they chat over XMPP. */
    @Test
    public void pendingAcceptedThenTextsGoBothWaysWithReceiptAndARoomClosedGetsANotificationThatReopensItFromTheStore() throws Exception {
        // Kept for the notification manager and clipboard lookups further down.
        Application app = RuntimeEnvironment.getApplication();
        SignedIn ann = SignedIn.signUp();
        Activity main = ann.start().get();

        // Bob's signUp arguments are passed as SignedIn.signUp takes them; only his name is
        // checked, in the Pending row.
        SignedIn bobUser = SignedIn.signUp("Bob", "gender.male", "gender.female", 19.43, -99.13);
        // Bob likes Ann with matchStatus 1, which is what puts him in her Pending tab.
        bobUser.call("match", "POST", "{\"to\":\"" + ann.id + "\",\"matchStatus\":1}");
        XMPPTCPConnection bob = new XMPPTCPConnection(new ConnectionConfiguration("localhost", 5222, "localhost"));
        bob.connect();
        // The XMPP user name is the account id and the password is the session cookie without its
        // first three characters.
        bob.login(bobUser.id, bobUser.cookie.substring(3));
        BlockingQueue<Message> toBob = new LinkedBlockingQueue<>();
        // Only messages with a body are queued, so the receipt and other bodyless stanzas never
        // reach toBob.
        bob.addPacketListener(p -> { if (((Message) p).getBody() != null) toBob.add((Message) p); }, new PacketTypeFilter(Message.class));

        // Each click waits 300 ms in click, and the longer settles give the server round trips
        // time.
        click(main, R.id.top_bar_chats_button);
        settle(1000);
        click(main, R.id.howto_ok_button);
        ((View) main.findViewById(R.id.chat_tab_item_pending).getParent()).performClick();
        settle(2000);
        // The Pending badge reads 1 because Bob is the only one who liked Ann.
        assertEquals("1", text(main, R.id.chat_tab_item_pending_textview));
        assertEquals("Bob", text(main, R.id.chats_list_row_name_textview));
        // The accept button gets a down and up touch pair through touch rather than performClick.
        touch(main.findViewById(R.id.chats_pending_accept_button));
        settle(2000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.chats_pending_chat_button).getVisibility());
        click(main, R.id.chats_pending_chat_button);

        // Robolectric records the started ChatActivity instead of launching it, so the intent is
        // taken from the shadow and the room is built by hand.
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<ChatActivity> room = Robolectric.buildActivity(ChatActivity.class, open).setup();
        settle(1000);
        type(room.get(), R.id.w_chat_input_bar_edittext, "hello Bob");
        click(room.get(), R.id.w_chat_input_bar_send);
        // Waits up to 20 seconds; if nothing arrives, got is null and the next line fails.
        Message got = toBob.poll(20, TimeUnit.SECONDS);
        // The body is MIME Base64 of a JSON object, compared as an exact string, so key order and
        // the type 0 value both matter.
        assertEquals("{\"text\":\"hello Bob\",\"type\":0}", new String(Base64.getMimeDecoder().decode(got.getBody())));

        settle(1000); // the sent text is in the store before Bob's receipt arrives (a receipt that comes first is lost)
        // The receipt goes to Ann's full sender address and carries her packet's id, which is what
        // lets her stored text change status.
        Message receipt = new Message(got.getFrom());
        receipt.addExtension(new DeliveryReceipt(got.getPacketID()));
        bob.sendPacket(receipt);
        Message reply = new Message(got.getFrom(), Message.Type.chat);
        // The current time in milliseconds gives the reply a packet id that differs from any
        // earlier one.
        reply.setPacketID(Long.toString(System.currentTimeMillis()));
        reply.setBody(Base64.getEncoder().encodeToString("{\"type\":0,\"text\":\"hi Ann\"}".getBytes()));
        bob.sendPacket(reply);
        settle(3000);
        // The room lists oldest first: Ann's text, then Bob's reply.
        assertEquals(List.of("hello Bob", "hi Ann"), texts(room.get()));
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size()); // none in the open room
        Cursor sent = Wiire.chatDatabase.queryAllForChat(bobUser.id);
        sent.moveToLast(); // newest first: the last row is Ann's text
        assertEquals(3, Wiire.chatDatabase.fromCursor(sent).status); // delivered, through Bob's receipt

        room.pause().stop().destroy(); // the room closed, Bob's next text comes as a notification whose tap opens the room
        // The second text needs its own packet id, so the reply object is reused with a new id and
        // body.
        reply.setPacketID(Long.toString(System.currentTimeMillis()));
        reply.setBody(Base64.getEncoder().encodeToString("{\"type\":0,\"text\":\"still there?\"}".getBytes()));
        bob.sendPacket(reply);
        settle(3000);
        bob.disconnect();
        // Takes the first posted notification; there were none before the room closed.
        Notification note = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("still there?", shadowOf(note).getContentText().toString());
        // Sending the PendingIntent records the started activity on the application, and settle
        // lets it be posted.
        note.contentIntent.send();
        settle(500);
        Intent again;
        // Skips any other started activities until the ChatActivity intent; if none is left,
        // getNextStartedActivity returns null and the loop throws.
        do again = shadowOf(app).getNextStartedActivity(); while (!again.getComponent().getClassName().equals(ChatActivity.class.getName()));
        Activity reopened = Robolectric.buildActivity(ChatActivity.class, again).setup().get();
        settle(500);
        assertEquals(List.of("hello Bob", "hi Ann", "still there?"), texts(reopened)); // from the chat message store

        // the selection menu: a long press selects a message; copy puts its text on the clipboard, delete removes it
        bubble(reopened, 1).performLongClick();
        // Looked up from the decor view, which covers the whole window and not only the activity's
        // content.
        reopened.getWindow().getDecorView().findViewById(R.id.w_selection_copy).performClick();
        settle(300);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // Row index 1 is Bob's "hi Ann", between "hello Bob" and "still there?".
        assertEquals("hi Ann", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        bubble(reopened, 1).performLongClick();
        reopened.getWindow().getDecorView().findViewById(R.id.w_selection_delete).performClick();
        settle(300);
        assertEquals(List.of("hello Bob", "still there?"), texts(reopened));
        // The store held 3 messages; one delete leaves 2, so deleting removes the row from the
        // store as well as the list.
        assertEquals(2, Wiire.chatDatabase.queryAllForChat(bobUser.id).getCount());
    }

    /** The main screen comes back (here from behind another screen): it asks the service (event 5) and its Chats tab shows what came meanwhile. */
    @Test
    public void theChatsTabShowsAConversationThatCameWhileTheScreenWasAway() throws Exception {
        // Neither account likes the other; the text still reaches Ann's service.
        SignedIn ann = SignedIn.signUp(), bob = SignedIn.signUp();
        ActivityController<MainJellyActivity> main = ann.start();
        click(main.get(), R.id.top_bar_chats_button);
        settle(1000);
        click(main.get(), R.id.howto_ok_button);
        // Pausing and stopping leaves the activity alive but off screen, so the service's arrival
        // is not shown.
        main.pause().stop();
        XMPPTCPConnection peer = new XMPPTCPConnection(new ConnectionConfiguration("localhost", 5222, "localhost"));
        peer.connect();
        peer.login(bob.id, bob.cookie.substring(3));
        // The text is addressed to Ann's id at localhost, the same form the first test's reply
        // used.
        Message text = new Message(ann.id + "@localhost", Message.Type.chat);
        text.setPacketID(Long.toString(System.currentTimeMillis()));
        text.setBody(Base64.getEncoder().encodeToString("{\"type\":0,\"text\":\"are you there\"}".getBytes()));
        peer.sendPacket(text);
        settle(() -> Wiire.chatService.getPendingCount() == 1); // the service stored it, the screen didn't hear
        peer.disconnect();
        // Restart and resume bring the screen back, which is when it asks the service for what
        // came meanwhile.
        main.restart().resume();
        settle(1000);
        // The row's subtitle shows the text that arrived while the screen was away.
        assertEquals("are you there", text(main.get(), R.id.chats_list_row_subtitle_textview));
    }

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    public void logOut() {
        AppServices.getServerManager().logout(); // the session lives in a static: the next test starts logged out
    }

    /**
     * Counts from the list's first child view, not from the adapter, and returns the wrapper that
     * takes the long press.
     */
    static View bubble(Activity activity, int nth) {
        ViewGroup list = activity.findViewById(R.id.w_chat_window_listview);
        return list.getChildAt(nth).findViewById(R.id.w_chat_widget_wrapper);
    }

    /**
     * Gathers every message text view under the list, in the order the views are laid out.
     */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.findViewById(R.id.w_chat_window_listview), texts);
        return texts;
    }

    /**
     * Depth-first walk: a message text view is added before its own children, and a non-group view
     * ends the walk on that branch.
     */
    static void collect(View view, List<String> texts) {
        if (view.getId() == R.id.w_chat_widget_message_textview) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /**
     * Each click is followed by 300 ms of settle, so posted UI work runs before the next step.
     */
    static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        settle(300);
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A down then an up 50 ms later at view-local point (1, 1), with no meta keys, as one tap.
     */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
