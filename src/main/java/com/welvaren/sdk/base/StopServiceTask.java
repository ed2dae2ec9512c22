package com.welvaren.sdk.base;

import java.util.TimerTask;

/**
 * Stops the service when its timer fires.
 */
class StopServiceTask extends TimerTask {
	private final SdkHandleService service;

	StopServiceTask(SdkHandleService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.stopSelf();
	}
}
