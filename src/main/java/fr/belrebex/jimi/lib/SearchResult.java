package fr.belrebex.jimi.lib;

/** A tab found by the search server: its id there and its title. */
public class SearchResult {

	public final String id;

	public final String title;

	SearchResult(String id, String title) {
		this.id = id;
		this.title = title;
	}

	@Override
	public String toString() {
		return title;
	}
}
