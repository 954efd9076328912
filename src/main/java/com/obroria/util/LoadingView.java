/*
 * An ImageView that shows the loading drawable and spins it without end while it is attached to a
 * window.
 */
package com.obroria.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.obroria.jelly.plus.R;

public class LoadingView extends ImageView {

    public LoadingView(Context context) {
        super(context);
        setImageResource(R.drawable.loading_anim);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Turns one full circle per second about the view's centre, at constant speed.
        RotateAnimation rotation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        startAnimation(rotation);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the endless animation on detach; the next attach starts a new one.
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
