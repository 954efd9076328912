/*
 * Callback notified when a watched frame layout reports a size change.
 */
package com.obroria.wiire.core.util.views;

public interface FrameLayoutSizeChangedListener {
    void onSizeChanged(FrameLayoutSizeChangedInformer frameLayoutSizeChanged);
}
