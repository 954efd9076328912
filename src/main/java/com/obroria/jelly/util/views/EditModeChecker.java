/*
 * Declares one query that returns a boolean edit-mode flag.
 */
package com.obroria.jelly.util.views;

public interface EditModeChecker {
	public boolean isEditMode();
}
