/*
 * Drives the own-profile editor through its screens. openEditor starts the signed-in main screen,
 * shows the own profile, taps the header's last icon, and waits for the submit button. profileRow
 * scrolls the profile list until a view is created, and editor picks an editor row by the text of
 * its label. One test edits gender, bio, height and children, submits, and checks what the server
 * saved and the profile shows. The other blanks the interests, then sets an age under 18, and
 * checks that each submit is refused with its alert while the editor stays open and the saved bio
 * is unchanged.
 */
package com.obroria.jelly.editprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.jelly.MainJellyActivity;
import com.obroria.jelly.SignedIn;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.menu.ProfileMenuItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /** Scrolls the own profile's list, as a finger does, until the view with that id shows. */
    private static View profileRow(MainJellyActivity main, int id) throws Exception {
        // settle reruns the check until it holds; each pass jumps the selection to the last
        // visible row, so rows further down get created.
        SignedIn.settle(() -> {
            ListView list = main.findViewById(R.id.profile_listview);
            // The list may not be laid out yet on early passes, so nothing scrolls until it
            // exists.
            if (list != null && main.findViewById(id) == null) {
                list.setSelection(list.getLastVisiblePosition());
            }
            return main.findViewById(id) != null;
        });
        return main.findViewById(id);
    }

    /** Opens the own profile from the menu's item and taps the header's edit button. */
    private static MainJellyActivity openEditor(SignedIn me) throws Exception {
        MainJellyActivity main = me.start().get();
        new ProfileMenuItem(main, User.getInstance()).refresh();
        ViewGroup icons = (ViewGroup) profileRow(main, R.id.view_profile_header_icons_layout);
        // The last icon in the header's icon row is tapped to open the editor.
        icons.getChildAt(icons.getChildCount() - 1).performClick();
        // The submit button appearing means the editor has replaced the profile.
        SignedIn.settle(() -> main.findViewById(R.id.edit_profile_go_button) != null);
        return main;
    }

    /** The editor whose label reads that string. */
    private static View editor(MainJellyActivity main, int label) {
        ViewGroup editors = main.findViewById(R.id.edit_profile_container);
        for (int i = 0; i < editors.getChildCount(); i++) {
            // Rows without a label are skipped.
            TextView text = editors.getChildAt(i).findViewById(R.id.edit_profile_label);
            if (text != null && text.getText().toString().equals(main.getString(label))) {
                return editors.getChildAt(i);
            }
        }
        // Fails the test with the label's text if no row matches.
        throw new AssertionError("no editor " + main.getString(label));
    }

    @Test
    public void editedFieldsAreSubmittedAndShownOnTheProfile() throws Exception {
        SignedIn me = SignedIn.signUp();
        MainJellyActivity main = openEditor(me);

        main.findViewById(R.id.edit_profile_gender_male).performClick();
        main.findViewById(R.id.edit_profile_gender_male).performClick(); // tapped again while checked: stays male
        ((EditText) main.findViewById(R.id.edit_profile_bio_edittext)).setText("Likes long walks");
        editor(main, R.string.height).findViewById(R.id.edit_profile_dropdown_textview).performClick();
        // Item 11 of a list starting at 60 gives 71, the height asserted below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(11); // 60 to 80 inches
        editor(main, R.string.children).findViewById(R.id.edit_profile_yes_checkbox).performClick();
        main.findViewById(R.id.edit_profile_go_button).performClick();

        // The submit button disappearing means the editor closed after a save.
        SignedIn.settle(() -> main.findViewById(R.id.edit_profile_go_button) == null); // back to the profile
        JSONObject saved = me.profile();
        assertEquals("gender.male", saved.getString("gender"));
        assertEquals("Likes long walks", saved.getString("bio"));
        assertEquals(71, saved.getInt("height"));
        assertTrue(saved.getBoolean("hasChildren"));
        assertEquals("Likes long walks", ((TextView) profileRow(main, R.id.view_profile_bio_textview)).getText().toString());
    }

    @Test
    public void submitRefusesAnIncompleteProfileAndOneUnderTheMinimumAge() throws Exception {
        SignedIn me = SignedIn.signUp();
        MainJellyActivity main = openEditor(me);
        // The bio before editing, kept to show that nothing was saved.
        String bio = me.profile().getString("bio");
        ((EditText) main.findViewById(R.id.edit_profile_bio_edittext)).setText("Not sent");
        User user = User.getInstance();
        int[] titles = {R.string.exception_basic_profile_missing_title, R.string.exception_age_too_low_title};
        for (int title : titles) {
            if (title == titles[0]) {
                // With no genders of interest, submit shows the missing basic profile alert.
                user.getInterestedIn().clear();
            } else {
                user.getInterestedIn().add("gender.male");
                // Interests are restored so only the age fails: 17 years of 366 days puts the
                // birth date just under 17 years back, below the minimum age.
                user.setBirthDate(new java.util.Date(System.currentTimeMillis() - 17L * 366 * 24 * 3600 * 1000));
            }
            main.findViewById(R.id.edit_profile_go_button).performClick();
            SignedIn.settle(() -> main.findViewById(R.id.alert_details_title_textview) != null);
            assertEquals(main.getString(title), ((TextView) main.findViewById(R.id.alert_details_title_textview)).getText().toString());
            // The alert is dismissed and waited out before the next case, so each title check sees
            // its own alert.
            main.findViewById(R.id.alert_dismiss_button).performClick();
            SignedIn.settle(() -> main.findViewById(R.id.alert_details_title_textview) == null);
        }
        // After both refusals the editor is still open.
        assertFalse(main.findViewById(R.id.edit_profile_go_button) == null);
        // The server's bio is unchanged, so "Not sent" was never submitted.
        assertEquals(bio, me.profile().getString("bio"));
    }
}
