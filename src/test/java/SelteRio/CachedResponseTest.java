/*
 * Checks when a CachedResponse counts as fresh, both before and after update() supplies a hash key
 * and a max-age.
 */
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
		// A max-age of 0 seconds makes the response stale at once, while a max-age of 60 keeps it
		// fresh.
		r.update("abc".getBytes(), new byte[] {1}, new byte[] {9}, 0, "ep");
		assertFalse(r.isFresh());
		r.update("abc".getBytes(), new byte[] {1}, new byte[] {9}, 60, "ep");
		assertTrue(r.isFresh());
		assertTrue(r.matchesKey("ep"));
		assertFalse(r.hasOffset());
	}
}
