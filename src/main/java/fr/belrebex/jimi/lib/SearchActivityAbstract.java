/*
 * Base list screen for searching: it reads the incoming intent and either normalises the query and
 * starts a SearchThread behind a progress dialog, reopens the cached results or asks to clear the
 * search history. Non-empty result arrays are cached in the static searchResults, which the play
 * menu and the suggestions provider also read. pickedIds records chosen entries until clearHistory
 * resets it, the cache and the recent query list together. Subclasses supply list click handling
 * and a search tag.
 */
package fr.belrebex.jimi.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import java.util.HashSet;
import java.util.Set;

public abstract class SearchActivityAbstract extends ListActivity {

	/**
	 * Built at class load, so GuitarApplication.getContext() must already return the application.
	 */
	public final static String searchAction = GuitarApplication.getContext().getPackageName()
			+ ".SearchActivity";
	/**
	 * Shared cache of the last non-empty result array; null until a search succeeds and again
	 * after clearHistory.
	 */
	public static SearchResult[] searchResults;

	// Ids of the results already picked from the list.
	public static final Set pickedIds = new HashSet();

	EditText queryField;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Created before onNewIntent runs, because dialog 2, which that call can show, embeds this
		// field.
		queryField = new EditText(this);
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(final Intent intent) {

		// Stored so that onPrepareDialog reads the query of the latest intent rather than the one
		// that started the activity.
		setIntent(intent);
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

			String queryForDisplay = intent.getStringExtra(SearchManager.QUERY);
			CharSequence userQueryForDisplay = intent.getCharSequenceExtra(SearchManager.USER_QUERY);

			// A missing or blank typed query opens the query editor (dialog 2) instead of
			// searching.
			if (userQueryForDisplay != null && userQueryForDisplay.toString().trim().length() != 0) {
				runSearch(queryForDisplay);
			} else {
				showDialog(2);
			}
		} else if (Intent.ACTION_VIEW.equals(intent.getAction())
				&& "clear".equals(intent.getStringExtra(SearchManager.EXTRA_DATA_KEY))) {
			// Matches the clear row that the suggestions provider adds with extra data "clear".
			showDialog(1);
		} else {
			// Any other intent, including the provider's cached row and a plain launch, redisplays
			// the cached results; with no cache this ends in the error dialog.
			showResults(searchResults);
		}
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		switch (id) {
		case 2:
			queryField.setText(getIntent().getStringExtra(SearchManager.QUERY));
			break;
		}
	}

	private void runSearch(final String queryForDisplay) {

		// Trims, collapses runs of spaces and lowercases, e.g. "  Hey   Joe " becomes "hey joe";
		// null stays null.
		String query = queryForDisplay == null ? null : queryForDisplay
				.trim().replaceAll(" +", " ").toLowerCase();

		final ProgressDialog d = ProgressDialog.show(this,
				getResources().getString(R.string.searchingTitle), query);

		final SearchCallback callback = new SearchCallback(this, d);

		// The progress dialog and this activity go to the callback, which the thread receives
		// together with the normalised query.
		new SearchThread(this, query, callback).start();
	}

	void showResults(SearchResult[] songs) {

		// null gives error dialog 3 and an empty array the no-match dialog 4; only a non-empty
		// array replaces the cache, so a failed search keeps the previous results.
		if (songs == null) {
			showDialog(3);
		} else if (songs.length == 0) {
			showDialog(4);
		} else {
			setListAdapter(new SearchResultAdapter(this, this, songs));
			searchResults = songs;
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {

		final AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setCancelable(false);

		Dialog created = null;

		switch (id) {

		case 2:
			b.setView(queryField);
			b.setTitle(R.string.searchTitle);
			b.setPositiveButton(android.R.string.ok, new SearchOkListener(this));
			b.setNegativeButton(android.R.string.cancel, new SearchCancelListener(this));
			created = b.create();
			break;

		case 1:
			b.setTitle(R.string.clearHistory);
			b.setNegativeButton(android.R.string.no, new ClearHistoryNoListener(this));
			b.setPositiveButton(android.R.string.yes, new ClearHistoryYesListener(this));
			created = b.create();
			break;

		case 3:
			b.setIcon(android.R.drawable.ic_dialog_alert);
			b.setTitle(R.string.errorTitle);
			b.setMessage(getResources().getString(R.string.searchErrorMessage));
			b.setNeutralButton(android.R.string.ok, new NoResultsListener(this));
			created = b.create();
			break;

		case 4:
			b.setIcon(android.R.drawable.ic_dialog_info);
			b.setMessage(getResources().getString(R.string.noResultsMessage));
			b.setNeutralButton(android.R.string.ok, new NoMatchListener(this));
			created = b.create();
			break;
		default:
			created = super.onCreateDialog(id);
		}

		return created;
	}

	protected abstract String getSearchTag();

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		boolean itemHandled = true;

		final int id = item.getItemId();
		if (id == R.id.menuNewSearch) {
			onSearchRequested();
		} else if (id == R.id.menuClearHistory) {
			showDialog(1);
		} else {
			itemHandled = super.onOptionsItemSelected(item);
		}

		return itemHandled;
	}

	// Forgets the recent queries, the picked ids and the cached results.
	static void clearHistory(SearchActivityAbstract activity) {
		// Uses the authority read from resources in queries-only mode to erase the stored recent
		// queries.
		new SearchRecentSuggestions(activity, SearchRecentProviderAbstract.getAuthority(), SearchRecentProviderAbstract.DATABASE_MODE_QUERIES).clearHistory();
		pickedIds.clear();
		searchResults = null;
	}
}
