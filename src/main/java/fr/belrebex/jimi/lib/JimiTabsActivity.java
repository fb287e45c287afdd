/*
 * Runs the main tab-player screen, tying a GuitarView fretboard, a grid of tab lines, loop and
 * position toggles and two button groups to the shared PlaybackController and SongLoader
 * instances. onCreate finds the views, applies the stored input mode, attaches listener objects
 * that receive this activity, and then starts a LoadSongTask behind a progress dialog. The input
 * mode is kept as a preference string: getMode reads it, setMode writes it and reconfigures the
 * fretboard, and onTouchEvent uses it to decide whether touches reach the gesture detector. Menu
 * items, numbered managed dialogs and activity results handle the other user actions.
 * Package-visible fields and static helpers that take the activity let helper classes update the
 * labels, the grid and the fretboard.
 */
package fr.belrebex.jimi.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;
import android.widget.ToggleButton;

import fr.belrebex.util.DialogFactory;
import fr.belrebex.util.Utils;

import java.io.IOException;
import java.io.InputStream;

public class JimiTabsActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

	GridView tabGrid;

	ToggleButton loopStartToggle;

	ToggleButton loopEndToggle;

	ToggleButton showTrackToggle;

	ToggleButton scrollToggle;

	Button indexButton;

	GuitarView guitarView;

	View rootView;

	private ToggleButton positionToggle;

	/**
	 * Set true when a tab comes back from the demo list (request 1), and cleared on a file pick
	 * (request 2) or a search request.
	 */
	boolean searchPending;

	private GestureDetector gestureDetector;

	private Handler handler = new Handler();

	/**
	 * Read once when the activity is constructed, then kept current by onSharedPreferenceChanged.
	 */
	boolean vibrationEnabled = Preferences.getBoolean(R.string.vibrationKey);

    PlaybackController playback = PlaybackController.getInstance();

    /**
     * Posted 30 seconds after a switch to tactile mode in the free version, and removed in
     * onDestroy so it cannot run after the activity is gone.
     */
    private Runnable idleRunnable = new IdleRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTracker.register(this);
		setContentView(R.layout.main);

		// The free version shows dialog 6 on every creation; onCreateDialog builds it with
		// ResetConfirmListener on the positive button.
		if (!GuitarApplication.isFullVersion()) {
			showDialog(6);
		}

		guitarView = (GuitarView) findViewById(R.id.guitarView);
		guitarView.setTouchEnabled(false);
		guitarView.setTouchMode(TouchMode.DISPLAY);
		guitarView.setNoteColor(Color.GREEN);

        guitarView.setLabelsVisible(false);
		guitarView.clear();
		guitarView.setFretNumbersVisible(true);
		// The display option is stored as a string and parsed as an int, so a stored value that is
		// not a number throws NumberFormatException here.
		guitarView.setDisplayOption(Integer.parseInt(Preferences.getString(R.string.displayOptionKey)));

		rootView = findViewById(R.id.rootView);
		rootView.setVisibility(View.GONE);
        tabGrid = (GridView) findViewById(R.id.tabGrid);

		positionToggle = (ToggleButton) findViewById(R.id.positionToggle);
		loopStartToggle = (ToggleButton) findViewById(R.id.loopStartToggle);
		loopEndToggle = (ToggleButton) findViewById(R.id.loopEndToggle);
		showTrackToggle = (ToggleButton) findViewById(R.id.flagOneToggle);
		scrollToggle = (ToggleButton) findViewById(R.id.flagTwoToggle);

        // The toggles start from the flags held in the playback controller, not from
        // savedInstanceState.
        showTrackToggle.setChecked(playback.showTrack);
        scrollToggle.setChecked(playback.scroll);

		indexButton = (Button) findViewById(R.id.indexButton);


		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Re-applies the stored mode so the fretboard's touch settings match it. This must run
		// after guitarView is assigned, because setMode uses it.
		setMode(getMode());

		gestureDetector = new GestureDetector(new GestureListener(this));

        // Registers this activity so later display-option and vibration changes reach
        // onSharedPreferenceChanged.
        Preferences.registerListener(this);
        tabGrid.setAdapter(new TabGridAdapter(new TabDataSource(this)));

		playback.setListener(new PlaybackListener(this));

        // One listener serves every child of both button groups, so it has to tell the buttons
        // apart by the view it receives.
        ButtonClickListener buttonClickListener = new ButtonClickListener(this);
        ViewGroup group = (ViewGroup) findViewById(R.id.buttonGroupOne);
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setOnClickListener(buttonClickListener);
        }

        group = (ViewGroup) findViewById(R.id.buttonGroupTwo);
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setOnClickListener(buttonClickListener);
        }

        showTrackToggle.setOnClickListener(new FlagOneClickListener(this));
        scrollToggle.setOnClickListener(new FlagTwoClickListener(this));

		Dialog progressDialog = DialogFactory.createProgressDialog(this);
		progressDialog.show();

		new LoadSongTask(this, progressDialog).execute();

		// The changelog dialog shows only when the stored last version differs from the running
		// version name, and the new name is saved at once so the next launch skips it.
		if (!GuitarApplication.getVersionName().equals(Preferences.getString(R.string.lastVersionKey))) {
			showDialog(2);
			Preferences.putString(R.string.lastVersionKey, GuitarApplication.getVersionName());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// In tactile mode the fretboard takes taps itself, so only visual mode sends touches to
		// the gesture detector.
		return getMode() == InputMode.VISUAL ? gestureDetector.onTouchEvent(me) : super.onTouchEvent(me);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is stopped and released only when the activity is finishing while sound is
		// playing; every other pause leaves the controller as it is.
		if (this.isFinishing() && playback.isPlaying()) {
			playback.stop();
			playback.release();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(idleRunnable);
		ActivityTracker.unregister(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		String title = SongLoader.getInstance().getTitle();
		MenuItem item = menu.findItem(R.id.menuReload);
		// Reload is offered only when a title is loaded and it is neither built in nor a known
		// demo title; a null title disables it.
		item.setEnabled(title != null && !SongLoader.isBuiltIn(title) && !TabDemoListActivity.isKnownTitle(this, title));

		if (getMode() == InputMode.TACTILE) {
			menu.findItem(R.id.menuTactile).setChecked(true);
		} else {
			menu.findItem(R.id.menuVisual).setChecked(true);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onSearchRequested() {
		// Searching pauses playback and clears searchPending, so a later result from the demo list
		// sets it again.
		playback.pause();
		searchPending = false;
		return super.onSearchRequested();
	}

	/**
	 * Every selection pauses playback first, then the item id picks the action; unmatched ids go
	 * to the framework.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		playback.pause();

		int itemId = item.getItemId();

		if (itemId == R.id.menuSearch) {
			onSearchRequested();
			return true;
		}

		if (itemId == R.id.menuDemoTabs) {
			Intent intent = new Intent(this, TabDemoListActivity.class);
			// Request code 1 matches case 1 in onActivityResult.
			startActivityForResult(intent, 1);

			return true;
		}

		if (itemId == R.id.menuOpenFile) {
			Intent intent = new Intent(this, TabFileListActivity.class);
			// The file browser opens in the configured tab directory when there is one, otherwise
			// at the filesystem root.
			if (SongLoader.hasTabDirectory(this)) {
				intent.setData(Uri.parse("file://" + SongLoader.getTabDirectory(this)));
			} else {
				intent.setData(Uri.parse("file:///"));
			}
			startActivityForResult(intent, 2);
			return true;
		}

		if (itemId == R.id.menuReload) {
			// The free version gets info dialog 5 instead of a reload; the full version shows the
			// title in a toast and reloads it.
			if (!GuitarApplication.isFullVersion()) {
				showDialog(5);
			} else {
				Toast.makeText(this, SongLoader.getInstance().getTitle(), Toast.LENGTH_SHORT).show();
				SongLoader.getInstance().reload();
			}
			return true;
		}

		if (itemId == R.id.menuVisual) {
			item.setChecked(true);
			setMode(InputMode.VISUAL);
			return true;
		}

		if (itemId == R.id.menuTactile) {
			item.setChecked(true);
			setMode(InputMode.TACTILE);
			return true;
		}

		if (itemId == R.id.menuPreferences) {
			Intent intent = new Intent(this, JimiTabsPreferenceActivity.class);
			startActivity(intent);
			return true;
		}

		if (itemId == R.id.menuHelp) {
			showDialog(3);
			return true;
		}

		if (itemId == R.id.menuStore) {
			GuitarApplication.openMarketPage();
			return true;
		}

		if (itemId == R.id.menuChangelog) {
			showDialog(2);
			return true;
		}

		if (itemId == R.id.menuSupport) {
			GuitarApplication.sendSupportEmail(this, String.format("%s %s support",
					getResources().getString(R.string.app_name), GuitarApplication.getVersionName()),
					getResources().getString(R.string.supportEmail));

			return true;
		}

		if (itemId == R.id.menuAbout) {
			showDialog(1);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The dialog ids are 1 about, 2 changelog, 3 help, 4 song info, 5 info and 6 free-version
	 * notice, and one builder is shared by the cases that need it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case 1:
			dialog = DialogFactory.createAboutDialog(this, GuitarApplication.getAboutText());
			break;
		case 6:
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(R.string.freeVersionTitle);
			builder.setMessage(R.string.freeVersionMessage);
			builder.setPositiveButton(R.string.confirmLabel, new ResetConfirmListener(this));
			builder.setNegativeButton(R.string.cancelLabel, null);
			dialog = builder.create();
			break;
		case 3:
			// The help HTML comes from a raw resource and is shown in a WebView; on IOException
			// the break leaves dialog null, so null is returned for id 3.
			try {
				InputStream stream = getResources().openRawResource(R.raw.help);
				WebView webView = new WebView(this);
				webView.loadDataWithBaseURL(null, Utils.readString(stream, "UTF-8"), "text/html", "UTF-8", null);
				builder.setView(webView);
			} catch (IOException e) {
				Log.error(e);
				break;
			}

			builder.setPositiveButton(android.R.string.ok, null);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(R.string.helpTitle);
			dialog = builder.create();
			break;
		case 4:
			// A managed dialog is created only once per id, so this empty message is filled in by
			// onPrepareDialog each time the dialog is shown.
			builder.setMessage(Html.fromHtml(""));
			builder.setPositiveButton(android.R.string.ok, null);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(R.string.songInfoTitle);
			dialog = builder.create();
			break;
		case 2:
			CharSequence changelog = DialogFactory.readText(getResources().openRawResource(R.raw.changelog));
			builder.setMessage(changelog);
			builder.setPositiveButton(android.R.string.ok, null);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(R.string.changelogTitle);
			dialog = builder.create();
			break;
		case 5:
			dialog = GuitarApplication.buildInfoDialog(builder);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		switch (id) {

		case 4:
			// The part label is the 1-based position of the current part in the part order. For
			// example, with order [0, 2, 1] and current part 2, indexOf gives 1 and the label
			// reads "2/3".
			int idx = playback.getCurrentPart();
			String content = SongLoader.getInstance().getInfo() + "\n<br><b>"
					+ getResources().getString(R.string.partLabel) + " "
					+ (SongLoader.getInstance().getPartOrder().indexOf(idx) + 1) + "/"
					+ SongLoader.getInstance().getPartOrder().size() + "</b><br>\n"
					+ SongLoader.getInstance().getPartText(idx);
			((AlertDialog) dialog).setMessage(Html.fromHtml(content));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and each of them refreshes the tempo label
		// afterwards.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The user picked one tab from the standard list
				searchPending = true;
				break;
			case 2:
				// The user picked one tab from his tab files (or other files)
				searchPending = false;
				break;
			case 3:
				// Request 3 must return extras with TEMPO. A value of 0 or the current tempo does
				// nothing; any other value starts a TempoChangeTask behind a progress dialog.
				Bundle bundle = data.getExtras();
				int tempo = bundle.getInt("TEMPO");

				if (tempo != 0 && tempo != SongLoader.getInstance().getTempo()) {
					Dialog progressDialog = DialogFactory.createProgressDialog(
					        this);
					progressDialog.show();
					new TempoChangeTask(this, tempo, progressDialog).execute();
				}
				break;

            case 4:
                // For example, with part order [3, 1, 2] and current part 1, the button shows "2".
                // A part missing from the order gives indexOf -1, so the button shows "0".
                int index = playback.getSong().getPartOrder().indexOf(playback.getCurrentPart()) + 1;
                indexButton.setText(String.valueOf(index));
                break;
            default:
				break;
			}

			setTempoLabel(SongLoader.getInstance().getTempo());
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only these two keys are acted on; every other key change is ignored here.
		if (Preferences.getKey(R.string.displayOptionKey).equals(key)) {
			guitarView.setDisplayOption(Integer.parseInt(Preferences.getString(R.string.displayOptionKey)));
		} else if (Preferences.getKey(R.string.vibrationKey).equals(key)) {
			vibrationEnabled = Preferences.getBoolean(R.string.vibrationKey);
		}
	}

	/**
	 * Only the exact tactile value gives TACTILE; any other stored string gives VISUAL.
	 */
	public static InputMode getMode() {
		String tactile = Preferences.getResourceString(R.string.modeTactileValue);
		String mode = Preferences.getString(R.string.modeKey);

		return tactile.equals(mode) ? InputMode.TACTILE : InputMode.VISUAL;
	}

	/**
	 * Persists the mode first, then sets the fretboard's touch mode and touch flag to match it.
	 */
	public final void setMode(InputMode m) {
		switch (m) {
		case VISUAL:
			Preferences.putString(R.string.modeKey, Preferences.getResourceString(R.string.modeVisualValue));
			guitarView.setTouchMode(TouchMode.DISPLAY);
			guitarView.setTouchEnabled(false);
			break;
		case TACTILE:
			Preferences.putString(R.string.modeKey, Preferences.getResourceString(R.string.modeTactileValue));
			guitarView.setTouchMode(TouchMode.TAP);
			guitarView.setTouchEnabled(true);

			// setting timeout only if non-paying user
			if (!GuitarApplication.isFullVersion()) {
				// Removing before posting keeps at most one pending idle callback, so each switch
				// to tactile mode restarts the 30-second countdown.
				handler.removeCallbacks(idleRunnable);
				handler.postDelayed(idleRunnable, 30 * 1000);
			}
			break;
		}
	}

	/**
	 * Scans columns from column to the end of the line and returns the first column that holds any
	 * unplayed note, or -1 if there is none. The inner break only leaves the note loop, so the
	 * outer check stops the scan. For example, with columns 5 to 7 where column 5 is fully played
	 * and column 6 has an unplayed note, a start at 5 returns 6.
	 */
	static int findNextUnplayed(SongLoader song, int partPos, int line, int column) {
		int nextPosition = -1;

		for (int i = column; i < song.getColumnCount(partPos, line); i++) {
			for (int j = 0; j < song.getNoteCount(partPos, line, i); j++) {
				if (!song.isPlayed(partPos, line, i, j)) {
					nextPosition = i;
					break;
				}
			}
			if (nextPosition != -1) {
				break;
			}
		}

		return nextPosition;
	}

	private void setTempoLabel(int tempo) {
		Button tv = (Button) findViewById(R.id.tempoButton);
		tv.setText(String.valueOf(tempo));
	}

	/**
	 * When setOnText is false the on-state text is left unchanged, while the plain and off texts
	 * are always replaced.
	 */
	static void setToggleText(ToggleButton button, CharSequence text, boolean setOnText) {
		button.setText(text);
		if (setOnText) {
			button.setTextOn(text);
		}
		button.setTextOff(text);
	}

	static void updateLoopLabels(JimiTabsActivity activity) {
		// Loop bounds are stored 0-based and shown 1-based, so loopStart 0 reads "[ 1  ".
		setToggleText(activity.loopStartToggle, "[ " + (activity.playback.loopStart + 1) + "  ", false);
		setToggleText(activity.loopEndToggle, "  " + (activity.playback.loopEnd + 1) + " ]", false);
		activity.updatePositionLabel(activity.playback.getCurrentLine());
	}

    final void updatePositionLabel(int selectedItem) {
		StringBuilder builder = new StringBuilder();
		// The end bound comes from the line count of the current part. For example, with
		// loopStart 2, loopEnd 5, max 9 and selected 3, the label is "[ 4 ]". With loopStart 0 it
		// becomes "| 4 ]".
		int max = playback.getSong().getLineCount(playback.getCurrentPart()) - 1;

		if (playback.loopStart > 0 && selectedItem >= playback.loopStart) {
			builder.append("[ ");
		} else {
			builder.append("| ");
		}

		builder.append(selectedItem + 1);

		if (playback.loopEnd < max && selectedItem <= playback.loopEnd) {
			builder.append(" ]");
		} else {
			builder.append(" |");
		}
        // The position label is written to the on-state text as well, so it shows whatever the
        // toggle's state.
        setToggleText(positionToggle, builder, true);

	}

	static void showNotes(JimiTabsActivity activity, FretNote[][] notes, int column) {
		activity.guitarView.setCurrentColumn(column);
		activity.guitarView.setNotes(notes);
	}

	static void refreshGrid(JimiTabsActivity activity) {
		BaseAdapter adapter = (BaseAdapter) activity.tabGrid.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Callers pass the note index k as string, and getFret and getNote take it in that same
	 * position. The fret is narrowed to a byte for FretNote.
	 */
	static FretNote createNote(SongLoader song, int partPos, int line, int column,
			int string, int color) {
		int fret = song.getFret(partPos, line, column, string);
		TabNote note = song.getNote(partPos, line, column, string);
		String text = note == null ? null : note.toString();
		return new FretNote((byte) fret, color, text);
	}

	// Builds the notes per guitar string: the current column plus the next two unplayed columns
	static FretNote[][] buildNotes(SongLoader song, int partPos, int line, int column, int nextLine) {
		// There is one slot per guitar string, indexed by 6 - stringNumber, so string 6 goes to
		// slot 0 and string 1 to slot 5. String numbers above 6 are skipped, and each slot holds
		// up to three notes.
		FretNote[][] notes = new FretNote[6][];
		int[] nextLines = new int[2];
		int[] nextColumns = new int[2];
		int currentLine = line;
		int currentColumn = column;
		for (int k = 0; k < nextLines.length && currentLine != -1 && currentColumn != -1; k++) {
			nextLines[k] = -1;
			nextColumns[k] = -1;
			currentColumn++;
			int found = findNextUnplayed(song, partPos, currentLine, currentColumn);
			if (found != -1) {
				nextLines[k] = currentLine;
				nextColumns[k] = found;
			} else if (nextLine != -1 && nextLine < song.getLineCount(partPos)) {
				int first = findNextUnplayed(song, partPos, nextLine, 0);
				if (first != -1) {
					nextLines[k] = nextLine;
					nextColumns[k] = first;
				}
			}
			currentLine = nextLines[k];
			currentColumn = nextColumns[k];
			if (nextLines[k] == nextLine) {
				nextLine = -1;
			}
		}

		// The notes are added farthest first: the second look-ahead in translucent red, then the
		// first in amber, then the current column in opaque green, all into the same per-string
		// arrays.
		if (nextColumns[1] != -1 && nextColumns[0] != -1) {
			int count = song.getNoteCount(partPos, nextLines[1], nextColumns[1]);
			for (int k = 0; k < count; k++) {
				int stringNumber = song.getStringNumber(partPos, nextLines[1], nextColumns[1], k);
				if (stringNumber <= 6) {
					if (notes[6 - stringNumber] == null) {
						notes[6 - stringNumber] = new FretNote[3];
					}
					Utils.addToArray(notes[6 - stringNumber],
							createNote(song, partPos, nextLines[1], nextColumns[1], k, 0x66CC0000));
				}
			}
		}

		if (nextColumns[0] != -1) {
			int count = song.getNoteCount(partPos, nextLines[0], nextColumns[0]);
			for (int k = 0; k < count; k++) {
				int stringNumber = song.getStringNumber(partPos, nextLines[0], nextColumns[0], k);
				if (stringNumber <= 6) {
					if (notes[6 - stringNumber] == null) {
						notes[6 - stringNumber] = new FretNote[3];
					}
					Utils.addToArray(notes[6 - stringNumber],
							createNote(song, partPos, nextLines[0], nextColumns[0], k, 0x99FFCC00));
				}
			}
		}

		for (int k = 0; k < song.getNoteCount(partPos, line, column); k++) {
			int stringNumber = song.getStringNumber(partPos, line, column, k);
			if (stringNumber <= 6) {
				byte fret = (byte) song.getFret(partPos, line, column, k);
				// The current column's TabNote receives its fret before createNote calls toString
				// on it, so its label reflects that fret.
				TabNote note = song.getNote(partPos, line, column, k);
				if (note != null) {
					note.setFret(fret);
				}
				if (notes[6 - stringNumber] == null) {
					notes[6 - stringNumber] = new FretNote[3];
				}
				Utils.addToArray(notes[6 - stringNumber],
						createNote(song, partPos, line, column, k, 0xFF00CC00));
			}
		}
		return notes;
	}

}
