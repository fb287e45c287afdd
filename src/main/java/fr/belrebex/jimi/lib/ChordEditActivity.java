/*
 * Lets the user pick a chord from a grid of root and shape buttons and shows its fingering on a
 * guitar view. onCreate builds twelve root buttons and twenty-four shape buttons, each a
 * ChordButton holding a ChordInfo. It reads the starting chord name from the launching intent's
 * "CHORD" extra and passes it to setChord. Clicks go through onClick, which copies either the root
 * or the shape of the clicked button into the shared chord field and calls setChord again to
 * re-check buttons, redraw frets and refresh the result. The static accidental decides whether
 * root buttons are spelled with sharps or flats; menu items, or a chord spelled the other way,
 * switch it.
 */
package fr.belrebex.jimi.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import fr.belrebex.util.ButtonGroup;

import java.util.List;

public class ChordEditActivity extends Activity implements View.OnClickListener {

	private GuitarView guitarView;
	private ButtonGroup rootGroup;
	private ButtonGroup shapeGroup;
	/**
	 * The chord being edited; onClick changes its root or shape in place, and setAccidental may
	 * replace its root.
	 */
	private ChordInfo chord;
	
	// 1 to name the roots with sharps, -1 to name them with flats
	private static byte accidental = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);

		TableLayout table = new TableLayout(this);
		layout.addView(table);
		table.setStretchAllColumns(true);

		TableRow row;

		// Root buttons

		row = new TableRow(this);
		row.setVerticalGravity(Gravity.CENTER);
		table.addView(row);

		rootGroup = new ButtonGroup();
		// Root buttons start as placeholders with a null root and shape 0; updateRootButtons later
		// gives the twelve buttons, in this creation order, their real roots.
		for (int i=0; i<6; i++) {
			row.addView(createChordButton(new ChordInfo((Pitch)null, 0), rootGroup));
		}

		row = new TableRow(this);
		row.setVerticalGravity(Gravity.CENTER);
		table.addView(row);

		for (int i=0; i<6; i++) {
			row.addView(createChordButton(new ChordInfo((Pitch)null, 0), rootGroup));
		}

		// Must run after both rows exist, since it indexes buttons 0 to 11 of rootGroup.
		updateRootButtons();
		
		// Shape buttons
		
		row = new TableRow(this);
		row.setVerticalGravity(Gravity.CENTER);
		table.addView(row);

		shapeGroup = new ButtonGroup();
		// Shape buttons keep a null root, which onClick uses to tell them from root buttons; only
		// their shape value is ever copied into the chord.
		row.addView(createChordButton(new ChordInfo((Pitch)null, 72), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 68), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 584), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 580), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 1096), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 1092), shapeGroup));
		
		row = new TableRow(this);
		row.setVerticalGravity(Gravity.CENTER);
		table.addView(row);

		row.addView(createChordButton(new ChordInfo((Pitch)null, 64), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 328), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 324), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 586), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 582), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 330), shapeGroup));
		
		row = new TableRow(this);
		row.setVerticalGravity(Gravity.CENTER);
		table.addView(row);

		row.addView(createChordButton(new ChordInfo((Pitch)null, 136), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 292), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 66), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 80), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 592), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 602), shapeGroup));
		
		row = new TableRow(this);
		row.setVerticalGravity(Gravity.CENTER);
		table.addView(row);

		row.addView(createChordButton(new ChordInfo((Pitch)null, 552), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 548), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 648), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 585), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 588), shapeGroup));
		row.addView(createChordButton(new ChordInfo((Pitch)null, 858), shapeGroup));
		
		guitarView = new GuitarView(this);
		guitarView.setPickStyle(PickStyle.PICK);
		guitarView.setShowFretNumbers(true);
		guitarView.setInteractive(false);
		guitarView.setShowNotes(true);
		layout.addView(guitarView);

		String cName = this.getIntent().getStringExtra("CHORD");
		if (cName == null || cName.length() == 0) cName = "A";
		
		setChord(new ChordInfo(cName));
	}

	@SuppressWarnings("unchecked")
	private void setChord(ChordInfo d) {
		chord = d;
		// A chord whose root uses the other spelling switches the root buttons first, so the
		// equality check below can find a button spelled the same way; a natural root (accidental
		// 0) leaves the spelling alone.
		if (chord.root.getAccidental() != 0 && chord.root.getAccidental() != accidental) {
			setAccidental(chord.root.getAccidental());
		}

		// Checks the first button whose root equals the chord's root and stops; if none matches,
		// no button in that group is newly checked.
		for (CompoundButton b : (List<CompoundButton>)rootGroup.getButtons()) {
			if (((ChordButton)b).getChord().root.equals(chord.root)) {
				b.setChecked(true);
				break;
			}
		}
		for (CompoundButton b : (List<CompoundButton>)shapeGroup.getButtons()) {
			if (((ChordButton)b).getChord().shape == chord.shape) {
				b.setChecked(true);
				break;
			}
		}

		// One fret entry per string of the current play mode, filled by FretPattern from its
		// DEFAULT pattern for this chord.
		byte[] frets = new byte[PlayMode.getCurrent().getStrings().length];
		FretPattern.fill(chord, FretPattern.DEFAULT, frets);
		guitarView.setFrets(frets);
		// The result code stays RESULT_CANCELED but carries the current chord name, refreshed on
		// every change, so the caller receives the latest choice.
		setResult(RESULT_CANCELED, new Intent().putExtra("CHORD", chord.getName(true)));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 2 and 3 choose sharp and flat spelling; onOptionsItemSelected maps 2 to 1 and 3
		// to -1.
		menu.add(0, 2, 0, "\u266f");
		menu.add(0, 3, 0, "\u266d");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case 2:
		case 3:
			setAccidental(item.getItemId() == 2? (byte)1 : (byte)-1);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		break;
		}
		return handled;
	}

	private void setAccidental(byte a) {
		// Relabels only on an actual change. The checked root button keeps its position, so after
		// relabeling it holds the other spelling, e.g. index 1 goes from Pitch(9, 1) to Pitch(11,
		// -1); that root is copied into the chord and the result name is refreshed.
		if (accidental != a) {
			accidental = a;
			updateRootButtons();
			
			ChordButton newRoot = (ChordButton)rootGroup.getSelected();
			if (newRoot != null) {
				chord.root = newRoot.getChord().root;
				setResult(RESULT_CANCELED, new Intent().putExtra("CHORD", chord.getName(true)));
			}
		}
	}

	/**
	 * Assigns roots to the twelve buttons by creation index, so rootGroup must already hold all
	 * twelve. Indexes 1, 4, 6, 9 and 11 depend on accidental: any value other than -1 gives pitch
	 * n with accidental 1, and -1 gives pitch n+2 with accidental -1, e.g. index 4 is Pitch(0, 1)
	 * or Pitch(2, -1).
	 */
	private void updateRootButtons() {
		List<CompoundButton> v = rootGroup.getButtons();
		((ChordButton)v.get(0)).setChord(new ChordInfo(new Pitch((byte)9), 0));
		((ChordButton)v.get(1)).setChord(accidental != -1?
				new ChordInfo(new Pitch((byte)9, (byte)1), 0) : new ChordInfo(new Pitch((byte)11, (byte)-1), 0));
		((ChordButton)v.get(2)).setChord(new ChordInfo(new Pitch((byte)11), 0));
		((ChordButton)v.get(3)).setChord(new ChordInfo(new Pitch((byte)0), 0));
		((ChordButton)v.get(4)).setChord(accidental != -1?
				new ChordInfo(new Pitch((byte)0, (byte)1), 0) : new ChordInfo(new Pitch((byte)2, (byte)-1), 0));
		((ChordButton)v.get(5)).setChord(new ChordInfo(new Pitch((byte)2), 0));
		((ChordButton)v.get(6)).setChord(accidental != -1?
				new ChordInfo(new Pitch((byte)2, (byte)1), 0) : new ChordInfo(new Pitch((byte)4, (byte)-1), 0));
		((ChordButton)v.get(7)).setChord(new ChordInfo(new Pitch((byte)4), 0));
		((ChordButton)v.get(8)).setChord(new ChordInfo(new Pitch((byte)5), 0));
		((ChordButton)v.get(9)).setChord(accidental != -1?
				new ChordInfo(new Pitch((byte)5, (byte)1), 0) : new ChordInfo(new Pitch((byte)7, (byte)-1), 0));
		((ChordButton)v.get(10)).setChord(new ChordInfo(new Pitch((byte)7), 0));
		((ChordButton)v.get(11)).setChord(accidental != -1?
				new ChordInfo(new Pitch((byte)7, (byte)1), 0) : new ChordInfo(new Pitch((byte)9, (byte)-1), 0));
	}

	private Button createChordButton(ChordInfo c, ButtonGroup group) {
		// Shape 0 marks a root button and picks the root layout; the inflated view must be a
		// ChordButton or the cast fails.
		int id = c.shape == 0? R.layout.root_button : R.layout.shape_button;
		ChordButton b = (ChordButton)getLayoutInflater().inflate(id, null);
		b.setChord(c);
		group.add(b);
		b.setOnClickListener(this);
		return b;
	}

	@Override
	public void onClick(View v) {
		ChordInfo d = ((ChordButton)v).getChord();
		// After updateRootButtons, root buttons have a non-null root and shape buttons a null one,
		// so each click changes only one field of the chord.
		if (d.root != null) {
			chord.root = d.root;
		} else {
			chord.shape = d.shape;
		}
		setChord(chord);
	}
}
