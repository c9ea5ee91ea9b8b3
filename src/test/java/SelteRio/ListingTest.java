/*
 * Covers ConfigLineParser and FileEventAdapter. ConfigLineParser reads a section name with an
 * optional bracketed index or @key='value' filter, returning 0 for a good line and 1 for a bad
 * one. FileEventAdapter turns file events into listener calls whose names are relative to the
 * connection's base URL.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ListingTest
{
	@Test
	void configLineParserReadsGoodLinesAndRejectsBadOnes()
	{
		ConfigLineParser p = new ConfigLineParser();
		assertEquals(0, p.parseLine("db [3]"));
		assertEquals("db", p.getSection());
		// A numeric index in brackets becomes the state, here 3.
		assertEquals(3, p.getState());
		assertTrue(p.isValid());
		assertEquals(0, p.parseLine("db [@mode='fast']"));
		assertTrue(p.hasKeyAndValue());
		// The filter matches only when the entry's key and value are both the same, so mode=slow
		// fails.
		assertTrue(p.matchesKey(new ConfigEntry("app:db:mode=fast")));
		assertFalse(p.matchesKey(new ConfigEntry("app:db:mode=slow")));
		// The same section matches, and so does one ending in ":db".
		assertTrue(p.matchesSection(new ConfigEntry("db:mode")));
		assertTrue(p.matchesSection(new ConfigEntry("app:db:mode")));
		assertFalse(p.matchesSection(new ConfigEntry("appdb:mode")));
		// Trailing text after the brackets, a lone ], a non-numeric index and an @ with no value
		// are all rejected, and a failed line also clears the section.
		assertEquals(1, p.parseLine("db [3] x"));
		assertFalse(p.hasSection());
		assertEquals(1, p.parseLine("x]"));
		assertEquals(1, p.parseLine("db [abc]"));
		assertEquals(1, p.parseLine("@novalue"));
	}

	@Test
	void fileEventAdapterListsEntriesBelowTheBase()
	{
		List<String> entries = new ArrayList<>();
		FileEventAdapter<TransferSettings, TransferOptions, TransferProperties> a = new FileEventAdapter<>(null) {};
		a.setListener((name, folder, size, created, extra) -> entries.add(name + "|" + folder + "|" + size + "|" + created));
		a.setConnection(new RemoteFileClient<>() {
			public boolean isDisconnected() { return false; }
			public String getBaseUrl() { return "/data/"; }
		});
		// The base folder itself produces no entry. Other paths are cut to their last part with
		// the trailing slash dropped, and folders are flagged. onDirectoryEntry and onItem also
		// report folders, with size 0 and an empty created value.
		a.onFileEvent("file", "/data/", "", 0, "", "", "", "", "", true, true);
		a.onFileEvent("file", "/data/sub/", "2024-01-02", 0, "", "", "", "", "", true, true);
		a.onFileEvent("file", "/data/a.csv", "2024-01-03", 12, "", "", "", "", "", true, true);
		a.onDirectoryEntry("/data/logs/", "2024-01-04");
		a.onItem("/data/", "items", "*", "");
		assertEquals(List.of("sub|true|0|2024-01-02", "a.csv|false|12|2024-01-03", "logs|true|0|", "items|true|0|"), entries);
	}
}
