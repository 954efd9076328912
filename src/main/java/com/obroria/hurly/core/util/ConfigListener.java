/*
 * Callback that RemoteConfig invokes whenever it has JSON ready to read.
 */
package com.obroria.hurly.core.util;

public interface ConfigListener {
	void onLoaded(RemoteConfig config);
}
