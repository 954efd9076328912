/*
 * Binds two buttons that open paid-content panels: one always opens the store, the other opens the
 * premium offer. Each tap bounces its button and posts the panel opening to the main handler after
 * the bounce duration, and the panel is shown only if the activity is a PanelHost. The premium
 * button is removed from its layout when the user is already subscribed or PremiumHelper.enabled
 * is false.
 */
package com.obroria.jelly.profile.overlay;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.premium.GoPremiumFragment;
import com.obroria.jelly.premium.PremiumHelper;
import com.obroria.jelly.store.StoreFragment;
import com.obroria.jelly.util.ViewScaleUtils;

/**
 * Section to offer user option to open store for getting jellies or to go premium.
 */
public class ProfileGetMoreSection extends ProfileSection {
    Activity activity;

    public ProfileGetMoreSection(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.view_profile_get_more;
    }

    @Override
    public void bindView(View view) {
        final View jellyButton = view.findViewById(R.id.view_profile_get_more_jelly_button);
        jellyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bounce returns its duration, which is used as the delay so the panel opens after
                // the animation.
                int duration = ViewScaleUtils.bounce(jellyButton, 1.1f);

                AppServices.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof PanelHost)
                            ((PanelHost) activity).getPanelManager().showPanel(new StoreFragment());
                    }
                }, duration);
            }
        });

        final View goPremiumButton = view.findViewById(R.id.view_profile_go_premium_jelly_button);
        // The premium button may be absent from the layout; then nothing is done for it.
        if (goPremiumButton != null) {
            // The click handler is attached only for an unsubscribed user while premium is
            // enabled; in any other case the button is removed from the buttons row instead.
            if (!AppServices.getSocialHub().isSubscribed() && PremiumHelper.enabled) {
                goPremiumButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int duration = ViewScaleUtils.bounce(goPremiumButton,1.1f);

                        AppServices.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (activity instanceof PanelHost)
                                    ((PanelHost) activity).getPanelManager().showPanel(new GoPremiumFragment());
                            }
                        }, duration);
                    }
                });
            } else {
                ((LinearLayout) view.findViewById(R.id.view_profile_get_more_buttons)).removeView(goPremiumButton);
            }
        }
    }
}
