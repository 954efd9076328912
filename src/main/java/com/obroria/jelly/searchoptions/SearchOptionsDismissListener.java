package com.obroria.jelly.searchoptions;

/**
 * Callback that the manager's dismissAfterDelay calls on an activity implementing it, passing true
 * once changed options have been saved.
 */
public interface SearchOptionsDismissListener
{
	public void onDismiss(boolean changed);
}
