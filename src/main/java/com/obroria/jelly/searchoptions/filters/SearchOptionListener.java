/*
 * Callback that SearchOption.notifyChanged calls after a user edit changes a filter value.
 */
package com.obroria.jelly.searchoptions.filters;

public interface SearchOptionListener {
	void onSearchOptionChanged();
}
