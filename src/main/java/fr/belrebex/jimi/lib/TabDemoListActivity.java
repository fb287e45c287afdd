/*
 * Lists built-in demo tabs; a click stops playback, loads the chosen demo from its raw resource
 * with its title and sets an OK result.
 */
package fr.belrebex.jimi.lib;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

public class TabDemoListActivity extends ListActivity {

	/**
	 * Parallel to titleIds: index i of both arrays describes the same demo and list positions
	 * index them directly, so both arrays must keep the same length and order.
	 */
	static final int[] rawResIds = { R.raw.demo_tab2, R.raw.demo_tab7, R.raw.demo_tab4,
			R.raw.demo_tab1, R.raw.demo_tab5, R.raw.demo_tab6, R.raw.demo_tab3, R.raw.demo_tab8 };
	
	static final int[] titleIds = { R.string.demoTabTitle2, R.string.demoTabTitle7, R.string.demoTabTitle4,
			R.string.demoTabTitle1, R.string.demoTabTitle5, R.string.demoTabTitle6, R.string.demoTabTitle3, R.string.demoTabTitle8 };

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setListAdapter(new DemoListAdapter(this));
	}

	@Override
	protected void onListItemClick(final ListView listView, final View view, final int position,
			final long id) {

		PlaybackController controller = PlaybackController.getInstance();
		// Stopped before loading so the previous song does not keep playing over the new one.
		controller.stop();

		SongLoader.load(this, getResources().openRawResource(rawResIds[position]),
				getResources().getString(titleIds[position]));

		setResult(Activity.RESULT_OK);
	}

	/**
	 * Compares against each resolved demo title in turn; null or any title not in the list gives
	 * false.
	 */
	static boolean isKnownTitle(final Context context, final String title) {
		for (int i = 0; i < titleIds.length; i++) {
			if (context.getResources().getString(titleIds[i]).equals(title)) {
				return true;
			}
		}

		return false;
	}
}
