/*
 * Converts between dp and pixels using the density captured by init, and reports the screen size
 * of the context given to init when that context is an Activity. Before init runs, density is 1.
 */
package com.obroria.wiire.core.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    private static Context context;
    public static float density = 1;

    public static void init(Context context, Bundle extras) {
        DisplayUtils.context = context;
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(float dp) {
        return dpToPxOptionalCeil(dp, false);
    }

    public static int dpToPxOptionalCeil(float dp, boolean ceil) {
        // The non-ceil path truncates but never returns below 1: at density 2, 0.2dp gives 1 and
        // 3.3dp gives 6. The ceil path can return 0 for 0dp.
        return ceil ? (int) Math.ceil(density * dp) : (int) Math.max(1, density * dp);
    }

    public static float pxToDp(float px) {
        return px / density;
    }

    /**
     * Returns 0 by 0 when the context is not an Activity.
     */
    public static Point getScreenSize() {
        Point size = new Point();
        if (context instanceof Activity) {
            WindowManager windowManager = ((Activity) context).getWindowManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                windowManager.getDefaultDisplay().getSize(size);
            } else {
                Display windowDisplay = windowManager.getDefaultDisplay();
                size.x = windowDisplay.getWidth();
                size.y = windowDisplay.getHeight();
            }
        }
        return size;
    }
}
