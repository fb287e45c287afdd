/*
 * Represents a musical note as an absolute pitch byte plus a separate accidental, and converts
 * between that form, text and numbers. A note is built from a pitch class and octave (pitch =
 * class + (octave + 1) * 12), from a raw pitch through fromPitch, or by parse. parse matches
 * NOTE_PATTERN at the start of a string, splits off an accidental, and maps the syllable or letter
 * to a pitch class. getName renders the name in Latin, English or German style, chosen from the
 * notation preference and the default locale.
 */
package fr.belrebex.jimi.lib;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Note {

	/**
	 * Alternatives are tried in order, so "Fa" is matched before the single letter "F". Single
	 * letters match only in uppercase, and the optional last character is an accidental.
	 */
	public static final Pattern NOTE_PATTERN = Pattern.compile("(?:DO|Do|do|RÉ|Ré|ré|RE|Re|re|MI|Mi|mi|FA|Fa|fa|SOL|Sol|sol|LA|La|la|SI|Si|si|[A-G])[#b♯♭]?");
	private byte pitch; // absolute pitch, example : for Do1, pitch value = 24
	private byte alteration; // -1 : flat ; 1 : sharp ; 0 : natural

	/**
	 * 
	 * @param pitchClass	pitch class (between 0 and 11)
	 * @param octave	octave offset (example : 1 for Do1) 
	 * @param alteration	-1 : flat ; 1 : sharp ; 0 : natural
	 */
	public Note(byte pitchClass, int octave, byte alteration) {
		// Example: pitch class 9 in octave 4 gives 9 + 5 * 12 = 69. Nothing checks the range, and
		// the byte cast wraps results above 127.
		this.pitch = (byte) (pitchClass + (octave + 1) * 12);
		this.alteration = alteration;
	}

	public Note(byte pitch) {
		// The argument is passed as a pitch class in octave 0, so the stored pitch is the argument
		// plus 12.
		this(pitch, 0, (byte) 0);
	}
	
	public static Note fromPitch(byte pitch) {
		Note note = new Note((byte)0);
		// Overwrites the value set by the constructor with the raw pitch; the note stays natural.
		note.pitch = pitch;
		return note;
	}
	
	/**
	 * @return pitch class (between 0 and 11)
	 */
	public byte getPitchClass() {
		// A negative pitch gives a negative remainder, which getName treats as unrecognized.
		return (byte) (pitch % 12);
	}

	/**
	 * @return octave number according to scientific pitch notation.
	 */
	public int getOctave() {
		// Example: pitch 24 gives 24 / 12 - 1 = 1.
		return (pitch / 12) - 1;
	}
	
	public int getOctaveOffset(boolean vocalNotation){
		// Vocal notation numbers the octave one lower than scientific notation.
		return vocalNotation ? getOctave()-1 : getOctave();
	}

	/**
	 * @return 0 if natural, -1 if flat, +1 if sharp
	 */
	public byte getAlteration() {
		return alteration;
	}

	/**
	 * @return note's semitone count including the accidental, absolute or within the octave. Example : A = 9.
	 */
	public byte getSemitones(boolean absolute) {
		// Example: pitch 71 (B, octave 4) with a flat gives 70 absolute and 10 within the octave.
		return (byte) (absolute ? pitch + alteration : (pitch + alteration) % 12);
	}

	public boolean isNatural() {
		if (alteration != 0) {
			return false;
		}

		byte semitones = getSemitones(false);

		// True only for the seven pitch classes that carry a note name, and only with no
		// accidental.
		return semitones == 9 /* LA */
				|| semitones == 11 /* SI */
				|| semitones == 0 /* DO */
				|| semitones == 2 /* RE */
				|| semitones == 4 /* MI */
				|| semitones == 5 /* FA */
				|| semitones == 7;
		/* SOL */
	}

	@Override
	public String toString() {
		return getName(false);
	}
	
	/**
	 * 
	 * @return null for unrecognized notes
	 */
	public String getName(boolean force_english) {
		// notation becomes "A" when the notation preference equals the anglo-saxon value, and lang
		// becomes "G" when it equals the German value. A French default locale selects the
		// accented "Ré".
		String notation = Settings.getString(R.string.value_notation_anglo_saxon).equals(Settings.getPreference(R.string.key_notation)) ? "A" : "L";
		String lang = Settings.getString(R.string.value_notation_german).equals(Settings.getPreference(R.string.key_notation)) ? "G" : "L";
		boolean locale = Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage());
		
		// The letter comes from the stored pitch class and the accidental is appended as a suffix.
		// Pitch classes 1, 3, 6 and 8 fall to default and give null.
		switch (getPitchClass()) {
		case 0:
			if (alteration == -1)
				return force_english || notation.equals("A") || lang.equals("G") ? "C♭" : "Do♭";
			else
				if (alteration == 1)
				return force_english || notation.equals("A") || lang.equals("G") ? "C♯" : "Do♯";
			else
				return force_english || notation.equals("A") || lang.equals("G") ? "C" : "Do";
		case 2:
			if (alteration == -1)
				return force_english || notation.equals("A") || lang.equals("G") ? "D♭" : (locale? "Ré♭" : "Re♭");
			else
				if (alteration == 1)
				return force_english || notation.equals("A") || lang.equals("G") ? "D♯" : (locale? "Ré♯" : "Re♯");
			else
				return force_english || notation.equals("A") || lang.equals("G") ? "D" : (locale? "Ré" : "Re");
		case 4:
			if (alteration == -1)
				return force_english || notation.equals("A") || lang.equals("G") ? "E♭" : "Mi♭";
			else
				if (alteration == 1)
				return force_english || notation.equals("A") || lang.equals("G") ? "E♯" : "Mi♯";
			else
				return force_english || notation.equals("A") || lang.equals("G") ? "E" : "Mi";
		case 5:
			if (alteration == -1)
				return force_english || notation.equals("A") || lang.equals("G") ? "F♭" : "Fa♭";
			else
				if (alteration == 1)
				return force_english || notation.equals("A") || lang.equals("G") ? "F♯" : "Fa♯";
			else
				return force_english || notation.equals("A") || lang.equals("G") ? "F" : "Fa";
		case 7:
			if (alteration == -1)
				return force_english || notation.equals("A") || lang.equals("G") ? "G♭" : "Sol♭";
			else
				if (alteration == 1)
				return force_english || notation.equals("A") || lang.equals("G") ? "G♯" : "Sol♯";
			else
				return force_english || notation.equals("A") || lang.equals("G") ? "G" : "Sol";
		case 9:
			if (alteration == -1)
				return force_english || notation.equals("A") || lang.equals("G") ? "A♭" : "La♭";
			else
				if (alteration == 1)
				return force_english || notation.equals("A") || lang.equals("G") ? "A♯" : "La♯";
			else
				return force_english || notation.equals("A") || lang.equals("G") ? "A" : "La";
		// Pitch class 10 always gives an English B name, whatever the settings.
		case 10:
			if (alteration == -1)
				return "B♭";
			else
				if (alteration == 1)
				return "B♯";
			else
				return "B";
		// With German notation and force_english false, this pitch class is named H.
		case 11:
			if (alteration == -1)
				return force_english || notation.equals("A") ? "B♭" : (lang.equals("G") ? "H♭" : "Si♭");
			else
				if (alteration == 1)
				return force_english || notation.equals("A") ? "B♯" : (lang.equals("G") ? "H♯" : "Si♯");
			else
				return force_english || notation.equals("A") ? "B" : (lang.equals("G") ? "H" : "Si");
		default:
			return null;
		}

		
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof Note)) {
			return false;
		}

		Note note = (Note) object;
		// Both pitch and accidental must match, so two notes with the same sounding semitone but
		// different spellings are not equal.
		return note.pitch == pitch && note.alteration == alteration;
	}

	@Override
	public int hashCode() {
		return pitch & (alteration << 8);
	}
	
	/**
	 * Parses string as a note representation (either French or Anglo-Saxon notation, with accidental)
	 * @return null if string is not a note representation, otherwise parsed note
	 */
	public static Note parse(String string) {
		if (string==null || string.length()==0)
			return null;
		// find returns the first match anywhere in the string, so a match that does not start at
		// index 0 is rejected. Characters after the match are ignored: "Do#m" parses as Do sharp.
		Matcher matcher = NOTE_PATTERN.matcher(string);
		if (!matcher.find())
			return null;
		int start = matcher.start(), end = matcher.end();
		if (!(start==0 && end>start))
			return null;
		
		// When the last matched character is an accidental, it is removed before the name is
		// looked up. Example: "Sol#" gives alteration 1, letters "Sol", pitch class 7, and stored
		// pitch 19.
		byte alteration = accidentalOf(string.charAt(end-1));
		String letters = string.substring(0, alteration!=0? end-1 : end);
		byte pitchClass = parseLetters(letters);
		if (pitchClass<0)
			return null;
		else
			return new Note(pitchClass, 0, alteration);
		
		
	}

	private static byte parseLetters(String string) {
		if (string==null || string.length()==0)
			return -1;
		if (string.length()==1)
			return naturalPitchClass(string.charAt(0));
		else {
			// Matching is case-insensitive, and both "re" and "ré" map to D.
			if (string.equalsIgnoreCase("do"))
				return naturalPitchClass('C');
			else if (string.equalsIgnoreCase("re") || string.equalsIgnoreCase("ré"))
				return naturalPitchClass('D');
			else if (string.equalsIgnoreCase("mi"))
				return naturalPitchClass('E');
			else if (string.equalsIgnoreCase("fa"))
				return naturalPitchClass('F');
			else if (string.equalsIgnoreCase("sol"))
				return naturalPitchClass('G');
			else if (string.equalsIgnoreCase("la"))
				return naturalPitchClass('A');
			else if (string.equalsIgnoreCase("si"))
				return naturalPitchClass('B');
			else
				return -1;
		}
	}

	public static byte computePitch(byte pitchClass, int octaveOffset) {
		// Uses the same formula as the three-argument constructor.
		return (byte) (pitchClass + (octaveOffset + 1) * 12);
	}

	public static byte accidentalOf(char character) {
		byte alteration;
		switch (character) {
		case '#':
		case '♯':
			alteration = 1;
			break;
		case 'b':
		case '♭':
			alteration = -1;
			break;
		default:
			alteration = 0;
		}
		return alteration;
	}
	
	
	/**
	 * Accepts uppercase letters only. Any other character returns -1, which parse treats as
	 * failure.
	 */
	public static byte naturalPitchClass(char letter){
		switch (letter) {
		case 'C':
			return 0;
		case 'D':
			return 2;
		case 'E':
			return 4;
		case 'F':
			return 5;
		case 'G':
			return 7;
		case 'A':
			return 9;
		case 'B':
			return 11;
		default:
			return -1;
		}
	}
	

}
