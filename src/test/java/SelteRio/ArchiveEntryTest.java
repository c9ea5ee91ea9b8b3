/*
 * Checks PermissionMode's mode bytes, which are seven octal digits and a NUL, starting at 644 and
 * made executable as 755.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ArchiveEntryTest {
	@Test
	void modeStartsAt644AndBecomesExecutable() {
		PermissionMode m = new PermissionMode();
		assertEquals("0000644\0", new String(m.modeBytes));
		m.normalizeOctal();
		assertEquals("0000755\0", new String(m.modeBytes));
		m.setMode("1750".getBytes());
		m.normalizeOctal();
		assertEquals("0001750\0", new String(m.modeBytes));
	}
}
