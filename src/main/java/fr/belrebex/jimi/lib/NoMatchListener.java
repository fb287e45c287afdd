package fr.belrebex.jimi.lib;

/** The no-results dialog's OK: closes the search screen, as the query dialog's cancel does. */
public class NoMatchListener extends SearchCancelListener {

	NoMatchListener(SearchActivityAbstract activity) {
		super(activity);
	}
}
