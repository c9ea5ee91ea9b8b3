/*
 * Tests the driver's entry points: URL acceptance, property info, the information tables,
 * connecting with a log, reading rows and preparing statements. Each test gets the registered
 * driver through DriverManager or opens a connection directly, and closes what it opens. The one
 * that sets a system property clears it in a finally block, so that property's state does not leak
 * into other tests. A log file goes in a JUnit temporary directory.
 */
package cdata.jdbc.sapsuccessfactors;

import static org.junit.jupiter.api.Assertions.*;

import SelteRio.RowSource;
import SelteRio.ResultOrigin;
import SelteRio.ResultColumn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SAPSuccessFactorsDriverTest {

	/**
	 * Loads the driver class before asking DriverManager for a driver that accepts the bare
	 * prefix.
	 */
	private static Driver driver() throws Exception {
		Class.forName("cdata.jdbc.sapsuccessfactors.SAPSuccessFactorsDriver");
		return DriverManager.getDriver("jdbc:sapsuccessfactors:");
	}

	/**
	 * Names are trimmed before comparing because some carry a trailing space, as "User " at index
	 * 2 shows.
	 */
	private static DriverPropertyInfo find(DriverPropertyInfo[] props, String name) {
		return Arrays.stream(props).filter(p -> p.name.trim().equals(name)).findFirst().orElseThrow();
	}

	@Test
	void acceptsBothPrefixesAnySchemeAndHonoursCDataOnly() throws Exception {
		Driver d = driver();
		// Prefix matching ignores case, so the mixed-case prefix is accepted; a null URL is
		// refused rather than thrown on.
		assertTrue(d.acceptsURL("JDBC:SAPSuccessFactors:User=a"));
		assertTrue(d.acceptsURL("jdbc:cdata:sapsuccessfactors:"));
		assertTrue(d.acceptsURL("sync:jdbc:sapsuccessfactors:User=a"));
		assertFalse(d.acceptsURL("jdbc:mysql://x"));
		assertFalse(d.acceptsURL(null));
		// With the prefix-only property set, here in upper case, the plain prefix is refused while
		// the cdata prefix and the sync scheme still pass.
		System.setProperty("cdata.jdbc.useCDataPrefixOnly", "TRUE");
		try {
			assertFalse(d.acceptsURL("jdbc:sapsuccessfactors:User=a"));
			assertTrue(d.acceptsURL("jdbc:cdata:sapsuccessfactors:User=a"));
			assertTrue(d.acceptsURL("sync:jdbc:sapsuccessfactors:User=a"));
		} finally {
			System.clearProperty("cdata.jdbc.useCDataPrefixOnly");
		}
	}

	@Test
	void propertyInfoTakesUrlThenInfoThenDefault() throws Exception {
		Properties info = new Properties();
		info.put("user", "fromInfo");
		info.put("pagesize", "50");
		// User comes from the URL ("bob" beats "fromInfo"), Pagesize from info under a lower-case
		// key, and Timeout from its default of 60. The quoted password keeps its semicolon.
		DriverPropertyInfo[] props = driver().getPropertyInfo("JDBC:SAPSuccessFactors:User=bob;Password='a;b'", info);
		// A plain jdbc URL yields 70 entries; the sync scheme yields 204, as the next test shows.
		assertEquals(70, props.length);
		assertEquals("User ", props[2].name);
		assertEquals("bob", props[2].value);
		assertTrue(props[2].required);
		assertEquals("a;b", find(props, "Password").value);
		assertEquals("50", find(props, "Pagesize").value);
		assertEquals("60", find(props, "Timeout").value);
		assertArrayEquals(new String[] { "AzureAD", "Auto", "Basic", "OAuthClient", "OAuthSAML2" }, props[0].choices);
		assertNull(find(props, "URL").choices);
		assertNotNull(find(props, "URL").description);
		// A value with an unclosed quote makes the URL unparseable, which surfaces as an
		// SQLException.
		assertThrows(SQLException.class, () -> driver().getPropertyInfo("jdbc:sapsuccessfactors:User='bob", null));
	}

	@Test
	void schemaRowsForSchemeUrlsAndTheStaticDump() throws Exception {
		DriverPropertyInfo[] props = driver().getPropertyInfo("sync:jdbc:sapsuccessfactors:User=bob", null);
		assertEquals(204, props.length);
		assertEquals("AuthScheme", props[0].name);
		assertEquals("Auto", props[0].value);
		assertTrue(find(props, "CompanyId").required);
		// The static form returns one 18-field row per property; false gives the 70 visible ones
		// and true all 204.
		List<String[]> visible = SAPSuccessFactorsDriver.getPropertyInfo("jdbc", false);
		assertEquals(70, visible.size());
		assertEquals(18, visible.get(0).length);
		assertEquals(204, SAPSuccessFactorsDriver.getPropertyInfo("jdbc", true).size());
	}

	@Test
	void informationAndRuntimeKey() throws Exception {
		// A null key gives the key set that has License; "SYNC" gives the one with DataSyncVersion
		// and no License.
		Hashtable<?, ?> all = SAPSuccessFactorsDriver.getInformation(null);
		assertEquals("23.0.8771.0", all.get("Version"));
		assertTrue(all.containsKey("License"));
		assertFalse(all.containsKey("DataSyncVersion"));
		Hashtable<?, ?> sync = SAPSuccessFactorsDriver.getInformation("SYNC");
		assertEquals("Standard", sync.get("DataSyncVersion"));
		assertTrue(sync.containsKey("PreferredCacheOptions"));
		assertFalse(sync.containsKey("License"));
		// The check fails even for the value getRTK returns.
		assertFalse(SAPSuccessFactorsDriver.checkRTK("anything"));
		assertFalse(SAPSuccessFactorsDriver.checkRTK(SAPSuccessFactorsDriver.getRTK()));
	}

	@Test
	void connectLogsPropertiesMaskedAndRefusesUnknownNames(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("driver.log");
		Properties props = new Properties();
		// The info key's underscore and trailing space vanish in the log, which shows it as
		// proxyserver.
		props.put("Proxy_Server ", "proxy");
		try (Connection c = DriverManager.getConnection("jdbc:sapsuccessfactors:URL=http://127.0.0.1:1;User=u;Password=p%2Bq;"
				+ "CompanyId=c;Other='OAuthClientSecret=s;a=b';Logfile=" + log + ";Verbosity=2", props)) {
			assertTrue(c instanceof SAPSuccessFactorsConnection);
			assertFalse(c.isClosed());
		}
		String text = Files.readString(log);
		assertTrue(text.contains("Connection Property: user = u"), text);
		assertTrue(text.contains("Connection Property: proxyserver = proxy"), text);
		// Password and CompanyId are logged as the mask; inside Other only the secret is masked
		// and a=b is kept.
		assertTrue(text.contains("Connection Property: password = ********"), text);
		assertTrue(text.contains("Connection Property: companyid = ********"), text);
		assertTrue(text.contains("OAuthClientSecret=********;a=b"), text);
		assertFalse(text.contains("p+q"), text);

		Path quiet = dir.resolve("quiet.log");
		// Without Verbosity the log file stays empty.
		DriverManager.getConnection("jdbc:sapsuccessfactors:User=u;Logfile=" + quiet).close();
		assertEquals("", Files.readString(quiet));

		// An unknown name is refused whether it comes from the URL or from info, and the message
		// gives it in lower case.
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:sapsuccessfactors:Foo=1"));
		assertTrue(e.getMessage().contains("foo"));
		Properties bad = new Properties();
		bad.put("Bar", "1");
		e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:sapsuccessfactors:User=u", bad));
		assertTrue(e.getMessage().contains("bar"));
	}

	@Test
	void resultSetReadsRowsWithConversions() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:sapsuccessfactors:User=u")) {
			ResultColumn[] cols = { new ResultColumn("UserId", Types.VARCHAR), new ResultColumn("Age", Types.INTEGER), new ResultColumn("Hired", Types.TIMESTAMP) };
			RowSource rows = new RowSource(cols, List.of(new Object[] { "u1", "42", "2020-01-02T03:04:05Z" }, new Object[] { "u2", null, null }),
					new ResultOrigin("SAPSuccessFactors", "SAPSuccessFactors", "User"));
			ResultSet rs = new SAPSuccessFactorsResultSet(rows, (SAPSuccessFactorsConnection) c);
			// Before the first next() there is no current row, so reading fails.
			assertThrows(SQLException.class, () -> rs.getString(1));
			assertTrue(rs.next());
			// Column labels are matched regardless of case.
			assertEquals("u1", rs.getString("userid"));
			assertEquals(42, rs.getInt(2));
			assertEquals(42L, rs.getObject("Age", Long.class));
			// The Z suffix marks UTC: 2020-01-01T00:00Z is 1577836800 s, plus one day (86400) and
			// 3:04:05 (11045) gives 1577934245 s.
			assertEquals(1577934245000L, rs.getTimestamp(3).getTime());
			assertThrows(SQLException.class, () -> rs.getInt(1));
			assertThrows(SQLException.class, () -> rs.getString("Nope"));
			assertTrue(rs.next());
			// A null INTEGER reads as 0, and wasNull tells it apart from a real zero.
			assertEquals(0, rs.getInt("Age"));
			assertTrue(rs.wasNull());
			assertNull(rs.getTimestamp(3));
			assertFalse(rs.next());
			// Metadata stays readable after the last row; the table name comes from the
			// ResultOrigin.
			assertEquals("User", rs.getMetaData().getTableName(1));
			assertEquals(Types.INTEGER, rs.getMetaData().getColumnType(2));
			assertEquals("Hired", rs.getMetaData().getColumnLabel(3));
		}
	}

	@Test
	void preparedStatementCountsMarkersOutsideQuotes() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:sapsuccessfactors:User=u")) {
			// The ? inside [A?] and inside '?' are not markers, which leaves two parameters.
			PreparedStatement ps = c.prepareStatement("SELECT * FROM [A?] WHERE x = '?' AND y = ? AND z = ?");
			assertEquals(2, ps.getParameterMetaData().getParameterCount());
			ps.setInt(2, 5);
			assertEquals(Types.INTEGER, ps.getParameterMetaData().getParameterType(2));
			// Index 3 is past the two parameters.
			assertThrows(SQLException.class, () -> ps.setString(3, "x"));
			// After close, creating a statement fails; try-with-resources then closes the
			// connection a second time.
			c.close();
			assertThrows(SQLException.class, () -> c.createStatement());
		}
	}
}
