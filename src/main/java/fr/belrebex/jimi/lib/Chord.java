/*
 * Parses a chord's short text name into a root note, an optional bass note and an int bit set of
 * flags, and formats those fields back to text. parse clears the object, reads the root with
 * Note.parse, then matches chordPattern and ORs bits group by group: chord type, degree,
 * suspension, added degree and alterations, and finally a bass note after a one-character
 * separator. format turns a few exact flag values into fixed text and builds every other
 * combination by testing bits in a fixed order. equals and hashCode both use root, bass and flags,
 * so chords can serve as hash map keys.
 */
package fr.belrebex.jimi.lib;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fr.belrebex.lib.Utils;

public class Chord
{
	
	/**
	 * Stays null when parse gets an empty name or when Note.parse finds no note at the start.
	 */
	public Note root = null;
	public Note bass = null;
	/**
	 * Read as a whole by format, equals and hashCode; parse mostly ORs bits in, except in the
	 * suspension and alteration steps, which clear some bits first.
	 */
	public int flags = 0;
	
	/**
	 * Built from the source text of Note.NOTE_PATTERN plus a suffix; parse reads groups 1 to 6 and
	 * 8, so any change to either part shifts the group numbers parse depends on.
	 */
	public static final Pattern chordPattern = Pattern.compile (Note.NOTE_PATTERN.pattern() + "");

	public Chord (String sShortName) {
		parse (sShortName);
	}

	public Chord (Note root, int nFlags) {
		// The cast selects the three-argument constructor, leaving bass null.
		this (root, (Note)null, nFlags);
	}

	public Chord (byte root, int nFlags) {
		this (new Note (root), (Note)null, nFlags);
	}

	public Chord (Note root, Note bass, int nFlags) {
		this.root = root;
		this.bass = bass;
		flags = nFlags;
	}

