/*
 * Implemented by objects registered with PhotoManager.addListener to hear about selection changes.
 */
package com.obroria.jelly.photos;

public interface PhotoManagerListener {

    void onSelectionChanged();

    void onSelectionCleared();

}
