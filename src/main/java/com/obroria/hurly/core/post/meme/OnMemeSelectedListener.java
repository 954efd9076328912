/*
 * Callback that receives a chosen meme; the grid adapter calls it on a tap and the picker dialog
 * implements it.
 */
package com.obroria.hurly.core.post.meme;

public interface OnMemeSelectedListener {
    public void onMemeSelected(Meme meme);
}
