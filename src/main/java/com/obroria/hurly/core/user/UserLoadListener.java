/*
 * Declares a single callback, onUserLoaded, which receives an Android context and a user id.
 */
package com.obroria.hurly.core.user;

import android.content.Context;

public interface UserLoadListener {
    void onUserLoaded(Context context, long userId);
}
