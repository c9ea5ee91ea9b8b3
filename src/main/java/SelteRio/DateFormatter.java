package SelteRio;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * A date or date-time text, read so it can be written in another pattern.
 */
public class DateFormatter {
	private final LocalDateTime value;

	private DateFormatter(LocalDateTime value) {
		this.value = value;
	}

	public static DateFormatter parse(String text) throws FeedException {
		try {
			return new DateFormatter(TypeMapper.toTimestamp(text.trim()).toLocalDateTime());
		} catch (RuntimeException e) {
			throw new FeedException("date", "'" + text + "' is not a date.");
		}
	}

	public String format(String pattern) {
		return value.format(DateTimeFormatter.ofPattern(pattern));
	}
}
