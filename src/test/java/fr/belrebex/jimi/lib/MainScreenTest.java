/*
 * Drives the main tab screen under Robolectric: each test sets a tab text through the Screens
 * helpers and starts the activity. It then clicks, touches or calls the activity's playback
 * object, and moves the main looper's clock forward so that timed steps run. Results are read back
 * from the playback state, view texts and colours, the fretboard's note array taken by reflection,
 * and the dialogs on show. The current song and the input mode are static, so they carry over when
 * a test starts the screen a second time.
 */
package fr.belrebex.jimi.lib;

import static fr.belrebex.jimi.lib.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/** SONG at 60 columns a minute: one beat a second. */
	private static void beats(int count) {
		// Each call moves the paused main looper's clock by one second and runs whatever comes due
		// within it.
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	@Test
	public void playMarksAndShowsEachColumnThroughThePartOrderThenStops() throws Exception {
		SongLoader song = setSong(SONG, "song");
		JimiTabsActivity main = startMain();
		// The first click starts playback, and the idle runs its first step. That step marks the
		// first note, fret 1, but not yet the second.
		main.findViewById(R.id.positionToggle).performClick();
		idle();
		assertTrue(song.isPlayed(0, 0, 0, 0));
		assertFalse(song.isPlayed(0, 0, 1, 0));
		FretNote[][] notes = fretboardNotes(main);
		assertEquals(0xFF00CC00, notes[5][2].color);
		assertEquals(0x99FFCC00, notes[5][1].color);
		assertEquals(0x66CC0000, notes[5][0].color);

		beats(2);
		assertEquals(1, main.playback.getCurrentLine());
		assertEquals("| 2 |", text(main, R.id.positionToggle));
		assertEquals(0xFFFFE082, ((android.graphics.drawable.ColorDrawable) main.tabGrid.getAdapter()
				.getView(1, null, main.tabGrid).getBackground()).getColor());

		main.findViewById(R.id.positionToggle).performClick();
		beats(3);
		assertEquals(1, main.playback.getCurrentLine());
		assertEquals(0, main.playback.getNoteColumn());

		// The second click paused playback, so the three beats changed nothing. This third click
		// resumes, and within one beat playback passes into the Verse, part index 1.
		main.findViewById(R.id.positionToggle).performClick();
		idle();
		beats(1);
		assertEquals(1, main.playback.getCurrentPart());
		assertEquals("2", text(main, R.id.indexButton));
		beats(1);
		// The closing [Intro] of SONG plays the Intro again, so the part index is back to 0 and
		// the marks left by the first pass are gone.
		assertEquals(0, main.playback.getCurrentPart());
		assertFalse(song.isPlayed(0, 0, 1, 0));
		beats(4);
		assertFalse(main.playback.isPlaying());
		assertEquals(0, main.playback.getCurrentLine());
		assertFalse(song.isPlayed(0, 0, 0, 0));
	}

	@Test
	public void leavingWhilePlayingStopsPlayback() throws Exception {
		setSong(SONG, "song");
		ActivityController<JimiTabsActivity> controller = Robolectric.buildActivity(JimiTabsActivity.class).setup();
		JimiTabsActivity main = controller.get();
		main.playback.play();
		beats(2);
		// finish() comes before pause() so that the pause is that of a closing screen. Playback
		// must then stop and its column go back to 0.
		main.finish();
		controller.pause();
		assertFalse(main.playback.isPlaying());
		assertEquals(0, main.playback.getNoteColumn());
	}

	@Test
	public void loopTogglesSetAndClearTheirBoundsAndALoopWithNoNoteStops() throws Exception {
		// Adds a part C after SONG's two distinct parts, Intro and Verse, so C has part index 2. C
		// has four one-column lines, 0 to 3: frets 1, 2 and 3, then an empty column.
		setSong(SONG + "[C]\ne|-1-|\n\ne|-2-|\n\ne|-3-|\n\ne|---|\n", "song");
		JimiTabsActivity main = startMain();
		main.playback.setTrack(2);
		main.playback.moveLine(1);
		main.loopStartToggle.performClick();
		main.loopEndToggle.performClick();
		assertEquals("[ 2  ", text(main, R.id.loopStartToggle));
		assertEquals("  2 ]", text(main, R.id.loopEndToggle));
		assertEquals("[ 2 ]", text(main, R.id.positionToggle));
		main.playback.play();
		beats(4);
		assertEquals(1, main.playback.getCurrentLine());
		assertEquals(2, main.playback.getCurrentPart());

		main.loopEndToggle.performClick();
		assertEquals(3, main.playback.loopEnd);
		main.loopStartToggle.performClick();
		assertEquals(0, main.playback.loopStart);
		beats(1);
		assertEquals(2, main.playback.getCurrentLine());

		main.playback.moveLine(1);
		main.loopStartToggle.performClick();
		main.loopEndToggle.performClick();
		beats(1);
		assertFalse(main.playback.isPlaying());
	}

	@Test
	public void flagsShowTheGridAndMakeItFollowPlayback() throws Exception {
		setSong("[A]\n" + "e|-1-|\n\n".repeat(24), "song");
		// 24 lines give the grid room to scroll. The scroll assertion below also checks that the
		// grid is in touch mode, which is set before the screen starts.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		JimiTabsActivity main = startMain();
		main.showTrackToggle.performClick();
		assertEquals(View.GONE, main.tabGrid.getVisibility());
		main.showTrackToggle.performClick();
		assertEquals(View.VISIBLE, main.tabGrid.getVisibility());

		main.scrollToggle.performClick();
		main.playback.moveLine(20);
		idle();
		assertTrue(main.tabGrid.isInTouchMode() && main.tabGrid.getFirstVisiblePosition() <= 20
				&& main.tabGrid.getLastVisiblePosition() >= 20);
		main.scrollToggle.performClick();
		main.playback.moveLine(-20);
		idle();
		assertTrue(main.tabGrid.getFirstVisiblePosition() > 0);
	}

	private static void touch(View target, int action, float x, float y, long downTime, long time) {
		MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
		target.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void visualModeFlingsAndLongPressShowsSongInfo() throws Exception {
		setSong(SONG, "song");
		JimiTabsActivity main = startMain();
		long t = SystemClock.uptimeMillis();
		View root = main.getWindow().getDecorView();
		// A right-to-left swipe of 350 pixels in 20 ms moves to the next line. The mirrored swipe,
		// with its own later down time, moves back.
		touch(root, MotionEvent.ACTION_DOWN, 400, 600, t, t);
		touch(root, MotionEvent.ACTION_MOVE, 250, 600, t, t + 10);
		touch(root, MotionEvent.ACTION_UP, 50, 600, t, t + 20);
		assertEquals(1, main.playback.getCurrentLine());
		touch(root, MotionEvent.ACTION_DOWN, 50, 600, t + 100, t + 100);
		touch(root, MotionEvent.ACTION_MOVE, 250, 600, t + 100, t + 110);
		touch(root, MotionEvent.ACTION_UP, 400, 600, t + 100, t + 120);
		assertEquals(0, main.playback.getCurrentLine());

		// A down with no up, held for one second of looper time, acts as a long press and opens
		// the song info dialog. Its text holds SONG's second line, "Part 1/3" for the three
		// entries of the part order, and the text line under [Intro].
		long now = SystemClock.uptimeMillis();
		touch(root, MotionEvent.ACTION_DOWN, 200, 600, now, now);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String info = message(shownDialog(R.string.songInfoTitle));
		assertTrue(info, info.contains("An exercise") && info.contains("Part 1/3") && info.contains("Slowly"));
	}

	@Test
	public void tactileTapsMarkNotesMoveOnAndEndAfterThirtySecondsInTheFreeVersion() throws Exception {
		SongLoader song = setSong(SONG, "song");
		JimiTabsActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.menuTactile);
		assertEquals(InputMode.TACTILE, JimiTabsActivity.getMode());
		main.findViewById(R.id.positionToggle).performClick();
		idle();
		main.findViewById(R.id.positionToggle).performClick();
		assertTrue(song.isPlayed(0, 0, 0, 0));
		GuitarView view = main.guitarView;
		// The fretboard is split into 13 cells across and 8 bands down. A tap at 2.5 cells, the
		// middle of cell 2, is expected to match the fret 2 note of the next column; one at 1.5
		// cells is not.
		float cell = view.getWidth() / 13f;
		float gap = view.getHeight() / 8f;
		long t = SystemClock.uptimeMillis();
		// After play and pause, taps go on from the next column. A wrong fret marks nothing; the
		// note's own place marks it, vibrates and moves on.
		touch(view, MotionEvent.ACTION_DOWN, 1.5f * cell, gap, t, t);
		assertFalse(song.isPlayed(0, 0, 1, 0));
		touch(view, MotionEvent.ACTION_DOWN, 2.5f * cell, gap, t, t);
		assertTrue(song.isPlayed(0, 0, 1, 0));
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		assertEquals(1, main.playback.getCurrentLine());

		// A restart keeps the mode.
		JimiTabsActivity again = startMain();
		assertEquals(InputMode.TACTILE, JimiTabsActivity.getMode());
		assertNull(shownDialog(R.string.info_title));
		// Thirty seconds of looper time end tactile mode: the mode falls back to VISUAL and the
		// info dialog appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(InputMode.VISUAL, JimiTabsActivity.getMode());
		assertNotNull(shownDialog(R.string.info_title));

		shadowOf(again).clickMenuItem(R.id.menuTactile);
		shadowOf(again).clickMenuItem(R.id.menuVisual);
		assertEquals(InputMode.VISUAL, JimiTabsActivity.getMode());
	}
}
