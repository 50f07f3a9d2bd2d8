/*
 * Activity that lists a bundled audio playlist and controls its playback through a bound
 * AudioService. In onCreate it either builds the playlist directly from resource arrays, or, for
 * an expandable playlist, asks Audio136903_PlaylistManager to load a saved JSON file. When that
 * load fails, the manager's PLAYLIST_NOT_LOADED answer leads to expandPlaylist, and every manager
 * answer arrives through Audio136903_PlaylistManagerReceiver. onStart binds the service and
 * registers three receivers, and onStop unbinds and unregisters them, so broadcasts reach the
 * activity only between those calls. Buttons, list clicks and context-menu items become intents
 * sent to the service, while shuffle and repeat modes live in shared preferences and are copied
 * onto both the activity's and the service's playlist.
 */
package com.pellelor.lagujkt48terbaru;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

/**
 * Also serves as the click listener that onCreate attaches to the play, pause, prev and next
 * buttons and to the shuffle and repeat indicator boxes.
 */
public class Audio136903 
extends 
	SherlockListActivity
implements
	View.OnClickListener
{

	private static boolean sDefaultFlag = true;
	/**
	 * Static, so every instance shares it; onCreate looks up its "list" entry when it sets up the
	 * action bar.
	 */
	private static AdProvider adProvider = new AdProvider();
	/**
	 * Like the service and ringtone receivers, it is registered in onStart and unregistered and
	 * set back to null in onStop, so a non-null value means it is currently registered.
	 */
	private Audio136903_PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * Cancelled and cleared in onStop.
	 */
	private CacheSyncTask cacheSyncTask;
	/**
	 * Content view of the track info dialog (id 2), inflated in onCreateDialog and read by
	 * onPrepareDialog and onSaveInstanceState.
	 */
	private View infoView;
	/**
	 * Scroll offset of the info dialog's scroll view; it is written to the bundle only while the
	 * dialog shows, so a missing key reads back as 0.
	 */
	int trackInfoScrollY;
	/**
	 * Texts for the info dialog's sections; applyTrackMetadata fills them, and onPrepareDialog
	 * hides any section whose text is null or empty.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose info is being fetched. The context menu sets it before showing dialog 3, and
	 * postTrackInfo clears it; a non-null value in a restored bundle makes onCreate treat the info
	 * as pending.
	 */
	AudioItem gettingTrackInfoItem;
	/**
	 * Background fetch started by onPrepareDialog for dialog 3; postTrackInfo clears it and
	 * onDestroy cancels it.
	 */
	ItemLoadTask currentLoadTask;
	/**
	 * Compared with a live-stream URI in shouldFetchMetadata. On a match the metadata fetch is skipped and
	 * empty metadata is posted instead. The value is saved to and restored from the instance
	 * bundle.
	 */
	volatile String lastFailedStreamUrl;
	/**
	 * Set from Playlist.isExpandable; when true, onCreate, onRestart and onStop go through the
	 * playlist manager to load, expand and save the playlist.
	 */
	private boolean playlistExpandable;
	/**
	 * True only when onCreate ran without a saved bundle; refreshList uses it at most once to
	 * start track 0.
	 */
	boolean isFreshStart;
	private boolean retainingConfig;
	/**
	 * ListView state read in onRestoreInstanceState and applied once in onResume.
	 */
	private Parcelable listState;
	/**
	 * Refresh action item; it stays null unless needRefreshAction held when the menu was built,
	 * and showProgress swaps its action view for a spinner.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * Set when showProgress runs before the refresh item exists, so onCreateOptionsMenu can show
	 * the spinner later; it is carried across recreation in the bundle.
	 */
	private boolean progressPending;
	/**
	 * Whether the options menu keeps the refresh item; onCreate sets it for expandable playlists.
	 */
	private boolean needRefreshAction;

	/**
	 * onPrepareDialog fills dialog 2 only while this is true; it is restored from the bundle.
	 */
	boolean showingTrackInfo;
	/**
	 * Private and never assigned in this class, so it stays 0; it is added to list positions to
	 * turn them into playlist indices.
	 */
	private int listOffset;

	/**
	 * The activity's own playlist. The manager receiver replaces it after a load or expansion, and
	 * it may be null until then.
	 */
	Playlist playlist;
	CacheStore cacheStore;

	/**
	 * Looked up again by each updateSeekBar and cleared in onStop.
	 */
	SeekBar seekBar;
	TextView timeCurrentView;
	private TextView timeTotalView;
	private TextView trackTitleView;
	private ImageView backgroundImage;
	private ImageButton playButton;
	private ImageButton pauseButton;
	/**
	 * Last text passed to setTrackTitle; it is saved in the bundle, and the service receiver
	 * compares it with no_track.
	 */
	String statusText;
	/**
	 * Stays -1 until onCreate reads the theme id.
	 */
	int themeIndex;
	private PlayerType playerType;
	/**
	 * Bound playback service set through playbackConnection and cleared in onDestroy; most
	 * controls check it for null before using it.
	 */
	AudioService audioService;
	private Audio136903_AudioServiceReceiver audioServiceReceiver;

	boolean pendingRefresh;
	AudioCacheService audioCacheService;

	private Toast toast;

	/**
	 * serviceBound is set through the connection, while bindRequested marks a bind already asked
	 * for, so that onStart and playTrack do not bind twice. onStop unbinds when either one is set.
	 */
	boolean serviceBound;
	boolean cacheServiceBound;
	boolean indicatorBlinkOn;
	private boolean bindRequested;
	private Audio136903_SetRingtoneReceiver ringtoneReceiver;
	/**
	 * Feature switches: the ringtone, notification, alarm and share context items are added and
	 * handled only while their flag is set, and shareMenuEnabled decides whether the options menu
	 * keeps the share action.
	 */
	private boolean ringtoneEnabled;
	private boolean notificationEnabled;
	private boolean alarmEnabled;
	private boolean shareEnabled;
	private boolean shareMenuEnabled;

	boolean useCustomLayout;

	/**
	 * Created in the constructor, so it posts to the thread that built the activity; postTrackInfo
	 * and the asset error path deliver their results through it.
	 */
	private final Handler handler;

	private int displayRotation;
	private ServiceConnection playbackConnection;
	private ServiceConnection cacheConnection;

	/**
	 * Drives PlayingIndicatorBlinker; it starts while playback is paused and is stopped on the
	 * other states.
	 */
	ProgressTicker indicatorTicker;

	/**
	 * Posted on the seek bar one second after updateSeekBar runs while the service is playing.
	 */
	Runnable progressUpdater;

	/**
	 * Sets defaults before onCreate runs; the two service connections, the ticker and the updater
	 * are built here and keep a reference to this activity.
	 */
	public Audio136903() 
	{
		super();
		themeIndex = -1;
		playerType = PlayerType.STREAM;
		toast = null;
		serviceBound = false;
		bindRequested = false;
		ringtoneEnabled = true;
		notificationEnabled = true;
		alarmEnabled = true;
		shareEnabled = true;
		shareMenuEnabled = true;
		useCustomLayout = false;
		handler = new Handler();
		displayRotation = -1;
		playbackConnection = new PlaybackServiceConnection(this);
		cacheConnection = new CacheServiceConnection(this);
		indicatorTicker = new ProgressTicker(new PlayingIndicatorBlinker(this));
		progressUpdater = new ProgressUpdater(this);
	}

	/**
	 * Formats a position for the service receiver's POSITION_CHANGED handling.
	 */
	static String formatTime(int i) {
		return TimeFormatter.format(i);
	}

	/**
	 * Builds the share line, for example title "T" with artist "A" and album "B" gives "T (A, B)",
	 * and album only gives "T (B)". Fields that are null or empty are left out. With an empty
	 * title the URI is used, and with no URI the text is empty, as it is for a null item; only
	 * non-empty text is wrapped in listening_to.
	 */
	private String buildListeningText(AudioItem audioitem) {
		String text;
		if (audioitem != null) {
			text = audioitem.getTitle();
			if (text != null && text.length() > 0) {
				String artist = audioitem.getArtist();
				String album = audioitem.getAlbum();
				String year = audioitem.getYear();
				boolean hasArtist;
				boolean hasAlbum;
				boolean hasYear;
				String details;
				if (artist != null && artist.length() > 0)
					hasArtist = true;
				else
					hasArtist = false;
				if (album != null && album.length() > 0)
					hasAlbum = true;
				else
					hasAlbum = false;
				if (year != null && year.length() > 0)
					hasYear = true;
				else
					hasYear = false;
				// The year joins last, so artist "A" with year "Y" gives "T (A, Y)" and a year
				// alone gives "T (Y)".
				if (hasArtist || hasAlbum || hasYear) {
					details = (new StringBuilder()).append(text).append(" (").toString();
					if (hasArtist) {
						details = (new StringBuilder()).append(details).append(artist).toString();
						if (hasAlbum)
							details = (new StringBuilder()).append(details).append(", ").append(album).toString();
						if (hasYear)
							details = (new StringBuilder()).append(details).append(", ").append(year).toString();
					} else
					if (hasAlbum) {
						details = (new StringBuilder()).append(details).append(album).toString();
						if (hasYear)
							details = (new StringBuilder()).append(details).append(", ").append(year).toString();
					} else
					if (hasYear)
						details = (new StringBuilder()).append(details).append(year).toString();
					text = (new StringBuilder()).append(details).append(")").toString();
				}
				// When includesUrl is set, the URI is appended after a space, so "T (A)" becomes
				// "T (A) " followed by the URI.
				if (audioitem.includesUrl()) {
					if (text.length() > 0)
						text = (new StringBuilder()).append(text).append(" ").toString();
					text = (new StringBuilder()).append(text).append(audioitem.getUri()).toString();
				}
			} else {
				String uri = audioitem.getUri();
				if (uri != null && uri.length() > 0)
					text = audioitem.getUri();
				else
					text = "";
			}
		} else
		{
			text = "";
		}
		return text.length() == 0 ? "" : getString(R.string.listening_to, new Object[] {
			text
		});
	}

	/**
	 * position is a playlist index and type a RingtoneManager type, as in getRingtoneTypeName. The real
	 * work runs in SetRingtoneService, and its result comes back as a broadcast to
	 * SetRingtoneReceiver.
	 */
	private void setAsRingtone(int position, int type) {
		// Needs external storage in the "mounted" state.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, new Object[] {
				getRingtoneTypeName(type)
			}), Toast.LENGTH_LONG).show();
			return;
		}
		// Without a playlist, or for an index it rejects, only an error toast is shown.
		if (playlist != null) {
			AudioItem audioitem = null;
			if (playlist.isValidIndex(position))
				audioitem = playlist.getItem(position);
			if (audioitem != null) {
				// Live streams are refused, and so is TYPE_RINGTONE on a device with no phone
				// radio; notification and alarm sounds still go ahead on such a device.
				if (audioitem.getType().isLiveStream())
					Toast.makeText(this, getString(R.string.unable_to_set_live_stream, new Object[] {
						getRingtoneTypeName(type)
					}), Toast.LENGTH_LONG).show();
				else
				if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
					Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
				} else {
					// The item, the playlist folder and the type travel to the service as intent
					// extras.
					Intent intent = new Intent(this, SetRingtoneService.class);
					intent.putExtra("com.pellelor.lagujkt48terbaru.SetRingtoneService.AUDIO_ITEM", audioitem);
					intent.putExtra("com.pellelor.lagujkt48terbaru.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
					intent.putExtra("com.pellelor.lagujkt48terbaru.SetRingtoneService.RINGTONE_TYPE", type);
					startService(intent);
				}
			} else {
				Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * maxAgeMillis is the largest age in milliseconds that the saved playlist file may have. The manager
	 * answers with PLAYLIST_LOADED, or with PLAYLIST_NOT_LOADED, which leads to expandPlaylist.
	 */
	private void requestPlaylistLoad(long maxAgeMillis) {
		// The file name must match the one used by savePlaylist and expandPlaylist, so that a load
		// reads what they saved.
		Intent intent = new Intent("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.action.LOAD", null, this, Audio136903_PlaylistManager.class);
		intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILENAME", "Audio136903_playlist.json");
		intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}

	/**
	 * Installs or updates the adapter, restores the saved scroll position and, on a fresh start,
	 * may begin playback.
	 */
	private void refreshList(ListView listview) {
		if (listview != null) {
			// The first call creates the adapter; later calls hand it the new playlist, so the
			// ListView keeps the same adapter.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio136903));
			} else {
				PlaylistAdapter playlistadapter = (PlaylistAdapter)getListAdapter();
				if (playlistadapter != null)
					playlistadapter.setPlaylist(playlist);
			}
			SharedPreferences sharedpreferences = getPreferences(MODE_PRIVATE);
			if (sharedpreferences != null) {
				// listIndex and listTop are the values savePosition stored; both default to 0, so
				// the first run opens at the top.
				int i = sharedpreferences.getInt("listIndex", 0);
				int j = sharedpreferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(i, j);
			}
			// Track 0 starts when the service is idle, or when it is paused on a different
			// playlist; a service paused on this playlist, or one that is playing, is left alone.
			// The flag is cleared only when playlist and service both exist, so a later call after
			// binding can still autostart.
			if (isFreshStart && playlist != null && audioService != null) {
				boolean sameAsService = playlist.isSameAs(audioService.getPlaylist());
				if (audioService.isIdle() || audioService.isPaused() && !sameAsService)
					playTrack(0);
				isFreshStart = false;
			}
		}
	}

	/**
	 * Static bridges like this one let the receiver classes reach private members of the activity.
	 */
	static void refreshListOf(Audio136903 audio, ListView listview) {
		audio.refreshList(listview);
	}

	static void applyTrackMetadata(Audio136903 audio, AudioItem audioitem, TrackMetadata trackmetadata) {
		// The empty() sentinel is compared by identity, so it and null both give the bare item
		// title and an empty Shoutcast section.
		if (trackmetadata != null && trackmetadata != TrackMetadata.empty()) {
			String separator = System.getProperty("line.separator");
			// With a song title, the dialog title becomes the item title, a blank line and then
			// the song, for example "Radio", a blank line, "Song".
			if (trackmetadata.getSongTitle().length() > 0)
				audio.trackInfoTitle = (new StringBuilder()).append(audioitem.getTitle()).append(separator).append(separator).append(trackmetadata.getSongTitle()).toString();
			else
				audio.trackInfoTitle = audioitem.getTitle();
			// A stream status other than 0 counts as online; the current and unique listeners,
			// peak, maximum and bitrate follow, one per line.
			audio.trackInfoShoutcast = (new StringBuilder())
				.append(trackmetadata.getStreamStatus() != 0
					? audio.getString(R.string.metadata_status_online)
					: audio.getString(R.string.metadata_status_offline)).append(separator)
				.append(audio.getString(R.string.metadata_current_listeners, new Object[] {
					Integer.valueOf(trackmetadata.getCurrentListeners()), Integer.valueOf(trackmetadata.getUniqueListeners())
				})).append(separator)
				.append(audio.getString(R.string.metadata_peak_listeners, new Object[] {
					Integer.valueOf(trackmetadata.getPeakListeners())
				})).append(separator)
				.append(audio.getString(R.string.metadata_max_listeners, new Object[] {
					Integer.valueOf(trackmetadata.getMaxListeners())
				})).append(separator)
				.append(audio.getString(R.string.metadata_bitrate, new Object[] {
					Integer.valueOf(trackmetadata.getBitrate())
				})).toString();
		} else {
			audio.trackInfoTitle = audioitem.getTitle();
			audio.trackInfoShoutcast = "";
		}
		// Streams carry no artist, album or year, so those sections are always emptied; only the
		// description comes from the item.
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoDescription = audioitem.getDescription();
	}

	/**
	 * Clears the in-flight markers before posting, so saved state no longer records a pending
	 * fetch; ItemPostAction then runs on the handler's thread.
	 */
	private void postTrackInfo(AudioItem audioitem, TrackMetadata trackmetadata) {
		currentLoadTask = null;
		gettingTrackInfoItem = null;
		if (handler != null)
			handler.post(new ItemPostAction(this, audioitem, trackmetadata));
	}

	/**
	 * Any mode other than SHUFFLE shows the off icon.
	 */
	private void updateShuffleIndicator(ShuffleMode shufflemode) {
		ImageView imageview = (ImageView)findViewById(R.id.indicator_shuffle);
		if (imageview != null)
			switch (shufflemode) {
			case SEQUENTIAL: 
				imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE: 
				imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
	}

	/**
	 * Applies the mode to the activity's playlist and to the service's playlist, stores it under
	 * PLAYLIST_MODE and, when s is non-empty, shows s as a toast.
	 */
	private void setShuffleMode(ShuffleMode shufflemode, String s) {
		if (playlist != null) {
			playlist.setShuffleMode(shufflemode);
			if (shufflemode == ShuffleMode.SHUFFLE)
				playlist.shuffle();
		}
		Playlist servicePlaylist = null;
		if (audioService != null)
			servicePlaylist = audioService.getPlaylist();
		if (servicePlaylist != null) {
			servicePlaylist.setShuffleMode(shufflemode);
			// The service's copy is shuffled only when the activity has no playlist or
			// sharesOrderWith reports false for it; otherwise the shuffle just done above is left
			// to stand for both.
			if (shufflemode == ShuffleMode.SHUFFLE && (playlist == null || !servicePlaylist.sharesOrderWith(playlist)))
				servicePlaylist.shuffle();
		}
		updateShuffleIndicator(shufflemode);
		// This file and key are the ones getShuffleMode reads, so the new mode is what later reads
		// return.
		SharedPreferences sharedpreferences = getSharedPreferences("com.pellelor.lagujkt48terbaru.AudioActivity", MODE_PRIVATE);
		if (sharedpreferences != null) {
			android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", shufflemode.name());
				editor.commit();
			}
		}
		if (s != null && s.length() > 0)
			showToast(s);
	}

	private void updateRepeatIndicator(RepeatMode repeatmode) {
		ImageView imageview = (ImageView)findViewById(R.id.indicator_repeat);
		if (imageview != null)
			switch (repeatmode) {
			case OFF: 
				imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK: 
				imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS: 
				imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
	}

	/**
	 * The service is told directly through setRepeatMode instead of through its playlist, unlike
	 * shuffle.
	 */
	private void setRepeatMode(RepeatMode repeatmode, String s) {
		if (audioService != null)
			audioService.setRepeatMode(repeatmode);
		if (playlist != null)
			playlist.setRepeatMode(repeatmode);
		updateRepeatIndicator(repeatmode);
		SharedPreferences sharedpreferences = getSharedPreferences("com.pellelor.lagujkt48terbaru.AudioActivity", MODE_PRIVATE);
		if (sharedpreferences != null) {
			android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatmode.name());
				editor.commit();
			}
		}
		if (s != null && s.length() > 0)
			showToast(s);
	}

	/**
	 * The pause button shows only while the service is playing this activity's playlist; otherwise
	 * the play button shows.
	 */
	private void updatePlayPauseButtons(boolean playing) {
		boolean showPause = false;
		int i;
		if (playing && isPlayingThisPlaylist())
			showPause = true;
		// The buttons are looked up on first use and cached.
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null) {
			if (showPause)
				i = View.GONE;
			else
				i = View.VISIBLE;
			playButton.setVisibility(i);
		}
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if (pauseButton != null) {
			if (showPause)
				i = View.VISIBLE;
			else
				i = View.GONE;
			pauseButton.setVisibility(i);
		}
	}

	static boolean isPlaybackTraced() {
		return true;
	}

	/**
	 * True only when the cache service is bound, s is non-empty and the file at the cache path for
	 * s exists.
	 */
	static boolean isCached(Audio136903 audio, String s) {
		return audio.audioCacheService != null && s != null && s.length() > 0
				&& new File(audio.audioCacheService.getPath(s)).exists();
	}

	/**
	 * A null URL is never fetched.
	 */
	private boolean shouldFetchMetadata(String url) {
		return url != null && !url.equals(lastFailedStreamUrl);
	}

	/**
	 * Sets the current index, hands the playlist to the service and asks it by intent to play
	 * track i.
	 */
	private void playTrack(int i) {
		if (playlist != null)
			playlist.setCurrentIndex(i);
		// Needs an adapter, and i is used directly as an adapter position.
		AudioItem audioitem = (AudioItem)getListAdapter().getItem(i);
		if (audioitem != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.commitPlaylist();
			audioService.setAutoResume(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.pellelor.lagujkt48terbaru.extra.TRACK_INDEX", i);
			startService(intent);
			// Clearing the cached title view makes updateSeekBar reload the title from the
			// service.
			trackTitleView = null;
			// bindRequested stops onStart from binding a
			// second time while this bind is pending.
			if (!serviceBound) {
				bindRequested = true;
				bindService(intent, playbackConnection, BIND_AUTO_CREATE);
			} else {
				// Already bound, so the seek bar is refreshed right away.
				updateSeekBar();
			}
		}
	}

	static void postTrackInfoOf(Audio136903 audio, AudioItem audioitem, TrackMetadata trackmetadata) {
		audio.postTrackInfo(audioitem, trackmetadata);
	}

	// Hands the activity's playlist to the service, keeping the service's current track and state
	static void syncServicePlaylist(Audio136903 audio, Playlist newPlaylist) {
		// Nothing happens without a service or a new playlist.
		if (audio.audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audio.audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepare();
				if (!servicePlaylist.isIdenticalTo(audio.playlist)) {
					// A service whose playlist is neither identical to the activity's nor isSameAs
					// the new one keeps its own, because the method returns before setPlaylist.
					if (!servicePlaylist.isSameAs(newPlaylist))
						return;
					// The service's index is trusted only while it still points at the service's
					// current item. Otherwise that item is searched in newPlaylist, first as an
					// item and then by URI, and -1 means it was not found.
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audio.audioService.getCurrentItem())) {
						AudioItem currentItem = audio.audioService.getCurrentItem();
						if (currentItem != null) {
							index = newPlaylist.indexOf(currentItem);
							if (index == -1)
								index = newPlaylist.indexOfUri(currentItem.getUri());
						} else {
							index = -1;
						}
					}
					// An index of -1, or one out of range, leaves newPlaylist's own current index
					// as it is.
					if (newPlaylist.isValidIndex(index))
						newPlaylist.setCurrentIndex(index);
				}
				// The playback state is copied even when the two playlists are identical.
				newPlaylist.setPlaybackState(audio.audioService.getState());
			}
			// A service with no playlist receives newPlaylist unchanged.
			audio.audioService.setPlaylist(newPlaylist);
			audio.audioService.commitPlaylist();
		}
	}

	static void updatePlayPauseButtonsOf(Audio136903 audio, boolean playing) {
		audio.updatePlayPauseButtons(playing);
	}

	/**
	 * Reuses one Toast, so rapid messages update a single toast instead of stacking new ones.
	 */
	private void showToast(String s) {
		if (s != null && s.length() > 0) {
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (toast != null) {
				toast.setText(s);
				toast.show();
			}
		}
	}

	static boolean isPositionTraced() {
		return false;
	}

	/**
	 * Only the three RingtoneManager types are accepted; any other value throws
	 * IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int i) {
		String s;
		switch (i) {
		case RingtoneManager.TYPE_RINGTONE:
			s = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			s = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			s = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException((new StringBuilder()).append("Invalid type: ").append(i).toString());
		}
		return s;
	}

	private void setTimeTotal(String s) {
		if (timeTotalView == null)
			timeTotalView = (TextView)findViewById(R.id.time_total);
		if (timeTotalView != null)
			timeTotalView.setText(s);
	}

	static boolean isNowPlayingTraced() {
		return true;
	}

	static int resetTrackInfoScroll(Audio136903 audio) {
		audio.trackInfoScrollY = 0;
		return 0;
	}

	final void setTimeCurrent(String s) {
		if (timeCurrentView == null)
			timeCurrentView = (TextView)findViewById(R.id.time_current);
		if (timeCurrentView != null)
			timeCurrentView.setText(s);
	}

	static boolean isCacheTraced() {
		return false;
	}

	static AudioItem clearGettingTrackInfoItem(Audio136903 audio) {
		audio.gettingTrackInfoItem = null;
		return null;
	}

	/**
	 * Builds a fresh playlist from the bundled path and stores it as the manager's current
	 * playlist. It then asks the manager to fill that playlist from the four resource arrays and
	 * save it, and a later PLAYLIST_EXPANDED or ERROR broadcast hides the spinner again.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio136903_PlaylistManager.class);
		PlaylistBuilder playlistbuilder = new PlaylistBuilder(this);
		Playlist expandedPlaylist = playlistbuilder.setPath("Audio136903/playlist_598217_611758_136903").setLoadMode(
		PlaylistLoadMode.AUTOMATIC).setShuffleMode(
		getShuffleMode()).setRepeatMode(
		getRepeatMode()).setActivityClassName(
		getClass().getName()).build();
		// If the builder returns null, the list is redrawn with whatever playlist is already
		// present.
		if (expandedPlaylist != null) {
			Audio136903_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
			intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILES_RES_ID", R.array.Audio136903_track_files);
			intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio136903_track_titles);
			intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio136903_track_descriptions);
			intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio136903_track_types);
			intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILENAME", "Audio136903_playlist.json");
			intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			// The spinner shows now, or on the next menu creation if the refresh item does not
			// exist yet.
			showProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}

	/**
	 * The text goes into statusText even when the view is missing, so it still reaches the bundle.
	 */
	final void setTrackTitle(String s) {
		statusText = s;
		if (trackTitleView == null)
			trackTitleView = (TextView)findViewById(R.id.track_title);
		if (trackTitleView != null)
			trackTitleView.setText(s);
	}

	static ItemLoadTask clearCurrentLoadTask(Audio136903 audio) {
		audio.currentLoadTask = null;
		return null;
	}

	/**
	 * While preferences are available, the stored name or the OFF default is returned, so the
	 * playlist and service fallbacks apply only when getSharedPreferences returns null. A stored
	 * name that matches no constant makes valueOf throw.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatmode = null;
		SharedPreferences sharedpreferences = getSharedPreferences("com.pellelor.lagujkt48terbaru.AudioActivity", MODE_PRIVATE);
		if (sharedpreferences != null)
			repeatmode = RepeatMode.valueOf(sharedpreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		if (repeatmode == null) {
			if (playlist != null)
				repeatmode = playlist.getRepeatMode();
			else
			if (audioService != null)
				repeatmode = audioService.getRepeatMode();
			else
				repeatmode = RepeatMode.OFF;
		}
		return repeatmode;
	}

	/**
	 * Same rules as getRepeatMode, under the PLAYLIST_MODE key with SEQUENTIAL as the default.
	 */
	final ShuffleMode getShuffleMode() {
		ShuffleMode shufflemode = null;
		SharedPreferences sharedpreferences = getSharedPreferences("com.pellelor.lagujkt48terbaru.AudioActivity", MODE_PRIVATE);
		if (sharedpreferences != null)
			shufflemode = ShuffleMode.valueOf(sharedpreferences.getString("PLAYLIST_MODE", ShuffleMode.SEQUENTIAL.name()));
		if (shufflemode == null) {
			if (playlist != null)
				shufflemode = playlist.getShuffleMode();
			else
			if (audioService != null)
				shufflemode = audioService.getShuffleMode();
			else
				shufflemode = ShuffleMode.SEQUENTIAL;
		}
		return shufflemode;
	}

	/**
	 * Stores the first visible row and its pixel offset; row 7 scrolled 12 px up gives listIndex 7
	 * and listTop -12, which refreshList passes to setSelectionFromTop. With a playlist it also
	 * stores the player state and the current track.
	 */
	private void savePosition() {
		int i = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int j;
		if (view == null)
			j = 0;
		else
			j = view.getTop();
		SharedPreferences sharedpreferences = getPreferences(MODE_PRIVATE);
		if (sharedpreferences != null) {
			android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
			if (editor != null) {
				editor.putInt("listIndex", i);
				editor.putInt("listTop", j);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * Controls use this to decide between driving the service and moving only the local playlist.
	 */
	final boolean isPlayingThisPlaylist() {
		return audioService != null && playlist != null && playlist.isSameAs(audioService.getPlaylist());
	}

	/**
	 * Does nothing unless both the ticker and the time view exist; after stopping, the time view
	 * is set visible.
	 */
	static void stopIndicatorBlink(Audio136903 audio) {
		if (audio.indicatorTicker != null && audio.timeCurrentView != null) {
			audio.indicatorTicker.stop();
			audio.timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A missing TelephonyManager counts as telephony present.
	 */
	private boolean hasTelephony() {
		TelephonyManager telephonymanager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		return telephonymanager == null || telephonymanager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Prefers the service's now-playing text and, when set, the item URI. Without a current
	 * service track it describes the playlist's current item, and with neither it falls back to
	 * listening_to filled with the theme's display name.
	 */
	private Intent buildShareIntent() {
		String s = "";
		if (audioService == null || !audioService.hasCurrentTrack()) {
			if (playlist != null) {
				if (playlist.getCurrentIndex() != -1)
					s = buildListeningText(playlist.getCurrentItem());
			}
		} else {
			String nowPlaying = audioService.getNowPlayingText();
			// The no_track placeholder is never shared as a title.
			if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track)))
				s = getString(R.string.listening_to, new Object[] {
					nowPlaying
				});
			AudioItem audioitem = audioService.getCurrentItem();
			if (audioitem != null && audioitem.includesUrl()) {
				if (s.length() > 0)
					s = (new StringBuilder()).append(s).append(" ").toString();
				s = (new StringBuilder()).append(s).append(audioitem.getUri()).toString();
			}
		}
		if (s.length() == 0)
			s = getString(R.string.listening_to, new Object[] {
				ThemeHelper.getDisplayName(this, themeIndex)
			});
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("text/plain");
		intent.putExtra("android.intent.extra.TEXT", s);
		return intent;
	}

	private void showProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			progressPending = true;
		}
	}

	/**
	 * Looks the seek bar up again if onStop cleared it, then shows position 0 and "0:00".
	 */
	static void resetSeekBar(Audio136903 audio) {
		if (audio.seekBar == null)
			audio.seekBar = (SeekBar)audio.findViewById(R.id.seekbar);
		if (audio.seekBar != null)
			audio.seekBar.setProgress(0);
		audio.setTimeCurrent("0:00");
	}

	/**
	 * Also cancels a spinner that was still waiting for the menu.
	 */
	final void hideProgress() {
		if (refreshMenuItem != null)
			refreshMenuItem.setActionView(null);
		progressPending = false;
	}

	/**
	 * Enables and fills the seek bar only while the service plays this activity's playlist;
	 * otherwise the bar is disabled.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null)
			if (audioService != null && isPlayingThisPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.hasCurrentTrack()) {
					// The bar's range is the service's duration, in the same units as getPosition;
					// a position or duration of -1 shows as "0:00".
					seekBar.setMax(audioService.getDuration());
					if (trackTitleView == null)
						setTrackTitle(audioService.getNowPlayingText());
					int position = audioService.getPosition();
					if (position != -1) {
						seekBar.setProgress(position);
						setTimeCurrent(TimeFormatter.format(position));
					} else {
						seekBar.setProgress(0);
						setTimeCurrent("0:00");
					}
					int duration = audioService.getDuration();
					if (duration != -1)
						setTimeTotal(TimeFormatter.format(duration));
					else
						setTimeTotal("0:00");
					// The first progress tick is scheduled only while playing.
					if (audioService.isPlaying())
						seekBar.postDelayed(progressUpdater, 1000L);
				} else {
					seekBar.setProgress(0);
				}
				// A new listener is set on each call and replaces the previous one.
				seekBar.setOnSeekBarChangeListener(new SeekBarProgressListener(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
	}

	/**
	 * The manager takes the playlist from its static current slot, so the slot is set before the
	 * service starts.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.action.SAVE", null, this, Audio136903_PlaylistManager.class);
		intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILENAME", "Audio136903_playlist.json");
		Audio136903_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	static void startIndicatorBlink(Audio136903 audio) {
		if (audio.indicatorTicker != null)
			audio.indicatorTicker.start();
	}

	/**
	 * Both modes are read back from preferences and shown on the indicators.
	 */
	static void updateIndicators(Audio136903 audio) {
		audio.updateShuffleIndicator(audio.getShuffleMode());
		audio.updateRepeatIndicator(audio.getRepeatMode());
	}

	static void playFirstTrack(Audio136903 audio) {
		audio.playTrack(0);
	}

	static boolean clearFreshStart(Audio136903 audio) {
		audio.isFreshStart = false;
		return false;
	}

	static CacheStore clearCacheStore(Audio136903 audio) {
		audio.cacheStore = null;
		return null;
	}

	@Override
	protected void onActivityResult(int i, int j, Intent intent) {
		super.onActivityResult(i, j, intent);
	}

	@Override
	public void onBackPressed() {
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		int i;
		if (view == null)
			return;
		i = view.getId();
		if (i == R.id.play) {
			// Play hands this playlist to the service first, then starts at the playlist's current
			// index, or at 0 without a playlist.
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.commitPlaylist();
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				int k = 0;
				if (playlist != null)
					k = playlist.getCurrentIndex();
				intent.putExtra("com.pellelor.lagujkt48terbaru.extra.TRACK_INDEX", k);
				intent.putExtra("com.pellelor.lagujkt48terbaru.extra.PLAYER_TYPE", 0);
				startService(intent);
			}
		} else
		if (i == R.id.pause) {
			if (audioService != null)
				startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
		} else
		if (i == R.id.stop) {
			if (audioService != null)
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
		} else
		if (i == R.id.prev) {
			// When the service plays some other playlist, prev and next only move this playlist's
			// cursor and redraw the list.
			if (isPlayingThisPlaylist())
				startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
			else
			if (playlist != null) {
				playlist.movePrevious();
				BaseAdapter baseadapter1 = (BaseAdapter)getListAdapter();
				if (baseadapter1 != null)
					baseadapter1.notifyDataSetChanged();
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else
		if (i == R.id.next) {
			if (isPlayingThisPlaylist())
				startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
			else
			if (playlist != null) {
				playlist.moveNext(TrackAdvanceReason.MANUAL);
				BaseAdapter baseadapter = (BaseAdapter)getListAdapter();
				if (baseadapter != null)
					baseadapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else if (i == R.id.indicator_shuffle_box) {
			if (getShuffleMode() == ShuffleMode.SEQUENTIAL)
				setShuffleMode(ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
			else
				setShuffleMode(ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
		} else if (i == R.id.indicator_repeat_box) {
			RepeatMode repeatmode = getRepeatMode();
			switch (repeatmode) {
			case OFF: 
				setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
				break;
			case ONE_TRACK: 
				setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
				break;
			case ALL_TRACKS:
				setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The item id holds the row position and the group id picks the action; listOffset turns the
	 * position into a playlist index.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem menuitem) {
		int itemId = menuitem.getItemId();
		boolean handled;
		if (itemId != -1) {
			int i = listOffset + itemId;
			AudioItem audioitem;
			Intent intent;
			switch (menuitem.getGroupId()) {
			// Groups 1 to 3 set ringtone, notification and alarm sounds, each only while its
			// feature flag is set.
			case 1:
				if (ringtoneEnabled)
					setAsRingtone(i, RingtoneManager.TYPE_RINGTONE);
				break;

			case 2:
				if (notificationEnabled)
					setAsRingtone(i, RingtoneManager.TYPE_NOTIFICATION);
				break;

			case 3:
				if (alarmEnabled)
					setAsRingtone(i, RingtoneManager.TYPE_ALARM);
				break;

			// Shares the chosen item's listening text, or the theme name when that text is empty.
			case 4:
				if (shareEnabled) {
					if (playlist != null) {
						audioitem = playlist.getItem(i);
						if (audioitem != null) {
							String s = buildListeningText(audioitem);
							if (s.length() == 0)
								s = getString(R.string.listening_to, new Object[] {
									ThemeHelper.getDisplayName(this, themeIndex)
								});
							intent = new Intent("android.intent.action.SEND");
							intent.setType("text/plain");
							intent.putExtra("android.intent.extra.TEXT", s);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							intent = null;
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						intent = null;
					}
					if (intent != null)
						startActivity(intent);
				}
				break;

			// Marks the item and shows progress dialog 3, whose onPrepareDialog starts the fetch.
			case 6:
				if (playlist != null) {
					audioitem = playlist.getItem(i);
					if (audioitem != null) {
						audioitem.getType().isLiveStream();
						gettingTrackInfoItem = audioitem;
						showDialog(3);
					}
				}
				break;

			// Live streams and items that cannot be cached are skipped. The download goes through
			// the bound cache service when there is one, and otherwise by intent to
			// AudioCacheService; group 11 passes autoplay true and group 12 passes false.
			case 11:
				if (playlist != null) {
					audioitem = playlist.getItem(i);
					if (audioitem != null && audioitem.isCacheable() && !audioitem.getType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(audioitem.getUri(), false, true);
						} else {
							intent = new Intent("com.pellelor.lagujkt48terbaru.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI", audioitem.getUri());
							intent.putExtra("com.pellelor.lagujkt48terbaru.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
				break;

			case 12:
				if (playlist != null) {
					audioitem = playlist.getItem(i);
					if (audioitem != null && audioitem.isCacheable() && !audioitem.getType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(audioitem.getUri(), false, false);
						} else {
							intent = new Intent("com.pellelor.lagujkt48terbaru.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI", audioitem.getUri());
							intent.putExtra("com.pellelor.lagujkt48terbaru.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				break;

			// Cancelling needs the bound cache service; without it nothing happens.
			case 13:
				if (playlist != null && audioCacheService != null) {
					audioitem = playlist.getItem(i);
					if (audioitem != null)
						audioCacheService.cancelDownload(audioitem.getUri());
				}
				break;

			case 14:
				playTrack(i);
				break;

			case 15:
				playTrack(i);
				break;

			// Pause and stop act only when the chosen row is the current track of the playlist the
			// service is playing.
			case 16:
				if (audioService != null && playlist != null && playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(i)) {
					audioService.commitPlaylist();
					audioService.setAutoResume(false);
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
				break;

			case 17:
				if (audioService != null && playlist != null && playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(i)) {
					audioService.commitPlaylist();
					audioService.setAutoResume(false);
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				break;

			// For the current track of the service's playlist this seeks to 0 and clears the
			// stored progress. For any other row only the stored progress is cleared, which needs
			// the cache service, and the list is redrawn when anything changed.
			case 18:
				if (audioService != null && playlist != null) {
					boolean changed;
					if (playlist.isSameAs(audioService.getPlaylist()) && playlist.isCurrentIndex(i)) {
						audioService.commitPlaylist();
						audioService.setAutoResume(false);
						audioService.seekTo(0);
						if (audioCacheService != null)
							audioCacheService.setProgress(playlist.getItemKey(i), 0);
						changed = true;
					} else
					if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getItemKey(i), 0);
						changed = true;
					} else {
						changed = false;
					}
					if (changed) {
						BaseAdapter baseadapter = (BaseAdapter)getListAdapter();
						if (baseadapter != null)
							baseadapter.notifyDataSetChanged();
					}
				}
				break;

			// Deletes the cached audio through the cache service, or with a DELETE intent when the
			// service is not bound.
			case 19:
				if (playlist != null) {
					audioitem = playlist.getItem(i);
					if (audioitem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteAudio(audioitem.getUri());
						} else {
							intent = new Intent("com.pellelor.lagujkt48terbaru.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI", audioitem.getUri());
							startService(intent);
						}
					}
				}
				break;

			// Unknown groups return the superclass result directly and skip the handled flag.
			default:
				return super.onContextItemSelected(menuitem);
			}
			handled = true;
		} else {
			handled = super.onContextItemSelected(menuitem);
		}
		return handled;
	}

	/**
	 * The content view and the inflated controls must exist before the buttons are looked up and
	 * given listeners.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.audio_list);
		ViewStub viewstub = (ViewStub)findViewById(R.id.music_controls);
		if (viewstub != null) {
			viewstub.setLayoutResource(R.layout.music_controls);
			// The inflated controls keep their own root id.
			viewstub.setInflatedId(View.NO_ID);
			View controls = viewstub.inflate();
			if (controls == null) {
				viewstub.setVisibility(View.GONE);
			} else {
				TextView textview = (TextView)controls.findViewById(R.id.track_title);
				if (textview != null) {
					try {
						// If ColorParser throws IllegalArgumentException, the title keeps its
						// layout color.
						textview.setTextColor(ColorParser.parse("#bebebe"));
					}
					catch (IllegalArgumentException illegalargumentexception) { }
				}
			}
		}
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null)
			playButton.setOnClickListener(this);
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);
		ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		if (prevButton != null)
			prevButton.setOnClickListener(this);
		ImageButton nextButton = (ImageButton)findViewById(R.id.next);
		if (nextButton != null)
			nextButton.setOnClickListener(this);
		View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleBox != null)
			shuffleBox.setOnClickListener(this);
		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null)
			repeatBox.setOnClickListener(this);
		// The theme id is read only while themeIndex is still -1.
		if (themeIndex == -1)
			themeIndex = ThemeHelper.getThemeId(this);
		ActionBar actionbar = getSupportActionBar();
		if (actionbar != null) {
			ThemeHelper.setupActionBar(actionbar, false, adProvider.lookup(this, "list"));
			ThemeHelper.applyTheme(this, actionbar, themeIndex);
		}
		ListView listview = getListView();
		registerForContextMenu(listview);
		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if (backgroundImage != null)
			ImageLoader.loadBitmap(backgroundImage, getResources(), R.drawable.audio136903_background_image);
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null)
			frosting.setBackgroundColor(0x7f333333);

		boolean showInfo;
		// A saved bundle restores the track info, the progress flags and the status text; a
		// pending fetch (a non-null GettingTrackInfo) counts as info being shown.
		if (bundle != null) {
			boolean showing = showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
			lastFailedStreamUrl = bundle.getString("LastBad7Html");
			gettingTrackInfoItem = (AudioItem)bundle.getParcelable("GettingTrackInfo");
			showInfo = gettingTrackInfoItem != null ? true : showing;
			trackInfoTitle = bundle.getString("TrackInfoTitle");
			trackInfoAlbum = bundle.getString("TrackInfoAlbum");
			trackInfoArtist = bundle.getString("TrackInfoArtist");
			trackInfoYear = bundle.getString("TrackInfoYear");
			trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
			trackInfoDescription = bundle.getString("TrackInfoDescription");
			trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
			statusText = bundle.getString("StatusText");
			if (statusText != null)
				setTrackTitle(statusText);
			progressPending = bundle.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = bundle.getBoolean("NeedRefreshAction");
			playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
		} else {
			showInfo = false;
		}
		// A fresh start is one without a bundle; refreshList may start playback in that case.
		isFreshStart = bundle == null;
		// While the manager is already loading, no new request is made and the activity waits for
		// its broadcast. The expandable and refresh flags are recomputed only on a fresh start,
		// because a bundle already holds them.
		if (!Audio136903_PlaylistManager.isLoading(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio136903_track_types, R.array.Audio136903_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				long l;
				// The max age is a day. It is 0 while
				// track info is showing or pending.
				if (!showingTrackInfo && !showInfo)
					l = DateUtils.DAY_IN_MILLIS;
				else
					l = 0L;
				requestPlaylistLoad(l);
			} else {
				// A playlist that cannot be expanded is built at once from the resource arrays and
				// shown right away.
				PlaylistBuilder playlistbuilder = new PlaylistBuilder(this);
				playlist = playlistbuilder.setPath("Audio136903/playlist_598217_611758_136903").setResources(this, R.array.Audio136903_track_files, R.array.Audio136903_track_titles, R.array.Audio136903_track_descriptions, R.array.Audio136903_track_types).setLoadMode(
				PlaylistLoadMode.AUTOMATIC).setShuffleMode(
				getShuffleMode()).setRepeatMode(
				getRepeatMode()).setActivityClassName(
				getClass().getName()).build();
				refreshList(listview);
			}
		} else {
			if (bundle == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Audio136903_track_types, R.array.Audio136903_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Audio136903_PlaylistManager.isExpanding(this))
				showProgress();
		}
		// The volume keys change media volume.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityLifecycleHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
		ScreenHelper.setup(this);
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null)
			displayRotation = display.getRotation();
	}

	/**
	 * Each item uses the row position as its id, so onContextItemSelected adds listOffset again to
	 * find the playlist index.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu contextmenu, View view, android.view.ContextMenu.ContextMenuInfo contextmenuinfo) {
		android.widget.AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo;
		super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
		adaptercontextmenuinfo = (android.widget.AdapterView.AdapterContextMenuInfo)contextmenuinfo;
		int i = listOffset + adaptercontextmenuinfo.position;
		// Rows outside the playlist get no menu.
		if (playlist == null || !playlist.isValidIndex(i))
			return;
		AudioItem audioitem = playlist.getItem(i);
		if (audioitem != null) {
			contextmenu.setHeaderTitle(audioitem.getTitle());
			contextmenu.add(6, adaptercontextmenuinfo.position, 0, R.string.audio_context_menu_track_info);
		} else {
			contextmenu.setHeaderTitle(R.string.audio_context_menu_title);
		}
		// The ringtone item is hidden on devices without telephony.
		if (ringtoneEnabled && hasTelephony())
			contextmenu.add(1, adaptercontextmenuinfo.position, 0, R.string.audio_context_menu_ringtone);
		if (notificationEnabled)
			contextmenu.add(2, adaptercontextmenuinfo.position, 0, R.string.audio_context_menu_notification_sound);
		if (alarmEnabled)
			contextmenu.add(3, adaptercontextmenuinfo.position, 0, R.string.audio_context_menu_alarm_sound);
		if (shareEnabled)
			contextmenu.add(4, adaptercontextmenuinfo.position, 0, R.string.audio_context_menu_share);
	}

	/**
	 * Dialog 3 is the indeterminate progress dialog shown while track info is fetched, dialog 2
	 * the info view and dialog 0 the about box; any other id goes to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int i) {
		Dialog dialog;
		switch (i) {
		case 3: 
			ProgressDialog progressdialog = new ProgressDialog(this);
			dialog = progressdialog;
			progressdialog.setMessage(getString(R.string.getting_track_info));
			progressdialog.setIndeterminate(true);
			progressdialog.setOnCancelListener(new LoadCancelListener(this));
			break;

		default: 
			dialog = super.onCreateDialog(i);
			break;

		case 2:
			infoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			dialog = (new AlertDialog.Builder(this)).setTitle(R.string.track_info_dialog_title).setView(infoView).setPositiveButton(android.R.string.ok, new DialogClickListener(this)).setOnCancelListener(new DialogCancelListener(this)).create();
			break;

		case 0:
			dialog = AboutDialogHelper.createAboutDialog(this);
			break;
		}
		return dialog;
	}

	/**
	 * The share provider gets its intent only here, so it reflects the track playing when the menu
	 * was created.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuinflater = getSupportMenuInflater();
		menuinflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareMenuEnabled) {
			MenuItem menuitem = menu.findItem(R.id.share);
			if (menuitem != null) {
				ShareActionProvider shareactionprovider = (ShareActionProvider)menuitem.getActionProvider();
				if (shareactionprovider != null) {
					shareactionprovider.setShareHistoryFileName("share_history.xml");
					shareactionprovider.setShareIntent(buildShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		menuinflater.inflate(R.menu.default_options_menu, menu);
		// The refresh item is kept only when needRefreshAction is set, and a spinner requested
		// earlier is shown now.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressPending)
				showProgress();
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels a running info fetch and drops the service and the background image drawables.
	 */
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
		if (currentLoadTask != null) {
			currentLoadTask.cancel(true);
			currentLoadTask = null;
		}
		gettingTrackInfoItem = null;
		audioService = null;
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView listview, View view, int i, long l) {
		// Only non-negative playlist indices start playback.
		int j = i + listOffset;
		if (j >= 0)
			playTrack(j);
		super.onListItemClick(listview, view, i, l);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		// flag marks items handled here; the shuffle items change the mode but leave it false, so
		// ThemeHelper and the superclass still see them.
		boolean flag = false;
		switch (menuitem.getItemId()) {
		case R.id.stop: 
			flag = true;
			if (audioService != null)
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			break;

		case R.id.refresh: 
			flag = true;
			// The position is saved before expansion replaces the list, so refreshList can scroll
			// back to it.
			savePosition();
			expandPlaylist();
			break;

		case R.id.share: 
			flag = true;
			startActivity(buildShareIntent());
			break;

		case R.id.shuffle_mode_on: 
			setShuffleMode(ShuffleMode.SHUFFLE, null);
			break;

		case R.id.shuffle_mode_off: 
			setShuffleMode(ShuffleMode.SEQUENTIAL, null);
			break;

		// The repeat items do nothing without a playlist.
		case R.id.repeat_mode_off: 
			if (playlist != null) {
				flag = true;
				setRepeatMode(RepeatMode.OFF, null);
			}
			break;

		case R.id.repeat_mode_single: 
			if (playlist != null) {
				flag = true;
				setRepeatMode(RepeatMode.ONE_TRACK, null);
			}
			break;

		case R.id.repeat_mode_all: 
			if (playlist != null) {
				flag = true;
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
			}
			break;

		case R.id.goto_current_track: 
			flag = true;
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
		if (flag || ThemeHelper.handleOptionsItem(this, menuitem) || super.onOptionsItemSelected(menuitem))
			return true;
		else
			return false;
	}

	/**
	 * Saves the scroll position and the current track on every pause.
	 */
	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		savePosition();
		retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int i, Dialog dialog) {
		super.onPrepareDialog(i, dialog);
		if (i == 2) {
			// Filled only while showingTrackInfo is set and after onCreateDialog has inflated
			// infoView.
			if (showingTrackInfo && infoView != null) {
				TextView titleText = (TextView)infoView.findViewById(R.id.title_text);
				if (titleText != null)
					if (trackInfoTitle != null && trackInfoTitle.length() > 0)
						titleText.setText(trackInfoTitle);
					else
						titleText.setText(getString(R.string.track_has_no_title));
				// Each section (artist, album, year, Shoutcast, description) shows its heading,
				// divider and text only when its text is non-empty.
				View artistHeading = infoView.findViewById(R.id.artist_heading);
				View artistLine = infoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView)infoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistHeading != null)
						artistHeading.setVisibility(View.VISIBLE);
					if (artistLine != null)
						artistLine.setVisibility(View.VISIBLE);
					if (artistText != null) {
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null)
						artistHeading.setVisibility(View.GONE);
					if (artistLine != null)
						artistLine.setVisibility(View.GONE);
					if (artistText != null)
						artistText.setVisibility(View.GONE);
				}
				View albumHeading = infoView.findViewById(R.id.album_heading);
				View albumLine = infoView.findViewById(R.id.album_line);
				TextView albumText = (TextView)infoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeading != null)
						albumHeading.setVisibility(View.VISIBLE);
					if (albumLine != null)
						albumLine.setVisibility(View.VISIBLE);
					if (albumText != null) {
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeading != null)
						albumHeading.setVisibility(View.GONE);
					if (albumLine != null)
						albumLine.setVisibility(View.GONE);
					if (albumText != null)
						albumText.setVisibility(View.GONE);
				}
				View yearHeading = infoView.findViewById(R.id.year_heading);
				View yearLine = infoView.findViewById(R.id.year_line);
				TextView yearText = (TextView)infoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (yearHeading != null)
						yearHeading.setVisibility(View.VISIBLE);
					if (yearLine != null)
						yearLine.setVisibility(View.VISIBLE);
					if (yearText != null) {
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null)
						yearHeading.setVisibility(View.GONE);
					if (yearLine != null)
						yearLine.setVisibility(View.GONE);
					if (yearText != null)
						yearText.setVisibility(View.GONE);
				}
				View shoutcastHeading = infoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = infoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView)infoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (shoutcastHeading != null)
						shoutcastHeading.setVisibility(View.VISIBLE);
					if (shoutcastLine != null)
						shoutcastLine.setVisibility(View.VISIBLE);
					if (shoutcastText != null) {
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeading != null)
						shoutcastHeading.setVisibility(View.GONE);
					if (shoutcastLine != null)
						shoutcastLine.setVisibility(View.GONE);
					if (shoutcastText != null)
						shoutcastText.setVisibility(View.GONE);
				}
				View descriptionHeading = infoView.findViewById(R.id.description_heading);
				View descriptionLine = infoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView)infoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (descriptionHeading != null)
						descriptionHeading.setVisibility(View.VISIBLE);
					if (descriptionLine != null)
						descriptionLine.setVisibility(View.VISIBLE);
					if (descriptionText != null) {
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						ScrollView scrollview = (ScrollView)infoView.findViewById(R.id.scrollview);
						// The scroll restore is posted so that it runs on the view's message
						// queue, after the current pass.
						if (scrollview != null)
							scrollview.post(new ScrollToPositionRunnable(this, scrollview));
					}
				} else {
					if (descriptionHeading != null)
						descriptionHeading.setVisibility(View.GONE);
					if (descriptionLine != null)
						descriptionLine.setVisibility(View.GONE);
					if (descriptionText != null)
						descriptionText.setVisibility(View.GONE);
				}
			}
		} else if (i == 3) {
			// Starts the fetch for gettingTrackInfoItem: a live stream uses MetadataFetchTask on
			// the URI, an asset uses AssetFetchTask on an opened file descriptor, and any other
			// item uses AudioFetchTask on the URI.
			AudioItem audioitem = gettingTrackInfoItem;
			if (audioitem != null) {
				if (audioitem.getType().isLiveStream()) {
					// A live stream whose URI equals lastFailedStreamUrl gets empty metadata without a
					// fetch.
					if (shouldFetchMetadata(audioitem.getUri())) {
						gettingTrackInfoItem = audioitem;
						AudioItemLoadListener audioitemloadlistener = new AudioItemLoadListener(this, audioitem);
						MetadataFetchTask metadatafetchtask = new MetadataFetchTask(audioitemloadlistener);
						currentLoadTask = metadatafetchtask;
						metadatafetchtask.execute(new String[] {
							audioitem.getUri()
						});
					} else {
						postTrackInfo(audioitem, TrackMetadata.empty());
					}
				} else {
					gettingTrackInfoItem = audioitem;
					TrackInfoCallback trackinfocallback = new TrackInfoCallback(this, audioitem);
					if (audioitem.isAsset()) {
						AssetFetchTask assetfetchtask = new AssetFetchTask(trackinfocallback);
						currentLoadTask = assetfetchtask;
						try {
							String path = audioitem.getUri();
							// Asset paths are prefixed with the playlist folder when the
							// folder is non-empty; with no playlist yet there is none.
							String folder = playlist != null ? playlist.getFolder() : null;
							if (folder != null && !"".equals(folder))
								path = (new StringBuilder()).append(folder).append("/").append(path).toString();
							assetfetchtask.execute(new AssetFileDescriptor[] {
								getAssets().openFd(path)
							});
						} catch (IOException ioexception) {
							// When the asset cannot be opened, the markers are cleared and
							// ShowTrackInfoRunnable is posted with the bare item.
							ioexception.printStackTrace();
							currentLoadTask = null;
							gettingTrackInfoItem = null;
							if (handler != null)
								handler.post(new ShowTrackInfoRunnable(this, audioitem));
						}
					} else {
						AudioFetchTask audiofetchtask = new AudioFetchTask(trackinfocallback);
						currentLoadTask = audiofetchtask;
						audiofetchtask.execute(new String[] {
							audioitem.getUri()
						});
					}
				}
			} else if (handler != null)
				handler.post(new TrackInfoErrorRunnable(this));
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Ticks the submenu items that match the stored shuffle and repeat modes each time the
		// menu is prepared.
		MenuItem menuitem = menu.findItem(R.id.shuffle_mode);
		if (menuitem != null) {
			SubMenu submenu = menuitem.getSubMenu();
			if (submenu != null) {
				int j;
				MenuItem menuitem1;
				if (getShuffleMode() == ShuffleMode.SEQUENTIAL)
					j = R.id.shuffle_mode_off;
				else
					j = R.id.shuffle_mode_on;
				menuitem1 = submenu.findItem(j);
				if (menuitem1 != null)
					menuitem1.setChecked(true);
			}
		}
		MenuItem menuitem2 = menu.findItem(R.id.repeat_mode);
		if (menuitem2 != null) {
			SubMenu submenu1 = menuitem2.getSubMenu();
			if (submenu1 != null) {
				RepeatMode repeatmode = getRepeatMode();
				int i;
				MenuItem menuitem3;
				switch (repeatmode) {
				case OFF:
					i = R.id.repeat_mode_off;
					break;

				case ONE_TRACK:
					i = R.id.repeat_mode_single;
					break;

				case ALL_TRACKS:
					i = R.id.repeat_mode_all;
					break;

				default:
					i = R.id.repeat_mode_off;
					break;
				}
				menuitem3 = submenu1.findItem(i);
				if (menuitem3 != null)
					menuitem3.setChecked(true);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// For an expandable playlist the manager's saved status decides: EXPANDED starts a new
		// expansion, SAVED reloads the file with a one-day age limit, and any other status does
		// nothing.
		if (playlistExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus playliststatus = Audio136903_PlaylistManager.readStatus(this);
			if (playliststatus == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (playliststatus == PlaylistStatus.SAVED) {
				long l = DateUtils.DAY_IN_MILLIS;
				requestPlaylistLoad(l);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		// Applied to the ListView in onResume.
		listState = bundle.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityLifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// These keys match the ones onCreate reads back.
		super.onSaveInstanceState(bundle);
		listState = getListView().onSaveInstanceState();
		bundle.putParcelable("listState", listState);
		if (gettingTrackInfoItem != null)
			bundle.putParcelable("GettingTrackInfo", gettingTrackInfoItem);
		bundle.putString("LastBad7Html", lastFailedStreamUrl);
		bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is written only while the dialog shows and its scroll view exists.
		if (showingTrackInfo) {
			if (infoView != null) {
				View view = infoView.findViewById(R.id.scrollview);
				if (view != null) {
					trackInfoScrollY = view.getScrollY();
					bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
			}
		}
		bundle.putString("TrackInfoTitle", trackInfoTitle);
		bundle.putString("TrackInfoAlbum", trackInfoAlbum);
		bundle.putString("TrackInfoArtist", trackInfoArtist);
		bundle.putString("TrackInfoYear", trackInfoYear);
		bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
		bundle.putString("TrackInfoDescription", trackInfoDescription);
		bundle.putBoolean("StartProgressWhenActionReady", progressPending);
		bundle.putBoolean("NeedRefreshAction", needRefreshAction);
		bundle.putBoolean("PlaylistIsExpandable", playlistExpandable);
		bundle.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		// Binds the service unless it is already bound or a bind is pending, registers the three
		// receivers, then refreshes the seek bar.
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		ThemeHelper.applyActionBarTheme(getSupportActionBar(), themeIndex);
		playerType = PodcastPreferences.getPlayerType(this);
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent intent = new Intent("com.pellelor.lagujkt48terbaru.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.pellelor.lagujkt48terbaru.extra.PLAYER_TYPE", 0);
			bindService(intent, playbackConnection, BIND_AUTO_CREATE);
		}
		if (audioServiceReceiver == null) {
			IntentFilter intentfilter = new IntentFilter("com.pellelor.lagujkt48terbaru.broadcast.STATE_CHANGED");
			intentfilter.addAction("com.pellelor.lagujkt48terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentfilter.addAction("com.pellelor.lagujkt48terbaru.broadcast.POSITION_CHANGED");
			intentfilter.addAction("com.pellelor.lagujkt48terbaru.broadcast.TRACK_CHANGED");
			intentfilter.addAction("com.pellelor.lagujkt48terbaru.broadcast.ERROR");
			intentfilter.addCategory("android.intent.category.DEFAULT");
			audioServiceReceiver = new Audio136903_AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
				registerReceiver(audioServiceReceiver, intentfilter);
		}
		if (ringtoneReceiver == null) {
			IntentFilter intentfilter1 = new IntentFilter("com.pellelor.lagujkt48terbaru.SetRingtoneService.RINGTONE_SET");
			intentfilter1.addAction("com.pellelor.lagujkt48terbaru.SetRingtoneService.ERROR");
			intentfilter1.addCategory("android.intent.category.DEFAULT");
			ringtoneReceiver = new Audio136903_SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
				registerReceiver(ringtoneReceiver, intentfilter1);
		}
		if (playlistManagerReceiver == null) {
			IntentFilter intentfilter2 = new IntentFilter("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentfilter2.addAction("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentfilter2.addAction("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentfilter2.addAction("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentfilter2.addAction("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.broadcast.ERROR");
			intentfilter2.addCategory("android.intent.category.DEFAULT");
			playlistManagerReceiver = new Audio136903_PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null)
				registerReceiver(playlistManagerReceiver, intentfilter2);
		}
		updateSeekBar();
	}

	@Override
	protected void onStop() {
		// Undoes onStart. It saves an expandable playlist unless a save is already running, then
		// unbinds and unregisters, and clears the cached views so the next start looks them up
		// again.
		super.onStop();
		if (playlistExpandable && !Audio136903_PlaylistManager.isSaving(this))
			savePlaylist();
		if (cacheSyncTask != null) {
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}
		// Unbinds a pending bind as well, since bindService has already been called for it.
		if (serviceBound || bindRequested) {
			unbindService(playbackConnection);
			serviceBound = false;
			bindRequested = false;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		trackTitleView = null;
		seekBar = null;
		hideProgress();
		ActivityLifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}
}
