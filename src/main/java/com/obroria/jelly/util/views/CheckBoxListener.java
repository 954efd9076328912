/*
 * Declares one callback that receives the CheckBoxView concerned.
 */
package com.obroria.jelly.util.views;

public interface CheckBoxListener {
	public void onCheckChanged(CheckBoxView checkBoxView);
}
