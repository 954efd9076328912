/*
 * Detects the soft keyboard by watching global layout of the activity's content view and measuring
 * how much of the window the visible frame leaves uncovered at the bottom. It keeps the current
 * visibility and the last keyboard height, and notifies weakly held listeners when either changes.
 */
package com.obroria.wiire.core.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class KeyboardVisibilityMonitor {
    private final ArrayList<WeakReference<KeyboardVisibilityListener>> listeners = new ArrayList<WeakReference<KeyboardVisibilityListener>>();
    boolean visible;
    int keyboardHeight;

    public KeyboardVisibilityMonitor(final Activity activity) {
        final View rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // A 262dp estimate stands until a real keyboard height is measured.
        keyboardHeight = DisplayUtils.dpToPx(262);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = activity.getWindow().getDecorView().getHeight();

                int keypadHeight = screenHeight - r.bottom;
                // Gaps up to 100dp count as hidden. At density 2, a 2000px window with the frame
                // ending at 1200 gives 800, which is over 200, so the keyboard counts as visible.
                boolean _visible = keypadHeight > DisplayUtils.dpToPx(100);
                boolean notify = false;

                // The height updates only while the keyboard is visible, so after it hides the
                // monitor keeps the last measured height.
                if (keypadHeight != keyboardHeight && _visible) {
                    keyboardHeight = keypadHeight;
                    notify = true;
                }

                if (_visible != visible) {
                    visible = _visible;
                    notify = true;
                }

                if (notify) {
                    notifyListeners();
                }
            }
        });
    }

    final void notifyListeners() {
        synchronized (listeners) {
            // Iterating backward lets cleared references be removed without skipping entries.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<KeyboardVisibilityListener> ref = listeners.get(i);
                KeyboardVisibilityListener listener = ref.get();
                if (listener == null) {
                    listeners.remove(i);
                } else {
                    listener.onKeyboardVisibilityChanged(this);
                }
            }
        }
    }

    public boolean isKeyboardVisible() {
        return visible;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void addListener(KeyboardVisibilityListener listener) {
        synchronized (listeners) {
            listeners.add(new WeakReference<KeyboardVisibilityListener>(listener));
        }
    }

}
