/*
 * Serves the current song's lines as grid cells, reading everything through TabDataSource on each
 * call, so a song or part change shows on the next redraw. Each cell is a small monospace TextView
 * holding one line's rows, and the cell for the playback's current line gets the highlight
 * background.
 */
package fr.belrebex.jimi.lib;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One cell a line of the current part, the current line marked.
 */
public class TabGridAdapter extends BaseAdapter {

	private final TabDataSource dataSource;

	TabGridAdapter(TabDataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public int getCount() {
		return dataSource.getCount();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.getText(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell may have been the highlighted one, so every property, the background
		// included, is set again on each call.
		TextView cell = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
		cell.setTypeface(Typeface.MONOSPACE);
		cell.setTextSize(10);
		cell.setText(dataSource.getText(position));
		cell.setTextColor(Color.BLACK);
		cell.setBackgroundColor(dataSource.isCurrent(position) ? 0xFFFFE082 : Color.WHITE);
		return cell;
	}
}
