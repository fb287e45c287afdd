package fr.belrebex.jimi.lib;

/** String resource ids (R.string). */
public final class StringIds {

	public static final int appName = R.string.app_name;
	public static final int app_name = R.string.app_name;
	public static final int cachedResults = R.string.cachedResults;
	public static final int cancelLabel = R.string.cancelLabel;
	public static final int changelogTitle = R.string.changelogTitle;
	public static final int clearHistory = R.string.clearHistory;
	public static final int confirmLabel = R.string.confirmLabel;
	public static final int delete = R.string.delete;
	public static final int demoTabTitle1 = R.string.demoTabTitle1;
	public static final int demoTabTitle2 = R.string.demoTabTitle2;
	public static final int demoTabTitle3 = R.string.demoTabTitle3;
	public static final int demoTabTitle4 = R.string.demoTabTitle4;
	public static final int demoTabTitle5 = R.string.demoTabTitle5;
	public static final int demoTabTitle6 = R.string.demoTabTitle6;
	public static final int demoTabTitle7 = R.string.demoTabTitle7;
	public static final int demoTabTitle8 = R.string.demoTabTitle8;
	public static final int detailModeKey = R.string.detailModeKey;
	public static final int detailModeShownValue = R.string.detailModeShownValue;
	public static final int detailOptionKey = R.string.detailOptionKey;
	public static final int displayOptionKey = R.string.displayOptionKey;
	public static final int errorTitle = R.string.errorTitle;
	public static final int freeVersionMessage = R.string.freeVersionMessage;
	public static final int freeVersionTitle = R.string.freeVersionTitle;
	public static final int helpTitle = R.string.helpTitle;
	public static final int info_message = R.string.info_message;
	public static final int info_title = R.string.info_title;
	public static final int internalStorageNotice = R.string.internalStorageNotice;
	public static final int lastVersionKey = R.string.lastVersionKey;
	public static final int loading = R.string.loading;
	public static final int modeKey = R.string.modeKey;
	public static final int modeTactileValue = R.string.modeTactileValue;
	public static final int modeVisualValue = R.string.modeVisualValue;
	public static final int negative_button = R.string.negative_button;
	public static final int noResultsMessage = R.string.noResultsMessage;
	public static final int no_email_client = R.string.no_email_client;
	public static final int partLabel = R.string.partLabel;
	public static final int positive_button = R.string.positive_button;
	public static final int prefLastTabFolder = R.string.prefLastTabFolder;
	public static final int rename = R.string.rename;
	public static final int searchAuthority = R.string.searchAuthority;
	public static final int searchErrorMessage = R.string.searchErrorMessage;
	public static final int searchServer = R.string.searchServer;
	public static final int searchTitle = R.string.searchTitle;
	public static final int searchingTitle = R.string.searchingTitle;
	public static final int send_email = R.string.send_email;
	public static final int songInfoTitle = R.string.songInfoTitle;
	public static final int supportEmail = R.string.supportEmail;
	public static final int vibrationKey = R.string.vibrationKey;
}
