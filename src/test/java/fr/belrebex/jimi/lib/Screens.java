package fr.belrebex.jimi.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Starts the program's screens as it joins them, and runs their background work. */
final class Screens {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Background tasks run at once; their results come back through the main looper. */
	static void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Makes the tab text the current song, as a load does. */
	static SongLoader setSong(String text, String title) throws Exception {
		SongLoader.setCurrent(SongLoader.parse(new ByteArrayInputStream(text.getBytes("UTF-8")), title));
		return SongLoader.getInstance();
	}

	/** As on a first start: no song yet. */
	static void forgetSong() throws Exception {
		Constructor<SongLoader> constructor = SongLoader.class.getDeclaredConstructor(String.class);
		constructor.setAccessible(true);
		Field field = SongLoader.class.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, constructor.newInstance((Object) null));
	}

	static JimiTabsActivity startMain() throws Exception {
		runTasksInline();
		JimiTabsActivity main = Robolectric.buildActivity(JimiTabsActivity.class).setup().get();
		waitFor(() -> main.rootView.getVisibility() == View.VISIBLE);
		return main;
	}

	/** Starts the screen that the activity asked for, with the intent it gave. */
	static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks a list row as a user does. */
	static void clickRow(ListActivity activity, int position) {
		ListView list = activity.getListView();
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		idle();
	}

	/** The notes that the fretboard draws. */
	static FretNote[][] fretboardNotes(JimiTabsActivity main) throws Exception {
		Field field = GuitarView.class.getDeclaredField("notes");
		field.setAccessible(true);
		return (FretNote[][]) field.get(main.guitarView);
	}

	static Intent nextAppIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The showing dialog with this title, or null. */
	static AlertDialog shownDialog(int titleId) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog
					&& RuntimeEnvironment.getApplication().getString(titleId).equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static final String SONG = "Tempo: 60\nAn exercise\n[Intro]\nSlowly\ne|-1-2-|\nB|-----|\n\ne|-3---|\nB|---4-|\n\n"
			+ "[Verse]\ne|-5-|\n[Intro]\n";
}
