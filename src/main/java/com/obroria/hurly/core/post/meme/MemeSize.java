/*
 * Holds an image's original pixel width and height for MemeRenderer's size cache, together with
 * the renderer that recorded them.
 */
package com.obroria.hurly.core.post.meme;

public class MemeSize {
    final MemeRenderer renderer;
    public int width;
    public int height;

    public MemeSize(MemeRenderer renderer, int width, int height) {
        this.renderer = renderer;
        this.width = width;
        this.height = height;
    }
}
