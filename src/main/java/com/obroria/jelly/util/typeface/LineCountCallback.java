/*
 * Callback that receives a text view's line count after its size changes.
 */
package com.obroria.jelly.util.typeface;

public interface LineCountCallback { void onLineCountChanged(int lineCount);}
