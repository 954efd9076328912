/*
 * Checks PlayerMessageFilter, the SendQueue the chat service asks before it lets an incoming
 * message through, against the real server.
 */
package com.obroria.jelly.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obroria.jelly.SignedIn;
import com.obroria.wiire.core.service.SendQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Whose messages reach Ann: the filter the chat service checks each incoming message with (JellyWiireService.getSendQueue). */
@RunWith(RobolectricTestRunner.class)
public class PlayerMessageFilterTest {

    @Test
    public void aMatchIsDeliveredANonMatchOverHisAllowanceAndAnInvalidIdAreDropped() throws Exception {
        SignedIn bob = SignedIn.signUp();
        SignedIn carl = SignedIn.signUp();
        SignedIn ann = SignedIn.signUp();
        // Ann, the last to sign up, is started so she is the signed-in user whose incoming
        // messages are filtered.
        ann.start();
        bob.call("match", "POST", "{\"to\":\"" + ann.id + "\",\"matchStatus\":1}");
        // Both like each other, so Bob is a mutual match while Carl is not.
        ann.call("match", "POST", "{\"to\":\"" + bob.id + "\",\"matchStatus\":1}");
        SendQueue filter = new PlayerMessageFilter();
        for (int message = 0; message < 4; message++) {
            assertFalse(filter.isBlocked(bob.id));
            // Carl's checks on passes 0, 1 and 2 are false and on pass 3 true: a fourth message
            // from a non-match is blocked.
            assertEquals(message == 3, filter.isBlocked(carl.id)); // the server counts a non-match's messages: 3 are free
        }
        assertTrue(filter.isBlocked(""));
    }
}
