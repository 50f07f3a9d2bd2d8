/*
 * Backs a list view with a Playlist: getCount and getItem read it, giving 0 and null while there
 * is none, and getView fills each row from the item at that position. setPlaylist swaps the source
 * and makes the list ask for every row again.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row per playlist item in the screen's row layout: title, description, and on the current row
 * a mark that follows the playlist's playback state.
 */
public class PlaylistAdapter extends BaseAdapter {
	private final Context context;
	private final int rowLayout;
	private Playlist playlist;

	public PlaylistAdapter(Context c, Playlist p, int rowLayout) {
		this.context = c;
		this.playlist = p;
		this.rowLayout = rowLayout;
	}

	public void setPlaylist(Playlist p) {
		playlist = p;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return playlist != null ? playlist.size() : 0;
	}

	@Override
	public AudioItem getItem(int position) {
		return playlist != null ? playlist.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id names a different item once the playlist changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; a new one is inflated against the parent without
		// attaching it, since the list adds it itself.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(rowLayout, parent, false);
		AudioItem item = getItem(position);
		TextView title = (TextView)row.findViewById(R.id.title);
		TextView description = (TextView)row.findViewById(R.id.description);
		ImageView playState = (ImageView)row.findViewById(R.id.play_state);
		String text = item != null ? item.getTitle() : null;
		title.setText(TextUtils.isEmpty(text) ? context.getString(R.string.track_has_no_title) : text);
		text = item != null ? item.getDescription() : null;
		description.setText(text);
		// GONE rather than INVISIBLE, so a row with no description loses that line's space.
		description.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		PlaybackState state = playlist.getPlayerState();
		// Every other row hides the mark explicitly, because a recycled row may still show one.
		if (playlist.isCurrentIndex(position) && state != PlaybackState.Stopped) {
			playState.setImageResource(state == PlaybackState.Paused ? R.drawable.ic_row_paused : R.drawable.ic_row_playing);
			playState.setVisibility(View.VISIBLE);
		} else {
			playState.setVisibility(View.GONE);
		}
		return row;
	}
}
