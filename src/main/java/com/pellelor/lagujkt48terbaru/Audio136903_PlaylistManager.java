/*
 * Runs playlist work that intents request, one at a time, on the IntentService worker thread. LOAD
 * reads a saved playlist file and accepts it only within a maximum age. EXPAND builds a full
 * playlist from the current one plus four string-array resources. SAVE writes the current playlist
 * to a file. Each outcome goes out as a broadcast carrying the filename or playlist id. Every
 * status step is also committed to shared preferences, so clients can poll it through the static
 * readers, while the loaded or expanded playlist is kept in a static field they share. CANCEL is
 * caught on the main thread in onStartCommand, which sets a flag and cancels the file task and
 * builder that the worker checks.
 */
package com.pellelor.lagujkt48terbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/*
 * Loads, expands and saves playlists on a background worker thread.
 */
public class Audio136903_PlaylistManager extends IntentService
{
	/*
	 * Volatile because these fields are also read and written from the main thread
	 * in onStartCommand() and onDestroy().
	 */
	private volatile PlaylistFile playlistFile;
	private volatile PlaylistBuilder expander;
	/**
	 * Static, so it outlives the service instance: LOAD and EXPAND store their result here, EXPAND
	 * takes its template from it and SAVE writes whatever it holds.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Mirrors the last value setStatus committed; the STATUS extra of error broadcasts is read
	 * from here.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set only by a CANCEL intent, and nothing in this class clears it, so later LOAD and EXPAND
	 * intents on the same instance end as cancelled.
	 */
	private volatile boolean cancelled;

	public Audio136903_PlaylistManager()
	{
		super("Audio136903_PlaylistManager");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		// Cancel any running work when the service stops (but not when saving).
		if(status != PlaylistStatus.SAVING)
		if (playlistFile != null)
		if(playlistFile.isActive() || playlistFile.isQueued())
		{
			playlistFile.state = TaskState.CANCELLED;
		}	
		if(expander != null)
		if(expander.isRunning() || expander.isFinished())
		expander.cancel();
		super.onDestroy();
	}

	// The PlaylistManager's onHandleIntent() method executes on a background worker thread.
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if ("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.action.LOAD".equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILENAME");
				// Cache expiration default is one day.
				long expires = intent.getLongExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				// A missing or empty filename skips loading and ends as ERROR_LOADING.
				if (filename != null && !"".equals(filename))
				{
					// loadPlaylist leaves the status at FRESH, STALE, NOT_FOUND or ERROR_LOADING.
					Playlist playlist = loadPlaylist(filename, expires);
					// The result is dropped if a cancel arrived, the file task is still busy or
					// the builder was cancelled; CANCELLED_LOADING then replaces the status
					// loadPlaylist set.
					if(!cancelled && (playlistFile == null || !playlistFile.isBusy()) && (expander == null || !expander.isCancelled()))
					{
						if(playlist != null)
						{
							// Notify listeners that the requested playlist has been loaded.
							if (playlist != null)
							{
								Intent loadIntent = new Intent();
								loadIntent.setAction("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.broadcast.PLAYLIST_LOADED");
								loadIntent.addCategory(Intent.CATEGORY_DEFAULT);
								currentPlaylist = playlist;
								loadIntent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(loadIntent);
							}
						}
						else
						{
							Intent errorIntent = new Intent();
							errorIntent.setAction("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Carries the status loadPlaylist left, so receivers can tell an
							// expired copy (STALE) from a missing file (NOT_FOUND).
							errorIntent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.STATUS", status.name());
							errorIntent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(errorIntent);
						}
					}
					else
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if ("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.action.EXPAND".equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				// The template is read from the static field once, so a later change to that field
				// does not affect this build.
				Playlist template = currentPlaylist;
				if (template != null)
				{
					Playlist playlist = null;
					String id = template.getId();
					// Each resource id defaults to 0 when its extra is missing.
					int fileList = intent.getIntExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILES_RES_ID", 0);
					int titleList = intent.getIntExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descList = intent.getIntExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int typeList = intent.getIntExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILENAME");
					// A null filename still passes this test; savePlaylist then rejects it and
					// ends as ERROR_SAVING.
					boolean persist = !"".equals(filename)
						&& intent.getBooleanExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					// A cancel that arrived before this intent was handled stops the expansion
					// before any resources are read.
					if(cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, template.getId());
						return;
					}
					else
					if(template != null)
					{
						Resources resources = getResources();
						if(resources != null)
						{
							// Kept in a field, so CANCEL in onStartCommand and onDestroy can
							// cancel it from the main thread while build runs.
							expander = new PlaylistBuilder(template.getId(), template.getPath());
							if(expander != null)
							{
								String[] fileArray = resources.getStringArray(fileList);
								String[] titleArray = resources.getStringArray(titleList);
								String[] descArray = resources.getStringArray(descList);
								String[] typeArray = resources.getStringArray(typeList);
								playlist = expander
									.withFolder(template.getFolder())
									.withTitle(template.getTitle())
									.withArtist(template.getArtist())
									.withAlbum(template.getAlbum())
									.withTracks(fileArray, titleArray, descArray, typeArray).build();
							}
						}
					}
					// Cancellation is checked before the result, so a playlist finished just as
					// cancel arrived is not published.
					if (expander != null && expander.isCancelled()) 
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					}
					else
					if(playlist != null)
					{
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null)
						{
							Intent expandIntent = new Intent();
							expandIntent.setAction("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							expandIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							expandIntent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(expandIntent);
						}
						// The save runs after the EXPANDED broadcast; savePlaylist moves the
						// status on to SAVING, then SAVED or ERROR_SAVING.
						if (persist) 
						savePlaylist(playlist, filename);
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, id);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if ("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.action.SAVE".equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				// With no current playlist, savePlaylist ends as ERROR_SAVING and broadcasts an
				// error.
				Playlist playlist = currentPlaylist;
				String filename = intent.getStringExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILENAME");
				savePlaylist(playlist, filename);
			}
			else if ("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.action.CANCEL".equals(action))
			{
				// Cancellation is handled in onStartCommand().
			}
		}
	}

	/*
	 * Cancellation requests are handled here on the main thread, before the intent
	 * is queued for onHandleIntent().
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		if (intent != null)
		{
			// Handled here because the worker runs intents in order, so a CANCEL queued behind a
			// running LOAD would be seen only after it finished; the intent is still queued below,
			// and onHandleIntent ignores it.
			if ("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.action.CANCEL".equals(intent.getAction()))
			{
				cancelled = true;
				if (playlistFile != null) 
				{
					playlistFile.state = TaskState.CANCELLED;
				}
				if (expander != null) 
				{
					expander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	// Static getter called by clients that need to access this class.
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist newPlaylist)
	{
		currentPlaylist = newPlaylist;
	}

	// Get the cache status from shared preferences, so it can be accessed by clients.
	static PlaylistStatus readStatus(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		// Uses the same preferences name and STATUS key as setStatus; a store with no STATUS yet
		// reads as UNKNOWN.
		SharedPreferences state = context.getSharedPreferences("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager", MODE_PRIVATE);
		if(state != null)
		if(state.contains("STATUS"))
		{
			String name = state.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			// valueOf() throws IllegalArgumentException for a name that is not a current
			// PlaylistStatus constant. Renaming a constant breaks values that are already stored.
			status = PlaylistStatus.valueOf(name);
		}
		return status;
	}

	/**
	 * commit() writes synchronously on the calling thread, so the new status is stored before any
	 * broadcast that follows it.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		// Save the cache status to shared preferences.
		SharedPreferences state = getSharedPreferences("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager", MODE_PRIVATE);
		if(state != null)
		{
			SharedPreferences.Editor edit = state.edit();
			if(edit != null)
			{
				edit.putString("STATUS", status.name());
				edit.commit();
			}
		}
	}

	private void broadcastError(String filename, String playlist)
	{
		Intent errorIntent = new Intent();
		errorIntent.setAction("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.broadcast.ERROR");
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		errorIntent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.STATUS", status.name());
		if(filename != null)
		errorIntent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILENAME", filename);
		if(playlist != null)
		errorIntent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.PLAYLIST_ID", playlist);
		sendBroadcast(errorIntent);
	}

	/*
	 * Static methods called by clients that need to access this class.
	 */
	static boolean isExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}

