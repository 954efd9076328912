/*
 * Shows the match screen over a blur. onViewCreated logs a match event, loads the current user's
 * and the matched user's pictures, fills in the details text and wires up the chat and dismiss
 * buttons. The button panel starts transparent, fades in when BlurFragment calls showPanel and
 * fades out in hidePanel. Each button bounces first and runs its action on the main handler after
 * the bounce delay, so the animation finishes before the screen closes.
 */
package com.obroria.jelly.g;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.menu.ChatMenuItem;
import com.obroria.jelly.util.TextViewUtils;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.blur.BlurFragment;

public class ItsAMatchFragment extends BlurFragment {

    /**
     * Read from the "other" argument in onViewCreated, so the fragment needs that argument to be
     * set.
     */
    User matchedUser;

    Runnable chatNowAction = new Runnable() {
        @Override
        public void run() {
            // Builds a ChatMenuItem for the matched user and calls refresh on it before closing.
            new ChatMenuItem(getActivity(), matchedUser).refresh();

            dismiss();
        }
    };


    Runnable dismissAction = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.its_a_match, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppServices.getBootstrapper().trackEvent("core", "match", null, -1, null);

        final View buttons = view.findViewById(R.id.panel_container);
        // Stays hidden until showPanel fades it to full opacity.
        buttons.setAlpha(0);

        User me = User.getInstance();
        matchedUser = getArguments().getParcelable("other");

        ImageView yourImageView = (ImageView)view.findViewById(R.id.its_a_match_your_imageview);
        Picasso.with(getActivity())
                .load(me.getPictureUrl())
                .fit()
                .centerCrop()
                .into(yourImageView);

        ImageView otherImageView = (ImageView)view.findViewById(R.id.its_a_match_other_imageview);
        Picasso.with(getActivity())
                .load(matchedUser.getPictureUrl())
                .fit()
                .centerCrop()
                .into(otherImageView);

        final View chatNowButton = view.findViewById(R.id.its_a_match_chat_now_button);
        chatNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppServices.getBootstrapper().trackEvent("chat", "chatstarted", "match", -1, null);

                // bounce returns how long its animation runs, and that value becomes the post
                // delay.
                long delay = ViewScaleUtils.bounce(chatNowButton, 1.1F);
                AppServices.mainHandler.postDelayed(chatNowAction, delay);
            }
        });

        final View dismissButton = view.findViewById(R.id.its_a_match_dismiss_button);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long delay = ViewScaleUtils.bounce(dismissButton, 1.1F);
                AppServices.mainHandler.postDelayed(dismissAction, delay);
            }
        });

        TextView details = (TextView)view.findViewById(R.id.its_a_match_details_textview);
        // Only the first word of the matched user's full name is inserted, and the formatted
        // string is parsed as HTML.
        details.setText(Html.fromHtml(getActivity().getString(R.string.its_a_match_details, TextViewUtils.firstWord(matchedUser.getFullName()))));
    }


    @Override
    protected int showPanel() {
        getView().findViewById(R.id.panel_container).animate().alpha(1).setDuration(300);

        // Matches the fade duration, so callers can wait for the fade to end.
        return 300;
    }


    @Override
    protected int hidePanel() {
        int delay = 0;

        // With the view already gone there is nothing to fade, and 0 is returned, meaning no wait.
        if (getView() != null) {
            getView().findViewById(R.id.panel_container).animate().alpha(0).setDuration(300);

            delay = 300;
        }

        return delay;
    }


    @Override
    protected int getShowDelay() {
        // No extra wait before the panel shows.
        return 0;
    }

}
