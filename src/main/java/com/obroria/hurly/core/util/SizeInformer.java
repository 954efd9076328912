/*
 * Implemented by views that accept one listener for their size changes.
 */
package com.obroria.hurly.core.util;

public interface SizeInformer {
	public void setSizeInformerListener(SizeListener listener);
}
