/*
 * Callback that receives one boolean telling whether an invite attempt succeeded.
 */
package com.obroria.jelly.user.facebook;

public interface InviteListener {
    void onResult(boolean success);
}
