/*
 * S-shaped easing for the chats-button pulse. Each half of the input range goes through a logistic
 * curve that is halved and offset, and 0 and 1 pass through unchanged.
 */
package com.obroria.jelly.topbar;

import android.view.animation.Interpolator;

class SmoothInterpolator implements Interpolator {

    final TopBarView topBar;

    SmoothInterpolator(TopBarView topBar) {
        this.topBar = topBar;
    }

    @Override
    public float getInterpolation(float value) {
        if (value != 0.f && value != 1.f) {
            // E.g. 0.25 doubles to 0.5, sigmoid(0.5) is 0.5, and halving gives 0.25.
            if (value < 0.5f)
                return sigmoid(value * 2.f) / 2.f;
            else
                return 0.5f + sigmoid((value - 0.5f) * 2.f) / 2.f;
        } else {
            return value;
        }
    }

    public float sigmoid(float value) {
        return (float) (1.f / ( 1.f + Math.pow(Math.E, -8.0 * (value - 0.5) )));
    }
}
