package fr.belrebex.jimi.lib;

/** Layout resource ids (R.layout). */
public final class FileMenuIds {

	public static final int deleteItem = R.layout.delete_item;
	public static final int fileItem = R.layout.file_item;
	public static final int main = R.layout.main;
	public static final int renameItem = R.layout.rename_item;
	public static final int tempo = R.layout.tempo;
	public static final int trackItem = R.layout.track_item;
}
