package fr.belrebex.jimi.lib;

import android.content.DialogInterface;

import java.io.File;

/** Renames the picked entry to the name typed in the rename dialog. */
public class FileRenameListener implements DialogInterface.OnClickListener {

	private final TabFileListActivity activity;

	FileRenameListener(TabFileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		File file = activity.getFileAt(activity.selectedPosition);
		file.renameTo(new File(file.getParentFile(), activity.nameField.getText().toString()));
		activity.getAdapter().notifyDataSetChanged();
	}
}
