/*
 * Shows a playlist of audio tracks as a list screen and drives playback, caching, sharing,
 * ringtone setting and track-info dialogs through a bound AudioService, an AudioCacheService and
 * the Audio136974_PlaylistManager service. onCreate either builds a fixed playlist from resource
 * arrays or, when the playlist is expandable, asks the playlist manager to load a saved copy. The
 * manager's broadcasts later hand back the loaded or expanded playlist, which is synced into the
 * audio service and bound to the list adapter. onStart binds the audio service and registers three
 * broadcast receivers, and onStop unregisters them and unbinds again. Shuffle and repeat modes
 * persist in a named SharedPreferences file and are pushed to both the local and the service
 * playlist. Track info is fetched asynchronously when the progress dialog is prepared and is then
 * shown in a second dialog filled from the trackInfo* fields, which survive recreation through the
 * saved instance state.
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
 * The activity is itself the click listener for the transport buttons and the shuffle and repeat
 * indicators wired in onCreate; SherlockListActivity supplies the support action bar and the list
 * view.
 */
public class Audio136974 extends SherlockListActivity implements View.OnClickListener {

    private static boolean defaultEnabled = true;
    /**
     * Shared by every instance; onCreate looks it up with the key "list" to set up the action bar.
     */
    private static AdProvider adProvider = new AdProvider();

    /**
     * Text for the track info dialog, set by applyTrackInfo and read by onPrepareDialog, and saved
     * and restored with the instance state. A null or empty field hides that section's heading,
     * divider and text.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    /**
     * Feature switches that gate the context-menu entries and their handlers. They are private and
     * never reassigned, so every feature stays on.
     */
    private boolean shareEnabled = true;
    private boolean ringtoneEnabled = true;
    private boolean notificationSoundEnabled = true;
    private boolean alarmSoundEnabled = true;
    private boolean shareActionEnabled = true;
    /**
     * Set in onRetainNonConfigurationInstance and cleared again in onPause.
     */
    private boolean retainingConfig;
    /**
     * True when the track resource arrays describe a playlist the manager must expand. Loading,
     * saving, refresh and restart handling then go through the playlist manager service instead of
     * building the list in place.
     */
    private boolean playlistExpandable;
    /**
     * Decides in onCreateOptionsMenu whether the refresh item is kept or removed.
     */
    private boolean refreshAvailable;
    /**
     * True only on a fresh create with no saved state. bindListAdapter clears it once a service is
     * connected, so autoplay is tried at most once per fresh start.
     */
    boolean pendingAutoPlay;
    /**
     * Marks a bind already requested but not yet confirmed, so onStart does not bind twice before
     * the connection callback arrives; onStop clears it together with serviceBound.
     */
    private boolean bindRequested = false;
    /**
     * Remembers a spinner request made before the refresh menu item existed; onCreateOptionsMenu
     * replays it through showProgress.
     */
    private boolean progressPending;
    boolean showingTrackInfo;

    /**
     * Added to every list position to get a playlist index. It is never assigned here, so it stays
     * 0 and list positions equal playlist indices.
     */
    private int listOffset;
    /**
     * Vertical scroll of the track info dialog, captured in onSaveInstanceState and read back in
     * onCreate.
     */
    int trackInfoScrollY;
    /**
     * -1 means not yet resolved; onCreate fills it from ThemeHelper once.
     */
    int themeId = -1;
    /**
     * Display rotation recorded at the end of onCreate; -1 until then.
     */
    private int lastRotation = -1;
    /**
     * A single toast reused by showToast, so rapid mode toggles replace its text instead of
     * queueing new toasts.
     */
    private Toast toast = null;

    /**
     * Null until a service connection supplies it and again after onDestroy; code here checks it
     * before use.
     */
    AudioService audioService;
    /**
     * When null, the cache actions fall back to starting AudioCacheService with an intent.
     */
    AudioCacheService cacheService;
    /**
     * The playlist shown in the list; the playlist manager receiver replaces it when a load or
     * expansion finishes.
     */
    Playlist playlist;
    /**
     * Item whose track info is being fetched: set by the context menu, consumed in onPrepareDialog
     * and cleared by showTrackInfo; it also survives recreation through the bundle.
     */
    AudioItem pendingItem;
    private View trackInfoView;
    /**
     * List view state taken from the bundle in onRestoreInstanceState and applied once in
     * onResume.
     */
    private Parcelable listState;
    /**
     * Non-null only after onCreateOptionsMenu kept the refresh item; showProgress and hideProgress
     * swap its action view.
     */
    private MenuItem refreshItem;
    /**
     * Last text given to setTrackTitle, saved so a recreated activity shows the same title.
     */
    String statusText;
    
    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;
    boolean indicatorBlinkOn = false;
    boolean cacheServiceBound;

    /**
     * Cached view lookup. onStop and playTrack null it, so the next setTrackTitle looks it up
     * again and updateSeekBar rewrites the title.
     */
    private TextView trackTitleView;
    TextView currentTimeView;
    private TextView totalTimeView;
    SeekBar seekBar;

    /**
     * Each receiver is non-null exactly while registered: onStart creates and registers it, and
     * onStop unregisters it and sets it to null.
     */
    private Audio136974_AudioServiceReceiver audioServiceReceiver;
    private Audio136974_PlaylistManagerReceiver playlistManagerReceiver;
    private ItemLoadTask trackInfoTask;
    /**
     * Running track-info fetch; showTrackInfo clears it when a result arrives, and onDestroy
     * cancels it.
     */
    ItemLoadTask trackInfoLoader;
    private Audio136974_SetRingtoneReceiver ringtoneReceiver;
    /**
     * Released in onDestroy so the loaded bitmap is not held by the view.
     */
    private ImageView backgroundImage;

