/*
 * Declares a single callback, onUserCleared, which receives an Android context.
 */
package com.obroria.hurly.core.user;

import android.content.Context;

public interface UserClearListener {
    void onUserCleared(Context context);
}
