package SelteRio;

import java.time.LocalDateTime;

/**
 * A date and time of day, moved in place by addDays.
 */
class DateTime {
	LocalDateTime value = LocalDateTime.now();

	DateTime() {
	}

	DateTime(int year, int month, int day, int hour, int minute, int second) {
		value = LocalDateTime.of(year, month, day, hour, minute, second);
	}

	int getYear() {
		return value.getYear();
	}

	int getMonth() {
		return value.getMonthValue();
	}

	int getDay() {
		return value.getDayOfMonth();
	}

	void addDays(int days) {
		value = value.plusDays(days);
	}
}
