/*
 * Drives a list screen for one bundled audio playlist: it shows the tracks, a control strip (play,
 * pause, previous, next, shuffle, repeat, seek bar) and per-track context actions, and passes most
 * playback commands to a bound AudioService as Intents sent with startService. The playlist is
 * either built at once from string-array resources or, when it is expandable, loaded, expanded and
 * saved by Audio136947_PlaylistManager, which hands the result back through a static slot and a
 * broadcast handled by PlaylistManagerReceiver. onStart binds the service and registers three
 * receivers, and onStop undoes each of them, so updates from AudioServiceReceiver only arrive
 * between those two calls. Shuffle and repeat modes live in shared preferences and are copied onto
 * both the activity's playlist and the service's. A track-info dialog is filled by background load
 * tasks started from onPrepareDialog, and its texts and scroll offset are carried across
 * recreation in the saved-instance bundle.
 */
package com.pellelor.lagujkt48terbaru;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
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
 * Implements View.OnClickListener itself so a single onClick handles every control-strip button
 * and indicator box by view ID.
 */
public class Audio136947 extends SherlockListActivity implements View.OnClickListener {

	private static boolean isFirstLaunch = true;
	
	private CacheRefreshTask _cacheRefreshTask;
	/**
	 * Created with the activity on its thread, so the runnables posted to it (track-info results
	 * and errors) run on the UI thread.
	 */
	private final Handler _handler = new Handler();
	/**
	 * Passed to bindService in onStart and playTrack and to unbindService in onStop; the same
	 * instance must be used for binding and unbinding.
	 */
	private ServiceConnection _audioServiceConnection = new Audio136947_PlaybackServiceConnection(this);
	private ServiceConnection _cacheServiceConnection = new Audio136947_CacheServiceConnection(this);
	/**
	 * Drives the blinking of the elapsed-time text while paused; startIndicatorBlink starts it and
	 * stopIndicatorBlink stops it.
	 */
	ProgressTicker _indicatorTicker = new ProgressTicker(new Audio136947_PlayingIndicatorBlinker(this)); 
	/**
	 * Queued on the seek bar with a 1000 ms delay by updateSeekBar, and only while the service is
	 * playing.
	 */
	Runnable _progressUpdater = new Audio136947_ProgressUpdater(this);
	
	/**
	 * Cleared in onStop so the next lookup finds the view of the current layout.
	 */
	SeekBar _seekBar;
	
    /* =========================================================
	 * 
	 * Dialog support variables
	 * 
	 * =======================================================*/
	private View _trackInfoView;
	/**
	 * Vertical scroll of the track-info dialog, saved in onSaveInstanceState and read back in
	 * onCreate so a rotation keeps the description at the same place.
	 */
	int _trackInfoScrollY;
	
	/**
	 * Texts shown by the track-info dialog; applyTrackInfo fills them, onPrepareDialog hides every
	 * section except the title whose text is null or empty, and all six survive recreation through
	 * the saved bundle.
	 */
	String _trackInfoTitle;
	String _trackInfoAlbum;
	String _trackInfoArtist;
	String _trackInfoYear;
	String _trackInfoShoutcast;
	String _trackInfoDescription;
	/**
	 * Item whose info is being loaded; non-null means a load is under way, which onCreate uses to
	 * ask for an immediate playlist load after recreation.
	 */
	AudioItem _trackInfoItem;
	/**
	 * Background load for the track-info dialog, cancelled in onDestroy and cleared by
	 * postTrackInfo when its result is posted.
	 */
	ItemLoadTask _itemLoadTask;
	/**
	 * URL of a stream whose metadata is not to be fetched again; shouldFetchMetadata turns down
	 * any live item with this URL. Declared volatile so a write made on another thread is seen
	 * here.
	 */
	volatile String _lastFailedStreamUrl;
	/**
	 * True while the track-info dialog is meant to be visible; onPrepareDialog only fills that
	 * dialog when it is set, and the dialog scroll offset is only saved while it is.
	 */
	boolean _showingTrackInfo;
    
	/* =========================================================
	 * 
	 * UI variables
	 * 
	 * =======================================================*/
	int themeId = -1;

	private TextView _trackTitleView;
	TextView _timeCurrentView;
	private TextView _timeTotalView;

	private ImageView _backgroundImage;

	private ImageButton _playButton;
	private ImageButton _pauseButton;

	/**
	 * Last text given to setTrackTitle, kept so it can be saved, shown again after recreation and
	 * compared with the no-track text by AudioServiceReceiver.
	 */
	String _statusText;

		/**
		 * Playlist shown in the list; it may differ from the service's playlist, and
		 * isPlayingPlaylist compares the two with isSameAs to decide whether controls act on the
		 * service or only move this playlist's cursor.
		 */
		Playlist _playlist;
	
		/**
		 * Refreshed from PodcastPreferences on every onStart.
		 */
		private PlayerType _playerType = PlayerType.STREAM;
	/* =========================================================
	 * 
	 * Interaction and utility variables
	 * 
	 * =======================================================*/
		private Parcelable _listState;
		/**
		 * Added to list-row positions to map a row to a playlist index; context-menu items store
		 * the raw row position and the offset is added back when an item is chosen.
		 */
		private int _listOffset;
		/**
		 * True when onCreate ran without saved state; updateList then auto-plays the first track
		 * once, and clears this as soon as both playlist and service exist.
		 */
		boolean _isFreshStart;
		private int _lastRotation = -1;
		
		private AudioServiceReceiver _audioServiceReceiver;
		AudioService _audioService;
	
		AudioCacheService _audioCacheService;
		
		private Toast _toast = null;
	
		boolean _serviceBound = false;  // ensures we only connect once
		boolean _audioServiceBound;
		boolean cacheServiceBound;
		boolean indicatorBlinkOn;
	
    private boolean _serviceBindRequested = false;  // ensures we only request bind once before it completes
	private SetRingtoneReceiver _setRingtoneReceiver;
	/**
	 * These four flags decide both which context-menu entries are added and whether a chosen entry
	 * is acted on.
	 */
	private boolean _ringtoneEnabled = true;
	private boolean _notificationEnabled = true;
	private boolean _alarmEnabled = true;
	private boolean _shareEnabled = true;
	private PlaylistManagerReceiver _playlistManagerReceiver;

	private MenuItem _refreshMenuItem;
	/**
	 * Set when refresh progress is requested before the options menu exists; onCreateOptionsMenu
	 * shows the spinner once the refresh item is there.
	 */
	private boolean _startProgressWhenReady;
	/**
	 * Whether the options menu keeps its refresh item; onCreate sets it only for expandable
	 * playlists.
	 */
	private boolean _needRefreshAction;
	/**
	 * True when the track resources describe a playlist the manager must expand; it enables
	 * loading, saving and re-expanding in onCreate, onRestart and onStop.
	 */
	private boolean _playlistIsExpandable;
	private boolean _retainingInstance;

	/* =========================================================
	 * 
	 * ad support - note: a private static means that the settings 
	 *                    live at the app level
	 * 
	 * =======================================================*/
    private static AdProvider _adProvider = new AdProvider();
	/**
	 * When false, onCreateOptionsMenu removes the share action instead of setting it up.
	 */
	private boolean _shareMenuEnabled = true;
	boolean _loadingTrackInfo = false;
	

