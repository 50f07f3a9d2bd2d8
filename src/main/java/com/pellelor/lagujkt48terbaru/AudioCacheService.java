/*
 * A background Android service that keeps a cache of audio entries keyed by source URI and runs
 * downloads, deletes, and cache-file saves and loads through helper services. CacheStore calls
 * from bound clients or from onStartCommand intents are forwarded to the wrapped cache.
 * FileDownloader, AudioCacheSaver and AudioCacheLoader are started with intents, and their result
 * broadcasts come back to three nested receivers registered in onCreate. Those receivers update
 * entries and the saving/loading fields, then send the result on as AudioCache broadcasts. Loading
 * a different cache file first saves the file loaded last (pendingSaveFile); the saver receiver
 * then starts the load waiting in pendingLoadFile.
 */
package com.pellelor.lagujkt48terbaru;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements CacheStore
{
    /**
     * The backing store behind every CacheStore call. A finished load replaces it, and onDestroy
     * sets it to null, so each delegate checks for null first.
     */
    CacheStore cache;
    CacheListener listener;
    private final Handler handler;
    private FileDownloaderReceiver downloaderReceiver;
    
    /**
     * saving and savingFile describe the AudioCacheSaver run in progress. The saver receiver acts
     * only on a broadcast whose FILENAME equals savingFile, and it resets both fields when that
     * run ends.
     */
    boolean saving;
    String savingFile;
    private AudioCacheSaverReceiver saverReceiver;
    /**
     * The file loaded last, set by the loader receiver on LOADED; it is saved back before a
     * different file is loaded and again in onDestroy.
     */
    String pendingSaveFile;

    boolean loading;
    String loadingFile;
    private AudioCacheLoaderReceiver loaderReceiver;
    /**
     * A load deferred by requestLoad until the save of pendingSaveFile ends; an empty string means
     * none is waiting.
     */
    String pendingLoadFile;
    
    public AudioCacheService()
    {
        // Empty strings rather than null, so requestLoad treats "no file loaded yet" the same as
        // "no file pending".
        pendingSaveFile = "";
    	pendingLoadFile = "";
    	
    	// A working map exists from construction on; onCreate replaces it only when it is null or
    	// the EMPTY instance.
    	cache = new AudioCacheMap();
        handler = new Handler();
    }
    
    /**
     * Sends the whole map to AudioCacheSaver as a Parcelable extra, which relies on cache being an
     * AudioCacheMap, as every assignment shown makes it. A null or empty name or a null cache does
     * nothing. A request for the file already being saved is dropped; because savingFile is
     * cleared when a run ends, the same name can be saved again afterwards.
     */
    private void startSaving(String fileName)
    {
    	if (fileName != null && fileName.length() > 0 && cache != null)
        {
    	    if (!fileName.equals(savingFile))
            {
                Intent saverIntent = new Intent(this, AudioCacheSaver.class);
                saverIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.AUDIO_CACHE", (AudioCacheMap)cache);
                saverIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.FILENAME", fileName);

                // Set before startService, so the saver's result broadcast finds savingFile
                // already naming this run.
                saving = true;
                savingFile = fileName;

                startService(saverIntent);
            }
        }
    }

    /**
     * From TIRAMISU on, the overload with RECEIVER_NOT_EXPORTED is used so that broadcasts from
     * other apps do not reach these receivers; older releases only have the two-argument form.
     */
    private void registerInternalReceiver(BroadcastReceiver receiver, IntentFilter filter)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Each CacheStore method below forwards to cache. When cache is null (after onDestroy) it
     * returns a neutral value instead: an empty item, "", false or NONE. Setters then do nothing.
     */
    @Override
    public final CacheItem getItem(String fromURI)
    {
        if (cache != null)
        {
            return cache.getItem(fromURI);
        }

        return CacheItem.empty();
    }

    @Override
    public final String getCacheFolder()
    {
        if (cache != null)
        {
            return cache.getCacheFolder();
        }

        return "";
    }

    /**
     * Only stored on the service; the cache's own listener is set separately in onCreate and when
     * a load completes.
     */
    @Override
    public final void setListener(CacheListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void setProgress(String fromURI, int progress)
    {
        if (cache != null)
        {
            cache.setProgress(fromURI, progress);
        }
    }

    @Override
    public final void setProgressStatus(String fromURI, int progress, CacheState status)
    {
        if (cache != null)
        {
            cache.setProgressStatus(fromURI, progress, status);
        }
    }

    @Override
    public final void setStatus(String fromURI, CacheState status)
    {
        if (cache != null)
        {
            cache.setStatus(fromURI, status);
        }
    }

    @Override
    public final void setPath(String fromURI, String filePath)
    {
        if (cache != null)
        {
            cache.setPath(fromURI, filePath);
        }
    }

    @Override
    public final void setCached(String fromURI, boolean cached)
    {
        if (cache != null)
        {
            cache.setCached(fromURI, cached);
        }
    }

    @Override
    public final boolean contains(String fromURI)
    {
        boolean exists = false;

        if (cache != null)
        {
            exists = cache.contains(fromURI);
        }

        return exists;
    }

    @Override
    public final boolean isSaved(String fromURI)
    {
        boolean saved = false;

        if (cache != null)
        {
            saved = cache.isSaved(fromURI);
        }

        return saved;
    }

    @Override
    public final CacheState getStatus(String fromURI)
    {
        CacheState status = CacheState.NONE;

        if (cache != null)
        {
            status = cache.getStatus(fromURI);
        }

        return status;
    }

    @Override
    public final String getPath(String fromURI)
    {
        String filePath = "";

        if (cache != null)
        {
            filePath = cache.getPath(fromURI);
        }

        return filePath;
    }

    @Override
    public final String getFileName(String fromURI)
    {
        String fileName = "";

        if (cache != null)
        {
            fileName = cache.getFileName(fromURI);
        }

        return fileName;
    }
    
    @Override
    public final String generatePath(String fromURI)
    {
        String filePath = "";

        if (cache != null)
        {
            filePath = cache.generatePath(fromURI);
        }

        return filePath;
    }

    // Saves the current cache file first when switching to a different one
    public final void requestLoad(final String fileName)
    {
        // A null or empty name is ignored.
        if (fileName != null && fileName.length() > 0)
        {
            // With a file already loaded, a different file waits in pendingLoadFile while the
            // current one is saved; the saver receiver starts the load on SAVED, CANCELLED or
            // ERROR. Example: after "a.dat" has loaded, requestLoad("b.dat") saves "a.dat" and
            // then loads "b.dat".
            if (pendingSaveFile != null && pendingSaveFile.length() != 0)
            {
                if (!fileName.equals(pendingSaveFile))
                {
                    pendingLoadFile = fileName;

                    startSaving(pendingSaveFile);
                }
                else
                {
                    // Asking for the file that is already loaded starts nothing and drops any load
                    // left waiting.
                    pendingLoadFile = "";
                }
            }
            else
            {
                // Nothing loaded yet, so nothing needs saving and the load starts at once.
                startLoading(fileName);
            }
        }
    }

    /**
     * Sends CANCEL to FileDownloader only while the entry is DOWNLOADING; a QUEUED entry is left
     * alone. The entry becomes CANCELLED only when FileDownloader's CANCELLED broadcast reaches
     * FileDownloaderReceiver.
     */
    public final void cancelDownload(String fromURI)
    {
        if (cache != null && fromURI != null && fromURI.length() > 0)
        {
            CacheState status = cache.getStatus(fromURI);

            if (status != CacheState.QUEUED && status == CacheState.DOWNLOADING)
            {
                Intent cancelIntent = new Intent("com.pellelor.lagujkt48terbaru.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
                cancelIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI", fromURI);
                startService(cancelIntent);
            }
        }
    }
    
    /**
     * Returns true when the file is already on disk or a download was started. It returns false
     * for a null or empty URI, a null cache or no network.
     */
    public final boolean download(String fromURI, boolean overwrite, boolean autoplay)
    {
        boolean success = false;

        if (cache != null && fromURI != null && fromURI.length() > 0)
        {
        	// Without overwrite, a saved entry whose file still exists is reported through
        	// ALREADY_IN_CACHE with no network use. If the file has gone from disk, the code falls
        	// through and downloads it again.
        	if (!overwrite && cache.isSaved(fromURI))
			{
        	    String filePath = cache.getPath(fromURI);

				if (new File(filePath).exists())
				{
                    cache.setStatus(fromURI, CacheState.READY);

                    Intent alreadyIntent = new Intent();
                    alreadyIntent.setAction("com.pellelor.lagujkt48terbaru.AudioCache.broadcast.ALREADY_IN_CACHE");
                    alreadyIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    alreadyIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI", fromURI);
                    alreadyIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.TO_PATH", filePath);
                    alreadyIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.AUTOPLAY", autoplay);
                    sendBroadcast(alreadyIntent);

					return true;
				}
			}
        	
            if (NetworkUtil.isAvailable())
        	{
        		// QUEUED lasts until FileDownloader's DOWNLOADING broadcast moves the entry to
        		// DOWNLOADING.
        		cache.setStatus(fromURI, CacheState.QUEUED);

                // Makes sure the target folder exists before the path inside it is handed out. The
                // return value is ignored, so an existing folder is not an issue.
                new File(cache.getCacheFolder()).mkdirs();

                // A new path is generated and stored for each download, then read back for
                // TO_PATH, so the entry and the downloader agree on where the file goes.
                String filePath = cache.generatePath(fromURI);
                cache.setPath(fromURI, filePath);

            	Intent downloadIntent = new Intent(this,  FileDownloader.class);
            	downloadIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI", fromURI);
            	downloadIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.TO_PATH", cache.getPath(fromURI));
            	downloadIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.ACCEPT_HEADER", "audio/*");
            	downloadIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.AUTOPLAY", autoplay);
            	downloadIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.OVERWRITE", false);
            	
            	ArrayList<String> unacceptableMimeTypes = new ArrayList<>();
            	unacceptableMimeTypes.add("text/html");
            	downloadIntent.putStringArrayListExtra("com.pellelor.lagujkt48terbaru.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMimeTypes);

            	startService(downloadIntent);

            	success = true;
        	}
        	else
        	{
        		success = false;
        	}
        }

        return success;
    }

    /**
     * Returns false when any precondition fails, including no network or an entry not marked
     * saved. Otherwise it returns true before the deletion itself finishes, because FileDeleteTask
     * runs it asynchronously and reports to FileDeleteCallback with this service, the URI and the
     * path. An empty stored path also yields true with nothing done.
     */
    public final boolean deleteAudio(String fromURI)
    {
        boolean success = true;

        if (cache != null && fromURI != null && fromURI.length() > 0 && NetworkUtil.isAvailable() && cache.isSaved(fromURI))
        {
            String filePath = cache.getPath(fromURI);

            if (filePath != null && filePath.length() > 0)
            {
                if (new File(filePath).exists())
                {
                    FileDeleteTask task = new FileDeleteTask(new FileDeleteCallback(this, fromURI, filePath));
                    task.execute(filePath);
                }
                else
                {
                    // The file is already gone, so only the entry is updated: it is marked not
                    // cached and READY, with no DELETED broadcast.
                    cache.setCached(fromURI, false);
                    cache.setStatus(fromURI, CacheState.READY);
                }
            }
        }
        else
        {
            success = false;
        }

        return success;
    }
    
    /**
     * Every broadcast helper below sends an implicit intent with an AudioCache action and
     * CATEGORY_DEFAULT through sendBroadcast.
     */
    final void broadcastDownloading(String fromURI, String filePath)
    {
    	Intent downloadedIntent = new Intent();
    	downloadedIntent.setAction("com.pellelor.lagujkt48terbaru.AudioCache.broadcast.DOWNLOADING");
    	downloadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
    	downloadedIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI", fromURI);
    	downloadedIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.TO_PATH", filePath);
    	sendBroadcast(downloadedIntent);
    }
    
    final void broadcastDownloaded(String fromURI, String filePath, boolean autoplay)
    {
    	Intent downloadedIntent = new Intent();
    	downloadedIntent.setAction("com.pellelor.lagujkt48terbaru.AudioCache.broadcast.DOWNLOADED");
    	downloadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
    	downloadedIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI", fromURI);
    	downloadedIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.TO_PATH", filePath);
    	downloadedIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.AUTOPLAY", autoplay);
    	sendBroadcast(downloadedIntent);
    }
    
    final void broadcastDeleted(String fromURI, String filePath)
    {
    	Intent deletedIntent = new Intent();
    	deletedIntent.setAction("com.pellelor.lagujkt48terbaru.AudioCache.broadcast.DELETED");
    	deletedIntent.addCategory(Intent.CATEGORY_DEFAULT);
    	deletedIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI", fromURI);
    	deletedIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.TO_PATH", filePath);
    	sendBroadcast(deletedIntent);
    }
    
    /**
     * FILE is sent as an empty string, so receivers reading it get "" rather than null when no
     * file applies.
     */
    final void broadcastError()
    {
    	Intent errorIntent = new Intent();
    	errorIntent.setAction("com.pellelor.lagujkt48terbaru.AudioCache.broadcast.ERROR");
    	errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
    	errorIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.FILE", "");
    	sendBroadcast(errorIntent);
    }
    
    final void broadcastFileError(String filePath)
    {
    	Intent errorIntent = new Intent();
    	errorIntent.setAction("com.pellelor.lagujkt48terbaru.AudioCache.broadcast.ERROR");
    	errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
    	errorIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.FILE", filePath);
    	sendBroadcast(errorIntent);
    }
    
    final void broadcastErrorMessage(String filePath, String message)
    {
    	Intent errorIntent = new Intent();
    	errorIntent.setAction("com.pellelor.lagujkt48terbaru.AudioCache.broadcast.ERROR");
    	errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
    	errorIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.ERROR_MESSAGE", message);
    	errorIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.FILE", filePath);
    	sendBroadcast(errorIntent);
    }
    
    /**
     * The status travels as the enum's name() string, so a receiver can turn it back with
     * CacheState.valueOf.
     */
    final void broadcastStatusChange(String filePath, CacheState status)
    {
    	Intent statusIntent = new Intent();
    	statusIntent.setAction("com.pellelor.lagujkt48terbaru.AudioCache.broadcast.STATUS_CHANGE");
    	statusIntent.addCategory(Intent.CATEGORY_DEFAULT);
    	statusIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.STATUS", status.name());
    	statusIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.FILE", filePath);
    	sendBroadcast(statusIntent);
    }

    final void broadcastSaved(String fileName)
    {
        Intent savedIntent = new Intent();
        savedIntent.setAction("com.pellelor.lagujkt48terbaru.AudioCache.broadcast.SAVED");
        savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        savedIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.FILENAME", fileName);
        sendBroadcast(savedIntent);
    }

    /**
     * Only the file name goes to AudioCacheLoader; the loaded map comes back as a Parcelable in
     * the LOADED broadcast. A request for the file already loading is dropped. The method is
     * package-private so the saver receiver can start a deferred load.
     */
    final void startLoading(String fileName)
    {
        if (fileName != null && fileName.length() > 0 && cache != null)
        {
            if (!fileName.equals(loadingFile))
            {
                Intent loaderIntent = new Intent(this, AudioCacheLoader.class);
                loaderIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.FILENAME", fileName);

                loading = true;
                loadingFile = fileName;

                startService(loaderIntent);

                // Clears the waiting load once it has actually started, so that finishing a later
                // save does not start it a second time.
                if (fileName.equals(pendingLoadFile))
                {
                    pendingLoadFile = "";
                }
            }
        }
    }

    final void broadcastLoaded(String fileName)
    {
        Intent savedIntent = new Intent();
        savedIntent.setAction("com.pellelor.lagujkt48terbaru.AudioCache.broadcast.LOADED");
        savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        savedIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.FILENAME", fileName);
        sendBroadcast(savedIntent);
    }

    final void broadcastCancelled(String fileName)
    {
        Intent savedIntent = new Intent();
        savedIntent.setAction("com.pellelor.lagujkt48terbaru.AudioCache.broadcast.CANCELLED");
        savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        savedIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.FILENAME", fileName);
        sendBroadcast(savedIntent);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Each bind gets a new ServiceBinder that wraps this service, which is how clients reach
        // the public methods here.
        return new ServiceBinder(this);
    }
 
    @Override
    public void onCreate()
    {
    	// Keeps a map that is already in use, for example one set before onCreate ran.
    	if (cache == null || cache == AudioCacheMap.EMPTY)
    	{
    		cache = new AudioCacheMap();
    	}
    	
    	// A cache-level listener that holds this service; a completed load replaces it with a
    	// LoaderCacheListener.
    	cache.setListener(new ServiceCacheListener(this));
    	

        // The null checks register each receiver only once. Both the DOWNLOADING and DOWNLOADED
        // actions are needed because the receiver updates status for each.
        if (downloaderReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.pellelor.lagujkt48terbaru.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.pellelor.lagujkt48terbaru.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.pellelor.lagujkt48terbaru.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.pellelor.lagujkt48terbaru.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new FileDownloaderReceiver(this);

            if (downloaderReceiver != null)
            {
                registerInternalReceiver(downloaderReceiver, filter);
            }
        }

        if (saverReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.pellelor.lagujkt48terbaru.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.pellelor.lagujkt48terbaru.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.pellelor.lagujkt48terbaru.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheSaverReceiver(this);

            if (saverReceiver != null)
            {
                registerInternalReceiver(saverReceiver, filter);

                // Fresh state on registration, so a stale savingFile cannot make startSaving drop
                // a request.
                saving = false;
                savingFile = "";
            }
        }

        if (loaderReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.pellelor.lagujkt48terbaru.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.pellelor.lagujkt48terbaru.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.pellelor.lagujkt48terbaru.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheLoaderReceiver(this);

            if (loaderReceiver != null)
            {
                registerInternalReceiver(loaderReceiver, filter);

                loading = false;
                loadingFile = "";
            }
        }
    }
 
    @Override
    public void onDestroy()
    {
        // Receivers are removed first, so no result broadcast arrives while the state below is
        // being torn down.
        if (downloaderReceiver != null)
        {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }

        if (saverReceiver != null)
        {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;

            saving = false;
            // Cleared before the final save, because startSaving drops a name equal to savingFile.
            savingFile = "";
        }

        if (loaderReceiver != null)
        {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;

            loading = false;
            loadingFile = "";
        }

        // Saves the file loaded last; with nothing loaded the name is empty and nothing starts.
        // This must run before cache is set to null, because startSaving reads cache. The saver's
        // result is no longer received, since its receiver was unregistered above.
        startSaving(pendingSaveFile);

        if (cache != null)
        {
            cache.setListener(null);
        }

    	cache = null;
    }
 
    /**
     * With START_NOT_STICKY the system does not restart the service with a null intent after it is
     * killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
    	String command = intent.getAction();

        if (command.equals("com.pellelor.lagujkt48terbaru.AudioCache.action.START"))
        {

        }
        else if (command.equals("com.pellelor.lagujkt48terbaru.AudioCache.action.SAVE_CACHE"))
        {
            // Without a FILENAME extra, both SAVE_CACHE and LOAD_CACHE fall back to the same
            // default file name.
            String fileName = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.FILENAME");

            if (fileName == null || fileName.length() == 0)
            {
                fileName = "com.pellelor.lagujkt48terbaru_cache.dat";
            }

            startSaving(fileName);
        }
        else if (command.equals("com.pellelor.lagujkt48terbaru.AudioCache.action.LOAD_CACHE"))
        {
            String fileName = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.FILENAME");

            if (fileName == null || fileName.length() == 0)
            {
                fileName = "com.pellelor.lagujkt48terbaru_cache.dat";
            }

            // Calls startLoading directly, unlike requestLoad, so the current file is not saved
            // first.
            startLoading(fileName);
        }
        else if (command.equals("com.pellelor.lagujkt48terbaru.AudioCache.action.SET_ITEM"))
        {

        }
        else if (command.equals("com.pellelor.lagujkt48terbaru.AudioCache.action.DOWNLOAD"))
        {
        	String fromURI = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI");
        	boolean overwrite = intent.getBooleanExtra("com.pellelor.lagujkt48terbaru.extra.OVERWRITE", false);
        	boolean autoplay = intent.getBooleanExtra("com.pellelor.lagujkt48terbaru.extra.AUTOPLAY", false);
            // The result of download is not used here; a failure without network is only visible
            // through the entry's status.
            download(fromURI, overwrite, autoplay);
        }
        else if (command.equals("com.pellelor.lagujkt48terbaru.AudioCache.action.DELETE"))
        {
            String fromURI = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI");
            deleteAudio(fromURI);
        }

        return Service.START_NOT_STICKY;
    }
 
    @Override
    public boolean onUnbind(Intent intent)
    {
        return true;
    }

    /**
     * Handles AudioCacheLoader results and ignores any whose FILENAME differs from loadingFile.
     */
    public static class AudioCacheLoaderReceiver extends BroadcastReceiver
    {
        final AudioCacheService service;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String command = intent.getAction();

            if ("com.pellelor.lagujkt48terbaru.AudioCacheLoader.broadcast.LOADED".equals(command))
            {
                String fileName = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.FILENAME");

                if (fileName != null && fileName.equals(service.loadingFile))
                {
                    // The loaded file becomes the current file; requestLoad saves it back before a
                    // different load, and onDestroy saves it too.
                    service.pendingSaveFile = fileName;

                    // Replaces the whole map with the one parceled in the broadcast. The earlier
                    // map and its entries are dropped.
                    service.cache = (AudioCacheMap) intent.getParcelableExtra("com.pellelor.lagujkt48terbaru.extra.AUDIO_CACHE");

                    if (fileName.equals(service.pendingLoadFile))
                    {
                        service.pendingLoadFile = "";
                    }

                    // The new map's listener is built from this receiver, not from the service as
                    // in onCreate.
                    service.cache.setListener(new LoaderCacheListener(this));

                    service.broadcastLoaded(fileName);

                    // The loading flags are cleared only after LOADED has been sent on.
                    service.loading = false;
                    service.loadingFile = "";
                }
            }
            else if ("com.pellelor.lagujkt48terbaru.AudioCacheLoader.broadcast.CANCELLED".equals(command))
            {
                String fileName = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.FILENAME");

                if (fileName != null && fileName.equals(service.loadingFile))
                {
                    // A cancelled or failed load leaves cache and pendingSaveFile as they were.
                    service.broadcastCancelled(fileName);

                    service.loading = false;
                    service.loadingFile = "";
                }
            }
            else if ("com.pellelor.lagujkt48terbaru.AudioCacheLoader.broadcast.ERROR".equals(command))
            {
                String fileName = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.FILENAME");

                if (fileName != null && fileName.equals(service.loadingFile))
                {
                    service.broadcastError();

                    service.loading = false;
                    service.loadingFile = "";
                }
            }
        }


        public AudioCacheLoaderReceiver(AudioCacheService service)
        {
            super();

            this.service = service;
        }

    }

    /**
     * Handles AudioCacheSaver results. A matching SAVED, CANCELLED or ERROR each ends the save and
     * then starts any load waiting in pendingLoadFile, so a failed save still lets the switch go
     * ahead.
     */
    public static class AudioCacheSaverReceiver extends BroadcastReceiver
    {
        final AudioCacheService service;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String command = intent.getAction();

             if ("com.pellelor.lagujkt48terbaru.AudioCacheSaver.broadcast.CANCELLED".equals(command))
            {
                String fileName = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.FILENAME");

                if (fileName != null && fileName.equals(service.savingFile))
                {
                    service.broadcastCancelled(fileName);

                    service.saving = false;
                    service.savingFile = "";

                    if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0)
                    {
                        service.startLoading(service.pendingLoadFile);

                        // Cleared here as well, because startLoading leaves pendingLoadFile
                        // untouched when it drops a request for a file that is already loading.
                        service.pendingLoadFile = "";
                    }
                }
            }
            else if ("com.pellelor.lagujkt48terbaru.AudioCacheSaver.broadcast.ERROR".equals(command))
            {
                String fileName = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.FILENAME");

                if (fileName != null && fileName.equals(service.savingFile))
                {
                    service.broadcastError();

                    service.saving = false;
                    service.savingFile = "";

                    if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0)
                    {
                        service.startLoading(service.pendingLoadFile);

                        service.pendingLoadFile = "";
                    }
                }
            }
            else if ("com.pellelor.lagujkt48terbaru.AudioCacheSaver.broadcast.SAVED".equals(command))
            {
                String fileName = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.FILENAME");

                if (fileName != null && fileName.equals(service.savingFile))
                {
                    service.broadcastSaved(fileName);

                    service.saving = false;
                    service.savingFile = "";

                    if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0)
                    {
                        service.startLoading(service.pendingLoadFile);

                        service.pendingLoadFile = "";
                    }
                }
            }
        }

        public AudioCacheSaverReceiver(AudioCacheService service)
        {
            super();

            this.service = service;
        }
    }

    /**
     * Mirrors FileDownloader results into entry status and sends them on. Results for URIs missing
     * from the current map are ignored, for example after a load replaced it.
     */
    public static class FileDownloaderReceiver extends BroadcastReceiver
    {
        final AudioCacheService service;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String command = intent.getAction();

            if ("com.pellelor.lagujkt48terbaru.FileDownloader.broadcast.DOWNLOADING".equals(command))
            {
                String fromURI = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI");

                if (fromURI != null && fromURI.length() > 0 && service.cache.contains(fromURI))
                {
                    String filePath = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.TO_PATH");

                    service.cache.setStatus(fromURI, CacheState.DOWNLOADING);
                    service.broadcastDownloading(fromURI, filePath);
                }
            }

            // A separate if rather than else-if, but the actions differ, so at most one branch
            // runs for each intent.
            if ("com.pellelor.lagujkt48terbaru.FileDownloader.broadcast.DOWNLOADED".equals(command))
            {
                String fromURI = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI");

                if (fromURI != null && fromURI.length() > 0 && service.cache.contains(fromURI))
                {
                    String filePath = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.TO_PATH");
                    // The entry is marked cached before its status changes to DOWNLOADED.
                    service.cache.setCached(fromURI, true);
                    service.cache.setStatus(fromURI, CacheState.DOWNLOADED);

                    boolean autoplay = intent.getBooleanExtra("com.pellelor.lagujkt48terbaru.extra.AUTOPLAY", false);
                    service.broadcastDownloaded(fromURI, filePath, autoplay);
                }
            }
            else if ("com.pellelor.lagujkt48terbaru.FileDownloader.broadcast.CANCELLED".equals(command))
            {
                String fromURI = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI");

                if (fromURI != null && fromURI.length() > 0 && service.cache.contains(fromURI))
                {
                    // Only the status changes; no AudioCache broadcast is sent for a cancelled
                    // download.
                    service.cache.setStatus(fromURI, CacheState.CANCELLED);
                }
            }
            else if ("com.pellelor.lagujkt48terbaru.FileDownloader.broadcast.ERROR".equals(command))
            {
                String fromURI = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI");

                if (fromURI != null && fromURI.length() > 0 && service.cache.contains(fromURI))
                {
                    service.cache.setStatus(fromURI, CacheState.ERROR);

                    String errorMessage = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.ERROR_MESSAGE");

                    // A non-empty message goes out with the target path; otherwise the generic
                    // error goes out with an empty FILE.
                    if (errorMessage != null && errorMessage.length() > 0)
                    {
                        service.broadcastErrorMessage(intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.TO_PATH"), errorMessage);
                    }
                    else
                    {
                        service.broadcastError();
                    }
                }
            }
        }

        public FileDownloaderReceiver (AudioCacheService service)
        {
            super();
            
            this.service = service;
        }
    }

}
