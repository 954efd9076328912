/*
 * Binds the distance, location and last-active row of a profile. The distance container is made
 * invisible when there is neither a location name nor a known distance. Otherwise each of the two
 * texts is filled or set empty on its own. The activity text comes from LastActiveFormatter, and
 * bindActivityStatus then colors it and picks an icon from the user's presence string.
 */
package com.obroria.jelly.profile.overlay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.LastActiveFormatter;
import com.obroria.jelly.util.location.Distance;

public class ProfileDistanceSection extends ProfileSection {
    @Override
    public int getLayoutResource() {
        return R.layout.view_profile_activity_distance;
    }

    @Override
    public void bindView(View view) {
        View distance_container = view.findViewById(R.id.view_profile_distance_container);
        TextView distance = (TextView) view.findViewById(R.id.view_profile_distance);
        TextView location = (TextView) view.findViewById(R.id.view_profile_location);
        TextView activity = (TextView) view.findViewById(R.id.view_profile_activity);
        // A result of -1 is treated throughout as no known distance.
        int distanceToUser = Distance.distanceToUser(user);
        // INVISIBLE rather than GONE keeps the container's space in the layout; the null checks
        // let the section bind even if the container id is absent from the view.
        if (user.getLocationName().isEmpty() && distanceToUser == -1) {
            if (distance_container != null)
                distance_container.setVisibility(View.INVISIBLE);
        } else {
            if (distance_container != null)
                distance_container.setVisibility(View.VISIBLE);
            if (distanceToUser != -1) {
                distance.setText(view.getContext().getString(R.string.distance_from_user, distanceToUser));
            } else {
                distance.setText("");
            }
            if (!user.getLocationName().isEmpty()) {
                // A leading space is added only when a distance is shown, so the distance text and
                // the name read as one line; with no distance the name starts flush.
                String separator = distanceToUser != -1 ? " " : "";
                location.setText(separator + user.getLocationName());
            } else {
                location.setText("");
            }
        }

        activity.setText(LastActiveFormatter.formatLastActive(view.getContext(), user));
        bindActivityStatus(view);
    }

    private void bindActivityStatus(View view) {
        TextView activity = (TextView) view.findViewById(R.id.view_profile_activity);
        ImageView activity_ico = (ImageView) view.findViewById(R.id.view_profile_activity_icon);

        // Presence "2" gives green text and the online icon, "1" yellow and the idle icon, and any
        // other non-null value, including empty, gray and the offline icon.
        if (user.getXmppPresence().equals("2")) {
            activity.setTextColor(view.getContext().getResources().getColor(R.color.jelly_green));
            activity_ico.setImageResource(R.drawable.online_smallie);
        } else if (user.getXmppPresence().equals("1")) {
            activity.setTextColor(view.getContext().getResources().getColor(R.color.jelly_yellow));
            activity_ico.setImageResource(R.drawable.idle_smallie);
        } else {
            activity.setTextColor(view.getContext().getResources().getColor(R.color.text_light_gray));
            activity_ico.setImageResource(R.drawable.offline_smallie);
        }
    }
}
