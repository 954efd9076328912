/*
 * Reports the end of a picture move; error is null on success.
 */
package com.obroria.jelly.photos.moveto;

public interface MoveToCallback {

    void onComplete(Exception error);
}
