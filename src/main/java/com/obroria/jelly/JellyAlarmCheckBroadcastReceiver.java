/*
 * Starts JellyWiireService again when the inherited ServiceRunReceiver reports that it is not
 * running, but only after the credential store holds a primary value.
 */
package com.obroria.jelly;

import android.content.Context;
import android.content.Intent;

import com.obroria.jelly.session.CredentialStore;
import com.obroria.wiire.core.service.WiireService;
import com.obroria.wiire.core.service2.ServiceRunReceiver;

public class JellyAlarmCheckBroadcastReceiver extends ServiceRunReceiver {


	@Override
	protected void onServiceRunningChanged(Context context, boolean running) {
		// With no stored primary value the service is left stopped, whatever the running state.
		if (new CredentialStore(context,null).hasPrimaryValue()) {
			if (!running) {
				context.startService(new Intent(context, getServiceClass()));
			}
		}
	}

	@Override
	protected Class<? extends WiireService> getServiceClass() {
		return JellyWiireService.class;
	}

}
