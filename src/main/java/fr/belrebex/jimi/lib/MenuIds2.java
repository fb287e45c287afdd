package fr.belrebex.jimi.lib;

/** Menu resource ids (R.menu). */
public final class MenuIds2 {

	public static final int mainMenu = R.menu.main_menu;
	public static final int search = R.menu.search;
}
