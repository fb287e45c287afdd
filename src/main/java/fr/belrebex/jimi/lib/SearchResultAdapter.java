/*
 * Lists search results as checkable rows titled by toString, and checks those whose id is in the
 * screen's pickedIds.
 */
package fr.belrebex.jimi.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

/** One title a row; the results already picked are checked. */
public class SearchResultAdapter extends ArrayAdapter<SearchResult> {

	private final SearchActivityAbstract activity;

	SearchResultAdapter(Context context, SearchActivityAbstract activity, SearchResult[] results) {
		super(context, android.R.layout.simple_list_item_checked, results);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
		// Set on every call, since a recycled row keeps its last check state.
		row.setChecked(activity.pickedIds.contains(getItem(position).id));
		return row;
	}
}
