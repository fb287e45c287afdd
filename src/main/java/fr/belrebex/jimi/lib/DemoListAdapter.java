/*
 * Fills a plain one-line list with the demo titles, one string resource per id in
 * TabDemoListActivity.titleIds.
 */
package fr.belrebex.jimi.lib;

import android.content.Context;
import android.widget.ArrayAdapter;

/** The demo titles in TabDemoListActivity's order. */
public class DemoListAdapter extends ArrayAdapter<String> {

	DemoListAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
		for (int id : TabDemoListActivity.titleIds) {
			add(context.getString(id));
		}
	}
}
