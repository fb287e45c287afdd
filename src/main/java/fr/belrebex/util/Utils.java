package fr.belrebex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Utils {

	/**
	 * Reads the whole stream as text and closes it.
	 */
	public static String readString(InputStream in, String charsetName) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toString(charsetName);
	}

	/**
	 * Puts the item in the first empty slot; a full array stays as it is.
	 */
	public static void addToArray(Object[] array, Object item) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == null) {
				array[i] = item;
				return;
			}
		}
	}
}
