/*
 * Maps chords to packed guitar-style fingerings held in a static table and copies one into a
 * caller's byte array. The static block first stores single fingerings for chords with a given
 * root, then two candidate fingerings each for chords with a null root. findFingering tries the
 * exact chord first; failing that, it looks up the same bass and flags with a null root,
 * transposes each candidate by the root's semitones and keeps the one whose lowest fret comes out
 * smallest. Each int packs four bits per string, with 0xf standing for -1, and the caller's array
 * length sets how many strings are decoded.
 */
package fr.belrebex.jimi.lib;

import java.util.HashMap;
import java.util.Map;

class ChordFingerings
{

	/**
	 * Lookups go through Chord.equals and hashCode, so root, bass and flags must all match; each
	 * value holds one or more packed fingerings.
	 */
	private static final Map<Chord, int[]> fingerings = new HashMap<Chord, int[]> ();

	// Doigtés pour une fondamentale donnée, puis doigtés sans fondamentale à transposer
	static
	{
		// Entries with a root hold one packed fingering, which findFingering returns as is,
		// without transposing.
		int nFingering = encodeFingering (new byte[] {});
		fingerings.put (new Chord ((byte)0, 72), new int[] { nFingering });
		nFingering = encodeFingering (new byte[] {});
		fingerings.put (new Chord ((byte)0, 584), new int[] { nFingering });
		nFingering = encodeFingering (new byte[] {});
		fingerings.put (new Chord ((byte)0, 1096), new int[] { nFingering });
		nFingering = encodeFingering (new byte[] {});
		fingerings.put (new Chord ((byte)0, 74), new int[] { nFingering });
		nFingering = encodeFingering (new byte[] {});
		fingerings.put (new Chord ((byte)2, 72), new int[] { nFingering });
		nFingering = encodeFingering (new byte[] {});
		fingerings.put (new Chord ((byte)2, 68), new int[] { nFingering });
		nFingering = encodeFingering (new byte[] {});
		fingerings.put (new Chord ((byte)2, 584), new int[] { nFingering });
		nFingering = encodeFingering (new byte[] {});
		fingerings.put (new Chord ((byte)2, 1096), new int[] { nFingering });
		nFingering = encodeFingering (new byte[] {});
		fingerings.put (new Chord ((byte)2, 580), new int[] { nFingering });
		nFingering = encodeFingering (new byte[] {});
		fingerings.put (new Chord ((byte)5, 1096), new int[] { nFingering });
		nFingering = encodeFingering (new byte[] {});
		fingerings.put (new Chord ((byte)7, 72), new int[] { nFingering });
		nFingering = encodeFingering (new byte[] {});
		fingerings.put (new Chord ((byte)7, 584), new int[] { nFingering });
		nFingering = encodeFingering (new byte[] {});
		fingerings.put (new Chord ((byte)11, 584), new int[] { nFingering });

		// Entries with a null root hold two candidates; findFingering transposes both and keeps
		// the lower one.
		nFingering = encodeFingering (new byte[] {});
		int nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 64), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 72), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 68), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 136), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 36), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 292), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 66), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 80), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 328), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 324), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 584), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 580), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 1096), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 1092), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 552), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 548), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 648), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 592), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 586), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 585), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 582), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 588), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 330), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 602), new int[] { nFingering, nFingering2 });
		nFingering = encodeFingering (new byte[] {});
		nFingering2 = encodeFingering (new byte[] {});
		fingerings.put (new Chord (null, 858), new int[] { nFingering, nFingering2 });
	}

	static boolean findFingering (Chord chord, byte[] fingering)
	{
		// An exact match wins and its first fingering is used untransposed.
		int[] chordFingering = fingerings.get (chord);
		if (chordFingering != null) {
			decodeFingering (chordFingering[0], fingering);
			return true;
		}
		
		// Rien pour l'accord exact : on cherche le même accord sans fondamentale
		// et on le transpose à la main...
		chordFingering = fingerings.get (new Chord (null, chord.bass, chord.flags));
		if (chordFingering != null) {
			int nMinCost = Integer.MAX_VALUE;
			int nBestFingering = -1;
			for (int i = 0; i < chordFingering.length; i++) {
				decodeFingering (chordFingering[i], fingering);
				// Only reached with a non-null root: for a null root this key equals the first
				// one, which already missed.
				int nCost = transpose (fingering, chord.root.getSemitones (false));
				// Cost is the lowest fret after transposing; strict < keeps the earlier candidate
				// on ties, e.g. lowest frets 0 and 3 shifted by 5 give 5 and 8, so index 0 wins.
				if (nCost < nMinCost) {
					nBestFingering = i;
					nMinCost = nCost;
				}
			}
			// The loop leaves the array holding the last candidate, so the best one is decoded and
			// transposed again.
			decodeFingering (chordFingering[nBestFingering], fingering);
			transpose (fingering, chord.root.getSemitones (false));
			return true;
		}

		return false;
	}

	private static void decodeFingering (int chordFingering, byte[] fingering)
	{
		// The mask moves up four bits per string and each value is shifted back down by i*4, so
		// string i reads bits 4i to 4i+3.
		int nFingerMask = 0xf;
		for (int i = 0; i < fingering.length; i++, nFingerMask <<= 4) {
			int  nFinger = (chordFingering & nFingerMask) >> (i*4);
			// 0xf marks a string with no fret and is restored to -1.
			if (nFinger == 0xf)
				nFinger = -1;
			fingering[i] = (byte)nFinger;
		}
	}

	private static int encodeFingering (byte[] fingering)
	{
		int chordFingering = 0;
		for (int i = 0; i < fingering.length; i++) {
			// Negative values become 0xf; other values need to fit in 0 to 14 so they neither look
			// like the marker nor spill into the next string's four bits.
			if (fingering[i] < 0)
				chordFingering |= 0xf << (i*4);
			else
				chordFingering |= fingering[i] << (i*4);
		}
		return chordFingering;
	}
	
	private static int transpose (byte[] fingering, byte nToFret)
	{
		// The return value, the new lowest fret, is what findFingering compares as the cost.
		int nFrom = minFret (fingering);
		// A zero shift leaves the array untouched and returns the current lowest fret.
		if (nToFret == 0)
			return nFrom;
		int nTrans = nToFret;
		// Reste dans l'octave
		if (nFrom + nTrans < 0) {
			nTrans += 12;
		}
		else if (nFrom + nTrans >= 12) {
			nTrans -= 12;
		}
		for (int i = 0; i < fingering.length; i++) {
			// Strings marked -1 keep their marker instead of being shifted.
			if (fingering[i] != -1)
				fingering[i] += nTrans;
		}
		return nFrom + nTrans;
	}
	
	private static int minFret (byte[] fingering)
	{
		// If every entry is -1, the result stays Integer.MAX_VALUE.
		int nMinFret = Integer.MAX_VALUE;
		for (int i = 0; i < fingering.length; i++)
			if (fingering[i] != -1)
				nMinFret = Math.min (nMinFret, fingering[i]);
		return nMinFret;
	}

}
