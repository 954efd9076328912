/*
 * Fills the rows of profile details from the user: zodiac from birth date, location, languages,
 * body type, height, education, ethnicity, religion and four yes/no habits. Coded values such as
 * body type or religion go through the app dictionary lookup to get display text. Every row,
 * including the joined language list, ends in setTextOrDash, so a null or empty value shows as a
 * dash instead of a blank.
 */
package com.obroria.jelly.profile.overlay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.HeightUtils;
import com.obroria.jelly.util.ZodiacUtils;

import java.util.ArrayList;

public class ProfileDetailsSection extends ProfileSection {
    @Override
    public int getLayoutResource() {
        return R.layout.view_profile_details;
    }

    @Override
    public void bindView(View view) {
        Context context = view.getContext();
        // The context is needed for string resources and the zodiac and height formatting; the
        // assert only fires when Java assertions are enabled.
        assert context != null;

        TextView zodiac = (TextView) view.findViewById(R.id.view_profile_details_zodiac);
        String zodiacName = ZodiacUtils.getZodiacName(context, user.getBirthDate());
        setTextOrDash(zodiac, zodiacName);

        TextView location = (TextView) view.findViewById(R.id.view_profile_details_location);
        setTextOrDash(location, user.getLocationName());

        TextView language = (TextView) view.findViewById(R.id.view_profile_details_language);
        setJoinedList(user.getLanguages(), language);

        TextView body_type = (TextView) view.findViewById(R.id.view_profile_details_body_type);
        setTextOrDash(body_type, AppServices.getDictionary().lookup(user.getBodyType()));

        TextView height = (TextView) view.findViewById(R.id.view_profile_details_height);
        // Height is rounded to the nearest whole number before formatting, e.g. 172.6 becomes 173
        // and 172.4 becomes 172.
        setTextOrDash(height, HeightUtils.formatHeight(context, Math.round(user.getHeight())));

        TextView education = (TextView) view.findViewById(R.id.view_profile_details_education);
        setTextOrDash(education, AppServices.getDictionary().lookup(user.getEducation()));

        TextView smoking = (TextView) view.findViewById(R.id.view_profile_details_smoking);
        // Boolean rows map true and false to the yes and no string resources rather than to the
        // dash.
        setTextOrDash(smoking, context.getString(user.isSmoker() ? R.string.yes : R.string.no));

        TextView children = (TextView) view.findViewById(R.id.view_profile_details_children);
        setTextOrDash(children, context.getString(user.hasChildren() ? R.string.yes : R.string.no));

        TextView ethnicity = (TextView) view.findViewById(R.id.view_profile_details_ethnicity);
        setTextOrDash(ethnicity, AppServices.getDictionary().lookup(user.getEthnicity()));

        TextView religion = (TextView) view.findViewById(R.id.view_profile_details_religion);
        setTextOrDash(religion, AppServices.getDictionary().lookup(user.getReligion()));

        TextView drinking = (TextView) view.findViewById(R.id.view_profile_details_drinking);
        setTextOrDash(drinking, context.getString(user.isDrinker() ? R.string.yes : R.string.no));

        TextView pets = (TextView) view.findViewById(R.id.view_profile_details_pets);
        setTextOrDash(pets, context.getString(user.hasPets() ? R.string.yes : R.string.no));
    }

    /**
     * Set text to view, or to a dash if text is null or empty
     * Used when some details is not provided by user
     */
    private void setTextOrDash(TextView view, String text) {
        view.setText((text != null && !text.isEmpty()) ? text : "-");
    }

    /**
     * Translates each language code through the dictionary and joins the results with commas; an
     * empty list leaves an empty string, which setTextOrDash turns into a dash.
     */
    private void setJoinedList(ArrayList<String> collection, TextView view) {
        String joined = "";
        for (String item : collection) {
            // Every item, including the last, gets a trailing separator, which the trim below
            // removes.
            joined += AppServices.getDictionary().lookup(item) + ", ";
        }
        // if joined length is long enough, trims the last two characters (, ) So for example: "english, spanish, french, "
        // result "english, spanish, french"
        joined = joined.length() > 2 ? joined.substring(0, joined.length() - 2) : joined;

        setTextOrDash(view, joined);
    }
}
