/*
 * Shows a blurred alert panel whose title, two body texts and two buttons come from the fragment
 * arguments. Each text is given either as a string resource id under a key ending in "_id" or as a
 * plain string, and the id wins when both are present. The second body and the accept button are
 * hidden when neither form is given, while the dismiss button falls back to the ok string. Either
 * button, after its bounce delay, closes the top panel of a PanelHost activity and reports 0
 * (dismiss) or 1 (accept) to the listener from setListener. The panel starts transparent and is
 * faded in and out by the showPanel and hidePanel overrides.
 */
package com.obroria.jelly.util.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.blur.BlurFragment;

@SuppressWarnings("unused")
public class AlertFragment extends BlurFragment {

    /**
     * Receives the button index; it stays null unless setListener is called, and then clicks only
     * close the panel.
     */
    AlertListener listener;

    public AlertFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alert, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The container starts at alpha 0 here and becomes visible only when showPanel fades it to
        // 1.
        final View content = getView().findViewById(R.id.panel_container);

        TextView title = (TextView) view.findViewById(R.id.alert_details_title_textview);
        TextView body1 = (TextView) view.findViewById(R.id.alert_details_body_textview);
        TextView body2 = (TextView) view.findViewById(R.id.alert_details_body2_textview);
        TextView dismissButton = (TextView) view.findViewById(R.id.alert_dismiss_button);
        TextView acceptButton = (TextView) view.findViewById(R.id.alert_accept_button);

        content.setAlpha(0);

        // Without arguments every text keeps its layout default and both buttons stay visible.
        if (getArguments() != null) {
            if (getArguments().containsKey("title_id")) {
                title.setText(getArguments().getInt("title_id"));
            } else if (getArguments().containsKey("title")) {
                title.setText(getArguments().getString("title"));
            }
            if (getArguments().containsKey("body_id")) {
                body1.setText(getArguments().getInt("body_id"));
            } else if (getArguments().containsKey("body")) {
                String fullHtml = getArguments().getString("body");

                // Only bodies longer than six characters that begin with the exact lowercase
                // "<html>" are parsed as HTML, so "<HTML>..." or a body that is just "<html>" is
                // shown as literal text.
                if (fullHtml.length() > 6 && fullHtml.substring(0, 6).equals("<html>")) {
                    // HTML comments are stripped first: (?s) lets a comment span lines, and the
                    // lazy .*? stops at the nearest -->, so two comments do not swallow the text
                    // between them.
                    String htmlBody = fullHtml.replaceAll("(?s)<!--.*?-->", "");
                    body1.setText(Html.fromHtml(htmlBody));
                } else {
                    body1.setText(fullHtml);
                }
            }
            if (getArguments().containsKey("body2_id")) {
                body2.setText(getArguments().getInt("body2_id"));
            } else if (getArguments().containsKey("body2")) {
                body2.setText(getArguments().getString("body2"));
            } else {
                body2.setVisibility(View.GONE);
            }
            if (getArguments().containsKey("accept_id")) {
                acceptButton.setText(getArguments().getInt("accept_id"));
            } else if (getArguments().containsKey("accept")) {
                acceptButton.setText(getArguments().getString("accept"));
            } else {
                acceptButton.setVisibility(View.GONE);
            }
            if (getArguments().containsKey("dismiss_id")) {
                dismissButton.setText(getArguments().getInt("dismiss_id"));
            } else if (getArguments().containsKey("dismiss")) {
                dismissButton.setText(getArguments().getString("dismiss"));
            } else {
                // Unlike the accept button, dismiss is never hidden, so the alert keeps a way to
                // close it.
                dismissButton.setText(R.string.ok);
            }
        }

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Waits the number of milliseconds ViewScaleUtils.bounce returns, then closes the
                // panel before calling the listener.
                AppServices.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Activities that are not a PanelHost get no dismissal, but the listener
                        // is still notified.
                        if (getActivity() instanceof PanelHost) {
                            ((PanelHost) getActivity()).getPanelManager().dismissTop();
                        }

                        if (listener != null) {
                            listener.onButtonClicked(0);
                        }
                    }
                }, ViewScaleUtils.bounce(v, 1.1f));
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppServices.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() instanceof PanelHost) {
                            ((PanelHost) getActivity()).getPanelManager().dismissTop();
                        }
                        if (listener != null) {
                            listener.onButtonClicked(1);
                        }
                    }
                }, ViewScaleUtils.bounce(v, 1.1f));
            }
        });
    }

    public void setListener(AlertListener listener) {
        this.listener = listener;
    }

    @Override
    protected int hidePanel() {

        // Returns the fade length in ms so the caller knows how long hiding takes; with no view
        // there is nothing to fade and 0 is returned.
        int animDuration = 0;

        if (getView() != null) {
            animDuration = 300;
            getView().findViewById(R.id.panel_container).animate().alpha(0f).setDuration(animDuration);
        }

        return animDuration;
    }

    @Override
    protected int getShowDelay() {
        // showPanel starts with no delay.
        return 0;
    }

    @Override
    protected int showPanel() {
        // Unlike hidePanel this expects the view to exist; it fades the container from the alpha 0
        // set in onViewCreated to 1 over 300 ms and returns that duration.
        int animDuration = 300;
        getView().findViewById(R.id.panel_container).animate().alpha(1f).setDuration(animDuration);
        return animDuration;
    }
}
