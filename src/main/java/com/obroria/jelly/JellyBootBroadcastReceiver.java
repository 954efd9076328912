/*
 * Supplies JellyWiireService as the service that the inherited ServiceStartReceiver behavior
 * starts.
 */
package com.obroria.jelly;

import com.obroria.wiire.core.service.ServiceStartReceiver;
import com.obroria.wiire.core.service.WiireService;

public class JellyBootBroadcastReceiver extends ServiceStartReceiver {
	@Override
	protected Class<? extends WiireService> getServiceClass() {
		return JellyWiireService.class;
	}
}
