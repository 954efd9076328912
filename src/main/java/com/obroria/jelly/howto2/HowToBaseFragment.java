/*
 * Base for how-to pages. onViewCreated hides the support action bar, fades in up to three
 * arrow-and-text groups and an OK button after per-page delays posted on AppServices.mainHandler,
 * and registers the fragment with BlockingConditionRegistry. Subclasses set the protected timing
 * fields in onCreateView, because onViewCreated reads the delays when it posts the runnables.
 * Tapping OK bounces the button and then calls the subclass's openNextPage. isBlocking is true
 * only between onResume and onPause.
 */
package com.obroria.jelly.howto2;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.wiire.core.util.BlockingCondition;
import com.obroria.wiire.core.util.BlockingConditionRegistry;

/**
* Handles common transitions between howto pages
*/
public abstract class HowToBaseFragment extends Fragment implements BlockingCondition {
    /**
     * Delays in milliseconds before each text group starts fading in. Each delay is counted from
     * onViewCreated, not from the previous group. With the equal defaults all three groups start
     * together, and only their fade lengths stagger when they finish.
     */
    protected int text1Delay = 1000;
    protected int text2Delay = 1000;
    protected int text3Delay = 1000;
    /**
     * Fade lengths in milliseconds for the first, second and third text group. Each runnable reads
     * its fade length when it runs, not when it is posted.
     */
    protected int shortFadeDuration = 500;
    protected int mediumFadeDuration = 800;
    protected int longFadeDuration = 1100;
    /**
     * Milliseconds before the OK button fades in over 300 ms. The base reads it only through
     * getOkButtonDelay, so a subclass can override that instead.
     */
    protected int okButtonDelay = 3000;
    /**
     * Set by onResume and onPause, and returned by isBlocking.
     */
    private boolean resumed;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((androidx.appcompat.app.AppCompatActivity)getActivity()).getSupportActionBar().hide();

        //Init views
        final View text1Layout = view.findViewById(R.id.howto_text1_layout);
        final View text2Layout = view.findViewById(R.id.howto_text2_layout);
        final View text3Layout = view.findViewById(R.id.howto_text3_layout);
        final View text1Arrow = view.findViewById(R.id.howto_text1_arrow);
        final View text2Arrow = view.findViewById(R.id.howto_text2_arrow);
        final View text3Arrow = view.findViewById(R.id.howto_text3_arrow);
        final View okButton = view.findViewById(R.id.howto_ok_button);

        //Animate text1
        if(text1Arrow != null && text1Layout != null) {
            text1Arrow.setAlpha(0f);
            text1Layout.setAlpha(0f);
            AppServices.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    text1Arrow.animate()
                            .alpha(1f)
                            .setDuration(shortFadeDuration);
                    text1Layout.animate()
                            .alpha(1f)
                            .setDuration(shortFadeDuration);
                }
            }, text1Delay);
        }
        //Animate text2
        if(text2Arrow != null && text2Layout != null) {
             text2Arrow.setAlpha(0f);
            text2Layout.setAlpha(0f);
            AppServices.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    text2Arrow.animate()
                            .alpha(1f)
                            .setDuration(mediumFadeDuration);
                    text2Layout.animate()
                            .alpha(1f)
                            .setDuration(mediumFadeDuration);
                }
            }, text2Delay);
        }
        //Animate text3
        if(text3Arrow != null && text3Layout != null) {
            text3Arrow.setAlpha(0f);
            text3Layout.setAlpha(0f);
            AppServices.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    text3Arrow.animate()
                            .alpha(1f)
                            .setDuration(longFadeDuration);
                    text3Layout.animate()
                            .alpha(1f)
                            .setDuration(longFadeDuration);
                }
            }, text3Delay);
        }
        //Animate the OK button
        if(okButton != null) {
            okButton.setAlpha(0f);
            // The click delays openNextPage by the value ViewScaleUtils.bounce returns for a 1.1
            // scale, so navigation waits on that value rather than happening on the tap. The
            // listener is set before the fade, so the button already takes taps while it is still
            // transparent.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppServices.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openNextPage();
                        }
                    }, ViewScaleUtils.bounce(okButton, 1.1f));
                }
            });
            AppServices.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    okButton.animate()
                            .alpha(1f)
                            .setDuration(300);
                }
            }, getOkButtonDelay());
        }

        // Registers again each time a view is created, and the registry can then query isBlocking.
        BlockingConditionRegistry.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //Restore action bar
        if(restoresActionBarOnDestroy()) {
            ((androidx.appcompat.app.AppCompatActivity)getActivity()).getSupportActionBar().show();
        }
    }

    /**
     * The base reads the OK delay through this hook, so subclasses can return a computed delay.
     */
    protected int getOkButtonDelay() {
        return okButtonDelay;
    }

    /**
     * Runs on the main handler after the OK button's bounce, and is where each page moves to the
     * next page.
     */
    protected abstract void openNextPage();

    /**
     * Override to disable the restoring of the action bar
     */
    protected boolean restoresActionBarOnDestroy() {
        return true;  //Restores action bar by default
    }

    @Override
    public boolean isBlocking() {
        return resumed;
    }
}
