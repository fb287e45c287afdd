package fr.belrebex.jimi.lib;

/** The error dialog's OK: closes the search screen, as the query dialog's cancel does. */
public class NoResultsListener extends SearchCancelListener {

	NoResultsListener(SearchActivityAbstract activity) {
		super(activity);
	}
}
