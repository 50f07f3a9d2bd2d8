package com.pellelor.lagujkt48terbaru;

/** Passes the state changes of a loaded map on as the service's STATUS_CHANGE broadcast. */
final class LoaderCacheListener implements CacheListener {
	private final AudioCacheService.AudioCacheLoaderReceiver receiver;

	LoaderCacheListener(AudioCacheService.AudioCacheLoaderReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onStatusChanged(String filePath, CacheState status) {
		receiver.service.broadcastStatusChange(filePath, status);
	}
}
