/*
 * Checks that the chat tabs and profile tutorials each appear only on the first visit. The first
 * menu click shows the how-to fragment with its tip texts, and the second click shows a different
 * screen. After both visits, their flags are set in the "howto" shared preferences.
 */
package com.obroria.jelly.howto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.chat.pager.ChatTabsFragment;
import com.obroria.jelly.howto2.HowToChatTabsFragment;
import com.obroria.jelly.howto2.HowToProfileFragment;
import com.obroria.jelly.menu.item.ChatsItem;
import com.obroria.jelly.menu.item.ProfileItem;
import com.obroria.jelly.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HowToJobTest {

    private static Fragment content(MainJellyActivity activity) throws Exception {
        // Each lookup first waits a fixed 800 ms, which gives the previous click's fragment
        // transaction time to commit.
        SignedIn.settle(800);
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    /** Each tip of the how-to reads its own text, which tells what the control it points at does. */
    private static void assertTips(Fragment howTo, int... texts) {
        // Tips are matched by position: texts[i] is compared with the first child of the i-th
        // layout, so at most three texts fit, and a fourth would throw
        // ArrayIndexOutOfBoundsException.
        int[] tips = {R.id.howto_text1_layout, R.id.howto_text2_layout, R.id.howto_text3_layout};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(howTo.getString(texts[i]), ((TextView) ((ViewGroup) howTo.getView().findViewById(tips[i])).getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void chatTabsAndProfileTutorialsShowOnce() throws Exception {
        MainJellyActivity activity = SignedIn.signUp().start().get();

        new ChatsItem().onClick(activity);
        assertEquals(HowToChatTabsFragment.class, content(activity).getClass());
        assertTips(content(activity), R.string.howto_chattabs_text1, R.string.howto_chattabs_text2, R.string.howto_chattabs_text3);
        // The second click shows the real tabs, so the first visit must already have recorded that
        // the tutorial was seen.
        new ChatsItem().onClick(activity);
        assertEquals(ChatTabsFragment.class, content(activity).getClass());

        new ProfileItem().onClick(activity);
        assertEquals(HowToProfileFragment.class, content(activity).getClass());
        assertTips(content(activity), R.string.howto_profile_text1, R.string.howto_profile_text2);
        new ProfileItem().onClick(activity);
        // Only the absence of the how-to is checked here, not which profile fragment replaces it.
        assertTrue(!(content(activity) instanceof HowToProfileFragment));
        assertTrue(activity.getSharedPreferences("howto", 0).getBoolean("chatTabs", false));
        assertTrue(activity.getSharedPreferences("howto", 0).getBoolean("profile", false));
    }
}
