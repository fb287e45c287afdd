/*
 * Draws a fretboard scaled to the view: the height is split into eight gaps, and the width into
 * one cell per fret plus one cell for the open strings. onDraw and onTouchEvent both use
 * getFretCount and the same cell width, so drawn and touched positions match, mirrored when
 * displayOption is 1. Setters store a value and invalidate to redraw; a tap becomes a string and
 * fret for PlaybackController.tap.
 */
package fr.belrebex.jimi.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The fretboard: six strings (string 1 on top), the frets and their numbers, and the notes given
 * by setNotes (row 0 is string 6) in their colours. Display option 1 draws it left-handed. In tap
 * mode a touch plays the note under it along with the tab.
 */
public class GuitarView extends View {

	private static final String[] STRING_NAMES = { "e", "B", "G", "D", "A", "E" };

	private static final int MIN_FRETS = 12;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Rows are strings, with row 0 as string 6 drawn lowest; a null array, row or entry draws
	 * nothing.
	 */
	private FretNote[][] notes;

	private boolean touchEnabled;

	private TouchMode touchMode = TouchMode.DISPLAY;

	private int noteColor = Color.GREEN;

	private boolean labelsVisible = true;

	private boolean fretNumbersVisible;

	private int displayOption;

	public GuitarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	public void setTouchMode(TouchMode touchMode) {
		this.touchMode = touchMode;
	}

	/** The colour of notes that give none of their own. */
	public void setNoteColor(int noteColor) {
		this.noteColor = noteColor;
		invalidate();
	}

	public void setLabelsVisible(boolean labelsVisible) {
		this.labelsVisible = labelsVisible;
		invalidate();
	}

	public void setFretNumbersVisible(boolean fretNumbersVisible) {
		this.fretNumbersVisible = fretNumbersVisible;
		invalidate();
	}

	public void setDisplayOption(int displayOption) {
		this.displayOption = displayOption;
		invalidate();
	}

	/** The notes given next are those of this column. */
	public void setCurrentColumn(int column) {
		invalidate();
	}

	public void setNotes(FretNote[][] notes) {
		this.notes = notes;
		invalidate();
	}

	public void clear() {
		setNotes(null);
	}

	/** Twelve frets, more when a note needs them. */
	private int getFretCount() {
		int count = MIN_FRETS;
		for (int row = 0; notes != null && row < notes.length; row++) {
			for (int k = 0; notes[row] != null && k < notes[row].length; k++) {
				if (notes[row][k] != null) {
					// A note past fret 12 widens the board, e.g. a note at fret 15 gives 15 frets
					// and 16 cells.
					count = Math.max(count, notes[row][k].fret);
				}
			}
		}
		return count;
	}

	/** The middle of a fret's cell; cell 0 holds the open strings. */
	private float getX(float cell, float fret) {
		float x = (fret + 0.5f) * cell;
		// Option 1 mirrors across the view's width for a left-handed board.
		return displayOption == 1 ? getWidth() - x : x;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / (getFretCount() + 1f);
		// Strings sit at gaps 1 to 6 and fret numbers at 7.5, leaving a one-gap margin above.
		float gap = getHeight() / 8f;
		canvas.drawColor(0xFFF5DEB3);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(gap * 0.6f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int fret = 0; fret <= getFretCount(); fret++) {
			// A line at fret + 0.5 falls on the boundary after that cell, e.g. with cells of 100
			// the fret 0 line is at x 100.
			canvas.drawLine(getX(cell, fret + 0.5f), gap, getX(cell, fret + 0.5f), 6 * gap, paint);
			if (fretNumbersVisible && fret > 0) {
				canvas.drawText(String.valueOf(fret), getX(cell, fret), 7.5f * gap, paint);
			}
		}
		for (int string = 1; string <= 6; string++) {
			canvas.drawLine(0, string * gap, getWidth(), string * gap, paint);
			if (labelsVisible) {
				canvas.drawText(STRING_NAMES[string - 1], getX(cell, 0), string * gap - gap * 0.1f, paint);
			}
		}
		for (int row = 0; notes != null && row < notes.length; row++) {
			for (int k = 0; notes[row] != null && k < notes[row].length; k++) {
				FretNote note = notes[row][k];
				if (note != null) {
					float x = getX(cell, note.fret);
					// Row 0 lands on 6 * gap, the bottom string line.
					float y = (6 - row) * gap;
					// A colour of 0 falls back to the view's note colour.
					paint.setColor(note.color == 0 ? noteColor : note.color);
					canvas.drawCircle(x, y, gap * 0.45f, paint);
					if (note.text != null) {
						paint.setColor(Color.BLACK);
						canvas.drawText(note.text, x, y + gap * 0.2f, paint);
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled || touchMode != TouchMode.TAP || event.getAction() != MotionEvent.ACTION_DOWN) {
			// While touch is on, other events are consumed too, so the later events of a gesture
			// still reach this view.
			return touchEnabled;
		}
		// Undoes the mirroring so that x counts from the open-string cell.
		float x = displayOption == 1 ? getWidth() - event.getX() : event.getX();
		// Rounds to the nearest string line, e.g. y = 1.4 gaps gives string 1; touches near the
		// top or bottom edge give 0 or 7.
		int string = Math.round(event.getY() / (getHeight() / 8f));
		// Truncates to a cell, e.g. a width of 1300 with 12 frets gives cells of 100, so x 250 is
		// fret 2.
		int fret = (int) (x / (getWidth() / (getFretCount() + 1f)));
		// The cast needs the view hosted in a JimiTabsActivity; it vibrates only when the tap
		// matched a note.
		if (PlaybackController.getInstance().tap(string, fret) && ((JimiTabsActivity) getContext()).vibrationEnabled) {
			((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
		}
		return true;
	}
}
