/*
 * Holds the up and down image views and the count text view that VoteHelper binds to one votable.
 */
package com.obroria.hurly.core.vote;

import android.widget.ImageView;
import android.widget.TextView;

public class VoteViews {
    public final ImageView upView;
    public final ImageView downView;
    public final TextView countView;

    public VoteViews(ImageView upView, ImageView downView, TextView countView) {
        this.upView = upView;
        this.downView = downView;
        this.countView = countView;
    }
}
