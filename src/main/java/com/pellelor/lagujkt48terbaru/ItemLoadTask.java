package com.pellelor.lagujkt48terbaru;

import android.os.AsyncTask;

/**
 * Common type of the track-info fetches (MetadataFetchTask, AudioFetchTask, AssetFetchTask). The
 * screens keep the running one in a field and stop it with cancel(true).
 */
abstract class ItemLoadTask<P, R> extends AsyncTask<P, Void, R> {
}
