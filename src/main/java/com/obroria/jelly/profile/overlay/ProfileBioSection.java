/*
 * Fills the bio text of a profile section. Only when constructed with expanded set, it waits for
 * the text view's first line count report and checks whether the last shown line was cut with an
 * ellipsis. If it was, the more button is made fully opaque. Tapping that button disables it,
 * fades it out and lifts the line limit so the whole bio is shown.
 */
package com.obroria.jelly.profile.overlay;

import android.view.View;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.typeface.LineCountCallback;
import com.obroria.jelly.util.typeface.TextViewDefaultTypefaceLineCountInformer;

/**
 * Bio section of profile panel
 * When the flag is set and the bio is ellipsized, a "more" button expands it to full length
 */
public class ProfileBioSection extends ProfileSection {
    /**
     * Chosen once in the constructor; when false, the bio keeps whatever line limit the layout
     * gives it and no more button is wired.
     */
    private boolean expanded;

    public ProfileBioSection(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.view_profile_bio;
    }

    @Override
    public void bindView(final View view) {
        final TextViewDefaultTypefaceLineCountInformer informer = (TextViewDefaultTypefaceLineCountInformer) view.findViewById(R.id.view_profile_bio_textview);
        informer.setText(user.getBio());

        if (expanded) {
            informer.setListener(new LineCountCallback() {
                @Override
                public void onLineCountChanged(int lines) {
                    // Unregisters on the first report so the ellipsis check and the click handler
                    // are set up only once, not again on later line count changes.
                    informer.setListener(null);
                    // Checks the last laid-out line, index lines - 1 (e.g. index 3 when 4 lines
                    // are reported); a count above zero means characters were hidden there.
                    int ellipsisCount = informer.getLayout().getEllipsisCount(lines - 1);
                    if (ellipsisCount > 0) {
                        final View moreButton = view.findViewById(R.id.view_profile_bio_more_button);
                        moreButton.setAlpha(1f);
                        moreButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Made unclickable before the 300 ms fade so further taps during
                                // or after the animation do nothing.
                                moreButton.setClickable(false);
                                moreButton.animate().alpha(0f).setDuration(300);
                                // Integer.MAX_VALUE removes the line cap; both the text view and
                                // the section root request layout so the section can grow to the
                                // new height.
                                informer.setMaxLines(Integer.MAX_VALUE);
                                informer.requestLayout();
                                view.requestLayout();
                            }
                        });
                    }
                }
            });
        }
    }

}
