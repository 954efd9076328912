/*
 * Implemented by activities that expose a PhotoManager, so fragments can check for it before
 * forwarding upload results.
 */
package com.obroria.jelly.photos;

public interface PhotoManagerHost {

    PhotoManager getPhotoManager();
}