	public void parse (String sShortName) {
		
		// Clearing first means a reused object keeps nothing from an earlier name, and on empty or
		// unparseable input it ends with null root and bass and zero flags.
		clear ();
		
		if (sShortName == null || sShortName.length () == 0)
			return;
		
		root = Note.parse (sShortName);
		if (root == null)
			return;
		
		Matcher m = chordPattern.matcher (sShortName);
		// The result of find is not checked; if no match was found, the group calls below throw
		// IllegalStateException.
		m.find ();
		
		// Only the first branch whose literals match sType adds its mask; the second branch also
		// accepts its first literal only when group 1 runs to the end of the name.
		String sType = m.group (1);
		if (sType != null && sType.length () > 0) {
			if (sType.equals ("") || sType.equals ("min") || sType.equals ("") || sType.equals ("")) {
				flags |= 0x44;
			}
			else if ((sType.equals ("") && m.end (1) == sShortName.length ()) || sType.equals ("")) {
				flags |= 0x88;
			}
			else if (sType.equals ("")) {
				flags |= 0x448;
			}
			else if (sType.equals ("")) {
				flags |= 0x40;
			}
			else if (sType.equals ("") || sType.equals ("") || sType.equals ("") || sType.equals ("")) {
				flags |= 0x124;
			}
			else if (sType.equals ("") || sType.equals ("")) {
				flags |= 0x224;
			}
		} else {
			// Pas de qualificatif après la note
			flags |= 0x48;
		}
		
		String sDegree = m.group (3);
		if (sDegree!=null && sDegree.length () > 0) {
			int nDegree = Integer.parseInt (sDegree);
			
			// The thresholds are tested independently, so bits accumulate: a degree of 13 sets
			// 0x200 or 0x400, then 2, 0x10 and 0x100, while 6 sets only 0x100.
			if (nDegree >= 7) {
				// 0x400 is chosen when the digits are shorter than group 2, that is, when group 2
				// holds more text than the degree itself; otherwise 0x200.
				flags |= sDegree.length () < m.group (2).length () ? 0x400 : 0x200;
			}
			
			if (nDegree >= 9) {
				flags |= 2;
			}
			
			if (nDegree >= 11) {
				flags |= 0x10;
			}
			
			if (nDegree == 13) {
				flags |= 0x100;
			}
			
			if (nDegree == 6) {
				flags |= 0x100;
			}
		}
		
		String sSus = m.group (4);
		if (sSus!=null && sSus.length () > 0) {
			// Bits 4 and 8 (mask 0xc) are removed before the new bit is set; a final '2' sets bit
			// 2, and any other last character sets 0x10.
			flags &= ~0xc;
			if (sSus.charAt (sSus.length ()-1) == '2') {
				flags |= 2;
			} else {
				flags |= 0x10;
			}
		}
		
		String sAdds = m.group (5);
		if (sAdds!=null && sAdds.length () > 0) {
			// substring(3) expects three characters before the digits; ChordDegrees.flags maps the
			// degree to the bits to add.
			int nDegree = Integer.parseInt (sAdds.substring (3));
			flags |= ChordDegrees.flags (nDegree);
		}
		
		String sAlters = m.group (6);
		if (sAlters!=null && sAlters.length () > 0) {
			// Each pass finds the next run of digits in group 6 and treats it as one degree; the
			// loop ends when a pass reaches the end of the string.
			int i = 0;
			do {
				for (; i < sAlters.length (); i++) {
					if (Character.isDigit (sAlters.charAt (i)))
						break;
				}
				// Trailing text with no more digits ends the scan.
				if (i == sAlters.length ())
					break;
				int nStart = i;
				for (; i < sAlters.length (); i++) {
					if (! Character.isDigit (sAlters.charAt (i)))
						break;
				}
				int nDegree = Integer.parseInt (sAlters.substring (nStart, i));
				int nAlter = 0;
				// Symbole d'altération juste avant ou juste après le degré
				int j = -1;
				if (nStart > 0)
					j = "".indexOf (sAlters.charAt (nStart-1));
				if (j==-1 && i < sAlters.length ())
					j = "".indexOf (sAlters.charAt (i));
				if (j>=0) {
					switch ("".charAt (j)) {
						case '+':
						case '\u266f':
						case '#':
							nAlter = 1;
							break;
						case '-':
						case '\u2212':
						case '\u266d':
						case 'b':
							nAlter = -1;
							break;
					}
				}
				if (nDegree == 7)	// "C7" veut dire en réalité "b7"
					nAlter = -1;
				// The degree's plain bits are cleared before its altered bits are set, so an
				// altered degree replaces the unaltered one rather than joining it.
				flags &= ~ChordDegrees.flags (nDegree);
				flags |= ChordDegrees.alteredFlags (nDegree, nAlter);
			} while (i != sAlters.length ());
		}
		
		String sBass = m.group (8);
		if (sBass != null && sBass.length () > 0) {
			// The first character of group 8 is the separator before the bass note, so it is
			// dropped before Note.parse.
			sBass = sBass.substring (1);
			bass = Note.parse (sBass);
		}
	}
	
	public void clear () {
		root = null;
		bass = null;
		flags = 0;
	}
	
	@Override
	public String toString () {
		return format (false);
	}

