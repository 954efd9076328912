/*
 * Receives the reporting view and its new width and height.
 */
package com.obroria.hurly.core.util;

public interface SizeListener {
	public void onSizeChanged(SizeInformer informer, int w, int h);
}
