/*
 * Base activity shared by the free play, chord play and song play screens. Each instance is
 * registered with ActivityTracker for its lifetime, and creation can queue the unlock prompt and
 * the version notes. It builds the common numbered dialogs and an options menu that is reshaped
 * before each display according to the running subclass, the unlock state and the stored play
 * mode. The static start methods switch screens by finishing the other two tracked instances,
 * writing the chosen screen into the prefCurrentPlay preference and then starting the target
 * activity; that preference later decides whether the Guitars item is visible.
 */
package fr.belrebex.jimi.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import fr.belrebex.util.DialogFactory;

public abstract class PlayActivity extends Activity {

	/**
	 * The start methods finish and clear these references when switching screens; each start
	 * method leaves the reference of its own target untouched, so a reused instance keeps its
	 * entry.
	 */
	static FreePlayActivity freePlayActivity;
	static ChordPlayActivity chordPlayActivity;
	static SongPlayActivity songPlayActivity;

	/**
	 * Put into dialog 3 or 6 by onPrepareDialog every time one of them is shown, so set it before
	 * calling showDialog with either id.
	 */
	protected String dialogMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with the unregister call in onDestroy so the tracker only holds activities that
		// have not been destroyed.
		ActivityTracker.register(this);

		// While locked, every creation of any play screen queues the unlock prompt (dialog 5).
		if (!GuitarApplication.isUnlocked()) {
			showDialog(5);
		}

