/*
 * Lists the song's play order, one row for each entry. A row shows its 1-based position and the
 * part's name, and its radio button is checked when that part is the playback's current part. A
 * part that plays more than once, as in order [0, 1, 2, 1], has several rows, and each of them is
 * checked together.
 */
package fr.belrebex.jimi.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * The song's parts in play order, the one being played checked.
 */
public class TrackAdapter extends BaseAdapter {

	private final Context context;

	private final SongLoader song;

	TrackAdapter(Context context, SongLoader song) {
		this.context = context;
		this.song = song;
	}

	@Override
	public int getCount() {
		return song.getPartOrder().size();
	}

	@Override
	public Object getItem(int position) {
		return song.getPartOrder().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.track_item, parent, false);
		// The item is the part's index in the song's parts, not the row's position. getPartName
		// and the check both need that index.
		int part = (Integer) getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText((position + 1) + ". " + song.getPartName(part));
		((RadioButton) row.findViewById(R.id.trackRadioButton)).setChecked(part == PlaybackController.getInstance().getCurrentPart());
		return row;
	}
}
