/*
 * Activity base class that calls super first in onStart and onStop and then notifies
 * HurlyCore.lifecycleListener if one is registered at that moment; the resumed flag is true
 * between those two callbacks.
 */
package com.obroria.hurly.core;

// Reports its start and stop to the lifecycle listener
public class TrackedActivity extends androidx.fragment.app.FragmentActivity {
	private boolean resumed = false;
	
	@Override
	protected void onStart() {
		super.onStart();
		
		resumed = true;
		
		if (HurlyCore.lifecycleListener != null) {
			HurlyCore.lifecycleListener.onActivityStarted(this);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		resumed = false;
		
		if (HurlyCore.lifecycleListener != null) {
			HurlyCore.lifecycleListener.onActivityStopped(this);
		}
	}

}
