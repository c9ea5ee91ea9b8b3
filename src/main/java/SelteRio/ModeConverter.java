package SelteRio;

import java.util.Arrays;

/**
 * Writes ASCII octal digits as a tar-style numeric field: right-aligned in all but the last byte,
 * padded with '0', ended by NUL.
 */
final class ModeConverter {
	private ModeConverter() {
	}

	static void convert(byte[] digits, byte[] field) {
		int width = field.length - 1;
		if (digits.length > width)
			throw new IllegalArgumentException("Mode of " + digits.length + " digits does not fit " + width);
		Arrays.fill(field, 0, width - digits.length, (byte) '0');
		System.arraycopy(digits, 0, field, width - digits.length, digits.length);
		field[width] = 0;
	}
}
