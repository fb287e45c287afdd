/*
 * Search screen for tabs: a clicked result is added to pickedIds and the list redrawn, then a
 * ResultLoadTask is started with a progress dialog showing the song title.
 */
package fr.belrebex.jimi.lib;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class TabSearchActivity extends SearchActivityAbstract {

	@Override
	protected void onListItemClick(final ListView listView, final View view, final int position,
			final long id) {

		SearchResult song = (SearchResult) this.getListView().getItemAtPosition(position);

		pickedIds.add(song.id);
		((ArrayAdapter) this.getListAdapter()).notifyDataSetChanged();

		ProgressDialog d = new ProgressDialog(this);
		d.setMessage(song.title);
		d.show();

		new ResultLoadTask(this, song, d).execute();
	}

	@Override
	protected final String getSearchTag() {
		return "tabs";
	}
}
