/*
 * Lets store code reach the activity's shared award presenter.
 */
package com.obroria.jelly.store;

import com.obroria.jelly.ActivityHost;

public interface AwardHost extends ActivityHost {
    AwardPresenter getAwardPresenter();
}
