/*
 * Wraps a picture pager adapter into a fixed two-page profile pager. Page 0 is the delegate's
 * first picture page, and page 1 is an upsell page asking for premium. Indicator icons come from
 * the delegate, and each page view is its own key, so a single removal path serves both pages.
 * Tapping the upsell button plays a bounce, and only for panels that are TelcelHost it then opens
 * the subscription gate with a catalog source id.
 */
package com.obroria.jelly.profile;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.telcel.TelcelHost;
import com.obroria.jelly.telcel.TelcelPurchaseOptions;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.pageindicator.PageIndicatorSource;

public class ProfilePagerAdapter extends PagerAdapter implements PageIndicatorSource {

    private PagerAdapter delegate;

    PanelHost panel;

    public ProfilePagerAdapter(PanelHost panel, PictureViewPagerAdapter delegate) {
        this.panel = panel;
        this.delegate = delegate;
    }

    @Override
    public int getIconResId(int i) {
        // The cast holds because the constructor only accepts a PictureViewPagerAdapter.
        return ((PageIndicatorSource) delegate).getIconResId(i);
    }

    @Override
    public int getCount() {
        // Fixed at two regardless of how many pictures the delegate holds.
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int i) {
        if (i == 0) {
            return delegate.instantiateItem(container, i);
        }

        // Non-premium case

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_profile_main_nonpremium, container, false);
        // Inflate was told not to attach, so the view is added here and returned as its own page
        // key.
        container.addView(view);

        TextView messageTextView = (TextView) view.findViewById(R.id.view_profile_main_nonpremium_message);
        // The picture threshold comes from remote config, defaults to 3, and is formatted into the
        // message.
        int minimumPictures = AppServices.getRemoteConfig().getJson().optInt("min_pictures_for_full_profile", 3);
        messageTextView.setText(panel.getActivity().getString(R.string.view_profile_main_nonpremium_text, minimumPictures));

        View goPremiumButton = view.findViewById(R.id.view_profile_main_nonpremium_go_premium);
        final View finalGoPremiumButton = goPremiumButton;
        goPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posted with the value ViewScaleUtils.bounce returns as the delay in
                // milliseconds, so the bounce plays before the gate opens.
                AppServices.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (panel instanceof TelcelHost) {
                            // Prefers the full-profile source id and falls back to the store
                            // source id only when the first is missing or empty.
                            String sourceId = AppServices.getSocialHub().getCatalog().optString("source_id_full_profile", "");
                            if (sourceId.isEmpty()) {
                                sourceId = AppServices.getSocialHub().getCatalog().optString("source_id_store", "11324");
                            }
                            ((TelcelHost) panel).getSubscriptionGate().open(new TelcelPurchaseOptions().setSource(sourceId));
                        }
                    }
                }, ViewScaleUtils.bounce(finalGoPremiumButton, 1.1f));
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Also works for page 0, since the delegate returns its wrapper view as that page's key.
        container.removeView((View) (object));
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
