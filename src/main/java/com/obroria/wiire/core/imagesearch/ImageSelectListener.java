/*
 * Callback that receives the image URL picked in the search grid.
 */
package com.obroria.wiire.core.imagesearch;

public interface ImageSelectListener {
    void onImageSelected(String str);
}
