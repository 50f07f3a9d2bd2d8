package com.pellelor.lagujkt48terbaru;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

/**
 * Plays a playlist with MediaPlayer. The screens bind to it ("audio.action.START") to read its
 * state and start it with the play, pause, stop, next and previous actions; it answers with the
 * broadcasts their AudioServiceReceivers register for.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	static final String ACTION = "com.pellelor.lagujkt48terbaru.audio.action.";
	static final String BROADCAST = "com.pellelor.lagujkt48terbaru.broadcast.";
	static final String EXTRA = "com.pellelor.lagujkt48terbaru.extra.";
	/** The index of the track to play in the committed playlist. */
	static final String TRACK_INDEX = EXTRA + "TRACK_INDEX";
	/** The PlayerType ordinal the screen asks for (0, STREAM). */
	static final String PLAYER_TYPE = EXTRA + "PLAYER_TYPE";

	private Playlist playlist;
	private AudioItem currentItem;
	private MediaPlayer player;
	private boolean prepared;
	private boolean playRequested;
	private boolean autoResume;
	private boolean traced;
	private int playerType = PlayerType.STREAM.ordinal();
	private RepeatMode repeatMode = RepeatMode.OFF;
	private PlaybackState state = PlaybackState.Stopped;

	public String getPlayAction() {
		return ACTION + "PLAY";
	}

	public String getPauseAction() {
		return ACTION + "PAUSE";
	}

	public String getStopAction() {
		return ACTION + "STOP";
	}

	public String getNextAction() {
		return ACTION + "NEXT";
	}

	public String getPreviousAction() {
		return ACTION + "PREVIOUS";
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent != null ? intent.getAction() : null;
		if (getPlayAction().equals(action)) {
			playerType = intent.getIntExtra(PLAYER_TYPE, playerType);
			play(intent.getIntExtra(TRACK_INDEX, -1));
		} else if (getPauseAction().equals(action)) {
			pause();
		} else if (getStopAction().equals(action)) {
			stop();
		} else if (getNextAction().equals(action)) {
			skip(playlist != null && playlist.moveNext(TrackAdvanceReason.MANUAL));
		} else if (getPreviousAction().equals(action)) {
			skip(playlist != null && playlist.movePrevious());
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		releasePlayer();
		super.onDestroy();
	}

	/** The playlist it replaces no longer plays, so its rows show no state. */
	public void setPlaylist(Playlist playlist) {
		if (this.playlist != null && this.playlist != playlist)
			this.playlist.setPlaybackState(PlaybackState.Stopped);
		this.playlist = playlist;
	}

	public Playlist getPlaylist() {
		return playlist;
	}

	/**
	 * Gives the handed playlist's current row the service's state when it is the loaded track, and
	 * Stopped otherwise.
	 */
	public void commitPlaylist() {
		if (playlist != null)
			playlist.setPlaybackState(AudioItem.isSame(playlist.getCurrentItem(), currentItem) ? state : PlaybackState.Stopped);
	}

	/** Brings a newly bound screen the service's state and title. */
	public void refreshPlaylist() {
		commitPlaylist();
		broadcastState();
		broadcastText();
	}

	/** Whether loading a track that no play command asked for starts it (next and previous while paused). */
	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	/** The screen's trace flag: when set, every broadcast is logged. */
	public void setTraced(boolean traced) {
		this.traced = traced;
	}

	public PlaybackState getState() {
		return state;
	}

	/** Nothing was loaded yet. */
	public boolean isIdle() {
		return currentItem == null;
	}

	public boolean isPlaying() {
		return state == PlaybackState.Playing;
	}

	public boolean isPaused() {
		return state == PlaybackState.Paused;
	}

	public boolean isStopped() {
		return state == PlaybackState.Stopped;
	}

	/** The current item comes from the network rather than the assets. */
	public boolean isStreaming() {
		return currentItem != null && !currentItem.isAsset();
	}

	/** A track is prepared in the player, so it has a duration and a position. */
	public boolean hasCurrentTrack() {
		return player != null && prepared;
	}

	public AudioItem getCurrentItem() {
		return currentItem;
	}

	public String getNowPlayingText() {
		return currentItem == null || currentItem.getTitle() == null ? "" : currentItem.getTitle();
	}

	/** In ms, -1 when unknown. */
	public int getDuration() {
		return hasCurrentTrack() ? player.getDuration() : -1;
	}

	/** In ms, -1 when unknown. */
	public int getPosition() {
		return hasCurrentTrack() ? player.getCurrentPosition() : -1;
	}

	public void seekTo(int ms) {
		if (!hasCurrentTrack())
			return;
		player.seekTo(ms);
		Intent intent = new Intent(BROADCAST + "POSITION_CHANGED");
		intent.putExtra(EXTRA + "SEEK_POSITION", ms);
		broadcast(intent);
	}

	public void setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
		if (playlist != null)
			playlist.setRepeatMode(repeatMode);
	}

	public RepeatMode getRepeatMode() {
		return playlist != null ? playlist.getRepeatMode() : repeatMode;
	}

	public ShuffleMode getShuffleMode() {
		return playlist != null ? playlist.getShuffleMode() : ShuffleMode.SEQUENTIAL;
	}

	/** Resumes the loaded track when the index names it, else loads the track at the index (-1: the current one, or the first). */
	private void play(int index) {
		if (playlist == null || playlist.size() == 0)
			return;
		if (!playlist.isValidIndex(index))
			index = playlist.isValidIndex(playlist.getCurrentIndex()) ? playlist.getCurrentIndex() : 0;
		playlist.setCurrentIndex(index);
		if (player == null || !AudioItem.isSame(playlist.getItem(index), currentItem)) {
			load(true);
		} else if (prepared) {
			if (state != PlaybackState.Playing) {
				player.start();
				setState(PlaybackState.Playing);
			}
		} else {
			playRequested = true;
			setState(PlaybackState.Preparing);
		}
	}

	private void pause() {
		playRequested = false;
		if (state == PlaybackState.Playing && player != null)
			player.pause();
		if (state == PlaybackState.Playing || state == PlaybackState.Preparing)
			setState(PlaybackState.Paused);
	}

	private void stop() {
		releasePlayer();
		setState(PlaybackState.Stopped);
	}

	/** After next or previous moved the playlist: a stopped service only moves, else the new track is loaded. */
	private void skip(boolean moved) {
		if (!moved)
			return;
		if (state == PlaybackState.Stopped) {
			broadcast(new Intent(BROADCAST + "TRACK_CHANGED"));
			setState(PlaybackState.Stopped);
		} else {
			load(state == PlaybackState.Playing || playRequested || autoResume);
		}
	}

	/** Loads the playlist's current item into a new player; it starts once prepared when play is set. */
	private void load(boolean play) {
		releasePlayer();
		currentItem = playlist.getCurrentItem();
		if (currentItem == null) {
			setState(PlaybackState.Stopped);
			return;
		}
		playRequested = play;
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		broadcast(new Intent(BROADCAST + "TRACK_CHANGED"));
		setState(PlaybackState.Preparing);
		broadcastText();
		try {
			if (currentItem.isAsset()) {
				AssetFileDescriptor fd = getAssets().openFd(playlist.getFolder() + "/" + currentItem.getUri());
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
			} else {
				player.setDataSource(currentItem.getUri());
			}
			player.prepareAsync();
		} catch (Exception e) {
			fail(e.toString());
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp != player)
			return;
		prepared = true;
		if (playRequested) {
			mp.start();
			setState(PlaybackState.Playing);
		} else if (state != PlaybackState.Paused) {
			setState(PlaybackState.Paused);
		}
	}

	/** The repeat mode decides what plays next; with OFF the service stops after the last track. */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp != player)
			return;
		if (playlist != null && playlist.moveNext(TrackAdvanceReason.COMPLETED))
			load(true);
		else
			stop();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == player)
			fail("MediaPlayer error " + what + ", " + extra);
		return true;
	}

	/** Stops first, so the screens' Stopped handling does not blank the error they show as the title. */
	private void fail(String cause) {
		String message = getString(R.string.unable_to_play, getNowPlayingText());
		Log.w("AudioService", message + ": " + cause);
		prepared = false;
		stop();
		Intent intent = new Intent(BROADCAST + "ERROR");
		intent.putExtra(EXTRA + "ERROR_MESSAGE", message);
		broadcast(intent);
	}

	private void releasePlayer() {
		if (player != null) {
			if (prepared)
				player.stop();
			player.release();
			player = null;
		}
		prepared = false;
		playRequested = false;
	}

	private void setState(PlaybackState newState) {
		state = newState;
		if (playlist != null)
			playlist.setPlaybackState(newState);
		broadcastState();
	}

	private void broadcastState() {
		Intent intent = new Intent(BROADCAST + "STATE_CHANGED");
		intent.putExtra(EXTRA + "STATE", state.name());
		intent.putExtra(PLAYER_TYPE, playerType);
		broadcast(intent);
	}

	private void broadcastText() {
		Intent intent = new Intent(BROADCAST + "NOW_PLAYING_TEXT_CHANGED");
		intent.putExtra(EXTRA + "NOW_PLAYING_TEXT", getNowPlayingText());
		broadcast(intent);
	}

	private void broadcast(Intent intent) {
		if (traced)
			Log.d("AudioService", intent.getAction() + " " + state);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
}
