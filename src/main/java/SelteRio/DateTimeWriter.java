package SelteRio;

import java.time.format.DateTimeFormatter;

/**
 * Writes a date and time in one pattern.
 */
class DateTimeWriter {
	private final DateTimeFormatter format;

	DateTimeWriter(String pattern) {
		format = DateTimeFormatter.ofPattern(pattern);
	}

	String format(DateTime value) {
		return format.format(value.value);
	}
}