    /**
     * Looked up lazily here and in updatePlayPauseButtons, which share the cached views.
     */
    private ImageButton playButton;
    private ImageButton pauseButton;
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The helper is notified before the default handling finishes the activity.
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }
    
    /**
     * Dispatches clicks by view id. Play, pause and stop become intents addressed to the service's
     * own class; without a bound service they do nothing. Previous and next go to the service only
     * when it holds this playlist, and otherwise move the local cursor.
     */
    @Override
    public void onClick(View v) {
    	if (v != null) {
            final int id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    // The service gets this playlist before the play intent, so the track index in
                    // the intent refers to it; with no playlist the index defaults to 0.
                    audioService.setPlaylist(playlist);
                    audioService.commitPlaylist();
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    intent.putExtra("com.pellelor.lagujkt48terbaru.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.pellelor.lagujkt48terbaru.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                if (hasCurrentPlaylist()) {
                    Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    // The service is playing some other list, so only the local selection moves
                    // and the rows redraw against the new current index.
                    playlist.movePrevious();
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (hasCurrentPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.moveNext(TrackAdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Shuffle toggles between its two modes; the string passed along becomes the toast
                // text.
                if (getShuffleMode() == ShuffleMode.SEQUENTIAL) {
                    setShuffleMode(ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Repeat cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF; each step is saved
                // and toasted.
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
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
     * Item ids are list positions set in onCreateContextMenu, so listOffset plus the id gives the
     * playlist index and the group id picks the action. An id of -1 or an unknown group goes to
     * the superclass. Each known group returns true even when a flag, a null playlist or a missing
     * item stopped the action.
     */
    @Override
    public boolean onContextItemSelected(final android.view.MenuItem menuItem) {
        boolean result = false;
        final int itemId = menuItem.getItemId();
        if (itemId != -1) {
            final int index = listOffset + itemId;
            switch (menuItem.getGroupId()) {
            case MENU_GROUP_TRACK_INFO:
                if (playlist != null) {
                    final AudioItem item = playlist.getItem(index);
                    if (item != null) {
                        item.getType().isLiveStream();
                        // onPrepareDialog reads pendingItem when the progress dialog is prepared
                        // and starts the fetch there.
                        pendingItem = item;
                        showDialog(DIALOG_GETTING_TRACK_INFO_ID);
                    }
                }
                result = true;
                break;
            case MENU_GROUP_RINGTONE:
                if (ringtoneEnabled) {
                    // setRingtone does its own checks for storage, index, live streams and
                    // telephony.
                    setRingtone(index, RingtoneManager.TYPE_RINGTONE);
                }
                result = true;
                break;
            case MENU_GROUP_NOTIFICATION_SOUND:
                if (notificationSoundEnabled) {
                    setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                }
                result = true;
                break;
            case MENU_GROUP_ALARM_SOUND:
                if (alarmSoundEnabled) {
                    setRingtone(index, RingtoneManager.TYPE_ALARM);
                }
                result = true;
                break;
            case MENU_GROUP_SHARE_LINK:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(index);
                        if (audioItem != null) {
                            String shareText = buildListeningText(audioItem);
                            // An item without title or URI gives empty text, which falls back to
                            // "listening to" plus the theme's display name.
                            if (shareText.length() == 0) {
                                shareText = getString(R.string.listening_to, ThemeHelper.getDisplayName(this, themeId));
                            }
                            // The plain-text send intent is started directly, without a chooser.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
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
                result = true;
                break;
            case MENU_GROUP_DOWNLOAD_AND_PLAY:
                if (playlist != null) {
                    AudioItem item = playlist.getItem(index);
                    // Only cacheable items that are not live streams can be downloaded.
                    if (item != null && item.isCacheable() && !item.getType().isLiveStream()) {
                        final AudioCacheService service = cacheService;
                        if (service != null) {
                            // With the cache service bound the download is requested directly;
                            // otherwise an intent starts the service with the same URI and
                            // AUTOPLAY true.
                            service.download(item.getUri(), false, true);
                        } else {
                            final Intent intent = new Intent("com.pellelor.lagujkt48terbaru.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI", item.getUri());
                            intent.putExtra("com.pellelor.lagujkt48terbaru.extra.AUTOPLAY", true);
                            startService(intent);
                        }
                    }
                }
                result = true;
                break;
            case MENU_GROUP_CACHE:
                if (playlist != null) {
                    AudioItem item = playlist.getItem(index);
                    if (item != null && item.isCacheable() && !item.getType().isLiveStream()) {
                        if (cacheService != null) {
                            // Same as download-and-play, but the fallback intent carries AUTOPLAY
                            // false.
                            cacheService.download(item.getUri(), false, false);
                        } else {
                            final Intent intent = new Intent("com.pellelor.lagujkt48terbaru.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI", item.getUri());
                            intent.putExtra("com.pellelor.lagujkt48terbaru.extra.AUTOPLAY", false);
                            startService(intent);
                        }
                    }
                }
                result = true;
                break;
            case MENU_GROUP_STOP_DOWNLOAD:
                // Cancelling needs the bound cache service; without it nothing happens.
                if (playlist != null && cacheService != null) {
                    AudioItem item = playlist.getItem(index);
                    if (item != null) {
                        cacheService.cancelDownload(item.getUri());
                    }
                }
                result = true;
                break;
            case MENU_GROUP_CLEAR_CACHE:
                if (playlist != null) {
                    AudioItem item = playlist.getItem(index);
                    if (item != null) {
                        if (cacheService != null) {
                            cacheService.deleteAudio(item.getUri());
                        } else {
                            final Intent intent = new Intent("com.pellelor.lagujkt48terbaru.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.pellelor.lagujkt48terbaru.extra.FROM_URI", item.getUri());
                            startService(intent);
                        }
                    }
                }
                result = true;
                break;
            case MENU_GROUP_CLEAR_POSITION:
                // Resets a saved playback position. If the row is the track the service is on in
                // this same playlist, the service commits, drops auto-resume and seeks to 0. In
                // either case the cache service's stored progress for the item key becomes 0 when
                // that service is bound, and the list redraws only if something was reset.
                boolean save = false;
                if (audioService != null && playlist != null) {
                    boolean current = false;
                    if (playlist.isSameAs(audioService.getPlaylist())) {
                        if (playlist.isCurrentIndex(index)) {
                            current = true;
                        }
                    }
                    if (current) {
                        audioService.commitPlaylist();
                        audioService.setAutoResume(false);
                        audioService.seekTo(0);
                        save = true;
                    }
                    final AudioCacheService service = cacheService;
                    if (current) {
                        if (service != null) {
                            cacheService.setProgress(playlist.getItemKey(index), 0);
                            save = true;
                        }
                    } else if (service != null) {
                        cacheService.setProgress(playlist.getItemKey(index), 0);
                        save = true;
                    }
                }
                if (save) {
                    BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                result = true;
                break;
            case MENU_GROUP_PLAY:
                // Play and skip both start the chosen row through playTrack.
                playTrack(index);
                result = true;
                break;
            case MENU_GROUP_SKIP:
                playTrack(index);
                result = true;
                break;
            case MENU_GROUP_PAUSE:
                // Pause and stop affect the service only when the row is its current track in this
                // same playlist; otherwise nothing is sent.
                if (audioService != null && playlist != null) {
                    boolean current = false;
                    if (playlist.isSameAs(audioService.getPlaylist())) {
                        if (playlist.isCurrentIndex(index)) {
                            current = true;
                        }
                    }
                    if (current) {
                        audioService.commitPlaylist();
                        audioService.setAutoResume(false);
                        Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                }
                result = true;
                break;
            case MENU_GROUP_STOP:
                if (audioService != null && playlist != null) {
                    boolean current = false;
                    if (playlist.isSameAs(audioService.getPlaylist())) {
                        if (playlist.isCurrentIndex(index)) {
                            current = true;
                        }
                    }
                    if (current) {
                        audioService.commitPlaylist();
                        audioService.setAutoResume(false);
                        Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                }
                result = true;
                break;
            default:
                result = super.onContextItemSelected(menuItem);
                break;
            }
        } else {
            result = super.onContextItemSelected(menuItem);
        }
        return result;
    }

    /**
     * Inflates the layout and control stub, wires listeners, applies the theme and restores the
     * dialog and title state. It then obtains a playlist in one of three ways: wait for a manager
     * already busy, ask the manager to load an expandable playlist, or build a fixed one from
     * resources and bind it at once.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the view, eh.
        setContentView(R.layout.audio_list);
        final ViewStub controls = (ViewStub)findViewById(R.id.music_controls);
        if (controls != null) {
            controls.setLayoutResource(R.layout.music_controls);
            // -1 is View.NO_ID, so the inflated controls keep the id from their own layout.
            controls.setInflatedId(-1);
            final View inflated = controls.inflate();
            if (inflated == null) {
                controls.setVisibility(View.GONE);
            } else {
                final TextView titleView = (TextView)inflated.findViewById(R.id.track_title);
                if (titleView != null) {
                    try {
                        // A malformed colour string throws IllegalArgumentException, which is
                        // swallowed and leaves the default colour.
                        final int color = ColorParser.parse("#bebebe");
                        titleView.setTextColor(color);
                    } catch (final IllegalArgumentException e) {}
                }
            }
        }
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        final ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        final ImageButton nextButton = (ImageButton)findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        final View shuffleIndicator = findViewById(R.id.indicator_shuffle_box);
        if (shuffleIndicator != null) {
            shuffleIndicator.setOnClickListener(this);
        }
        final View repeatIndicator = findViewById(R.id.indicator_repeat_box);
        if (repeatIndicator != null) {
            repeatIndicator.setOnClickListener(this);
        }
        // The theme is resolved only while the -1 sentinel is still in place.
        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ThemeHelper.setupActionBar(actionBar, false, adProvider.lookup(this, "list"));
            ThemeHelper.applyTheme(this, actionBar, themeId);
        }
        final ListView listView = getListView();
        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadBitmap(backgroundImage, getResources(), R.drawable.audio136974_background_image);
        }
        final View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            // ARGB value: alpha 0x7f, about half opacity, over grey 0x333333.
            frostingView.setBackgroundColor(0x7f333333);
        }
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean(STATE_SHOWING_TRACK_INFO);
            lastFailedStreamUrl = savedInstanceState.getString(STATE_LAST_FAILED_STREAM_URL);
            pendingItem = savedInstanceState.getParcelable(STATE_TRACK_ITEM);
            trackInfoTitle = savedInstanceState.getString(STATE_TRACK_INFO_TITLE);
            trackInfoAlbum = savedInstanceState.getString(STATE_TRACK_INFO_ALBUM);
            trackInfoArtist = savedInstanceState.getString(STATE_TRACK_INFO_ARTIST);
            trackInfoYear = savedInstanceState.getString(STATE_TRACK_INFO_YEAR);
            trackInfoShoutcast = savedInstanceState.getString(STATE_TRACK_INFO_SHOUTCAST);
            trackInfoDescription = savedInstanceState.getString(STATE_TRACK_INFO_DESCRIPTION);
            trackInfoScrollY = savedInstanceState.getInt(STATE_TRACK_INFO_SCROLL_Y, 0);
            statusText = savedInstanceState.getString(STATE_STATUS_TEXT);
            // A restored title is shown again right away instead of waiting for the service.
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            progressPending = savedInstanceState.getBoolean(STATE_PROGRESS_PENDING);
            refreshAvailable = savedInstanceState.getBoolean(STATE_REFRESH_ACTION_AVAILABLE);
            playlistExpandable = savedInstanceState.getBoolean(STATE_PLAYLIST_EXPANDABLE);
        }
        // Autoplay is armed only on a fresh start, never after recreation.
        pendingAutoPlay = savedInstanceState == null;
        // The manager is still working for an earlier instance, so no new load starts. The flags
        // are recomputed only on a fresh start, since a bundle already supplied them otherwise,
        // and the spinner shows only while the manager is expanding.
        if (Audio136974_PlaylistManager.isLoading(this)) {
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio136974_track_types, R.array.Audio136974_track_files);
                refreshAvailable = playlistExpandable;
            }
            if (Audio136974_PlaylistManager.isExpanding(this)) {
                showProgress();
            }
        } else {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio136974_track_types, R.array.Audio136974_track_files);
            if (playlistExpandable) {
                refreshAvailable = true;
                // Load playlist in background.
                long maxAgeMs = showingTrackInfo || pendingItem != null ? 0 : 24 * 60 * 60 * 1000;
                loadPlaylist(maxAgeMs);
            } else {
                // A fixed playlist is built synchronously from the resource arrays with the stored
                // modes and bound immediately, so no manager broadcast is involved.
                playlist = new PlaylistBuilder(this)
                    .setPath("Audio136974/playlist_598217_611758_136974")
                    .setResources(this, R.array.Audio136974_track_files, R.array.Audio136974_track_titles, R.array.Audio136974_track_descriptions, R.array.Audio136974_track_types)
                    .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                    .setShuffleMode(getShuffleMode())
                    .setRepeatMode(getRepeatMode())
                    .setActivityClassName(getClass().getName())
                    .build();
                bindListAdapter(listView);
            }
        }
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Setup content layout
        LinearLayout layout = (LinearLayout)findViewById(R.id.contentLayout);
        ActivityLifecycleHelper.onCreate(this, layout);
        ScreenHelper.setup(this);
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }
    }

    /**
     * Menu item ids carry the list position, so onContextItemSelected can add listOffset back.
     * Nothing is added for an invalid index; a null item gets a generic header and no track-info
     * entry, and the ringtone entry also needs telephony.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        final int index = listOffset + info.position;
        final Playlist playlist = this.playlist;
        if (playlist != null && playlist.isValidIndex(index)) {
            final AudioItem item = playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(MENU_GROUP_TRACK_INFO, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && hasTelephony()) {
                menu.add(MENU_GROUP_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationSoundEnabled) {
                menu.add(MENU_GROUP_NOTIFICATION_SOUND, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmSoundEnabled) {
                menu.add(MENU_GROUP_ALARM_SOUND, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(MENU_GROUP_SHARE_LINK, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Runs once per dialog id; the contents are filled in onPrepareDialog each time the dialog is
     * shown. trackInfoView is kept for that purpose.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog result = null;
        switch (id) {
        case DIALOG_ABOUT_ID:
            result = AboutDialogHelper.createAboutDialog(this);
            break;
        case DIALOG_GETTING_TRACK_INFO_ID:
            final ProgressDialog loadingTrackInfo = new ProgressDialog(this);
            loadingTrackInfo.setMessage(getString(R.string.getting_track_info));
            loadingTrackInfo.setIndeterminate(true);
            loadingTrackInfo.setOnCancelListener(new Audio136974_LoadCancelListener(this));
            result = loadingTrackInfo;
            break;
        case DIALOG_TRACK_INFO_ID:
            final LayoutInflater inflater = LayoutInflater.from(this);
            trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
            result = new AlertDialog.Builder(this)
                .setTitle(R.string.track_info_dialog_title)
                .setView(trackInfoView)
                .setPositiveButton(android.R.string.ok, new Audio136974_DialogClickListener(this))
                .setOnCancelListener(new Audio136974_DialogCancelListener(this))
                .create();
            break;
        default:
            result = super.onCreateDialog(id);
            break;
        }
        return result;
    }

    /**
     * The share provider gets an intent built now, so it reflects the track known at menu
     * creation. The refresh item is kept only when refresh is available, and a spinner requested
     * earlier is replayed onto it.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean result = false;
        final MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareActionEnabled) {
            final MenuItem shareMenu = menu.findItem(R.id.share);
            if (shareMenu != null) {
                final ShareActionProvider shareProvider = (ShareActionProvider)shareMenu.getActionProvider();
                if (shareProvider != null) {
                    shareProvider.setShareHistoryFileName("share_history.xml");
                    final Intent shareIntent = createShareIntent();
                    shareProvider.setShareIntent(shareIntent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (refreshAvailable) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                showProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        result = super.onCreateOptionsMenu(menu);
        return result;
    }

    @Override
    protected void onDestroy() {
        // The running fetch is cancelled and references are dropped; clearing both drawables lets
        // the background bitmap be freed.
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        if (trackInfoLoader != null) {
            trackInfoLoader.cancel(true);
            trackInfoLoader = null;
        }
        pendingItem = null;
        audioService = null;
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        final int index = listOffset + position;
        // A negative index is ignored, though the click still reaches the superclass.
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Refresh saves the scroll position first, so bindListAdapter restores it on the expanded
     * list. Repeat items count as handled only with a playlist. The shuffle items leave result
     * false, so ThemeHelper and the superclass also see them.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        case R.id.refresh:
            saveListPosition();
            expandPlaylist();
            result = true;
            break;
        case R.id.share:
            startActivity(createShareIntent());
            result = true;
            break;
        case R.id.stop:
            if (audioService != null) {
                Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                startService(intent);
            }
            result = true;
            break;
        case R.id.repeat_mode_off:
            if (playlist != null) {
                setRepeatMode(RepeatMode.OFF, null);
                result = true;
            }
            break;
        case R.id.repeat_mode_single:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                result = true;
            }
            break;
        case R.id.repeat_mode_all:
            if (playlist != null) {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                result = true;
            }
            break;
        case R.id.shuffle_mode_off:
            setShuffleMode(ShuffleMode.SEQUENTIAL, null);
            break;
        case R.id.shuffle_mode_on:
            setShuffleMode(ShuffleMode.SHUFFLE, null);
            break;
        case R.id.goto_current_track:
            // This screen always answers with the no-current-track toast.
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            result = true;
            break;
        }
        if (!result) {
            result = ThemeHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        // The scroll position is saved on every pause so bindListAdapter can restore it later.
        saveListPosition();
        retainingConfig = false;
    }

    /**
     * For the info dialog, each of the five sections shows its heading, divider and text when the
     * field is non-empty and hides all three otherwise. For the progress dialog this is where the
     * fetch starts: live streams fetch metadata, assets are opened from the APK, and other items
     * are fetched by URI.
     */
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO_ID) {
            // The info view exists only after onCreateDialog ran for this id.
            if (showingTrackInfo && trackInfoView != null) {
                final TextView title = (TextView)trackInfoView.findViewById(R.id.title_text);
                if (title != null) {
                    // An empty title shows a placeholder string instead.
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        title.setText(trackInfoTitle);
                    } else {
                        title.setText(getString(R.string.track_has_no_title));
                    }
                }
                final View artistHeader = trackInfoView.findViewById(R.id.artist_heading);
                final View artistDivider = trackInfoView.findViewById(R.id.artist_line);
                final TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeader != null) {
                        artistHeader.setVisibility(View.VISIBLE);
                    }
                    if (artistDivider != null) {
                        artistDivider.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeader != null) {
                        artistHeader.setVisibility(View.GONE);
                    }
                    if (artistDivider != null) {
                        artistDivider.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }
                final View albumHeader = trackInfoView.findViewById(R.id.album_heading);
                final View albumDivider = trackInfoView.findViewById(R.id.album_line);
                final TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeader != null) {
                        albumHeader.setVisibility(View.VISIBLE);
                    }
                    if (albumDivider != null) {
                        albumDivider.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null) {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeader != null) {
                        albumHeader.setVisibility(View.GONE);
                    }
                    if (albumDivider != null) {
                        albumDivider.setVisibility(View.GONE);
                    }
                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }
                final View yearHeader = trackInfoView.findViewById(R.id.year_heading);
                final View yearDivider = trackInfoView.findViewById(R.id.year_line);
                final TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeader != null) {
                        yearHeader.setVisibility(View.VISIBLE);
                    }
                    if (yearDivider != null) {
                        yearDivider.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null) {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeader != null) {
                        yearHeader.setVisibility(View.GONE);
                    }
                    if (yearDivider != null) {
                        yearDivider.setVisibility(View.GONE);
                    }
                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }
                final View shoutcastHeader = trackInfoView.findViewById(R.id.shoutcast_heading);
                final View shoutcastDivider = trackInfoView.findViewById(R.id.shoutcast_line);
                final TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeader != null) {
                        shoutcastHeader.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastDivider != null) {
                        shoutcastDivider.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setText(trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeader != null) {
                        shoutcastHeader.setVisibility(View.GONE);
                    }
                    if (shoutcastDivider != null) {
                        shoutcastDivider.setVisibility(View.GONE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }
                final View descriptionHeader = trackInfoView.findViewById(R.id.description_heading);
                final View descriptionDivider = trackInfoView.findViewById(R.id.description_line);
                final TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionHeader != null) {
                        descriptionHeader.setVisibility(View.VISIBLE);
                    }
                    if (descriptionDivider != null) {
                        descriptionDivider.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        // Posted so the scroll runs after the new text is laid out and the
                        // ScrollView knows its content height.
                        final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new Audio136974_ScrollToPositionRunnable(this, scrollView));
                        }
                    }
                } else {
                    if (descriptionHeader != null) {
                        descriptionHeader.setVisibility(View.GONE);
                    }
                    if (descriptionDivider != null) {
                        descriptionDivider.setVisibility(View.GONE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DIALOG_GETTING_TRACK_INFO_ID) {
            // Dialog has been shown with loading message.
            // Begin loading track info here.
            final AudioItem item = pendingItem;
            if (item != null) {
                // Live stream?
                if (item.getType().isLiveStream()) {
                    final String link = item.getUri();
                    // Not the stream whose last metadata fetch failed?
                    if (shouldFetchMetadata(link)) {
                        pendingItem = item;
                        final MetadataFetchTask fetchTask = new MetadataFetchTask(new Audio136974_RequestCallback(this, item));
                        trackInfoLoader = fetchTask;
                        fetchTask.execute(link);
                    } else {
                        // Same stream as before: show the info without stream metadata.
                        showTrackInfo(item, TrackMetadata.empty());
                    }
                } else {
                    pendingItem = item;
                    final Audio136974_TrackInfoLoadedCallback callback = new Audio136974_TrackInfoLoadedCallback(this, item);
                    // Local asset?
                    if (item.isAsset()) {
                        // The fetch task is stored before opening the file so onDestroy can cancel
                        // it.
                        final AssetFetchTask assetFetchTask = new AssetFetchTask(callback);
                        trackInfoLoader = assetFetchTask;
                        try {
                            String path;
                            String filename = item.getUri();
                            // The asset path is the playlist folder plus the file name: folder "a"
                            // and file "b.mp3" give "a/b.mp3". A null or empty folder uses the
                            // file name alone, as does a playlist still loading.
                            final String folder = playlist != null ? playlist.getFolder() : null;
                            if (folder != null && !"".equals(folder)) {
                                path = folder + "/" + filename;
                            } else {
                                path = filename;
                            }
                            // On IOException the loader and pending item are cleared and the info
                            // is shown without file metadata through a posted runnable.
                            AssetFileDescriptor afd = getAssets().openFd(path);
                            assetFetchTask.execute(afd);
                        } catch (IOException e) {
                            e.printStackTrace();
                            trackInfoLoader = null;
                            pendingItem = null;
                            if (handler != null) {
                                handler.post(new Audio136974_ApplyTrackInfoRunnable(this, item));
                            }

                        }
                    } else {
                        // Other items are fetched by their URI.
                        final AudioFetchTask audioFetchTask = new AudioFetchTask(callback);
                        trackInfoLoader = audioFetchTask;
                        audioFetchTask.execute(item.getUri());
                    }
                }
            } else {
                // No pending item, so a posted runnable reports the error.
                if (handler != null) {
                    handler.post(new Audio136974_TrackInfoErrorRunnable(this));
                }
            }
        }
    }

    /**
     * Checks the radio item matching the stored shuffle and repeat modes each time the menu is
     * shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem shuffleModeItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleModeItem != null) {
            final SubMenu shuffleMode = shuffleModeItem.getSubMenu();
            if (shuffleMode != null) {
                final ShuffleMode mode = getShuffleMode();
                int id = mode == ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                final MenuItem modeItem = shuffleMode.findItem(id);
                if (modeItem != null) {
                    modeItem.setChecked(true);
                }
            }

        }
        final MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
        if (repeatModeItem != null) {
            final SubMenu repeatMode = repeatModeItem.getSubMenu();
            if (repeatMode != null) {
                final RepeatMode mode = getRepeatMode();
                int id = R.id.repeat_mode_off;
                switch (mode) {
                case OFF:
                    id = R.id.repeat_mode_off;
                    break;
                case ONE_TRACK:
                    id = R.id.repeat_mode_single;
                    break;
                case ALL_TRACKS:
                    id = R.id.repeat_mode_all;
                    break;
                }
                final MenuItem modeItem = repeatMode.findItem(id);
                if (modeItem != null) {
                    modeItem.setChecked(true);
                }
            }

        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only expandable playlists react. If the manager reports EXPANDED the playlist is expanded
     * again; if it reports SAVED the saved copy is loaded with a one-day maximum age. Any other
     * status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            ActivityLifecycleHelper.onRestart();
            PlaylistStatus status = Audio136974_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                // 86,400,000 ms is one day, the same limit onCreate uses.
                loadPlaylist(86400000);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        listState = savedInstanceState.getParcelable(STATE_LIST_STATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            // Applied once, then cleared so later resumes keep the live scroll position.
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

    /**
     * Writes every value that onCreate and onRestoreInstanceState read back. The dialog scroll
     * offset is refreshed only while the info dialog is showing.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable(STATE_LIST_STATE, listState);
        if (pendingItem != null) {
            outState.putParcelable(STATE_TRACK_ITEM, pendingItem);
        }
        outState.putString(STATE_LAST_FAILED_STREAM_URL, lastFailedStreamUrl);
        outState.putBoolean(STATE_SHOWING_TRACK_INFO, showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            final View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt(STATE_TRACK_INFO_SCROLL_Y, trackInfoScrollY);
            }
        }
        outState.putString(STATE_TRACK_INFO_TITLE, trackInfoTitle);
        outState.putString(STATE_TRACK_INFO_ALBUM, trackInfoAlbum);
        outState.putString(STATE_TRACK_INFO_ARTIST, trackInfoArtist);
        outState.putString(STATE_TRACK_INFO_YEAR, trackInfoYear);
        outState.putString(STATE_TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
        outState.putString(STATE_TRACK_INFO_DESCRIPTION, trackInfoDescription);
        outState.putBoolean(STATE_PROGRESS_PENDING, progressPending);
        outState.putBoolean(STATE_REFRESH_ACTION_AVAILABLE, refreshAvailable);
        outState.putBoolean(STATE_PLAYLIST_EXPANDABLE, playlistExpandable);
        outState.putString(STATE_STATUS_TEXT, statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        ThemeHelper.applyActionBarTheme(getSupportActionBar(), themeId);
        // Read on every start, so a preference change takes effect when the screen returns.
        playerType = PodcastPreferences.getPlayerType(this);
        // Binds at most once per start; the play intent's START action and player type 0 go with
        // the bind.
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent intent = new Intent("com.pellelor.lagujkt48terbaru.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.pellelor.lagujkt48terbaru.extra.PLAYER_TYPE", 0);
            // BIND_AUTO_CREATE creates the service if it is not already running.
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        }
        
        if (audioServiceReceiver == null) {
            // Broadcasts from AudioService.
            final IntentFilter intentFilter = new IntentFilter("com.pellelor.lagujkt48terbaru.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.pellelor.lagujkt48terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.pellelor.lagujkt48terbaru.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.pellelor.lagujkt48terbaru.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.pellelor.lagujkt48terbaru.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio136974_AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, intentFilter);
            }
        }
        if (ringtoneReceiver == null) {
            // Broadcast from SetRingtoneService.
            final IntentFilter intentFilter = new IntentFilter("com.pellelor.lagujkt48terbaru.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.pellelor.lagujkt48terbaru.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio136974_SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, intentFilter);
            }
        }
        if (playlistManagerReceiver == null) {
            // Broadcast from Playlist Manager.
            final IntentFilter intentFilter = new IntentFilter("com.pellelor.lagujkt48terbaru.Audio136974.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.pellelor.lagujkt48terbaru.Audio136974.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.pellelor.lagujkt48terbaru.Audio136974.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.pellelor.lagujkt48terbaru.Audio136974.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.pellelor.lagujkt48terbaru.Audio136974.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio136974_PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, intentFilter);
            }
        }
        // If the service is not connected yet, this leaves the seek bar disabled.
        updateSeekBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playlistExpandable) {
            // An expandable playlist is saved on stop unless the manager is already saving.
            if (!Audio136974_PlaylistManager.isSaving(this)) {
                savePlaylist();
            }
        }
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        // bindRequested covers a bind still waiting for its connection, which must also be
        // unbound.
        if (serviceBound || bindRequested) {
            unbindService(serviceConnection);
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
        // These views are looked up again on the next start.
        trackTitleView = null;
        seekBar = null;
        hideProgress();
        ActivityLifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }

	/**
	 * Group ids of context-menu items; onContextItemSelected switches on them.
	 */
	static final int MENU_GROUP_RINGTONE = 1;
	static final int MENU_GROUP_NOTIFICATION_SOUND = 2;
	static final int MENU_GROUP_ALARM_SOUND = 3;
	static final int MENU_GROUP_SHARE_LINK = 4;
	static final int MENU_GROUP_TRACK_INFO = 6;
	static final int MENU_GROUP_DOWNLOAD_AND_PLAY = 11;
	static final int MENU_GROUP_CACHE = 12;
	static final int MENU_GROUP_STOP_DOWNLOAD = 13;
	static final int MENU_GROUP_PLAY = 14;
	static final int MENU_GROUP_SKIP = 15;
	static final int MENU_GROUP_PAUSE = 16;
	static final int MENU_GROUP_STOP = 17;
	static final int MENU_GROUP_CLEAR_POSITION = 18;
	static final int MENU_GROUP_CLEAR_CACHE = 19;
	
	/**
	 * Bundle keys written in onSaveInstanceState and read in onCreate and onRestoreInstanceState.
	 */
	private static final String STATE_LIST_STATE = "listState";
	private static final String STATE_TRACK_ITEM = "GettingTrackInfo";
	private static final String STATE_LAST_FAILED_STREAM_URL = "LastBad7Html";
	private static final String STATE_TRACK_INFO_TITLE = "TrackInfoTitle";
	private static final String STATE_TRACK_INFO_ALBUM = "TrackInfoAlbum";
	private static final String STATE_TRACK_INFO_ARTIST = "TrackInfoArtist";
	private static final String STATE_TRACK_INFO_YEAR = "TrackInfoYear";
	private static final String STATE_TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
	private static final String STATE_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
	private static final String STATE_TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
	private static final String STATE_SHOWING_TRACK_INFO = "ShowingTrackInfo";
	private static final String STATE_PROGRESS_PENDING = "StartProgressWhenActionReady";
	private static final String STATE_REFRESH_ACTION_AVAILABLE = "NeedRefreshAction";
	private static final String STATE_PLAYLIST_EXPANDABLE = "PlaylistIsExpandable";
	private static final String STATE_STATUS_TEXT = "StatusText";

	/**
	 * Preference file holding the shuffle and repeat modes; the list scroll position lives in
	 * getPreferences instead.
	 */
	private static final String SHARED_PREFS_NAME = "com.pellelor.lagujkt48terbaru.AudioActivity";
	
	/**
	 * Ids passed to showDialog and handled in onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_ABOUT_ID = 0;
	private static final int DIALOG_TRACK_INFO_ID = 2;
	private static final int DIALOG_GETTING_TRACK_INFO_ID = 3;
	
    /**
     * Created when the activity object is built, so it posts to the main thread's looper.
     */
    private final Handler handler = new Handler();
    /**
     * Both connections get this activity, which they update when a service connects.
     */
    private ServiceConnection serviceConnection = new Audio136974_PlaybackServiceConnection(this);
	private ServiceConnection cacheServiceConnection = new Audio136974_CacheServiceConnection(this);
	/**
	 * URL of the stream whose metadata fetch last failed; shouldFetchMetadata skips it. Declared
	 * volatile, so a value written on any thread is visible to the thread that reads it.
	 */
	volatile String lastFailedStreamUrl;
	boolean serviceBound = false;

    /**
     * Makes the index current, then, if a service is present, hands it the playlist, drops
     * auto-resume and starts a play intent carrying the index. The same intent is used to bind
     * when not yet bound; otherwise the seek bar is refreshed. Nothing is sent when the adapter
     * has no item at the index or there is no service.
     */
    void playTrack(final int index) {
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        final AudioItem item = (AudioItem)getListAdapter().getItem(index);
        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.commitPlaylist();
                audioService.setAutoResume(false);
                final Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                intent.putExtra("com.pellelor.lagujkt48terbaru.extra.TRACK_INDEX", index);
                startService(intent);
                // Cleared so updateSeekBar rewrites the title for the new track.
                trackTitleView = null;
                if (!serviceBound) {
                    bindRequested = true;
                    bindService(intent, serviceConnection, BIND_AUTO_CREATE);
                } else {
                    updateSeekBar();
                }
            }
        }
    }

	/**
	 * Creates the adapter or gives the existing one the new playlist, restores the saved scroll
	 * position, and then tries autoplay once. Track 0 plays when the service is idle, or paused on
	 * a different playlist. pendingAutoPlay stays set until a service is present, so a later call
	 * after connecting can still autoplay.
	 */
	@SuppressWarnings("deprecation")
	void bindListAdapter(final ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio136974));
			} else {
				final PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
		    final SharedPreferences state = getPreferences(MODE_PRIVATE);
		    if (state != null) {
		        final int position = state.getInt("listIndex", 0);
		        final int top = state.getInt("listTop", 0);
    			// The values come from saveListPosition; with none saved, 0 and 0 scroll to the
    			// top.
    			getListView().setSelectionFromTop(position, top);
		    }
			if (pendingAutoPlay && playlist != null && audioService != null) {
				boolean sameList = playlist.isSameAs(audioService.getPlaylist());
				if (audioService.isIdle() || (audioService.isPaused() && !sameList)) {
					playTrack(0);
				}
				pendingAutoPlay = false;
			}
		}
	}

	/**
	 * Builds "title (album, artist, year)" with only the non-empty parts, e.g. title "T", album
	 * "A", no artist and year "Y" gives "T (A, Y)". The URI follows after a space when the item
	 * includesUrl. With no title the URI alone is used. Non-empty text is wrapped in the
	 * listening_to string; otherwise the result is empty.
	 */
	private String buildListeningText(final AudioItem item) {
		String str = "";
		if (item != null) {
			final String title = item.getTitle();
			if (title != null && title.length() > 0) {
				final String album = item.getAlbum();
				final String artist = item.getArtist();
				final String year = item.getYear();
				final boolean hasAlbum = album != null && album.length() > 0;
				final boolean hasArtist = artist != null && artist.length() > 0;
				final boolean hasYear = year != null && year.length() > 0;
				str = title;
				if (hasAlbum || hasArtist || hasYear) {
					str += " (";
					if (hasAlbum) {
						str += album;
						if (hasArtist) {
							str += ", " + artist;
						}
						if (hasYear) {
							str += ", " + year;
						}
					} else if (hasArtist) {
						str += artist;
						if (hasYear) {
							str += ", " + year;
						}
					} else if (hasYear) {
						str += year;
					}
					str += ")";
				}
				if (item.includesUrl()) {
					if (str.length() > 0) {
						str += " ";
					}
					str += item.getUri();
				}
			} else {
				final String uri = item.getUri();
				if (uri != null && uri.length() > 0) {
					str = item.getUri();
				}
			}
		}
		return str.length() == 0 ? "" : getString(R.string.listening_to, str);
	}

	/**
	 * The manager service loads the saved JSON playlist subject to the maximum age, and its result
	 * comes back as a broadcast to the playlist manager receiver.
	 */
	private void loadPlaylist(final long maxAgeMs) {
		Intent intent = new Intent("com.pellelor.lagujkt48terbaru.Audio136974.PlaylistManager.action.LOAD", null, this, Audio136974_PlaylistManager.class);
		intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILENAME", "Audio136974_playlist.json");
		intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMs);
		startService(intent);
	}

	/**
	 * Builds a playlist shell without resource arrays and places it in the manager's static
	 * current slot. The manager then gets the resource ids to expand it and saves the result
	 * afterwards. The spinner runs until an EXPANDED or ERROR_EXPANDING broadcast hides it.
	 */
	final void expandPlaylist() {
		final Intent intent = new Intent("com.pellelor.lagujkt48terbaru.Audio136974.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio136974_PlaylistManager.class);
		final Playlist expandable = new PlaylistBuilder(this)
			.setPath("Audio136974/playlist_598217_611758_136974")
			.setLoadMode(PlaylistLoadMode.AUTOMATIC)
			.setShuffleMode(getShuffleMode())
			.setRepeatMode(getRepeatMode())
			.setActivityClassName(getClass().getName())
			.build();
		if (expandable != null) {
			Audio136974_PlaylistManager.setCurrentPlaylist(expandable);
			intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILES_RES_ID", R.array.Audio136974_track_files);
			intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio136974_track_titles);
			intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio136974_track_descriptions);
			intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio136974_track_types);
			intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILENAME", "Audio136974_playlist.json");
			intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showProgress();
		} else {
			// If the builder yields null, a toast reports it and the current playlist is bound
			// again.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			bindListAdapter(getListView());
		}
	}

	// Hands the new playlist to the service, keeping the service's current track selected.
	void syncServicePlaylist(final Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			final Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepare();
				// When the service's list is not identical to the shown one but is the same
				// playlist, the service's current track is located in the new list. Its old index
				// is kept if it still points at the service's current item; otherwise the item is
				// searched by identity, then by URI.
				if (!servicePlaylist.isIdenticalTo(playlist)) {
					// A different playlist in the service is left in place; nothing is handed
					// over.
					if (!servicePlaylist.isSameAs(newPlaylist)) {
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						final AudioItem currentServiceItem = audioService.getCurrentItem();
						if (currentServiceItem != null) {
							index = newPlaylist.indexOf(currentServiceItem);
							if (index == -1) {
								index = newPlaylist.indexOfUri(currentServiceItem.getUri());
							}
						} else {
							index = -1;
						}
					}
					// An index of -1 (item not found) fails isValidIndex, so the new list keeps its
					// own position.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// The new list takes the service's playback state before it replaces the old one.
				newPlaylist.setPlaybackState(audioService.getState());
			}
			// A service with no playlist receives the new one as it is.
			audioService.setPlaylist(newPlaylist);
			audioService.commitPlaylist();
		}
	}

	/**
	 * With real metadata the title gets two line separators and the song title appended, e.g.
	 * "Radio" and "Song" give "Radio", a blank line, then "Song". The shoutcast text is five
	 * lines: online or offline (non-zero status means online), current and unique listeners, peak,
	 * maximum and bitrate. Null or the shared empty metadata keeps only the item title. Artist,
	 * album and year are always cleared, so their sections hide.
	 */
	void applyTrackInfo(final AudioItem item, final TrackMetadata metadata) {
		if (metadata != null && metadata != TrackMetadata.empty()) {
			final String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			trackInfoShoutcast = new StringBuilder()
				.append(metadata.getStreamStatus() != 0
					? getString(R.string.metadata_status_online)
					: getString(R.string.metadata_status_offline)).append(lineSeparator)
				.append(getString(R.string.metadata_current_listeners,
					metadata.getCurrentListeners(), metadata.getUniqueListeners())).append(lineSeparator)
				.append(getString(R.string.metadata_peak_listeners, metadata.getPeakListeners())).append(lineSeparator)
				.append(getString(R.string.metadata_max_listeners, metadata.getMaxListeners())).append(lineSeparator)
				.append(getString(R.string.metadata_bitrate, metadata.getBitrate())).toString();
		} else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	static boolean isPlaybackTraced() {
		return true;
	}

	static boolean isCacheTraced() {
		return false;
	}

	final void updateIndicators() {
		updateShuffleIndicator(getShuffleMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/**
	 * True only with a bound cache service, a non-empty URI and a file present at the service's
	 * cache path.
	 */
	boolean isCached(final String uri) {
		return cacheService != null && uri != null && uri.length() > 0 && new File(cacheService.getPath(uri)).exists();
	}

    /**
     * True when the service holds the same playlist as the one shown; false without a service or
     * playlist.
     */
    final boolean hasCurrentPlaylist() {
		return audioService != null && playlist != null ? playlist.isSameAs(audioService.getPlaylist()) : false;
	}

	/**
	 * A missing TelephonyManager counts as telephony present; only PHONE_TYPE_NONE returns false.
	 */
	private boolean hasTelephony() {
		TelephonyManager telephony = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		return telephony == null || telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

    /**
     * Prefers the service's now-playing text, skipping the no_track placeholder, and appends the
     * current item's URI when it includesUrl. Without a current service track, the local current
     * item is used through buildListeningText. Empty text falls back to the theme's display name.
     */
    private Intent createShareIntent() {
        String shareText = "";
        if (audioService != null && audioService.hasCurrentTrack()) {
            final String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                shareText = getString(R.string.listening_to, title);
            }
            final AudioItem audioItem = audioService.getCurrentItem();
            if (audioItem != null && audioItem.includesUrl()) {
                if (shareText.length() > 0) {
                    shareText += " ";
                }
                shareText += audioItem.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            shareText = buildListeningText(playlist.getCurrentItem());
        }
        if (shareText.length() == 0) {
            shareText = getString(R.string.listening_to, ThemeHelper.getDisplayName(this, themeId));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        return intent;
    }

	/**
	 * Before the refresh item exists, the request is only remembered for onCreateOptionsMenu.
	 */
	private void showProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			progressPending = true;
		}
	}

	final void hideProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		progressPending = false;
	}

	/**
	 * Looks the seek bar up again each call, since onStop drops it. It is enabled only when the
	 * service holds this playlist. A position or duration of -1 shows "0:00". progressRunnable is
	 * scheduled one second later only while playing, and a fresh change listener is installed on
	 * each call.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && hasCurrentPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.hasCurrentTrack()) {
					final int duration = audioService.getDuration();
					seekBar.setMax(duration);
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					final int position = audioService.getPosition();
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTime(TimeFormatter.format(position));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					final int totalMs = audioService.getDuration();
					if (totalMs != -1) {
						setTotalTime(TimeFormatter.format(totalMs));
					} else {
						setTotalTime("0:00");
					}
					if (audioService.isPlaying()) {
						seekBar.postDelayed(progressRunnable, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}
				seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

    /**
     * Stores the first visible row and its top pixel offset; e.g. row 12 scrolled 30 px up gives
     * listIndex 12 and listTop -30, which setSelectionFromTop restores. The player state and
     * current track are stored too, and commit writes synchronously.
     */
    private void saveListPosition() {
        final int position = getListView().getFirstVisiblePosition();
        final View view = getListView().getChildAt(0);
        final int top = view == null ? 0 : view.getTop();
        final SharedPreferences state = getPreferences(MODE_PRIVATE);
        if (state != null) {
            final SharedPreferences.Editor editor = state.edit();
            if (editor != null) {
                editor.putInt("listIndex", position);
                editor.putInt("listTop", top);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * The playlist is put in the manager's static slot before the service starts, so the service
     * can find it to save.
     */
    final void savePlaylist() {
		Intent intent = new Intent("com.pellelor.lagujkt48terbaru.Audio136974.PlaylistManager.action.SAVE", null, this, Audio136974_PlaylistManager.class);
		intent.putExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.FILENAME", "Audio136974_playlist.json");
		Audio136974_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	/**
	 * Requires mounted external storage, a playlist and a valid index. Live streams are refused,
	 * and the ringtone type also needs telephony while notification and alarm sounds do not.
	 * Otherwise SetRingtoneService gets the item, the playlist folder and the type.
	 */
	private void setRingtone(final int index, final int type) {
		final String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (playlist != null) {
				AudioItem audioItem;
				if (playlist.isValidIndex(index)) {
					audioItem = playlist.getItem(index);
				} else {
					audioItem = null;
				}
				if (audioItem != null) {
					if (audioItem.getType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
					} else if (hasTelephony() || type != RingtoneManager.TYPE_RINGTONE) {
						final Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.pellelor.lagujkt48terbaru.SetRingtoneService.AUDIO_ITEM", audioItem);
						intent.putExtra("com.pellelor.lagujkt48terbaru.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.pellelor.lagujkt48terbaru.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					} else {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Throws for any other type; the three RingtoneManager constants used by the context menu are
	 * the only values passed here.
	 */
	private String getRingtoneTypeName(final int type) {
		String name;
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			name = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			name = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			name = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return name;
	}

    /**
     * The loader and pending item are cleared first, and the display work is posted to run later
     * on the handler's thread.
     */
    void showTrackInfo(final AudioItem item, final TrackMetadata metadata) {
        trackInfoLoader = null;
        pendingItem = null;
        if (handler != null) {
            handler.post(new TrackLoadRunnable(this, item, metadata));
        }
    }

	private void setTotalTime(final String totalTime) {
		if (totalTimeView == null) {
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(totalTime);
		}
	}

	final void setCurrentTime(final String currentTime) {
		if (currentTimeView == null) {
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(currentTime);
		}
	}

	final void setTrackTitle(final String title) {
		// Recorded even when the view is missing, so the title survives recreation.
		statusText = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

    /**
     * Any mode other than SHUFFLE shows the off icon.
     */
    void updateShuffleIndicator(final ShuffleMode shuffleMode) {
        ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch (shuffleMode) {
            case SEQUENTIAL:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            case SHUFFLE:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                break;
            default:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            }
        }
    }

    /**
     * Reads the mode name stored under PLAYLIST_MODE, defaulting to SEQUENTIAL. The playlist, then
     * the service, then SEQUENTIAL apply only when the preferences object is null.
     */
    final ShuffleMode getShuffleMode() {
        ShuffleMode result = null;
        SharedPreferences modeState = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        if (modeState != null) {
            final String mode = modeState.getString("PLAYLIST_MODE", ShuffleMode.SEQUENTIAL.name());
            result = ShuffleMode.valueOf(mode);
        }
        if (result == null) {
            if (playlist != null) {
                result = playlist.getShuffleMode();
            } else if (audioService != null) {
                result = audioService.getShuffleMode();
            } else {
                result = ShuffleMode.SEQUENTIAL;
            }
        }
        return result;
    }

    /**
     * The local playlist is reshuffled when switching to SHUFFLE. The service's list is reshuffled
     * only when there is no local list or it is not the same playlist, so a shared playlist is not
     * shuffled twice. The mode is then saved and the toast shown.
     */
    private void setShuffleMode(final ShuffleMode shuffleMode, final String message) {
        if (playlist != null) {
            playlist.setShuffleMode(shuffleMode);
            if (shuffleMode == ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = null;
        if (audioService != null) {
            servicePlaylist = audioService.getPlaylist();
        }
        if (servicePlaylist != null) {
            servicePlaylist.setShuffleMode(shuffleMode);
            if (shuffleMode == ShuffleMode.SHUFFLE && (playlist != null ? !servicePlaylist.isSameAs(playlist) : true)) {
                servicePlaylist.shuffle();
            }
        }
        updateShuffleIndicator(shuffleMode);
        SharedPreferences modeState = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        if (modeState != null) {
            SharedPreferences.Editor editor = modeState.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", shuffleMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Any unknown mode shows the off icon.
     */
    void updateRepeatIndicator(RepeatMode repeatMode) {
        final ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (repeatMode) {
            case OFF:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            case ONE_TRACK:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                break;
            case ALL_TRACKS:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                break;
            default:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            }
        }
    }

    /**
     * Same lookup as getShuffleMode, using REPEAT_MODE with OFF as the default.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode result = null;
        SharedPreferences modeState = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        if (modeState != null) {
            final String mode = modeState.getString("REPEAT_MODE", RepeatMode.OFF.name());
            result = RepeatMode.valueOf(mode);
        }
        if (result == null) {
            if (playlist != null) {
                result = playlist.getRepeatMode();
            } else if (audioService != null) {
                result = audioService.getRepeatMode();
            } else {
                result = RepeatMode.OFF;
            }
        }
        return result;
    }

    /**
     * The service receives the mode directly instead of through its playlist; the local playlist,
     * the indicator and the preference follow.
     */
    private void setRepeatMode(final RepeatMode repeatMode, final String message) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        updateRepeatIndicator(repeatMode);
        SharedPreferences modeState = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        if (modeState != null) {
            SharedPreferences.Editor editor = modeState.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

	/**
	 * Exactly one of the two buttons is visible: pause only while playing with the service on this
	 * playlist, play otherwise.
	 */
	void updatePlayPauseButtons(final boolean playing) {
		final boolean isThisPlaylist = playing && hasCurrentPlaylist();
		// Update play button.
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			if (isThisPlaylist) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		// Update pause button.
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (isThisPlaylist) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * With no failed URL recorded, any non-null link passes.
	 */
	boolean shouldFetchMetadata(final String url) {
		// A null link never starts a metadata fetch.
		return url != null && !url.equals(lastFailedStreamUrl);
	}

	/**
	 * Empty or null messages are dropped; others replace the text of the single shared toast.
	 */
	private void showToast(final String message) {
		if (message != null && message.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	/**
	 * Started by the playlist manager receiver when the service's playlist is paused.
	 */
	ProgressTicker indicatorTicker = new ProgressTicker(new BlinkRunnable(this));
	/**
	 * Posted by updateSeekBar one second ahead while playback runs.
	 */
	Runnable progressRunnable = new ProgressUpdateRunnable(this);
}
