/*
 * File browser for tab files where tapping an entry opens, deletes or renames it, depending on the
 * action pending from the options menu. Choosing Rename or Delete stores its id in pendingAction
 * and redraws the rows with matching layouts. The next opened entry consumes that action and
 * resets it to 0, and opening the menu again also clears it. Opening loads the file into the
 * player and stores its folder, and failures are reported through dialog 1 using errorMessage.
 */
package fr.belrebex.jimi.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Toast;

import fr.belrebex.util.FileListActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class TabFileListActivity extends FileListActivity {

	EditText nameField;

	/**
	 * Position of the last opened entry; dialog 3 prefills the name of the file found there.
	 */
	int selectedPosition = -1;

	/**
	 * 0 means open; otherwise it holds the menu id of Delete or Rename awaiting the next tap.
	 */
	private int pendingAction = 0;

	private String errorMessage;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		nameField = new EditText(this);

		// Browsing is disabled when the listing starts inside the app's internal files directory.
		if (getFirstFile().getAbsolutePath().startsWith(getFilesDir().getAbsolutePath())) {
			disableBrowsing();
			Toast.makeText(this, R.string.internalStorageNotice, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final void openEntry(final int position, final File file) {

		super.openEntry(position, file);

		selectedPosition = position;

		// Directories take no pending action here, though the action is still cleared below.
		if (!file.isDirectory()) {
			if (pendingAction == 0) {
				try {
					PlaybackController.getInstance().stop();
					SongLoader.load(this, new FileInputStream(file), file.getName());
					// The parent folder of the opened file is saved under prefLastTabFolder.
					Preferences.putString(R.string.prefLastTabFolder, file.getParentFile().getAbsolutePath());
					setResult(Activity.RESULT_OK);
				} catch (FileNotFoundException e) {
					// The exception text becomes the message of error dialog 1.
					errorMessage = e.getMessage();
					showDialog(1);
				}
			} else if (pendingAction == R.id.menuDelete) {
				if (!file.delete()) {
					// A failed delete reports the path; the list is redrawn either way.
					errorMessage = file.getPath();
					showDialog(1);
				}
				((BaseAdapter) getListAdapter()).notifyDataSetChanged();
			} else if (pendingAction == R.id.menuRename) {
				// onPrepareDialog fills the field with the name of the file at selectedPosition.
				showDialog(3);
			}
		}

		pendingAction = 0;
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		AlertDialog createdDialog = null;

		switch (id) {

		case 1:
			builder.setTitle(R.string.errorTitle);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage("");
			builder.setPositiveButton(android.R.string.ok, null);
			createdDialog = builder.create();
			break;

		case 2:
			createdDialog = GuitarApplication.buildInfoDialog(new AlertDialog.Builder(this));
			break;

		case 3:
			builder.setTitle(R.string.rename);
			builder.setIcon(R.drawable.rename);
			builder.setView(nameField);
			builder.setPositiveButton(android.R.string.ok, new FileRenameListener(this));
			builder.setNegativeButton(android.R.string.cancel, null);
			createdDialog = builder.create();
			break;
		}

		// Ids other than 1, 2 and 3 return null.
		return createdDialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		super.onPrepareDialog(id, dialog);

		switch (id) {

		case 1:
			((AlertDialog) dialog).setMessage(errorMessage);
			break;

		case 3:
			nameField.setText(getFileAt(selectedPosition).getName());
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		menu.add(Menu.NONE, R.id.menuRename, Menu.NONE, R.string.rename).setIcon(R.drawable.rename);
		menu.add(Menu.NONE, R.id.menuDelete, Menu.NONE, R.string.delete).setIcon(R.drawable.delete);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {

		// Opening the menu drops any earlier pending choice.
		pendingAction = 0;
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		// Redrawing the list makes getItemLayout switch rows to the delete or rename layout.
		pendingAction = item.getItemId();
		((BaseAdapter) getListAdapter()).notifyDataSetChanged();

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected final int getItemLayout(final int position, final File file) {

		// e.g. with Delete pending a directory fails the first test and, Rename not being pending,
		// keeps the default layout; with Rename pending every entry gets the rename layout.
		return pendingAction == R.id.menuDelete && !file.isDirectory()	? R.layout.delete_item
				: pendingAction == R.id.menuRename	? R.layout.rename_item : super.getItemLayout(position,	file);
	}
}
