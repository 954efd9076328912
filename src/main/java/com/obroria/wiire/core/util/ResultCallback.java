package com.obroria.wiire.core.util;

public interface ResultCallback<T> {

	/**
	 * Called after the task has finished
	 */
	void onResult(AsyncResult<T> result);

}
