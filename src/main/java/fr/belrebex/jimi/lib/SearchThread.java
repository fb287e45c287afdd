package fr.belrebex.jimi.lib;

import android.os.Handler;
import android.os.Looper;
import android.provider.SearchRecentSuggestions;

import fr.belrebex.util.Utils;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the query as a recent one, asks the search server, and hands the results to the callback
 * on the main thread: null when the server cannot be reached.
 */
public class SearchThread extends Thread {

	private final SearchActivityAbstract activity;

	private final String query;

	private final SearchCallback callback;

	SearchThread(SearchActivityAbstract activity, String query, SearchCallback callback) {
		this.activity = activity;
		this.query = query;
		this.callback = callback;
	}

	/** The server's address for a request of this screen's search tag. */
	static String getServerUrl(SearchActivityAbstract activity, String request) throws IOException {
		return activity.getString(R.string.searchServer) + "?tag=" + URLEncoder.encode(activity.getSearchTag(), "UTF-8")
				+ "&" + request;
	}

	@Override
	public void run() {
		new SearchRecentSuggestions(activity, SearchRecentProviderAbstract.getAuthority(), SearchRecentProviderAbstract.DATABASE_MODE_QUERIES).saveRecentQuery(query, null);
		List<SearchResult> results = new ArrayList<SearchResult>();
		try {
			String text = Utils.readString(new URL(getServerUrl(activity, "q=" + URLEncoder.encode(query, "UTF-8"))).openStream(), "UTF-8");
			for (String line : text.split("\n")) {
				String[] fields = line.split("\t", 2);
				if (fields.length == 2) {
					results.add(new SearchResult(fields[0], fields[1]));
				}
			}
		} catch (IOException e) {
			results = null;
		}
		new Handler(Looper.getMainLooper(), callback)
				.obtainMessage(0, results == null ? null : results.toArray(new SearchResult[results.size()])).sendToTarget();
	}
}
