/*
 * Notified with the layout after each of its size changes.
 */
package com.obroria.jelly.util.views;

public interface SizeChangedCallback { void onSizeChanged(RelativeLayoutSizeChangedInformer relativeLayout);}
