/*
 * Covers the two screens the main screen opens for a result: the tempo picker and the part list.
 * Each is started with the intent the main screen sent. Its result is handed back by hand through
 * receiveResult, which is when the main screen updates its buttons.
 */
package fr.belrebex.jimi.lib;

import static fr.belrebex.jimi.lib.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TempoAndPartsTest {

	@Test
	public void tempoScreenStepsResetsDragsAndReturnsTheTempo() throws Exception {
		setSong("Tempo: 80\ne|-1-2-|\n", "song");
		JimiTabsActivity main = startMain();
		main.findViewById(R.id.tempoButton).performClick();
		TempoActivity tempo = startNext(main, TempoActivity.class);
		assertEquals("80", text(tempo, R.id.tempoValue));
		tempo.findViewById(R.id.decrement).performClick();
		// Steps are 10: one step down takes 80 to 70.
		assertEquals("70", text(tempo, R.id.tempoValue));
		for (int i = 0; i < 10; i++) {
			tempo.findViewById(R.id.decrement).performClick();
		}
		// Ten more steps down would give -30, but the tempo stops at 10. Twenty steps up from 10
		// would give 210, but it stops at 160.
		assertEquals(10, tempo.tempo);
		for (int i = 0; i < 20; i++) {
			tempo.findViewById(R.id.increment).performClick();
		}
		assertEquals("160", text(tempo, R.id.tempoValue));
		tempo.findViewById(R.id.resetbutton).performClick();
		// Reset goes back to the song's own tempo, 80.
		assertEquals(80, tempo.tempo);
		((SeekBar) tempo.findViewById(R.id.tempoSeekBar)).setProgress(90);
		// The seek bar at progress 90 shows 100: the progress plus 10.
		assertEquals("100", text(tempo, R.id.tempoValue));
		tempo.findViewById(R.id.back).performClick();
		assertTrue(tempo.isFinishing());

		// Once the result is delivered, the song plays at 100 while its base tempo stays 80, and
		// the button shows the new value.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				shadowOf(tempo).getResultCode(), shadowOf(tempo).getResultIntent());
		idle();
		assertEquals(100, SongLoader.getInstance().getTempo());
		assertEquals(80, SongLoader.getInstance().getBaseTempo());
		assertEquals("100", text(main, R.id.tempoButton));

		// The same tempo starts no change.
		main.findViewById(R.id.tempoButton).performClick();
		TempoActivity same = startNext(main, TempoActivity.class);
		same.findViewById(R.id.back).performClick();
		// Clearing the dialog record first means the check below sees only what this second,
		// unchanged result shows.
		ShadowDialog.reset();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				shadowOf(same).getResultCode(), shadowOf(same).getResultIntent());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void partListMovesPlaybackToThePickedPart() throws Exception {
		setSong(SONG, "song");
		JimiTabsActivity main = startMain();
		main.playback.moveLine(1);
		main.findViewById(R.id.indexButton).performClick();
		TrackActivity parts = startNext(main, TrackActivity.class);
		ListView list = parts.getListView();
		shadowOf(list).populateItems();
		// The list has one row for each of the three entries in SONG's part order, and only the
		// current part's row is checked.
		assertEquals(3, list.getCount());
		assertEquals("2. Verse", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
		assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.trackRadioButton)).isChecked());
		assertFalse(((RadioButton) list.getChildAt(1).findViewById(R.id.trackRadioButton)).isChecked());

		// The current part only closes the list.
		clickRow(parts, 2);
		assertTrue(parts.isFinishing());
		// Row 2 is the repeated Intro, the part already playing, so the line stays at 1.
		assertEquals(1, main.playback.getCurrentLine());

		main.findViewById(R.id.indexButton).performClick();
		TrackActivity again = startNext(main, TrackActivity.class);
		clickRow(again, 1);
		assertTrue(again.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertEquals(1, main.playback.getCurrentPart());
		assertEquals(0, main.playback.getCurrentLine());
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals("2", text(main, R.id.indexButton));
	}
}