	/**
	 * EXPANDING counts as loading too, so this holds from the start of LOAD or EXPAND until a
	 * later status replaces it.
	 */
	static boolean isLoading(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * True for SAVING and also for EXPANDING.
	 */
	static boolean isSaving(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	// private instance methods
	private Playlist loadPlaylist(String filename, long expires)
	{
		Playlist playlist = null;
		// Read the saved playlist file and build the object.
		playlistFile = new PlaylistFile();
		if(playlistFile != null)
		try
		{
			// The time is taken before the read, so time spent reading is not counted toward the
			// age.
			final long now = System.currentTimeMillis();
			playlistFile.read(this, filename);
			// The saved copy is only used when it is not older than the given maximum age.
			if(!playlistFile.isBusy())
			if(!playlistFile.isDone())
			{
				// With expires 86400000, an age of 90000000 gives STALE and 3600000 gives FRESH. A
				// negative age, meaning a stamp in the future, is also STALE. An expires of 0 or
				// less disables the check.
				final long stamp = playlistFile.lastModified;
				final long age = now - stamp;
				if (expires > 0 && (age < 0 || age > expires)) 
				{
					setStatus(PlaylistStatus.STALE);
				}
				else
				{
					playlist = playlistFile.build(this);
					setStatus(PlaylistStatus.FRESH);
				}
			}
		}
		catch(FileNotFoundException e)
		{
			// Caught before IOException because FileNotFoundException is its subclass.
			setStatus(PlaylistStatus.NOT_FOUND);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		return playlist;
	}

	private void savePlaylist(Playlist playlist, String filename)
	{
		if (playlist != null && filename != null && !"".equals(filename)) 
		{
			setStatus(PlaylistStatus.SAVING);
			// Construct a PlaylistFile wrapper for the new Playlist object.
			playlistFile = new PlaylistFile(playlist);
			if(playlistFile == null) 
			{
				return;
			}
			try
			{
				// A failed write falls through to ERROR_SAVING and the error broadcast below.
				playlistFile.write(this, filename);
				setStatus(PlaylistStatus.SAVED);
				// Notify clients that the playlist was saved.
				Intent saveIntent = new Intent();
				saveIntent.setAction("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.broadcast.PLAYLIST_SAVED");
				saveIntent.addCategory(Intent.CATEGORY_DEFAULT);
				saveIntent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILENAME", filename);
				sendBroadcast(saveIntent);
				// Returns so the error path below runs only on rejected input or a failed write.
				return;
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
}
