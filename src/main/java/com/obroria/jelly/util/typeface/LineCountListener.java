/*
 * Callback that receives an EditTextLineCountInformer together with its number of lines.
 */
package com.obroria.jelly.util.typeface;

public interface LineCountListener { void onLineCountUpdated(EditTextLineCountInformer editText, int lines); }
