/*
 * Tests the tab search screen against a local HTTP server: the class TabServer, on port 8765,
 * serving the stubs folder, started afresh for each test. Searches are started with the intent
 * extras the screen reads, and background tasks run inline. waitFor polls the main looper until
 * results, dialogs or suggestion rows appear. The search history is cleared before each test so
 * that suggestion counts start from none.
 */
package fr.belrebex.jimi.lib;

import static fr.belrebex.jimi.lib.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.SpannableString;
import android.widget.CheckedTextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private HttpServer server;

	@Before
	public void startStandInServer() throws Exception {
		runTasksInline();
		// The activity is only constructed, not set up, so none of its lifecycle runs; it serves
		// only as the context for clearing.
		SearchActivityAbstract.clearHistory(Robolectric.buildActivity(TabSearchActivity.class, new Intent()).get());
		// Reflection is needed because a class in the default package cannot be imported from a
		// named package.
		server = (HttpServer) Class.forName("TabServer").getMethod("start", int.class, File.class)
				.invoke(null, 8765, new File("stubs"));
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	private static TabSearchActivity search(String query) {
		return Robolectric.buildActivity(TabSearchActivity.class, new Intent(Intent.ACTION_SEARCH)
				.putExtra(SearchManager.QUERY, query).putExtra(SearchManager.USER_QUERY, new SpannableString(query)))
				.setup().get();
	}

	private static Cursor suggestions() {
		return RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://fr.belrebex.jimi.lite.search/" + SearchManager.SUGGEST_URI_PATH_QUERY),
				null, " ? ", new String[] { "" }, null);
	}

	private static String suggestion(Cursor cursor, int row, String column) {
		cursor.moveToPosition(row);
		return cursor.getString(cursor.getColumnIndex(column));
	}

	@Test
	public void searchShowsResultsAndAPickLoadsTheTab() throws Exception {
		JimiTabsActivity main = startMain();
		TabSearchActivity search = search("  Riff   PRACTICE ");
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress dialog shows the query trimmed, in lower case, with each run of spaces made
		// one.
		assertEquals("riff practice", shadowOf(progress).getMessage().toString());
		waitFor(() -> search.getListAdapter() != null);
		assertEquals(1, search.getListAdapter().getCount());
		assertEquals("Rock Riff Practice", search.getListAdapter().getItem(0).toString());

		// Picking the only row checks it and loads that tab, and the search screen finishes once
		// the load is done. The main screen started earlier then shows the new song.
		clickRow(search, 0);
		CheckedTextView row = (CheckedTextView) search.getListAdapter().getView(0, null, search.getListView());
		assertTrue(row.isChecked());
		waitFor(search::isFinishing);
		assertEquals("Rock Riff Practice", SongLoader.getInstance().getTitle());
		assertTrue(main.tabGrid.getAdapter().getCount() > 0);

		// After one search the suggestions hold three rows: a "cache" row first, then the query
		// itself, then a "clear" row.
		waitFor(() -> suggestions().getCount() == 3);
		Cursor cursor = suggestions();
		assertEquals("cache", suggestion(cursor, 0, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA));
		assertEquals("riff practice", suggestion(cursor, 1, SearchManager.SUGGEST_COLUMN_QUERY));
		assertEquals("clear", suggestion(cursor, 2, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA));
	}

	@Test
	public void blankQueryAsksForOne() throws Exception {
		// A blank query opens the search dialog. OK searches what was typed, and Cancel closes the
		// screen.
		TabSearchActivity search = search(" ");
		AlertDialog dialog = shownDialog(R.string.searchTitle);
		search.queryField.setText("blues");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		waitFor(() -> search.getListAdapter() != null);
		assertEquals("Blues Shuffle In A", search.getListAdapter().getItem(0).toString());

		TabSearchActivity cancelled = search("");
		shownDialog(R.string.searchTitle).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void serverDownShowsTheErrorAndNoMatchTheNoResultsDialog() throws Exception {
		TabSearchActivity none = search("nothing like this");
		// ProgressDialog is itself an AlertDialog, so the wait also compares the message text to
		// tell the no-results dialog from the progress one.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.message) != null
				&& message(latestDialog()).equals(none.getString(R.string.noResultsMessage)));

		// With the server gone, the search fails: the error dialog appears and no result list is
		// set.
		server.stop(0);
		server = null;
		TabSearchActivity down = search("riff");
		waitFor(() -> shownDialog(R.string.errorTitle) != null);
		assertEquals(down.getString(R.string.searchErrorMessage), message(shownDialog(R.string.errorTitle)));
		assertNull(down.getListAdapter());
	}

	@Test
	public void suggestionsShowCachedResultsAndClearTheHistory() throws Exception {
		TabSearchActivity first = search("folk");
		waitFor(() -> first.getListAdapter() != null);
		waitFor(() -> suggestions().getCount() == 3);

		TabSearchActivity cached = Robolectric.buildActivity(TabSearchActivity.class, new Intent(Intent.ACTION_VIEW)
				.putExtra(SearchManager.EXTRA_DATA_KEY, "cache")).setup().get();
		// An ACTION_VIEW with "cache" lists the last results right after setup, with no wait.
		assertEquals("Folk Picking Study", cached.getListAdapter().getItem(0).toString());

		shadowOf(cached).clickMenuItem(R.id.menuClearHistory);
		assertNotNull(shownDialog(R.string.clearHistory));
		shadowOf(cached).clickMenuItem(R.id.menuNewSearch);

		TabSearchActivity clear = Robolectric.buildActivity(TabSearchActivity.class, new Intent(Intent.ACTION_VIEW)
				.putExtra(SearchManager.EXTRA_DATA_KEY, "clear")).setup().get();
		// The "clear" view opens the confirm dialog. Accepting it empties the suggestions and the
		// static searchResults.
		shownDialog(R.string.clearHistory).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		waitFor(() -> suggestions().getCount() == 0);
		assertNull(SearchActivityAbstract.searchResults);
	}
}
