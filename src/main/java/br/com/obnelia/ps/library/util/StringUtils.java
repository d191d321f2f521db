package br.com.obnelia.ps.library.util;

import java.util.regex.Pattern;

public final class StringUtils {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	private StringUtils() {
	}

	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isNotBlank(String value) {
		return !isBlank(value);
	}

	/**
	 * Pads value on the left with the start of pad, up to pad's length: lpad("00", "3") is "03".
	 */
	public static String lpad(String pad, String value) {
		// A value at least as long as pad comes back whole and is never cut: lpad("000", "7") is
		// "007".
		if (value.length() >= pad.length()) {
			return value;
		}
		return pad.substring(0, pad.length() - value.length()) + value;
	}

	public static boolean isEmailValid(CharSequence email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
