/*
 * Callback given each newly built page's content frame and its position.
 */
package com.obroria.jelly.profile;

import android.widget.FrameLayout;

public interface PageCreatedListener {

    void onPageCreated(FrameLayout pageContainer, int index);
}
