package com.obroria.jelly.chat;

import static com.obroria.jelly.SignedIn.settle;
import static com.obroria.jelly.chat.ChatJobsTest.click;
import static com.obroria.jelly.chat.ChatJobsTest.text;
import static com.obroria.jelly.chat.ChatJobsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.ChatUser;
import com.obroria.jelly.user.action.ChatAction;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatitem.text.ChatItemText;
import com.obroria.wiire.core.message.MessageMetaData;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.JellyHost;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The Chats screen's Pending and Friends tabs, and a room's older history. */
@RunWith(RobolectricTestRunner.class)
public class PendingFriendsAndHistoryTest {

    @After
    public void logOut() throws Exception {
        AppServices.getServerManager().logout();
        SignedIn.newProcess(); // the friends of one test are not another's
    }

    /** Bob and Carl like Ann: she rejects Carl and takes it back, accepts Bob, who is then her friend until she deletes him. */
    @Test
    public void aRejectIsUndoneAnAcceptMakesAFriendWhomDeleteFriendRemoves() throws Exception {
        SignedIn ann = SignedIn.signUp();
        SignedIn bob = SignedIn.signUp("Bob", "gender.male", "gender.female", 19.43, -99.13);
        SignedIn carl = SignedIn.signUp("Carl", "gender.male", "gender.female", 19.43, -99.13);
        // Both likes are in before Ann's screen starts, so Pending opens with 2 rows.
        for (SignedIn liker : new SignedIn[] {bob, carl}) {
            liker.call("match", "POST", "{\"to\":\"" + ann.id + "\",\"matchStatus\":1}");
        }
        Activity main = ann.start().get();
        ListView pending = openPending(main);
        touch(row(pending, "Carl").findViewById(R.id.chats_pending_reject_button));
        settle(2000);
        // Rejecting Carl takes the count from 2 to 1.
        assertEquals("1", text(main, R.id.top_bar_pendings_textview));
        // The reject can be taken back only while the undo bar shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.undobar).getVisibility());
        click(main, R.id.undobar_button);
        settle(1000);
        assertEquals("2", text(main, R.id.top_bar_pendings_textview));
        // row throws when the name is missing, so this call is the check.
        row(pending, "Carl"); // back in the list

        touch(row(pending, "Bob").findViewById(R.id.chats_pending_accept_button));
        settle(2000);
        ((ViewGroup) main.findViewById(R.id.chat_tabs_tabbar)).getChildAt(0).performClick(); // Friends
        settle(1000);
        StickyListHeadersListView friends = main.findViewById(R.id.chat_friends_listview);
        // Only Bob: Carl, back in Pending, is not a friend.
        assertEquals(1, friends.getAdapter().getCount());
        View bobRow = friends.getWrappedList().getChildAt(0);
        // A tap on a friend opens the options dialog.
        friends.getWrappedList().performItemClick(bobRow, 0, 0);
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(4, options.getCount()); // view profile, message, chat, delete friend
        assertEquals(main.getString(R.string.delete_friend), options.getItemAtPosition(3));
        // Position 3 is "delete friend", as asserted just above.
        options.performItemClick(null, 3, 3);
        settle(1000);
        assertEquals(0, friends.getAdapter().getCount());
    }

    /** Two men named Bob like Ann and she accepts both: both are her friends, under the one name. */
    @Test
    public void twoFriendsOfOneNameAreBothListed() throws Exception {
        SignedIn ann = SignedIn.signUp();
        for (int i = 0; i < 2; i++) {
            // Both likers are named Bob, so the friends list must not merge rows by name.
            SignedIn.signUp("Bob", "gender.male", "gender.female", 19.43, -99.13).call("match", "POST", "{\"to\":\"" + ann.id + "\",\"matchStatus\":1}");
        }
        Activity main = ann.start().get();
        ListView pending = openPending(main);
        for (int i = 0; i < 2; i++) { // an accepted row stays, with its chat button
            // Index i works because an accepted row keeps its place.
            touch(pending.getChildAt(i).findViewById(R.id.chats_pending_accept_button));
            settle(2000);
        }
        ((ViewGroup) main.findViewById(R.id.chat_tabs_tabbar)).getChildAt(0).performClick(); // Friends
        settle(1000);
        assertEquals(2, ((StickyListHeadersListView) main.findViewById(R.id.chat_friends_listview)).getAdapter().getCount());
    }

    /** A room opens on its 30 newest messages; the older ones come when the list is drawn down at its top. */
    @Test
    public void olderHistoryLoadsWhenTheRoomIsScrolledUpToItsTop() throws Exception {
        SignedIn ann = SignedIn.signUp();
        Activity main = ann.start().get();
        for (int i = 1; i <= 35; i++) { // Bob's messages in the chat store, oldest first
            // 35 messages for chat "1", m1 to m35, which is more than the first page of 30.
            Wiire.chatDatabase.insert(new ChatItemText("1", "m" + i, new MessageMetaData("" + i, 3, 1000L * i)), "1");
        }
        // Refreshing the chat action starts the room, and the intent is taken from main.
        new ChatAction(main, new ChatUser("1", "Bob", "", null)).refresh();
        Activity room = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle(1000);
        ListView list = room.findViewById(R.id.w_chat_window_listview);
        // This count is the first page only.
        int shown = list.getAdapter().getCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the room listens to its scrolling 100 ms after it opens
        JellyHost.pull(list);
        settle(500);
        assertEquals(5, list.getAdapter().getCount() - shown); // the 5 oldest: the first page held 30
        // The older page goes in before the shown one, so the oldest, m1, is at position 0.
        assertEquals("m1", ((ChatItemText) list.getAdapter().getItem(0)).text);
    }

    /** The Chats screen, past its how-to, on its Pending tab. */
    private static ListView openPending(Activity main) throws Exception {
        click(main, R.id.top_bar_chats_button);
        settle(1000);
        click(main, R.id.howto_ok_button);
        ((View) main.findViewById(R.id.chat_tab_item_pending).getParent()).performClick();
        settle(2000);
        return main.findViewById(R.id.chats_pending_listview);
    }

    /**
     * Only the rows laid out right now are searched.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View label = list.getChildAt(i).findViewById(R.id.chats_list_row_name_textview);
            if (label != null && name.equals(((TextView) label).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
