package com.obroria.jelly;

import com.obroria.wiire.core.service.BootReceiver;
import com.obroria.wiire.core.service.WiireService;

public class JellyBootBroadcastReceiver extends BootReceiver {
	@Override
	protected Class<? extends WiireService> getServiceClass() {
		return JellyWiireService.class;
	}
}
