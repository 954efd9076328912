/*
 * Callback that receives one boolean telling whether a publish attempt succeeded.
 */
package com.obroria.jelly.user.facebook;

public interface PublishListener {
    void onResult(boolean isSuccess);
}
