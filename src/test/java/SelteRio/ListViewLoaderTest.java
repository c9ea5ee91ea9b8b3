/*
 * Checks ListViewLoader against hosts that are anonymous classes sharing no interface, so the
 * loader can reach listViews and getView only through the methods' names.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class ListViewLoaderTest {
	@Test
	void nonStringNamesAndNonListResults() throws Exception {
		Object numbered = new Object() {
			// A name that is not a String, here a StringBuilder, becomes "V1" through its text.
			public List<Object> listViews() { return List.of(new StringBuilder("V1")); }
			public String getView(String name) { return "SELECT 1"; }
		};
		assertArrayEquals(new String[] {"V1"}, new ListViewLoader(null, numbered).getViewNames());
		Object none = new Object() {
			// A result that is not a list yields no names, and a null host reports itself
			// unavailable and returns an empty array.
			public Object listViews() { return "not a list"; }
			public String getView(String name) { return null; }
		};
		assertEquals(0, new ListViewLoader(null, none).getViewNames().length);
		assertFalse(new ListViewLoader(null, null).isAvailable());
		assertEquals(0, new ListViewLoader(null, null).getViewNames().length);
	}

	@Test
	void theHostsOwnErrorComesThrough() {
		Object failing = new Object() {
			public List<String> listViews() { throw new IllegalStateException("views store offline"); }
			public String getView(String name) { return null; }
		};
		// The exception thrown inside listViews reaches the caller as its own type.
		assertThrows(IllegalStateException.class, () -> new ListViewLoader(null, failing).getViewNames());
	}
}
