package fr.belrebex.jimi.lib;

/** View and menu item ids (R.id). */
public final class MenuIds {

	public static final int back = R.id.back;
	public static final int buttonGroupOne = R.id.buttonGroupOne;
	public static final int buttonGroupTwo = R.id.buttonGroupTwo;
	public static final int decrement = R.id.decrement;
	public static final int flagOneToggle = R.id.flagOneToggle;
	public static final int flagTwoToggle = R.id.flagTwoToggle;
	public static final int guitarView = R.id.guitarView;
	public static final int increment = R.id.increment;
	public static final int indexButton = R.id.indexButton;
	public static final int loopEndToggle = R.id.loopEndToggle;
	public static final int loopStartToggle = R.id.loopStartToggle;
	public static final int menuAbout = R.id.menuAbout;
	public static final int menuChangelog = R.id.menuChangelog;
	public static final int menuClearHistory = R.id.menuClearHistory;
	public static final int menuDelete = R.id.menuDelete;
	public static final int menuDemoTabs = R.id.menuDemoTabs;
	public static final int menuHelp = R.id.menuHelp;
	public static final int menuNewSearch = R.id.menuNewSearch;
	public static final int menuOpenFile = R.id.menuOpenFile;
	public static final int menuPreferences = R.id.menuPreferences;
	public static final int menuReload = R.id.menuReload;
	public static final int menuRename = R.id.menuRename;
	public static final int menuSearch = R.id.menuSearch;
	public static final int menuStore = R.id.menuStore;
	public static final int menuSupport = R.id.menuSupport;
	public static final int menuTactile = R.id.menuTactile;
	public static final int menuVisual = R.id.menuVisual;
	public static final int positionToggle = R.id.positionToggle;
	public static final int resetbutton = R.id.resetbutton;
	public static final int rootView = R.id.rootView;
	public static final int scrollCheckBox = R.id.scrollCheckBox;
	public static final int showTrackCheckBox = R.id.showTrackCheckBox;
	public static final int tabGrid = R.id.tabGrid;
	public static final int tempoButton = R.id.tempoButton;
	public static final int tempoSeekBar = R.id.tempoSeekBar;
	public static final int tempoValue = R.id.tempoValue;
	public static final int trackRadioButton = R.id.trackRadioButton;
}
