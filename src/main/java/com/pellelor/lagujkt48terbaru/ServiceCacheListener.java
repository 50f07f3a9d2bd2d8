package com.pellelor.lagujkt48terbaru;

/** Passes the state changes of the service's first map on as its STATUS_CHANGE broadcast. */
final class ServiceCacheListener implements CacheListener {
	private final AudioCacheService service;

	ServiceCacheListener(AudioCacheService service) {
		this.service = service;
	}

	@Override
	public void onStatusChanged(String filePath, CacheState status) {
		service.broadcastStatusChange(filePath, status);
	}
}
