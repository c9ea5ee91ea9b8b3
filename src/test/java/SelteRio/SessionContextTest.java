package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;

class SessionContextTest {
	@Test
	void bundlesConnectionStoresAndQueryProviderOverTheSecondarySource() {
		Object live = new Object(), cache = new Object();
		SessionConnection conn = new SessionConnection() {
			public String getProperty(String name) { return "Offline".equalsIgnoreCase(name) ? "true" : null; }
			public Object getPrimarySource() { return live; }
			public Object getSecondarySource() { return cache; }
		};
		SessionContext ctx = new SessionContext(conn, List.of());
		assertSame(conn, ctx.getConnection());
		assertEquals("true", ctx.getConnection().getProperty("offline"));
		assertSame(live, ((SourceDataStore) ctx.getPrimaryStore()).getSource());
		assertSame(cache, ((SourceDataStore) ctx.getSecondaryStore()).getSource());
		assertSame(cache, ((SourceQueryProvider) ctx.getQueryProvider()).getSource());
	}

	/** A caller's session: only the property bag is of interest here. */
	static class Session extends AbstractSession {
		public SessionMetaData createMetaData() { return null; }
		public StatementHandle createStatementHandle() { return null; }
		public StatementHandle createResultHandle() { return null; }
		public CursorHandle createCursorHandle() { return null; }
		public FieldInfo prepareQuery(Assignment parsed) { return null; }
		public PreparedCommand prepareCommand(SubQuery parsed) { return null; }
		public boolean isOpen() { return !closed; }
		public Hashtable<String, Object> getPropertyMap() { return properties; }
	}

	@Test
	void propertyBagSetsRemovesAndClears() {
		Session s = new Session();
		assertNull(s.getProperty("a"));
		s.setProperty("a", 1);
		s.setProperty("b", "two");
		assertEquals(1, s.getProperty("a"));
		s.setProperty("a", null);
		assertNull(s.getProperty("a"));
		s.setProperty("never-set", null);
		assertFalse(s.getPropertyMap().containsKey("never-set"));
		s.clearProperties();
		assertTrue(s.getPropertyMap().isEmpty());
	}
}