    /* =========================================================
     * 
     * Activity lifecycle
     * 
     * =======================================================*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Lets the lifecycle helper react before the default back handling finishes the activity.
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		// A null view is ignored; every other click is routed by its view ID.
		if (view != null) {
			int viewId = view.getId();
			if (viewId == R.id.play) {
				// Before playing, the service is given this playlist and commits it, so the track
				// index in the intent refers to the list the user sees; with no playlist the index
				// falls back to 0.
				if (_audioService != null) {
					_audioService.setPlaylist(_playlist);
					_audioService.commitPlaylist();
					Intent playIntent = new Intent(_audioService.getPlayAction(), null, this, _audioService.getClass());
					int index = 0;
					if (_playlist != null) {
						index = _playlist.getCurrentIndex();
					}
					playIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.TRACK_INDEX", index);
					playIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.PLAYER_TYPE", 0);
					startService(playIntent);
				}
			} 
			else if (viewId == R.id.pause) {
				if (_audioService != null) {
					Intent pauseIntent = new Intent(_audioService.getPauseAction(), null, this, _audioService.getClass());
					startService(pauseIntent);
				}
			}
			else if (viewId == R.id.stop) {
				if (_audioService != null) {
					Intent stopIntent = new Intent(_audioService.getStopAction(), null, this, _audioService.getClass());
					startService(stopIntent);
				}
			}
			else if (viewId == R.id.prev) {
				// Previous and next go to the service only when it is playing this playlist;
				// otherwise they just move this playlist's current index and repaint the rows so
				// the list follows.
				if (isPlayingPlaylist()) {
					Intent prevIntent = new Intent(_audioService.getPreviousAction(), null, this, _audioService.getClass());
					startService(prevIntent);
				} else {
					if (_playlist != null) {
						_playlist.movePrevious();
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (viewId == R.id.next) {
				if (isPlayingPlaylist()) {
					Intent nextIntent = new Intent(_audioService.getNextAction(), null, this, _audioService.getClass());
					startService(nextIntent);
				} else {
					if (_playlist != null) {
						_playlist.moveNext(TrackAdvanceReason.MANUAL);
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (viewId == R.id.indicator_shuffle_box) {
				// Shuffle has two states and toggles; any mode other than SEQUENTIAL is treated as
				// on and switches to SEQUENTIAL.
				ShuffleMode mode = getShuffleMode();
				if (mode == ShuffleMode.SEQUENTIAL) {
					setShuffleMode(ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (viewId == R.id.indicator_repeat_box) {
				// Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a toast naming
				// the new mode.
				RepeatMode mode = getRepeatMode();
				switch (mode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				}
			}
		}
	}

	/**
	 * Handles context-menu choices by group ID; the item ID holds the row position and _listOffset
	 * is added to get the playlist index. Every recognised group returns true even when its action
	 * is skipped, while an item ID of -1 or an unknown group is passed to super.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean ok = false;
		int itemId = item.getItemId();
		if (itemId != -1) {
			ok = true;
			int position = _listOffset + itemId;
			int groupId = item.getGroupId();
			switch (groupId)
			{
				case 1 :  // ringtone
					if (_ringtoneEnabled) {
						setAsSound(position, RingtoneManager.TYPE_RINGTONE);
					}
					break;
				case 2 :  // notification sound
					if (_notificationEnabled) {
						setAsSound(position,RingtoneManager.TYPE_NOTIFICATION);
					}
					break;
				case 3 :  // alarm sound
					if (_alarmEnabled) {
						setAsSound(position,RingtoneManager.TYPE_ALARM);
					}
					break;
				case 4 :  // share
					if (_shareEnabled) {
						Intent shareIntent = null;
						if (_playlist != null) {
							AudioItem audioItem = _playlist.getItem(position);
							if (audioItem != null) {
								String shareText = buildListeningText(audioItem);
								// An empty listening text falls back to a line built from the
								// app's display name.
								if (shareText.length() == 0) {
									shareText = getString(R.string.listening_to, ThemeHelper.getDisplayName(this, themeId));
								}
								shareIntent = new Intent(android.content.Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
							} else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;
				case 6 :  // track info
					if (_playlist != null) {
						AudioItem audioItem = _playlist.getItem(position);
						if (audioItem != null) {
							audioItem.getType().isLiveStream();
			        	_trackInfoItem = audioItem;
			        	showDialog(3);
						}
					}
					break;
				// menu entries common to both service/cache cases
				case 14 :  // play
					playTrack(position);
					break;
				case 15 :  // play track
					playTrack(position);
					break;
				case 16 :  // pause track
					// Pause and stop only act when the chosen row is the track the service is on
					// in this same playlist; auto-resume is switched off before the intent is
					// sent.
					if (_audioService != null && _playlist != null && _playlist.isSameAs(_audioService.getPlaylist()) && _playlist.isCurrentIndex(position)) {
						_audioService.commitPlaylist();
						_audioService.setAutoResume(false);
						Intent pauseIntent = new Intent(_audioService.getPauseAction(), null, this, _audioService.getClass());
						startService(pauseIntent);
					}
					break;
				case 17 :  // stop track
					if (_audioService != null && _playlist != null && _playlist.isSameAs(_audioService.getPlaylist()) && _playlist.isCurrentIndex(position)) {
						_audioService.commitPlaylist();
						_audioService.setAutoResume(false);
						Intent stopIntent = new Intent(_audioService.getStopAction(), null, this, _audioService.getClass());
						startService(stopIntent);
					}
					break;
				case 18 :  // skip to beginning
					// Restarting the service's current track seeks it to 0 and resets its cached
					// progress; for any other row only the cached progress is reset, which needs
					// the cache service. The list is repainted only if one of these happened.
					if (_audioService != null && _playlist != null) {
						boolean repaint = false;
						if (_playlist.isSameAs(_audioService.getPlaylist()) && _playlist.isCurrentIndex(position)) {
							_audioService.commitPlaylist();
							_audioService.setAutoResume(false);
							_audioService.seekTo(0);
							repaint = true;
							if (_audioCacheService != null) {
								_audioCacheService.setProgress(_playlist.getItemKey(position), 0);
							}
						} else {
							if (_audioCacheService != null) {
								_audioCacheService.setProgress(_playlist.getItemKey(position), 0);
								repaint = true;
							}
						}
						if (repaint) {
							BaseAdapter adapter = (BaseAdapter)getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				// menu entries applicable to cache case only
				case 11 :  // start caching, then play
				case 12 :  // start caching only
					// Caching applies only to cacheable items that are not live streams. With the
					// cache service bound it is called directly; otherwise a DOWNLOAD intent
					// starts it, with AUTOPLAY true for group 11 and false for group 12.
					if (_playlist != null) {
						AudioItem audioItem = _playlist.getItem(position);
						if (audioItem != null) {
							if (audioItem.isCacheable()) {
								if (!audioItem.getType().isLiveStream()) {
									if (_audioCacheService != null) {
										boolean playAfterCaching = false;
										if (groupId == 11) {
											playAfterCaching = true;
										}
										_audioCacheService.download(audioItem.getUri(), false, playAfterCaching);
									} else {
										// play and cache
										Intent downloadIntent = new Intent("com.pellelor.lagujkt48terbaru.AudioCache.action.DOWNLOAD", null,
												getApplicationContext(), AudioCacheService.class);
										String fromUri = audioItem.getUri();
										downloadIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI", fromUri);
										if (groupId == 11) {
											downloadIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.AUTOPLAY", true);
										} else {
											downloadIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.AUTOPLAY", false);
										}
										startService(downloadIntent);
									}
								}
							}
						}
					}
					break;
				case 13 :  // stop download
					// Cancelling needs the bound cache service; without it nothing happens.
					if (_playlist != null && _audioCacheService != null) {
						AudioItem audioItem = _playlist.getItem(position);
						if (audioItem != null) {
							_audioCacheService.cancelDownload(audioItem.getUri());
						}
					}
					break;
				case 19 :  // delete from cache
					if (_playlist != null) {
						AudioItem audioItem = _playlist.getItem(position);
						if (audioItem != null) {
							// Deletion goes straight to the cache service when it is bound, and
							// otherwise through a DELETE intent naming the item's URI.
							if (_audioCacheService != null) {
								_audioCacheService.deleteAudio(audioItem.getUri());
							} else {
								Intent deleteIntent = new Intent("com.pellelor.lagujkt48terbaru.AudioCache.action.DELETE", null,
										getApplicationContext(), AudioCacheService.class);
								String fromUri = audioItem.getUri();
								deleteIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI", fromUri);
								startService(deleteIntent);
							}
						}
					}
					break;
				default :
					ok = super.onContextItemSelected(item);
			}
		} else {
			ok = super.onContextItemSelected(item);
		}
		return ok;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds the UI, restores saved dialog and refresh state, then either builds the playlist
		// from resources at once or asks the playlist manager to load or expand it; the service
		// itself is only bound later, in onStart.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.audio_list);
		
		// The control strip is inflated into its stub; setInflatedId(-1) lets the inflated root
		// keep the ID from its layout, and the buttons inside are then found by their own IDs.
		ViewStub controlsStub = (ViewStub)findViewById(R.id.music_controls);
		if (controlsStub != null) {
			controlsStub.setLayoutResource(R.layout.music_controls);
			controlsStub.setInflatedId(-1);
			View controlLayout = controlsStub.inflate();
			if (controlLayout == null) {
				controlsStub.setVisibility(View.GONE);
			} else {

				TextView trackTitleView = (TextView)controlLayout.findViewById(R.id.track_title);
				if (trackTitleView != null) {
					// If the colour string cannot be parsed the title keeps the layout's colour.
					try {
						int color = ColorParser.parse("#bebebe");
						trackTitleView.setTextColor(color);
					} catch (IllegalArgumentException e) {
						;
					}
				}
			}
		}
		
		// Buttons are looked up only if not already cached; all control buttons and both indicator
		// boxes share this activity as click listener.
		if (_playButton == null) {
			int id = R.id.play;
			_playButton = (ImageButton)findViewById(id);
		}
		if (_playButton != null) {
			_playButton.setOnClickListener(this);
		}
		
		if (_pauseButton == null) {
			int id = R.id.pause;
			_pauseButton = (ImageButton)findViewById(id);
		}
		if (_pauseButton != null) {
			_pauseButton.setOnClickListener(this);
		}
		
		ImageButton playButton;
		playButton = (ImageButton)findViewById(R.id.prev);
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		
		playButton = (ImageButton)findViewById(R.id.next);
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}

		View boxView = findViewById(R.id.indicator_shuffle_box);
		if (boxView != null) {
			boxView.setOnClickListener(this);
		}

		boxView = findViewById(R.id.indicator_repeat_box);
		if (boxView != null) {
			boxView.setOnClickListener(this);
		}
	    
		// The theme ID is read once; -1 marks it as not yet known.
		if (themeId == -1) {
			themeId = ThemeHelper.getThemeId(this);
		}
		ActionBar bar = getSupportActionBar();
	  if (bar != null) {
	  	ThemeHelper.setupActionBar(bar, false, _adProvider.lookup(this, "list"));
			ThemeHelper.applyTheme(this, bar, themeId);
	  }
	  
		ListView lv = getListView();
		registerForContextMenu(lv);
	  
		_backgroundImage = (ImageView)findViewById(R.id.background_image);
		if (_backgroundImage != null) {
			int resId = R.drawable.audio136947_background_image;
			ImageLoader.loadBitmap(_backgroundImage, getResources(), resId);
		}
		View frostingView = findViewById(R.id.background_frosting);
		if (frostingView != null) {
			// The OR gives 0x7F333333: alpha 0x7F, about half opaque, over grey 0x333333.
			frostingView.setBackgroundColor(0x7F000000 | 0x00333333);
		}

		boolean listeningTo = false;
		
		// listeningTo records that a track-info load was running when the previous instance was
		// destroyed.
		if (savedInstanceState != null) {
			_showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			_lastFailedStreamUrl = savedInstanceState.getString("LastBad7Html");
			_trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			if (_trackInfoItem != null) {
				listeningTo = true;
			}
			_trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			_trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			_trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			_trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			_trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			_trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			_trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			
			_statusText = savedInstanceState.getString("StatusText");
			if (_statusText != null) {
				setTrackTitle(_statusText);
			}
			_startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			_needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			_playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
	  
		_isFreshStart = savedInstanceState == null;
		// If the manager is already loading, no new load is started here; the outcome reaches
		// PlaylistManagerReceiver instead.
		boolean playlistMode = Audio136947_PlaylistManager.isLoading(this);
		if (!playlistMode) {
			_playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio136947_track_types, R.array.Audio136947_track_files);
			if (_playlistIsExpandable) {
				_needRefreshAction = true;
				// A cached playlist file may be up to 86400000 ms (24 hours) old; an age of 0
				// forces a fresh load when track info was involved.
				long age = 86400000L;
				if ((_showingTrackInfo) || (listeningTo)) {
					age = 0;  // if we were showing or getting track info, refresh playlist immediately
				}
				requestPlaylistLoad(age);
			} else {
				// A non-expandable playlist is built synchronously from the four resource arrays
				// with the stored shuffle and repeat modes, and shown right away.
				PlaylistBuilder playlistBuilder = new PlaylistBuilder(this);
				_playlist = playlistBuilder.setPath("Audio136947/playlist_598217_611758_136947")
						.setResources(this, R.array.Audio136947_track_files, R.array.Audio136947_track_titles, R.array.Audio136947_track_descriptions, R.array.Audio136947_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setShuffleMode(getShuffleMode())
						.setRepeatMode(getRepeatMode())
						.setActivityClassName(getClass().getName())
						.build();
				updateList(lv);
			}
		} else {
			// Expandability is only recomputed on a fresh start; after recreation the values read
			// from the bundle are kept.
			if (savedInstanceState == null) {
				_playlistIsExpandable = Playlist.isExpandable(this, R.array.Audio136947_track_types, R.array.Audio136947_track_files);
				_needRefreshAction = _playlistIsExpandable;
			}
			// Shows the spinner again if an expansion is still running; showRefreshProgress defers
			// it until the menu exists.
			if (Audio136947_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
	  
		// Hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

  	ActivityLifecycleHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
  	
		ScreenHelper.setup(this);
  	
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		if (display != null) {
			_lastRotation = display.getRotation();
		}

	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int position = info.position + _listOffset;

		if ((_playlist != null) && (_playlist.isValidIndex(position))) {
			AudioItem item = _playlist.getItem(position);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);				
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (_ringtoneEnabled) {
				if (hasCellular()) {
					menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
				}
			}
			if (_notificationEnabled) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (_alarmEnabled) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (_shareEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        
        switch (id) {
        case 0:  // about
            dialog = AboutDialogHelper.createAboutDialog(this);
            break;
        case 2:  // track info
       	LayoutInflater li = LayoutInflater.from(this);
        // The view is kept because onPrepareDialog and onSaveInstanceState reach into it by ID.
        _trackInfoView = li.inflate(R.layout.audio_track_info, null);
          dialog = new AlertDialog.Builder(this)
          .setTitle(R.string.track_info_dialog_title)
          .setView(_trackInfoView)
          .setPositiveButton(android.R.string.ok, new Audio136947_DialogClickListener(this))
          .setOnCancelListener(new Audio136947_DialogCancelListener(this))
          .create();
          break;
        case 3:  // getting track info
        ProgressDialog pDialog = new ProgressDialog(this);
        dialog = pDialog;
        pDialog.setMessage(getString(R.string.getting_track_info));
        pDialog.setIndeterminate(true);
        pDialog.setOnCancelListener(new Audio136947_LoadCancelListener(this));
        break;
        default:
        	dialog = super.onCreateDialog(id);
        }
        
        return dialog;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu); 
		if (_shareMenuEnabled) {
			MenuItem shareMenuItem = menu.findItem(R.id.share);
			if (shareMenuItem != null) {
				// Fetch and store ShareActionProvider
				ShareActionProvider actionProvider = (ShareActionProvider)shareMenuItem.getActionProvider();
				if (actionProvider != null) {
					// The share intent is built once here from the track current at menu creation.
					actionProvider.setShareHistoryFileName("share_history.xml");
					final Intent shareIntent = createShareIntent();
					if (shareIntent != null) {
						actionProvider.setShareIntent(shareIntent);
					}
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);
		// The refresh item is kept only when the playlist can be expanded; a spinner requested
		// earlier is shown now that the item exists.
		if (_needRefreshAction) {
			_refreshMenuItem = menu.findItem(R.id.refresh);
			if (_startProgressWhenReady) {
				showRefreshProgress();
			}
		} else {
			_refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return(super.onCreateOptionsMenu(menu));		
	}
	    
	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
	  super.onDestroy();
		if (_itemLoadTask != null) {
			_itemLoadTask.cancel(true);
			_itemLoadTask = null;
		}
		_trackInfoItem = null;
		_audioService = null;
		if (_backgroundImage != null) {
			_backgroundImage.setImageDrawable(null);
			_backgroundImage.setBackgroundDrawable(null);
			_backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int itemPosition = _listOffset + position;
		if (itemPosition >= 0) {
			playTrack(itemPosition);
		}
	  super.onListItemClick(l, v, position, id);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;
		int itemId = item.getItemId();
		switch (itemId) {
		  case R.id.stop :
				if (_audioService != null) {
					Intent stopIntent = new Intent(_audioService.getStopAction(), null, this, _audioService.getClass());
					startService(stopIntent);
				}
				handled = true;
		  	break;
		  case R.id.refresh :
				// The scroll position is saved before expanding so updateList can return the list
				// to it once the new playlist arrives.
				savePosition();
				expandPlaylist();
				handled = true;
		  	break;
		  case R.id.share :
			final Intent shareIntent = createShareIntent();
			if (shareIntent != null) {
				startActivity(shareIntent);
				handled = true;
			}		  
		  	break;
			// The shuffle cases leave handled false, so after changing mode the item is still
			// offered to ThemeHelper and super.
			case R.id.shuffle_mode_off :
				setShuffleMode(ShuffleMode.SEQUENTIAL, null);
		  	break;
			case R.id.shuffle_mode_on :
				setShuffleMode(ShuffleMode.SHUFFLE, null);
		  	break;
			case R.id.repeat_mode_off :
				// Repeat choices are ignored, and reported unhandled, when there is no playlist.
				if (_playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
				}
		  	break;
			case R.id.repeat_mode_single :
				if (_playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
				}
		  	break;
			case R.id.repeat_mode_all :
				if (_playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
				}
		  	break;
			case R.id.goto_current_track :
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				handled = true;
		    break;
		}
		
		if (handled || ThemeHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item)) {
			return(true);
		} else {
			return(false);
		}
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		savePosition();
		_retainingInstance = false;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	   super.onPrepareDialog(id, dialog);

		 if (id == 2) {
			if (_showingTrackInfo) {
				if (_trackInfoView != null) {
					TextView tv = (TextView)_trackInfoView.findViewById(R.id.title_text);
					if (tv != null) {
						// An empty title is still shown, as the no-title text.
						if ((_trackInfoTitle != null) && (_trackInfoTitle.length() > 0)) {
							tv.setText(_trackInfoTitle);
						} else {
							tv.setText(getString(R.string.track_has_no_title));
						}
					}
					
					// Artist, album, year, stream status and description all follow one pattern:
					// heading, divider and text are shown together when the text is non-empty and
					// hidden together otherwise.
					View heading = _trackInfoView.findViewById(R.id.artist_heading);
					View line = _trackInfoView.findViewById(R.id.artist_line);
					tv = (TextView)_trackInfoView.findViewById(R.id.artist_text);
					if ((_trackInfoArtist != null) && (_trackInfoArtist.length() > 0)) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}
						if (tv != null) {
							tv.setText(_trackInfoArtist);
							tv.setVisibility(View.VISIBLE);
						}
					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}
						if (line != null) {
							line.setVisibility(View.GONE);
						}
						if (tv != null) {
							tv.setVisibility(View.GONE);
						}
					}
					
					heading = _trackInfoView.findViewById(R.id.album_heading);
					line = _trackInfoView.findViewById(R.id.album_line);
					tv = (TextView)_trackInfoView.findViewById(R.id.album_text);
					if ((_trackInfoAlbum != null) && (_trackInfoAlbum.length() > 0)) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}
						if (tv != null) {
							tv.setText(_trackInfoAlbum);
							tv.setVisibility(View.VISIBLE);
						}
					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}
						if (line != null) {
							line.setVisibility(View.GONE);
						}
						if (tv != null) {
							tv.setVisibility(View.GONE);
						}
					}
					
					heading = _trackInfoView.findViewById(R.id.year_heading);
					line = _trackInfoView.findViewById(R.id.year_line);
					tv = (TextView)_trackInfoView.findViewById(R.id.year_text);
					if ((_trackInfoYear != null) && (_trackInfoYear.length() > 0)) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}
						if (tv != null) {
							tv.setText(_trackInfoYear);
							tv.setVisibility(View.VISIBLE);
						}
					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}
						if (line != null) {
							line.setVisibility(View.GONE);
						}
						if (tv != null) {
							tv.setVisibility(View.GONE);
						}
					}
					
					heading = _trackInfoView.findViewById(R.id.shoutcast_heading);
					line = _trackInfoView.findViewById(R.id.shoutcast_line);
					tv = (TextView)_trackInfoView.findViewById(R.id.shoutcast_text);
					if ((_trackInfoShoutcast != null) && (_trackInfoShoutcast.length() > 0)) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}
						if (tv != null) {
							tv.setText(_trackInfoShoutcast);
							tv.setVisibility(View.VISIBLE);
						}
					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}
						if (line != null) {
							line.setVisibility(View.GONE);
						}
						if (tv != null) {
							tv.setVisibility(View.GONE);
						}
					}
					
					heading = _trackInfoView.findViewById(R.id.description_heading);
					line = _trackInfoView.findViewById(R.id.description_line);
					tv = (TextView)_trackInfoView.findViewById(R.id.description_text);
					if ((_trackInfoDescription != null) && (_trackInfoDescription.length() > 0)) {
						if (heading != null) {
							heading.setVisibility(View.VISIBLE);
						}
						if (line != null) {
							line.setVisibility(View.VISIBLE);
						}
						if (tv != null) {
							tv.setText(_trackInfoDescription);
							tv.setVisibility(View.VISIBLE);
							// Scrolling is posted to the view's queue rather than done now, so it
							// runs after the current layout pass and returns to the offset saved
							// before rotation.
							ScrollView scrollView = (ScrollView)_trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null) {  // persist across rotation
								scrollView.post(new Audio136947_ScrollToPositionRunnable(this, scrollView));
							}
						}
					} else {
						if (heading != null) {
							heading.setVisibility(View.GONE);
						}
						if (line != null) {
							line.setVisibility(View.GONE);
						}
						if (tv != null) {
							tv.setVisibility(View.GONE);
						}
					}
				}
			}

		} else if (id == 3) {
			final AudioItem audioItem = _trackInfoItem;
			if (audioItem != null) {
				// Live streams get their stream metadata fetched unless their URL is the one that
				// last failed, in which case empty metadata is posted at once.
				if (audioItem.getType().isLiveStream()) {
					String url = audioItem.getUri();
					if (shouldFetchMetadata(url)) {
						_trackInfoItem = audioItem;
						AudioRequestCallback callback = new AudioRequestCallback(this, audioItem);
						MetadataFetchTask task = new MetadataFetchTask(callback);
						_itemLoadTask = task;
						task.execute(audioItem.getUri());					
					} else {
						postTrackInfo(audioItem, TrackMetadata.empty());
					}
				} else {
					_trackInfoItem = audioItem;
					TrackInfoLoadedCallback callback = new TrackInfoLoadedCallback(this, audioItem);
					// Bundled assets are opened under the playlist folder, e.g. folder "audio" and
					// URI "a.mp3" give "audio/a.mp3"; a null or empty folder leaves the URI as is.
					if (audioItem.isAsset()) {
						AssetFetchTask task = new AssetFetchTask(callback);
						_itemLoadTask = task;
						try {
							AssetManager assetManager = getAssets();
							String file = audioItem.getUri();
							String folder = _playlist != null ? _playlist.getFolder() : null;
							if ((folder != null) && (!"".equals(folder))) {
								file = folder + "/" + file;
							}
							AssetFileDescriptor descriptor = assetManager.openFd(file);
							task.execute(descriptor);
						} catch (IOException e) {
					    // If the asset cannot be opened the load state is cleared and
					    // ApplyTrackInfoRunnable is posted for the item instead of a task result.
					    e.printStackTrace();
					    _itemLoadTask = null;
					    _trackInfoItem = null;
						  if (_handler != null) {
						  	_handler.post(new ApplyTrackInfoRunnable(this, audioItem));
						  }									 
						}
					} else {
						AudioFetchTask task = new AudioFetchTask(callback);
						_itemLoadTask = task;
						task.execute(audioItem.getUri());					
					}
				}
			} else {
		  	// With no item to describe, an error runnable is posted instead.
		  	if (_handler != null) {
		  		_handler.post(new Audio136947_TrackInfoErrorRunnable(this));
		  	}					
			}

		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
		if (menuItem != null) {
			SubMenu shuffleGroup = menuItem.getSubMenu();
			if (shuffleGroup != null) {
				int offId = R.id.shuffle_mode_on;
				ShuffleMode shuffleMode = getShuffleMode();
				if (shuffleMode == ShuffleMode.SEQUENTIAL) {
					offId = R.id.shuffle_mode_off;
				}
				MenuItem shuffleModeItem = shuffleGroup.findItem(offId);
				if (shuffleModeItem != null) {
					shuffleModeItem.setChecked(true);
				}
			}
		}

		menuItem = menu.findItem(R.id.repeat_mode);
		if (menuItem != null) {
			SubMenu repeatGroup = menuItem.getSubMenu();
			if (repeatGroup != null) {
				int repeatId = R.id.repeat_mode_off;
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
				case OFF :
					repeatId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK :
					repeatId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS :
					repeatId = R.id.repeat_mode_all;
					break;
				}
				MenuItem repeatModeItem = repeatGroup.findItem(repeatId);
				if (repeatModeItem != null) {
					repeatModeItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (_playlistIsExpandable) {
			ActivityLifecycleHelper.onRestart();
			PlaylistStatus status = Audio136947_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				requestPlaylistLoad(86400000L);
			}
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// The list scroll state is only stored here and applied in onResume.
		super.onRestoreInstanceState(savedInstanceState);
		_listState = savedInstanceState.getParcelable("listState");
	}
	
		@Override
		protected void onResume() {
			super.onResume();
			// The state is applied once and then dropped so later resumes keep the user's own
			// scroll.
			if (_listState != null) {
				getListView().onRestoreInstanceState(_listState);
				_listState = null;
			}
			
			ActivityLifecycleHelper.onResume(this);			
	}
		
	@Override
	public Object onRetainNonConfigurationInstance() {
		_retainingInstance = true;
		return(super.onRetainNonConfigurationInstance());
	}
		
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		_listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", _listState);
		
		if (_trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", _trackInfoItem);
		}

		outState.putString("LastBad7Html", _lastFailedStreamUrl);
		outState.putBoolean("ShowingTrackInfo", _showingTrackInfo);
		if (_showingTrackInfo) {
			if (_trackInfoView != null) {
	  		View scrollView = _trackInfoView.findViewById(R.id.scrollview);
	  		if (scrollView != null) {
	  			int scrollY = scrollView.getScrollY();
	  			_trackInfoScrollY = scrollY;
	  			outState.putInt("TrackInfoScrollY", scrollY);
	  		}
			}

		}
		
		outState.putString("TrackInfoTitle", _trackInfoTitle);
		outState.putString("TrackInfoAlbum", _trackInfoAlbum);
		outState.putString("TrackInfoArtist", _trackInfoArtist);
		outState.putString("TrackInfoYear", _trackInfoYear);
		outState.putString("TrackInfoShoutcast", _trackInfoShoutcast);
		outState.putString("TrackInfoDescription", _trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", _startProgressWhenReady);
		outState.putBoolean("NeedRefreshAction", _needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", _playlistIsExpandable);

		outState.putString("StatusText", _statusText);
	}
		
	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		ActionBar actionBar = getSupportActionBar();
		ThemeHelper.applyActionBarTheme(actionBar, themeId);
		
		_playerType = PodcastPreferences.getPlayerType(this);
	  
		if ((!_serviceBound) && (!_serviceBindRequested)) {
				_serviceBindRequested = true;
				// The start action and player type 0 travel with the bind intent; BIND_AUTO_CREATE
				// creates the service if it is not running.
				Intent audioServiceIntent = new Intent("com.pellelor.lagujkt48terbaru.audio.action.START", null, this, AudioService.class);
				audioServiceIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.PLAYER_TYPE", 0);
				bindService(audioServiceIntent, _audioServiceConnection, BIND_AUTO_CREATE);
		}		
		
		if (_audioServiceReceiver == null) {
			// Magic strings abound!
			IntentFilter audioServiceIntentFilter = new IntentFilter("com.pellelor.lagujkt48terbaru.broadcast.STATE_CHANGED");
			audioServiceIntentFilter.addAction("com.pellelor.lagujkt48terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioServiceIntentFilter.addAction("com.pellelor.lagujkt48terbaru.broadcast.POSITION_CHANGED");
			audioServiceIntentFilter.addAction("com.pellelor.lagujkt48terbaru.broadcast.TRACK_CHANGED");
			audioServiceIntentFilter.addAction("com.pellelor.lagujkt48terbaru.broadcast.ERROR");
			audioServiceIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			_audioServiceReceiver = new AudioServiceReceiver(this);
			if (_audioServiceReceiver != null) {
				AudioServiceReceiver t = _audioServiceReceiver;
				registerReceiver(t, audioServiceIntentFilter);
			}			
		}

		if (_setRingtoneReceiver == null) {
			IntentFilter setRingtoneIntentFilter = new IntentFilter("com.pellelor.lagujkt48terbaru.SetRingtoneService.RINGTONE_SET");
			setRingtoneIntentFilter.addAction("com.pellelor.lagujkt48terbaru.SetRingtoneService.ERROR");
			setRingtoneIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			_setRingtoneReceiver = new SetRingtoneReceiver(this);
			if (_setRingtoneReceiver != null) {
				SetRingtoneReceiver t = _setRingtoneReceiver;
				registerReceiver(t, setRingtoneIntentFilter);
			}			
		}

		if (_playlistManagerReceiver == null) {
			IntentFilter podcastManagerIntentFilter = new IntentFilter("com.pellelor.lagujkt48terbaru.Audio136947.PlaylistManager.broadcast.PLAYLIST_LOADED");
			podcastManagerIntentFilter.addAction("com.pellelor.lagujkt48terbaru.Audio136947.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			podcastManagerIntentFilter.addAction("com.pellelor.lagujkt48terbaru.Audio136947.PlaylistManager.broadcast.PLAYLIST_SAVED");
			podcastManagerIntentFilter.addAction("com.pellelor.lagujkt48terbaru.Audio136947.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			podcastManagerIntentFilter.addAction("com.pellelor.lagujkt48terbaru.Audio136947.PlaylistManager.broadcast.ERROR");
			podcastManagerIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			_playlistManagerReceiver = new PlaylistManagerReceiver(this);
			if (_playlistManagerReceiver != null) {
				PlaylistManagerReceiver t = _playlistManagerReceiver;
				registerReceiver(t, podcastManagerIntentFilter);
			}			
		}

		// Runs last so the seek bar reflects the service if it is already connected.
		updateSeekBar();
	}

	/**
	 * Returns seek bar and elapsed time to zero, as AudioServiceReceiver does when playback stops.
	 */
	void resetSeekBar() {
		if (_seekBar == null) {
			_seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if (_seekBar != null) {
			_seekBar.setProgress(0);  // otherwise, old progress remains highlit
		}
		setTimeCurrent("0:00");
	}

	/**
	 * The playlist reaches the manager through its static slot, not the intent, so it is stored
	 * before the SAVE intent is sent; the file name must match the one used by requestPlaylistLoad
	 * and expandPlaylist.
	 */
	final void savePlaylist() {
	  Intent intent = new Intent("com.pellelor.lagujkt48terbaru.Audio136947.PlaylistManager.action.SAVE", null, this, Audio136947_PlaylistManager.class);
	  intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILENAME", "Audio136947_playlist.json");
	  Audio136947_PlaylistManager.setCurrentPlaylist(_playlist);
	  startService(intent);	
	}
	
	/**
	 * Asks the manager to load the saved playlist file if it is at most ttlMs milliseconds old;
	 * the outcome is handled by PlaylistManagerReceiver, where a failed load leads to expansion.
	 */
	private void requestPlaylistLoad(long ttlMs) {
	  Intent intent = new Intent("com.pellelor.lagujkt48terbaru.Audio136947.PlaylistManager.action.LOAD", null, this, Audio136947_PlaylistManager.class);
	  intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILENAME", "Audio136947_playlist.json");
	  intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", ttlMs);
	  startService(intent);	
	}

	@Override
	protected void onStop() {
  	super.onStop();
  	if (_playlistIsExpandable) {
  		if (!Audio136947_PlaylistManager.isSaving(this)) {
  			savePlaylist();
  		}
  	}
		if (_cacheRefreshTask != null) {
			_cacheRefreshTask.cancel(true);
			_cacheRefreshTask = null;
		}
		// Unbinding also covers a bind that was requested but has not yet connected.
		if (_serviceBound || _serviceBindRequested) {
			unbindService(_audioServiceConnection);
			_serviceBound = false;
			_serviceBindRequested = false;
		}
		if (_audioServiceReceiver != null) {
			unregisterReceiver(_audioServiceReceiver);
			_audioServiceReceiver = null;
		}
		if (_setRingtoneReceiver != null) {
			unregisterReceiver(_setRingtoneReceiver);
			_setRingtoneReceiver = null;
		}
		if (_playlistManagerReceiver != null) {
			unregisterReceiver(_playlistManagerReceiver);
			_playlistManagerReceiver = null;
		}
		_trackTitleView = null;
		_seekBar = null;
		hideRefreshProgress();
		ActivityLifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}
	/* *************************************************************
	 * 
	 * HELPER METHODS follow
	 * 
	 **************************************************************/
	
		void applyPlaylist(Playlist p) {
			// Hands p to the service while keeping its place on the track being played. If the
			// service holds a playlist that is neither identical to _playlist nor isSameAs p, p is
			// not handed over. For the same list, p's current index comes from the service's
			// index, or, when that is -1 or points at another item, from searching p for the
			// service's current item by item and then by URI; e.g. service index -1 with its item
			// at position 5 of p makes 5 current.
			if ((_audioService != null) && (p != null)) {
				Playlist s = _audioService.getPlaylist();
				if (s != null) {
					Playlist.prepare();
					if (!s.isIdenticalTo(_playlist)) {
						boolean apply = s.isSameAs(p);
						if (apply) {
							int ci = s.getCurrentIndex();
							if ((ci == -1) || (!AudioItem.isSame(s.getItem(ci), _audioService.getCurrentItem()))) {
								ci = -1;
								AudioItem currentSong = _audioService.getCurrentItem();
								if (currentSong != null) {
									ci = p.indexOf(currentSong);
									// if both file and name change, then index match will fail, so try by uri too
									if (ci == -1) {
										ci = p.indexOfUri(currentSong.getUri());
									}
								}
							}
							if (p.isValidIndex(ci)) {
								p.setCurrentIndex(ci);
							}
						} else {
							return;
						}
					}
					// The service's playback state is copied onto p before p replaces the
					// service's playlist.
					p.setPlaybackState(_audioService.getState());
				}
				_audioService.setPlaylist(p);
				_audioService.commitPlaylist();
			}
		}

	void applyTrackInfo(AudioItem audioItem, TrackMetadata metadata) {
		// TrackMetadata.empty() is compared by reference as the no-metadata marker.
		if ((metadata != null) && (metadata != TrackMetadata.empty())) {
			String lineSeparator = System.getProperty("line.separator");
			// With real metadata the title gains the stream's song title after a blank line, e.g.
			// "Station" and "Song" give "Station", an empty line, then "Song"; the stream block
			// lists online or offline status (online when the status is non-zero), listeners,
			// peak, maximum and bitrate, one per line.
			if (metadata.getSongTitle().length() > 0) {
				_trackInfoTitle = audioItem.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			} else {
				_trackInfoTitle = audioItem.getTitle();
			}
			_trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStreamStatus() != 0
							? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline)).append(lineSeparator)
					.append(getString(R.string.metadata_current_listeners,
							metadata.getCurrentListeners(), metadata.getUniqueListeners())).append(lineSeparator)
					.append(getString(R.string.metadata_peak_listeners, metadata.getPeakListeners())).append(lineSeparator)
					.append(getString(R.string.metadata_max_listeners, metadata.getMaxListeners())).append(lineSeparator)
					.append(getString(R.string.metadata_bitrate, metadata.getBitrate())).toString();
		} else {
			_trackInfoTitle = audioItem.getTitle();
			_trackInfoShoutcast = "";
		}
		// Artist, album and year are always cleared; only the description comes from the item.
		_trackInfoArtist = "";
		_trackInfoAlbum = "";
		_trackInfoYear = "";
		_trackInfoDescription = audioItem.getDescription();
	}

	void postTrackInfo(final AudioItem audioItem, final TrackMetadata metadata) {
		// Clearing the task and item marks the load finished, so a later save no longer records a
		// load in progress, before ShowLoadedTrackRunnable is posted to the UI thread.
		_itemLoadTask = null;
		_trackInfoItem = null;
          if (_handler != null) {
          	_handler.post(new ShowLoadedTrackRunnable(this, audioItem, metadata));
          }					
      }

	/**
	 * Any mode other than SHUFFLE shows the off icon.
	 */
	private void updateShuffleIcon(ShuffleMode mode) {
		ImageView view = (ImageView)findViewById(R.id.indicator_shuffle);
		if (view != null) {
			switch (mode) {
			case SHUFFLE :
				view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			case SEQUENTIAL :
				view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			default :
				view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
			}
		}
	}

	private void setShuffleMode(ShuffleMode mode, String feedback) {
		// Applies the mode to both the activity's playlist and the service's, shuffling each when
		// turned on. The service playlist is only shuffled separately when it does not already
		// share order with the activity's, so one shared order is not shuffled twice.
		if (_playlist != null) {
			_playlist.setShuffleMode(mode);
			if (mode == ShuffleMode.SHUFFLE) {
				_playlist.shuffle();
			}
		}
		Playlist s = null;
		if (_audioService != null) {
			s = _audioService.getPlaylist();
		}
		if (s != null) {
			s.setShuffleMode(mode);
			if ((mode == ShuffleMode.SHUFFLE) && ((_playlist == null) || (!s.sharesOrderWith(_playlist)))) {
				s.shuffle();
			}
		}
		updateShuffleIcon(mode);
		// Stored as PLAYLIST_MODE for getShuffleMode; commit writes the preference synchronously.
		SharedPreferences preferences = getSharedPreferences("com.pellelor.lagujkt48terbaru.AudioActivity", 0);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		// Only non-empty feedback gives a toast, so menu choices, which pass null, change mode
		// silently.
		if (feedback != null) {
			if (feedback.length() > 0) {
	  	  showToast(feedback);				
			}
		}
	}

	private void updateRepeatIcon(RepeatMode mode) {
		ImageView view = (ImageView)findViewById(R.id.indicator_repeat);
		if (view != null) {
			switch (mode) {
			case OFF :
				view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK :
				view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS :
				view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default :
				view.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
			}
		}
	}

	private void setRepeatMode(RepeatMode mode, String feedback) {
		// Sets the mode on the service and the activity's playlist, stores it as REPEAT_MODE for
		// getRepeatMode, and toasts only non-empty feedback.
		if (_audioService != null) {
			_audioService.setRepeatMode(mode);
		}
		if (_playlist != null) {
			_playlist.setRepeatMode(mode);
		}
		updateRepeatIcon(mode);
		SharedPreferences preferences = getSharedPreferences("com.pellelor.lagujkt48terbaru.AudioActivity", 0);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (feedback != null) {
			if (feedback.length() > 0) {
	  	  showToast(feedback);				
			}
		}
	}

	void setPlayPauseVisibility(boolean isPlaying) {
		// Shows pause only when the service is playing this activity's playlist; playback of
		// another playlist still shows play. Exactly one of the two buttons is visible afterwards.
		boolean showPause = false;
		if (isPlaying) {
			if (isPlayingPlaylist()) {
				showPause = true;
			} 
		}
	  if (_playButton == null) {
	  	int id = R.id.play;
	  	_playButton = (ImageButton)findViewById(id);
	  }
	  if (_playButton != null) {
	  	if (showPause) {
	  		_playButton.setVisibility(View.GONE);
	  	} else {
	  		_playButton.setVisibility(View.VISIBLE);
	  	}
	  }
	  if (_pauseButton == null) {
	  	int id = R.id.pause;
	  	_pauseButton = (ImageButton)findViewById(id);
	  }
	  if (_pauseButton != null) {
	  	if (showPause) {
	  		_pauseButton.setVisibility(View.VISIBLE);
	  	} else {
	  		_pauseButton.setVisibility(View.GONE);
	  	}
	  }
	}

	static boolean isPlaybackTraced() {
		return true;
	}

	static boolean isCacheTraced() {
		return false;
	}

	boolean isCached(String uri) {
		// True only when the cache service is bound, the URI is non-empty and a file exists at the
		// service's path for it.
		return (_audioCacheService != null) && (uri != null) && (uri.length() > 0)
				&& (new File(_audioCacheService.getPath(uri)).exists());
	}

  boolean shouldFetchMetadata(String url) {
  	// Null URLs and the URL whose fetch last failed are not fetched again.
  	return((url != null) && (!url.equals(_lastFailedStreamUrl)));
  }
    

	void playTrack(int position) {
		// Makes position current, hands the playlist to the service and sends a play intent for
		// that index with auto-resume off. If the service is not yet bound the same intent is used
		// to bind; otherwise the seek bar is refreshed at once. Nothing is sent while the service
		// is null.
		if (_playlist != null) {
			_playlist.setCurrentIndex(position);
		}
		AudioItem audioItem = (AudioItem)getListAdapter().getItem(position);
		if (audioItem != null) {
			if (_audioService != null) {
				_audioService.setPlaylist(_playlist);
				_audioService.commitPlaylist();
				_audioService.setAutoResume(false);
				Intent playIntent = new Intent(_audioService.getPlayAction(), null, this, _audioService.getClass());
				playIntent.putExtra("com.pellelor.lagujkt48terbaru.extra.TRACK_INDEX", position);
				startService(playIntent);

				_trackTitleView = null;  // force it to redisplay track/wait symbols
				if (!_serviceBound) {
					_serviceBindRequested = true;
					bindService(playIntent, _audioServiceConnection, BIND_AUTO_CREATE);
				} else {
					updateSeekBar();
				}
			}
		}
	}

	private void showRefreshProgress() {
		// Puts a spinner in the refresh action, or, when the menu has not been created, sets
		// _startProgressWhenReady so onCreateOptionsMenu shows it later.
		if (_refreshMenuItem != null) {
			_refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			_startProgressWhenReady = false;
		} else {
			_startProgressWhenReady = true;
		}
	}

	final void updateIndicators() {
		updateShuffleIcon(getShuffleMode());
		updateRepeatIcon(getRepeatMode());
	}

	void stopIndicatorBlink() {
		// Stops blinking and forces the elapsed time visible so the blink does not leave it
		// hidden; does nothing before the time view has been looked up.
		if ((_indicatorTicker != null) && (_timeCurrentView != null)) {
			_indicatorTicker.stop();  // the elapsed time is steady unless paused
			_timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	void startIndicatorBlink() {
		if (_indicatorTicker != null) {
			_indicatorTicker.start();  // the elapsed time blinks while paused
		}
	}

	final void hideRefreshProgress() {
		// Removes the spinner and also cancels any deferred spinner request.
		if (_refreshMenuItem != null) {
			_refreshMenuItem.setActionView(null);
		}
		_startProgressWhenReady = false;
	}

	private void setAsSound(int position, int type) {
		// Asks SetRingtoneService to use the track at position as ringtone, notification or alarm
		// sound. It needs mounted external storage and a valid index; live streams are refused,
		// and only the ringtone type also needs a phone radio. Each failure shows a long toast.
		String state = Environment.getExternalStorageState();
		if ((Environment.MEDIA_MOUNTED.equals(state))) {
			if (_playlist != null) {
				AudioItem audioItem = null;
				if (_playlist.isValidIndex(position)) {
				  audioItem = _playlist.getItem(position);
				}
				if (audioItem != null) {
					if (audioItem.getType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeName(type)), Toast.LENGTH_LONG).show();
					} else {
						if ((hasCellular()) || (type != RingtoneManager.TYPE_RINGTONE)) {
							Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
							setRingtoneIntent.putExtra("com.pellelor.lagujkt48terbaru.SetRingtoneService.AUDIO_ITEM", audioItem);
							setRingtoneIntent.putExtra("com.pellelor.lagujkt48terbaru.SetRingtoneService.AUDIO_FOLDER", _playlist.getFolder());
							setRingtoneIntent.putExtra("com.pellelor.lagujkt48terbaru.SetRingtoneService.RINGTONE_TYPE", type);
							startService(setRingtoneIntent);
						} else {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
						}
					}
				} else {
						Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}

	private void showToast(String msg) {
		// Reuses one Toast so quick repeated changes replace its text instead of queueing several.
		if (msg != null) {
			if (msg.length() > 0) {
	  	  if (_toast == null) {
	  	  	_toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	  	  }
	  	  if (_toast != null) {
	  	    _toast.setText(msg);
	  	    _toast.show();
	  	  }
			}
		}
	}

	private String getTypeName(int type) {
		// Names the three RingtoneManager types setAsSound uses; any other value throws
		// IllegalArgumentException.
		String typeName = null;
		switch (type) {
		  case RingtoneManager.TYPE_RINGTONE :
		    typeName = getString(R.string.ringtone);
		    break;
		  case RingtoneManager.TYPE_NOTIFICATION :
		    typeName = getString(R.string.notification_sound);
		    break;
		  case RingtoneManager.TYPE_ALARM :
		    typeName = getString(R.string.alarm_sound);
		    break;
		  default:
		    throw new IllegalArgumentException("Invalid type: " + type);
		}
		return typeName;
	}

	private void setTimeTotal(String text) {
		if (_timeTotalView == null) {
			_timeTotalView = (TextView)findViewById(R.id.time_total);
		}
	  if (_timeTotalView != null) {
	  	_timeTotalView.setText(text);
	  }
	}

	final void setTimeCurrent(String text) {
		if (_timeCurrentView == null) {
			_timeCurrentView = (TextView)findViewById(R.id.time_current);
		}
	  if (_timeCurrentView != null) {
	  	_timeCurrentView.setText(text);
	  }
	}
	
	final void updateSeekBar() {
		// Synchronises seek bar, times, title and play/pause with the service, and enables the bar
		// only while the service plays this playlist. The bar is looked up again on every call
		// because onStop clears it.
		_seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (_seekBar != null) {
			if ((_audioService != null) && (isPlayingPlaylist())) {
				_seekBar.setEnabled(true);
				if (_audioService.hasCurrentTrack()) {
					_seekBar.setMax(_audioService.getDuration());
					// The title is only re-read when _trackTitleView is null, which playTrack and
					// onStop force.
					if (_trackTitleView == null) {
						setTrackTitle(_audioService.getNowPlayingText());
					}
	        int currentPosition = _audioService.getPosition();
	        // A position or duration of -1 shows 0:00.
	        if (currentPosition != -1) {
	      	  _seekBar.setProgress(currentPosition);
		        setTimeCurrent(TimeFormatter.format(currentPosition));
	        } else {
	      	  _seekBar.setProgress(0);
		      	setTimeCurrent("0:00");
	        }
	        int totalDuration = _audioService.getDuration();
	        if (totalDuration != -1) {
		      	setTimeTotal(TimeFormatter.format(totalDuration));
	        } else {
		      	setTimeTotal("0:00");
	        }
  				if (_audioService.isPlaying()) {
  				  // The updater is queued only while playing, so a paused or preparing track keeps
  				  // a still position.
  				  _seekBar.postDelayed(_progressUpdater, 1000L);
  				} 
				} else {
      	  _seekBar.setProgress(0);
				}
				// A new listener is attached on each call.
				_seekBar.setOnSeekBarChangeListener(new Audio136947_SeekBarProgressListener(this));
				
				setPlayPauseVisibility(_audioService.isPlaying());
			} else {
				_seekBar.setEnabled(false);
			}
		}
	}
	
	final void setTrackTitle(String text) {
		// The text is kept in _statusText even when no title view exists, so it can be saved and
		// restored.
		_statusText = text;
		if (_trackTitleView == null) {
			_trackTitleView = (TextView)findViewById(R.id.track_title);
		}
	  if (_trackTitleView != null) {
	  	_trackTitleView.setText(text);
	  }
	}

	private String buildListeningText(AudioItem audioItem) {
		// Builds share text for an item: the title followed by whichever of artist, album and year
		// exist in brackets, e.g. title "Song", artist "A" and album "B" give "Song (A, B)". If
		// the item includes its URL it is appended after a space, and an item without a title uses
		// its URI alone. The result is wrapped in the listening_to string, or is empty when
		// nothing was found so callers can supply their own fallback.
		String listeningText = "";
		if (audioItem != null) {
			String trackTitle = audioItem.getTitle();
			if ((trackTitle != null) && (trackTitle.length() > 0)) {
				String artist = audioItem.getArtist();
				String album = audioItem.getAlbum();
				String year= audioItem.getYear();
				boolean haveArtist = ((artist != null) && (artist.length() > 0));
				boolean haveAlbum = ((album != null) && (album.length() > 0));
				boolean haveYear = ((year != null) && (year.length() > 0));
				if (haveArtist || haveAlbum || haveYear) {
					listeningText = trackTitle + " (";
					if (haveArtist) {
						listeningText += artist;
						if (haveAlbum) {
							listeningText += ", " + album;							
						}
						if (haveYear) {
							listeningText += ", " + year;							
						}
					} else if (haveAlbum) {
						listeningText += album;
						if (haveYear) {
							listeningText += ", " + year;							
						}
					} else if (haveYear) {
						listeningText += year;
					}
					listeningText += ")";
				} else {
					listeningText = trackTitle;
				}
				if (audioItem.includesUrl()) {
					if (listeningText.length() > 0) {
						listeningText += " ";
					}
					listeningText += audioItem.getUri();
				}
			} else {
				String text = audioItem.getUri();
				if ((text != null) && (text.length() > 0)) {
					listeningText = audioItem.getUri();
				}
			}
		}
		return listeningText.length() == 0 ? "" : getString(R.string.listening_to, listeningText);
	}

	private Intent createShareIntent() {
		// Prefers the service's now-playing text when it has a current track, ignoring the
		// no-track placeholder and appending the URI when the item includes it; otherwise uses the
		// playlist's current item. If both give nothing the app's display name is used, so a
		// text/plain intent is always returned.
		Intent shareIntent = null;
		String shareText = "";
		if ((_audioService != null) && (_audioService.hasCurrentTrack())) {
			String title = _audioService.getNowPlayingText();
			if ((title != null) && (title.length() > 0) && (!title.equals(getString(R.string.no_track)))) {
				shareText = getString(R.string.listening_to, title);
			}
			AudioItem audioItem = _audioService.getCurrentItem();
			if (audioItem != null) {
				if (audioItem.includesUrl()) {
					if (shareText.length() > 0) {
						shareText += " ";
					}
					shareText += audioItem.getUri();
				}
			}
		} else {
			int trackIndex = -1;
			if (_playlist != null) {
				trackIndex = _playlist.getCurrentIndex();
				if (trackIndex != -1) {
					AudioItem audioItem = _playlist.getCurrentItem();
					shareText = buildListeningText(audioItem);
				}
			}
		}
		if (shareText.length() == 0) {
			shareText = getString(R.string.listening_to, ThemeHelper.getDisplayName(this, themeId));
		}
		shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
		return shareIntent;
	}

	final boolean isPlayingPlaylist() {
		// True when the service is bound and holds a playlist isSameAs this one; the controls and
		// AudioServiceReceiver use it to decide whether service events concern this screen.
		boolean playing = (_audioService != null) && (_playlist != null)
				&& (_playlist.isSameAs(_audioService.getPlaylist()));
		return playing;
	}

	private void savePosition() {
		// Stores the first visible row and its top offset, e.g. row 12 at -30 means row 12 sits 30
		// pixels above the top, plus the player state and current index when a playlist exists;
		// updateList restores the first two.
		int index = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int top = (view == null ? 0 : view.getTop());
		SharedPreferences preferences = getPreferences(0);
		if (preferences != null) {
			SharedPreferences.Editor edit = preferences.edit();
			if (edit != null) {
				edit.putInt("listIndex", index);
				edit.putInt("listTop", top);
				if (_playlist != null) {
					edit.putString("playerState", _playlist.getPlayerState().name());
					edit.putInt("currentTrack", _playlist.getCurrentIndex());			
				}
				edit.commit();
			}
		}
	}

	void updateList(ListView listView) {
		// Shows _playlist in the list, creating the adapter on the first call and swapping its
		// playlist afterwards, then restores the saved scroll. On a fresh start it auto-plays the
		// first track when the service is idle, or stopped on another playlist; _isFreshStart is
		// only cleared once playlist and service both exist, so an earlier call leaves auto-play
		// to a later one.
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, _playlist, R.layout.audio_list_row_audio136947));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(_playlist);
				}
			}
		  SharedPreferences preferences = getPreferences(0);
		  if (preferences != null) {
		  	int index = preferences.getInt("listIndex", 0);
		  	int top = preferences.getInt("listTop", 0);
		    getListView().setSelectionFromTop(index, top);
		  }
		  if (_isFreshStart) {
		  	if ((_playlist != null) && (_audioService != null)) {
		  		boolean samePlaylist = _playlist.isSameAs(_audioService.getPlaylist());
		  		if ((_audioService.isIdle()) || ((_audioService.isStopped()) && (!samePlaylist))) {
						playTrack(0);
		  		}
		  		_isFreshStart = false;
		  	}
		  }
		}
	}

	final void expandPlaylist() {
	  // Asks the manager to build the full playlist: a bare playlist with the stored modes goes
	  // into the manager's static slot, while the resource array IDs, file name and a
	  // save-after-expanding request travel in the intent. Success shows the refresh spinner,
	  // which PlaylistManagerReceiver hides on EXPANDED or ERROR_EXPANDING; if the playlist cannot
	  // be built a toast shows and the current list is redrawn.
	  Intent intent = new Intent("com.pellelor.lagujkt48terbaru.Audio136947.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio136947_PlaylistManager.class);
		PlaylistBuilder playlistBuilder = new PlaylistBuilder(this);
		Playlist playlist = playlistBuilder.setPath("Audio136947/playlist_598217_611758_136947")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setShuffleMode(getShuffleMode())
				.setRepeatMode(getRepeatMode())
				.setActivityClassName(getClass().getName())
				.build();
		if (playlist != null) {
			Audio136947_PlaylistManager.setCurrentPlaylist(playlist);
		  intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILES_RES_ID", R.array.Audio136947_track_files);
		  intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio136947_track_titles);
		  intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio136947_track_descriptions);
		  intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio136947_track_types);
		  intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILENAME", "Audio136947_playlist.json");
		  intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
		  startService(intent);	
		  showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateList(getListView());
		}
	}

	final RepeatMode getRepeatMode() {
		// The stored preference wins, defaulting to OFF when nothing is stored; the playlist and
		// then the service are only asked when no preferences object is returned.
		RepeatMode repeatMode = null;
		SharedPreferences preferences = getSharedPreferences("com.pellelor.lagujkt48terbaru.AudioActivity", 0);
		if (preferences != null) {
			repeatMode = RepeatMode.valueOf(preferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (repeatMode == null) {
			if (_playlist != null) {
				repeatMode = _playlist.getRepeatMode();
			} else if (_audioService != null) {
				repeatMode = _audioService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}
		return repeatMode;
	}

	final ShuffleMode getShuffleMode() {
		// Same lookup order as getRepeatMode, with SEQUENTIAL as the default.
		ShuffleMode playlistMode = null;
		SharedPreferences preferences = getSharedPreferences("com.pellelor.lagujkt48terbaru.AudioActivity", 0);
		if (preferences != null) {
			playlistMode = ShuffleMode.valueOf(preferences.getString("PLAYLIST_MODE", ShuffleMode.SEQUENTIAL.name()));
		}
		if (playlistMode == null) {
			if (_playlist != null) {
				playlistMode = _playlist.getShuffleMode();
			} else if (_audioService != null) {
				playlistMode = _audioService.getShuffleMode();
			} else {
				playlistMode = ShuffleMode.SEQUENTIAL;
			}
		}
		return playlistMode;
	}

	private boolean hasCellular() {
		// A missing TelephonyManager counts as having a phone radio; otherwise the result is true
		// unless the phone type is PHONE_TYPE_NONE.
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		return((tm == null) || (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE));
	}

}
