package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CachedResponseTest {
	@Test
	void contentWithoutHashKeyIsFreshUnderTheTenHourRule() {
		assertTrue(new CachedResponse("abc".getBytes(), new byte[] {1}).isFresh());
		assertFalse(new CachedResponse(new byte[0], new byte[] {1}).isFresh());
	}

	@Test
	void withHashKeyFreshnessFollowsMaxAgeInSeconds() {
		CachedResponse r = new CachedResponse("abc".getBytes(), new byte[] {1});
		r.update("abc".getBytes(), new byte[] {1}, new byte[] {9}, 0, "ep");
		assertFalse(r.isFresh());
		r.update("abc".getBytes(), new byte[] {1}, new byte[] {9}, 60, "ep");
		assertTrue(r.isFresh());
		assertTrue(r.matchesKey("ep"));
		assertFalse(r.hasOffset());
	}

	@Test
	void ageOffsetAndVaryDataCount() {
		CachedResponse r = new CachedResponse("abc".getBytes(), new byte[] {1});
		r.update("abc".getBytes(), new byte[] {1}, new byte[0], 0, 5000, new byte[] {7}, "ep", 2);
		assertTrue(r.getAge() >= 5000);
		assertTrue(r.hasOffset());
		assertEquals(2, r.getFlags());
	}

	@Test
	void hexOfContent() {
		CachedResponse r = new CachedResponse(new byte[] {(byte) 0xAB, 0x01, 0x7f}, new byte[0]);
		assertEquals("AB017F", r.getContentHex());
		assertTrue(r.matchesContent(new byte[] {(byte) 0xAB, 0x01, 0x7f}));
		assertFalse(r.matchesContent(new byte[] {(byte) 0xAB, 0x01, 0x7e}));
	}
}
