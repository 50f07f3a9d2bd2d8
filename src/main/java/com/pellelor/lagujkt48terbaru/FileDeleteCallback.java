package com.pellelor.lagujkt48terbaru;

/** The end of AudioCacheService.deleteAudio: the entry of a deleted file is marked not cached. */
final class FileDeleteCallback {
	private final AudioCacheService service;
	private final String fromURI;
	private final String filePath;

	FileDeleteCallback(AudioCacheService service, String fromURI, String filePath) {
		this.service = service;
		this.fromURI = fromURI;
		this.filePath = filePath;
	}

	void onResult(boolean deleted) {
		if (deleted) {
			// As deleteAudio does for a file already missing.
			service.setCached(fromURI, false);
			service.setStatus(fromURI, CacheState.READY);
			service.broadcastDeleted(fromURI, filePath);
		} else {
			service.broadcastErrorMessage(filePath, "Cannot delete " + filePath);
		}
	}
}
