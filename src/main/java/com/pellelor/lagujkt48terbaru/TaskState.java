package com.pellelor.lagujkt48terbaru;

/** Where a PlaylistFile's read or write stands; the playlist managers read it to cancel work and to decide whether to build. */
public enum TaskState {
	/** Created, nothing started yet (isQueued). */
	QUEUED,
	/** Reading or writing now (isActive, isBusy). */
	RUNNING,
	/** Read to the end, with a playlist to build: neither busy nor done. */
	READY,
	/** Finished with no playlist to build: a written file, or a read that found none. */
	DONE,
	/** Cancelled by the manager; a read stops and leaves it so, so that nothing is built (isBusy). */
	CANCELLED
}
