/*
 * Callback the purchase dialog uses to report success and close.
 */
package com.obroria.jelly.telcel;

public interface DismissCallback {
    void dismiss();
}