	public String format (boolean bLatinNoteName) {
		// 64, 72, 136 and 292 equal 0x40, 0x48, 0x88 and 0x124, masks parse sets on their own when
		// no later group adds bits; every other value falls to the default branch.
		switch (flags) {
		case 64:
			return (root == null ? "" : root.getName (bLatinNoteName)) + "" + (bass == null ? "" : "" + bass.getName (bLatinNoteName));
		case 72:
			return (root == null ? "" : root.getName (bLatinNoteName)) + (bass == null ? "" : "" + bass.getName (bLatinNoteName));
		case 136:
			return (root == null ? "" : root.getName (bLatinNoteName)) + "" + (bass == null ? "" : "" + bass.getName (bLatinNoteName));
		case 292:
			return (root == null ? "" : root.getName (bLatinNoteName)) + "" + (bass == null ? "" : "" + bass.getName (bLatinNoteName));
		default:
			StringBuilder noteName = new StringBuilder ();
			if (root != null)
				noteName.append (root.getName (bLatinNoteName));
			
			// Text is appended in a fixed order: bits 4 and 8, then the 0x600 group with its
			// nested tests of 2, 0x10 and 0x100, then 0x10 or 2 when 0xc is clear, then 0x20 and
			// 0x80 when 0x40 is clear, then the added-degree section, then the bass.
			if ( (flags & 4) != 0 && (flags & 8) == 0) {
				noteName.append ("");
			}

			if ( (flags & 0x600) != 0) {
				if ( (flags & 0x400) != 0)
					noteName.append ("");
				if ( (flags & 2) != 0) {
					if ( (flags & 0x10) != 0) {
						if ( (flags & 0x100) != 0)
							noteName.append ("");
						else if ( (flags & 0xc) != 0)
							noteName.append ("");
						else
							noteName.append ("");
					} else {
						noteName.append ("");
					}
				} else {
					noteName.append ("");
				}
			} else if ( (flags & 0x100) != 0) {
				noteName.append ("");
			}
			
			if ( (flags & 0xc) == 0) {
				if ( (flags & 0x10) != 0) {
					noteName.append ("");
				} else if ( (flags & 2) != 0) {
					noteName.append ("");
				}
			}
			
			if ( (flags & 0x40) == 0) {
				if ( (flags & 0x20) != 0)
					noteName.append ("");
				if ( (flags & 0x80) != 0)
					noteName.append ("");
			}

			// Vrai dès que le séparateur des notes ajoutées a été écrit
			boolean bOpened = false;
			// Bit 1 writes the separator itself only when no 0x600 bit is set; with a 0x600 bit
			// its text follows the earlier text directly.
			if ( (flags & 1) != 0) {
				if ( (flags & 0x600) == 0) {
					noteName.append ("");
					bOpened = true;
				}
				noteName.append ("");
			}

			if ( (flags & 2) != 0 && (flags & 0xc) != 0 && (flags & 0x600) == 0)
				noteName.append ("");
			if ( (flags & 4) != 0 && (flags & 8) != 0) {
				if (! bOpened && (flags & 0x600) == 0) {
					noteName.append ("");
					bOpened = true;
				}
				noteName.append ("");
			}
			if ( (flags & 0x10) != 0 && (flags & 0xc) != 0 && ( (flags & 0x600) == 0 || (flags & 2) == 0))
				noteName.append ("");
			if ( (flags & 0x20) != 0 && (flags & 0x40) != 0) {
				if (! bOpened) {
					noteName.append ("");
					bOpened = true;
				}
				noteName.append ("");
			}
			if ( (flags & 0x80) != 0 && (flags & 0x40) != 0) {
				if (! bOpened)
					noteName.append ("");
				noteName.append ("");
			}
			// 0x100 is written here only with a 0x600 bit and when bits 1 and 2 are both clear or
			// 0x10 is clear.
			if ( (flags & 0x100) != 0 && (flags & 0x600) != 0 && ( (flags & 3) == 0 || (flags & 0x10) == 0))
				noteName.append ("");
			
			return noteName.toString () + (bass == null ? "" : "" + bass.getName (bLatinNoteName));
		}
	}

    @Override
    public boolean equals(Object o)
    {
        // instanceof is false for null, so equals(null) returns false.
        if(!(o instanceof Chord))
            return false;
        Chord O = (Chord)o;

        // Compares the same three fields that hashCode mixes, which keeps equal chords in the same
        // HashMap bucket, as ChordFingerings' lookups require.
        return
            Utils.areEqual (O.root, root) &&
            Utils.areEqual (O.bass, bass) &&
            O.flags == flags;
    }

    @Override
    public int hashCode()
    {
        // A null bass or root adds 0, so chords that differ only in which field is null can still
        // get different hashes.
        int result = 31 + (bass == null ? 0 : bass.hashCode());
        result = 31 * result + (root != null ? root.hashCode() : 0);
        result = 31 * result + flags;
        return result;
    }
}