		// Shown once after each version change.
		if (!GuitarApplication.getVersion().equals(Preferences.getString(R.string.prefLastVersion))) {
			// The stored version is overwritten right after, so the notes appear only on the first
			// creation after the version string changes; this dialog and the unlock prompt can
			// both be queued at once.
			showDialog(2);
			Preferences.setString(R.string.prefLastVersion, GuitarApplication.getVersion());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTracker.unregister(this);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {

		final AlertDialog.Builder b = new AlertDialog.Builder(this);
		// Dialogs built from this builder here (2, 3, 5, 6, 7) ignore the back key and must be
		// closed with a button; dialog 1 comes from DialogFactory without this builder.
		b.setCancelable(false);

		Dialog createdDialog = null;

		switch (id) {

			case 4:
				// Receives the prepared builder; this is the dialog shown when a locked feature is
				// chosen from the menu.
				createdDialog = GuitarApplication.buildUnlockDialog(b);
				break;

			case 1:
				createdDialog = DialogFactory.createDialog(this, GuitarApplication.getDialogInfo());
				break;

			case 2:
				b.setIcon(android.R.drawable.ic_dialog_info);
				b.setTitle(R.string.versionNotesTitle);
				// The notes are read from the raw version_notes resource only when the dialog is
				// first created; later showDialog(2) calls reuse that dialog.
				b.setMessage(DialogFactory.readText(getResources().openRawResource(R.raw.version_notes)));
				b.setNeutralButton(android.R.string.ok, null);
				createdDialog = b.create();
				break;

			case 3:
				b.setIcon(android.R.drawable.ic_dialog_alert);
				b.setTitle(R.string.errorTitle);
				// The text actually shown is set from dialogMessage in onPrepareDialog before each
				// display.
				b.setMessage("");
				b.setNeutralButton(android.R.string.ok, null);
				createdDialog = b.create();
				break;

			case 7:
				b.setIcon(android.R.drawable.ic_dialog_alert);
				b.setTitle(R.string.confirmTitle);
				b.setMessage(R.string.confirmMessage);
				// Only the yes button has an action attached; no just closes the dialog.
				b.setNegativeButton(android.R.string.no, null);
				b.setPositiveButton(android.R.string.yes, new ExitDeclineListener(this));
				createdDialog = b.create();
				break;

			case 5:
				b.setIcon(android.R.drawable.ic_dialog_info);
				b.setTitle(R.string.unlockTitle);
				b.setMessage(R.string.unlockMessage);
				b.setPositiveButton(R.string.unlockButton, new ExitConfirmListener(this));
				// Declining only dismisses the prompt and the activity stays open.
				b.setNegativeButton(R.string.declineButton, null);
				createdDialog = b.create();
				break;

			case 6:
				b.setIcon(android.R.drawable.ic_dialog_info);
				b.setTitle("");
				b.setMessage("");
				b.setNeutralButton(android.R.string.ok, null);
				createdDialog = b.create();
				break;

			default:
				// Unknown ids fall through to Activity, whose default returns null.
				createdDialog = super.onCreateDialog(id);
				break;
		}

		return createdDialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// For this request code an OK result is reported to ActivityTracker and any other
			// result closes this screen; other request codes get only the superclass handling
			// above.
			case 230866:
				if (resultCode == RESULT_OK) {
					ActivityTracker.onResultOk(this);
				} else {
					finish();
				}
				break;
		}
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog d) {
		switch (id) {
			case 3:
			// The framework keeps a dialog once created, so the current dialogMessage must be
			// applied here on every showing of either message dialog.
			case 6:
				((AlertDialog) d).setMessage(dialogMessage);
				break;
			default:
				super.onPrepareDialog(id, d);
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.play, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Runs before every menu display, so visibility and check marks follow the current
		// preferences, unlock state and PlayMode.mode; the support item is shown only once
		// unlocked.
		menu.findItem(R.id.menuSupport).setVisible(GuitarApplication.isUnlocked());
		// Guitars is visible only while prefCurrentPlay holds the free play value that
		// startFreePlay writes.
		menu.findItem(R.id.menuGuitars).setVisible(Preferences.getStoredString(R.string.freePlayValue).equals(Preferences.getString(R.string.prefCurrentPlay)));

		SubMenu guitarSubMenu = menu.findItem(R.id.menuModes).getSubMenu();
		// Maps PlayMode.mode 0 to 9 onto the matching radio item; any other value leaves the check
		// marks as they are.
		switch (PlayMode.mode) {
		case 0:
			guitarSubMenu.findItem(R.id.menuMode0).setChecked(true);
			break;
		case 1:
			guitarSubMenu.findItem(R.id.menuMode1).setChecked(true);
			break;
		case 2:
			guitarSubMenu.findItem(R.id.menuMode2).setChecked(true);
			break;
		case 3:
			guitarSubMenu.findItem(R.id.menuMode3).setChecked(true);
			break;
		case 4:
			guitarSubMenu.findItem(R.id.menuMode4).setChecked(true);
			break;
		case 5:
			guitarSubMenu.findItem(R.id.menuMode5).setChecked(true);
			break;
		case 6:
			guitarSubMenu.findItem(R.id.menuMode6).setChecked(true);
			break;
		case 7:
			guitarSubMenu.findItem(R.id.menuMode7).setChecked(true);
			break;
		case 8:
			guitarSubMenu.findItem(R.id.menuMode8).setChecked(true);
			break;
		case 9:
			guitarSubMenu.findItem(R.id.menuMode9).setChecked(true);
			break;
		default:
			break;
		}

		final SubMenu preferenceSubMenu = menu.findItem(R.id.menuOptions).getSubMenu();

		// Exactly one of the three option groups is made visible; any subclass that is neither
		// free nor chord play takes the song play branch.
		if (this instanceof FreePlayActivity) {
			menu.findItem(R.id.menuSongs).setVisible(false);
			menu.findItem(R.id.menuFreePlay).setChecked(true);
			preferenceSubMenu.setGroupVisible(R.id.groupFreePlayOptions, true);
			preferenceSubMenu.setGroupVisible(R.id.groupChordPlayOptions, false);
			preferenceSubMenu.setGroupVisible(R.id.groupSongPlayOptions, false);

			preferenceSubMenu.findItem(
					R.id.freePlayOptionItem)
					.setChecked(Preferences.getBoolean(R.string.prefFreePlayOption));
		} else if (this instanceof ChordPlayActivity) {
			menu.findItem(R.id.menuSongs).setTitle(R.string.chordMenuTitle);
			// In chord play the songs menu is reused under a chord title and emptied of its
			// entries.
			menu.findItem(R.id.menuSongs).getSubMenu().clear();
			menu.findItem(R.id.menuChordPlay).setChecked(true);
			preferenceSubMenu.setGroupVisible(R.id.groupFreePlayOptions, false);
			preferenceSubMenu.setGroupVisible(R.id.groupChordPlayOptions, true);
			preferenceSubMenu.setGroupVisible(R.id.groupSongPlayOptions, false);

			preferenceSubMenu.findItem(
					R.id.chordPlayOptionItem)
					.setChecked(Preferences.getBoolean(R.string.prefChordPlayOption));
		} else {
			menu.findItem(R.id.menuSongPlay).setChecked(true);
			preferenceSubMenu.setGroupVisible(R.id.groupFreePlayOptions, false);
			preferenceSubMenu.setGroupVisible(R.id.groupChordPlayOptions, false);
			preferenceSubMenu.setGroupVisible(R.id.groupSongPlayOptions, true);

			preferenceSubMenu.findItem(R.id.songPlayOptionItem).setChecked(Preferences.getBoolean(R.string.prefSongPlayOption));
			preferenceSubMenu.findItem(R.id.songOptionItem).setChecked(Preferences.getBoolean(R.string.prefSongOption));
			// The sub option can be toggled only while the song option is on, though its check
			// mark still shows its own stored value.
			preferenceSubMenu.findItem(R.id.songSubOptionItem).setEnabled(Preferences.getBoolean(R.string.prefSongOption));
			preferenceSubMenu.findItem(R.id.songSubOptionItem).setChecked(Preferences.getBoolean(R.string.prefSongSubOption));
			preferenceSubMenu.findItem(R.id.songExtraOptionItem).setChecked(Preferences.getBoolean(R.string.prefSongExtraOption));

			SubMenu songFileSubMenu = menu.findItem(R.id.menuSongs).getSubMenu();
			// Search results are reachable only once a search has cached an array in
			// SearchActivityAbstract.searchResults.
			songFileSubMenu.findItem(R.id.menuSearchResults).setEnabled(SearchActivityAbstract.searchResults != null);

			String state = Environment.getExternalStorageState();
			// Song files need external storage mounted, whether writable or read-only.
			songFileSubMenu.findItem(R.id.menuSongFile).setEnabled(
					Environment.MEDIA_MOUNTED.equals(state)
							|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		// Becomes false only when the item goes to the superclass and the superclass does not
		// handle it.
		boolean itemHandled = true;

		final int id = item.getItemId();
		if (id == R.id.menuFreePlay) {
			// Choosing the screen that is already checked does nothing, so the current screen is
			// not restarted.
			if (!item.isChecked()) {
				item.setChecked(true);
				startFreePlay(this);
			}
		} else if (id == R.id.menuChordPlay) {
			if (!item.isChecked()) {
				item.setChecked(true);
				startChordPlay(this);
			}
		} else if (id == R.id.menuSongPlay) {
			if (!item.isChecked()) {
				item.setChecked(true);
				startSongPlay(this, null, null);
			}
		} else if (id == R.id.menuGuitars) {
			startActivity(new Intent(this, GuitarListActivity.class));
		}
		// Guitar modes.
		else if (id == R.id.menuMode0 || id == R.id.menuMode1 || id == R.id.menuMode2 || id == R.id.menuMode3
				|| id == R.id.menuMode4 || id == R.id.menuMode5 || id == R.id.menuMode6 || id == R.id.menuMode7
				|| id == R.id.menuMode8 || id == R.id.menuMode9) {

			// While locked the mode change is refused and the unlock dialog shown instead;
			// PlayMode.mode keeps its old value.
			if (!GuitarApplication.isUnlocked()) {
				showDialog(4);
			} else {
				if (id == R.id.menuMode0) {
					PlayMode.mode = 0;
				} else if (id == R.id.menuMode1) {
					PlayMode.mode = 1;
				} else if (id == R.id.menuMode2) {
					PlayMode.mode = 2;
				} else if (id == R.id.menuMode3) {
					PlayMode.mode = 3;
				} else if (id == R.id.menuMode4) {
					PlayMode.mode = 4;
				} else if (id == R.id.menuMode5) {
					PlayMode.mode = 5;
				} else if (id == R.id.menuMode6) {
					PlayMode.mode = 6;
				} else if (id == R.id.menuMode7) {
					PlayMode.mode = 7;
				} else if (id == R.id.menuMode8) {
					PlayMode.mode = 8;
				} else if (id == R.id.menuMode9) {
					PlayMode.mode = 9;
				}
			}
			item.setChecked(true);
		}
		else if (id == R.id.menuSongList) {
			startActivity(new Intent(this, SongListActivity.class));
		}
		else if (id == R.id.menuSongFile) {
			if (GuitarApplication.isUnlocked()) {
				startActivity(new Intent(this, SongFileActivity.class));
			} else {
				showDialog(4);
			}
		} else if (id == R.id.menuSearch) {
			// Starts the platform search dialog for this activity.
			onSearchRequested();
		} else if (id == R.id.menuSearchResults) {
			// Implicit intent using the package-derived action name; a SearchActivityAbstract
			// subclass receiving it sees neither a search nor a view action and so redisplays the
			// cached results.
			startActivity(new Intent(SearchActivityAbstract.searchAction));
		} else if (id == R.id.menuWebsite) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://guitar.example/")));
		} else if (id == R.id.menuShowInfo) {
			GuitarApplication.showInfo();
		} else if (id == R.id.menuVersionNotes) {
			showDialog(2);
		} else if (id == R.id.menuSupport) {
			// The subject is the app name, the version and the word support, e.g. name App and
			// version 2.1 give "App 2.1 support".
			GuitarApplication.showSupportMessage(this,
					String.format("%s %s support", getResources().getString(R.string.app_name), GuitarApplication.getVersion()),
					getResources().getString(R.string.supportMessage));
		} else if (id == R.id.menuConfirm) {
			showDialog(7);
		} else if (id == R.id.menuDialogInfo) {
			showDialog(1);
		} else if (id == R.id.menuPreferences) {
			startActivity(new Intent(this, GuitarPreferenceActivity.class));
		} else if (id == R.id.menuTune) {
			startActivity(new Intent(this, TuneActivity.class));
		} else {
			itemHandled = super.onOptionsItemSelected(item);
		}

		return itemHandled;
	}

	/**
	 * Any tracked chord or song play screen is finished first, leaving free play as the only one
	 * of the three.
	 */
	public static void startFreePlay(final Context context) {
		if (chordPlayActivity != null) {
			chordPlayActivity.finish();
			chordPlayActivity = null;
		}
		if (songPlayActivity != null) {
			songPlayActivity.finish();
			songPlayActivity = null;
		}

		Intent i = new Intent(context, FreePlayActivity.class);
		// Reorder-to-front brings an existing FreePlayActivity in the task forward instead of
		// stacking a new one.
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Written before starting, so the next menu preparation sees free play as the current
		// screen.
		Preferences.setString(R.string.prefCurrentPlay, Preferences.getStoredString(R.string.freePlayValue));
		context.startActivity(i);
	}

	public static void startChordPlay(final Context context) {
		if (freePlayActivity != null) {
			freePlayActivity.finish();
			freePlayActivity = null;
		}
		if (songPlayActivity != null) {
			songPlayActivity.finish();
			songPlayActivity = null;
		}

		Intent i = new Intent(context, ChordPlayActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Preferences.setString(R.string.prefCurrentPlay, Preferences.getStoredString(R.string.chordPlayValue));
		context.startActivity(i);
	}

	/**
	 * songFile and title are both optional and each null argument is simply left off the intent,
	 * so startSongPlay(this, null, null) passes no song.
	 */
	public static void startSongPlay(final Context context, Uri songFile, String title) {
		if (freePlayActivity != null) {
			freePlayActivity.finish();
			freePlayActivity = null;
		}
		if (chordPlayActivity != null) {
			chordPlayActivity.finish();
			chordPlayActivity = null;
		}

		Intent i = new Intent(context, SongPlayActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		if (songFile != null) {
			i.setData(songFile);
		}
		if (title != null) {
			i.putExtra("EXTRA_TITLE", title);
		}

		Preferences.setString(R.string.prefCurrentPlay, Preferences.getStoredString(R.string.songPlayValue));
		context.startActivity(i);
	}
}
