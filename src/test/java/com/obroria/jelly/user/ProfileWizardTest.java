package com.obroria.jelly.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.obroria.jelly.AppDriver;
import com.obroria.jelly.g.DirectMessageFragment;
import com.obroria.jelly.howto2.HowToGlanceOneFragment;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.wizard.AppearanceFragment;
import com.obroria.jelly.wizard.CultureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProfileWizardTest {

    @Test
    public void signUpLeadsThroughPhotoAndWizardToTheMainScreen() throws Exception {
        AppDriver app = AppDriver.start();
        app.tap(R.id.welcome_bottom_panel_login_link_button);
        app.until(() -> app.view(R.id.welcome_signup).isEnabled());
        app.tap(R.id.welcome_signup);
        app.untilShown(R.id.signup_go_button);
        app.type(R.id.signup_name_edittext, "Wiz Ard");
        app.type(R.id.signup_email_edittext, "wizard" + System.nanoTime() + "@example.com");
        app.type(R.id.signup_password_edittext, "secret123");
        app.type(R.id.signup_confirm_password_edittext, "secret123");
        app.tap(R.id.signup_go_button);
        app.untilShown(R.id.choose_photo_source_gallery_button);

        app.tap(R.id.choose_photo_source_gallery_button);
        File file = new File(app.activity.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(app.activity).getNextStartedActivity();
        shadowOf(app.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        app.untilShown(R.id.wizard_gender_female_button);

        app.tap(R.id.wizard_gender_female_button);
        app.untilShown(R.id.edit_profile_birthday_day_textview);
        app.tap(R.id.edit_profile_birthday_day_textview);
        app.pickInDialog(-1);
        app.untilShown(R.id.wizard_interestedin_men_button);
        app.tap(R.id.wizard_interestedin_men_button);
        app.untilShown(R.id.wizard_lookingfor_date_button);
        app.tap(R.id.wizard_lookingfor_date_button);
        app.untilShown(R.id.wizard_yesno_kids_no_btn);
        app.tap(R.id.wizard_yesno_kids_no_btn);
        app.tap(R.id.wizard_yesno_pets_yes_btn);
        app.tap(R.id.wizard_yesno_drink_no_btn);
        app.tap(R.id.wizard_yesno_smoke_no_btn);
        for (Class<?> step : new Class<?>[] {AppearanceFragment.class, CultureFragment.class}) {
            app.untilContent(step);
            for (int block : new int[] {R.id.wizard_triple_dropdown_1, R.id.wizard_triple_dropdown_2, R.id.wizard_triple_dropdown_3}) {
                app.view(block).findViewById(R.id.edit_profile_dropdown_textview).performClick();
                app.pickInDialog(1);
            }
        }
        app.untilShown(R.id.wizard_go_button);
        app.type(R.id.edit_profile_bio_edittext, "Hello there");
        app.tap(R.id.wizard_go_button);
        app.answerStartedActivity(picker -> shadowOf(picker).clickMenuItem(R.id.w_location_share_share));
        app.untilContent(HowToGlanceOneFragment.class);

        // a second start (a new process: no user in memory) with the stored session
        app.controller.pause().stop().destroy();
        User.setInstance(null);
        app.launch();
        app.untilContent(DirectMessageFragment.class);
        assertEquals("Wiz Ard", User.getInstance().getFullName());
    }
}
