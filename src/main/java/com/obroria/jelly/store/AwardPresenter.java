/*
 * Shows a short award banner in the host activity's award container: an icon and a text are
 * inflated into it, faded in, then faded out after a delay. Two runnables posted on the main
 * handler drive the hide sequence. The first fades the container out, and the second, run once
 * that fade has finished, makes the container unclickable again. A tap on the banner cuts the wait
 * short by cancelling both runnables and hiding at once.
 */
package com.obroria.jelly.store;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store2.StoreItem;

public class AwardPresenter {
    protected AwardHost host;

    public AwardPresenter(AwardHost host) {
        this.host = host;
    }

    /**
     * The container is looked up on every call rather than kept, so the runnables act on whatever
     * container the host activity holds when they run.
     */
    final ViewGroup getAwardContainer() {
        return (ViewGroup) host.getActivity().findViewById(R.id.award_container);
    }

    public void showAwardItem(StoreItem item) {
        showAward(item.getDescriptionRes(), item.getProductName());
        AppServices.getBootstrapper().trackEvent("transaction", "award", item.getProductKey(), 0L, null);
    }

    public void showAward(int iconRes, String text) {
        // While the host is not started the banner is skipped entirely, and no view work or timer
        // happens.
        if (!host.isStarted()) {
            return;
        }

        final ViewGroup container = getAwardContainer();

        LayoutInflater layoutInflater = LayoutInflater.from(host.getActivity());

        View award = layoutInflater.inflate(R.layout.award, container, false);

        ImageView iconImageView = (ImageView) award.findViewById(R.id.award_imageview);
        iconImageView.setImageResource(iconRes);

        TextView nameTextView = (TextView) award.findViewById(R.id.award_textview);
        nameTextView.setText(text);

        // Only one award is visible at a time, because the new banner replaces anything shown
        // earlier.
        container.removeAllViews();
        container.addView(award);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppServices.mainHandler.removeCallbacks(hideRunnable);
                AppServices.mainHandler.removeCallbacks(disableClickRunnable);
                AppServices.mainHandler.post(hideRunnable);
            }
        });

        container.setClickable(true);

        ObjectAnimator.ofFloat(container, "alpha", 0f, 1f).setDuration(300).start();

        // Timeline: the fade-in runs from 0 to 300 ms, the hide starts at 2300 ms, and the
        // fade-out ends with clicks turned off at about 2600 ms.
        AppServices.mainHandler.postDelayed(hideRunnable, 2300);
    }

    Runnable hideRunnable = new Runnable() {
        public void run() {
            ObjectAnimator.ofFloat(getAwardContainer(), "alpha", 0f).setDuration(300).start();
            AppServices.mainHandler.postDelayed(disableClickRunnable, 300);
        }
    };

    Runnable disableClickRunnable = new Runnable() {
        public void run() {
            getAwardContainer().setClickable(false);
        }
    };
}
