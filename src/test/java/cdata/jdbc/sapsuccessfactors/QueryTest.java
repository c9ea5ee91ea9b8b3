/*
 * Queries the stub SuccessFactors service through the JDBC driver and checks rows, metadata,
 * filtering, paging, system tables, schema files, sessions and picklist labels. Nearly every check
 * goes through column, which opens a connection with the given extra settings and binds params
 * with setObject in order. It returns one column of every row as strings, and the connection
 * closes before the values are compared.
 */
package cdata.jdbc.sapsuccessfactors;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class QueryTest extends StubTest {
	private static List<String> column(String sql, String extra, int col, Object... params) throws SQLException {
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl(extra))) {
			PreparedStatement ps = c.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			List<String> values = new ArrayList<String>();
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				values.add(rs.getString(col));
			}
			return values;
		}
	}

	@Test
	void selectsRowsOverServerPagesInAtomAndJson() throws Exception {
		// Each check runs twice, once in the default format and once with DataFormat=JSON, so both
		// response formats must give the same rows.
		for (String format : new String[] { "", "DataFormat=JSON" }) {
			assertEquals(12, column("SELECT * FROM User", format, 1).size());
			assertEquals(List.of("u1", "u2"), column("SELECT userId, salary FROM User WHERE department = 'Sales' AND salary > 40000 ORDER BY salary DESC LIMIT 2", format, 1));
			// An empty string literal is matched as a value, so only u12, with an empty lastName,
			// is returned.
			assertEquals(List.of("u12"), column("SELECT userId FROM User WHERE lastName = ''", format, 1));
		}
		// LIKE is not sent to the service: the rows are filtered here.
		assertEquals(List.of("u4", "u5", "u10"), column("SELECT userId FROM [User] WHERE lastName LIKE 'o%' OR salary IS NULL", "", 1));
		// OFFSET 1 skips the most recent Sales hire, so the next two, u12 and u2, are returned.
		assertEquals(List.of("u12", "u2"), column("SELECT userId FROM User WHERE department = 'Sales' ORDER BY hireDate DESC LIMIT 2 OFFSET 1", "", 1));
	}

	@Test
	void preparedParametersAndMetadataFromTheService() throws Exception {
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl(""))) {
			PreparedStatement ps = c.prepareStatement("SELECT userId, hireDate, salary FROM User WHERE department = ? AND hireDate >= ? ORDER BY hireDate");
			ps.setString(1, "Sales");
			ps.setTimestamp(2, Timestamp.valueOf("2016-01-01 00:00:00"));
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			assertEquals("hireDate", md.getColumnName(2));
			assertEquals(Types.TIMESTAMP, md.getColumnType(2));
			assertEquals(Types.DECIMAL, md.getColumnType(3));
			assertEquals("User", md.getTableName(1));
			List<String> ids = new ArrayList<String>();
			while (rs.next()) {
				ids.add(rs.getString(1));
			}
			assertEquals(List.of("u2", "u12", "u9"), ids);
			// The bound value contains quotes and an OR clause, yet no row matches. This shows it
			// is compared as one string value and does not alter the filter.
			ps.setString(1, "O'Neil' OR '1'='1");
			assertFalse(ps.executeQuery().next());
		}
	}

	@Test
	void offsetPagingAndEffectiveDating() throws Exception {
		// All eight positions come back, so the rows are gathered across the service's pages.
		assertEquals(List.of("POS001", "POS002", "POS003", "POS004", "POS005", "POS006", "POS007", "POS008"), column("SELECT * FROM Position", "", 1));
		// AsOfDate is bound as a parameter like any other value. The FromDate and ToDate range
		// returns seqNumber 1 and 2 for u7.
		assertEquals(List.of("u1", "u3", "u4", "u5", "u7"), column("SELECT userId FROM EmpJob WHERE AsOfDate = ? ORDER BY userId", "", 1, "2024-01-31"));
		assertEquals(List.of("1", "2"), column("SELECT seqNumber FROM EmpJob WHERE FromDate = '2021-01-01' AND ToDate = '2022-06-30' AND userId = 'u7'", "", 1));
	}

	@Test
	void booleanColumnTakesTrueFalseAndOneZero() throws Exception {
		assertEquals(List.of("POS006", "POS008"), column("SELECT code FROM Position WHERE vacant = true", "", 1));
		// Six of the eight positions are not vacant, so Boolean.FALSE matches those six.
		assertEquals(6, column("SELECT code FROM Position WHERE vacant = ?", "", 1, Boolean.FALSE).size());
		// With LIMIT the whole condition goes into the $filter; LIKE is filtered here.
		assertEquals(List.of("POS006"), column("SELECT code FROM Position WHERE vacant = 1 LIMIT 1", "", 1));
		// The integer 0 compares like false, and LIKE 'POS%' keeps all six.
		assertEquals(6, column("SELECT code FROM Position WHERE vacant = ? AND code LIKE 'POS%'", "", 1, 0).size());
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl("")); ResultSet rs = c.createStatement().executeQuery("SELECT vacant FROM Position")) {
			assertTrue(rs.next());
			assertEquals(Boolean.class.getName(), rs.getMetaData().getColumnClassName(1));
			assertEquals(Boolean.FALSE, rs.getObject(1));
		}
	}

	@Test
	void systemTablesListTheSetsAndColumns() throws Exception {
		assertEquals(List.of("User", "EmpJob", "Position", "PickListValueV2"), column("SELECT TableName FROM sys_tables", "", 1));
		List<String> columns = column("SELECT ColumnName FROM sys_tablecolumns WHERE TableName = 'PickListValueV2'", "", 1);
		// The PickListValueV2 columns include label_defaultValue, AsOfDate and VersionId, and
		// sys_tablecolumns marks optionId as the key.
		assertTrue(columns.containsAll(List.of("optionId", "label_defaultValue", "AsOfDate", "VersionId")), columns.toString());
		assertEquals(List.of("true"), column("SELECT IsKey FROM sys_tablecolumns WHERE TableName = 'PickListValueV2' AND ColumnName = 'optionId'", "", 1));
	}

	@Test
	void schemaScriptInLocationRunsBeforeTheCatalog(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		// The %s slot is the catch code. With * every error is caught and a row with userId none
		// and note caught is pushed with op none; with nomatch the original error gets through.
		// Each search row is pushed with note ok, so the People table from Location returns u1 and
		// u2 for note = 'ok' LIMIT 2.
		String script = "<rsb:script xmlns:rsb='urn:x'><rsb:info><attr name='userId'/><attr name='note'/></rsb:info>"
				+ "<rsb:set attr='_input.Table' value='User'/><rsb:try><rsb:call op='sapsuccessfactorsadoExecuteSearch'>"
				+ "<rsb:set attr='note' value='ok'/><rsb:push/></rsb:call><rsb:catch code='%s'><rsb:set attr='_out.note' value='caught'/>"
				+ "<rsb:set attr='_out.userId' value='none'/><rsb:push op='none'/></rsb:catch></rsb:try></rsb:script>";
		java.nio.file.Files.writeString(dir.resolve("People.rsd"), String.format(script, "*"));
		String location = "Location=" + dir + ";";
		assertEquals(List.of("u1", "u2"), column("SELECT userId FROM People WHERE note = 'ok' LIMIT 2", location, 1));
		// A bad password makes the search fail. In the caught case the SQLException is still
		// expected to name 'none', and with catch code nomatch the service's 401 surfaces.
		SQLException e = assertThrows(SQLException.class, () -> column("SELECT * FROM People", location + "Password=bad", 1));
		assertTrue(e.getMessage().contains("'none'"), e.getMessage());
		java.nio.file.Files.writeString(dir.resolve("People.rsd"), String.format(script, "nomatch"));
		e = assertThrows(SQLException.class, () -> column("SELECT * FROM People", location + "Password=bad", 1));
		assertTrue(e.getMessage().contains("401"), e.getMessage());
	}

	@Test
	void createdSchemaKeepsItsTypesAndConnectOnOpenSignsIn(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		// CreateSchema writes Staff.rsd into dir, which the next connection uses as Location, so
		// Staff becomes a table that keeps the column types taken from the service.
		column("EXEC CreateSchema @TableName = 'User', @FileName = '" + dir.resolve("Staff.rsd") + "'", "", 1);
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl("ConnectOnOpen=true;Location=" + dir))) {
			ResultSetMetaData md = c.createStatement().executeQuery("SELECT userId, hireDate, salary, fte, seniority, isContingentWorker FROM Staff").getMetaData();
			List<Integer> types = new ArrayList<Integer>();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				types.add(md.getColumnType(i));
			}
			assertEquals(List.of(Types.VARCHAR, Types.TIMESTAMP, Types.DECIMAL, Types.DOUBLE, Types.INTEGER, Types.BOOLEAN), types);
		}
		// With ConnectOnOpen=true, a wrong password already fails in getConnection, before any
		// statement runs.
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(stub.jdbcUrl("ConnectOnOpen=true;Password=wrong")));
		assertTrue(e.getMessage().contains("401 Unauthorized"), e.getMessage());
	}

	@Test
	void sessionIsReusedUntilTheServiceDropsIt(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		java.nio.file.Path data = dir.resolve("data.json");
		// sessionSeconds: 1 is inserted before the first pageSize key, so the stub drops each
		// session after one second.
		java.nio.file.Files.writeString(data, java.nio.file.Files.readString(java.nio.file.Path.of("stubs/successfactors-data.json"))
				.replaceFirst("\"pageSize\"", "\"sessionSeconds\": 1, \"pageSize\""));
		try (StubServer shortSessions = new StubServer(data);
				Connection c = DriverManager.getConnection(shortSessions.jdbcUrl("UseCsrfToken=true"))) {
			SelteRio.ConnectionContext session = ((SelteRio.JdbcConnection) c).getContext();
			assertTrue(c.createStatement().executeQuery("SELECT userId FROM User").next());
			String cookie = session.getProperty("_sapcookie");
			assertNotNull(cookie);
			Thread.sleep(1200);
			// After 1.2 s the session has expired. That query fails with exactly 401 Unauthorized
			// and clears _sapcookie, and the next query signs in again with a new cookie.
			SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT userId FROM User"));
			assertEquals("401 Unauthorized", e.getMessage());
			assertNull(session.getProperty("_sapcookie"));
			assertTrue(c.createStatement().executeQuery("SELECT userId FROM User").next());
			assertNotEquals(cookie, session.getProperty("_sapcookie"));
		}
	}

	@Test
	void picklistColumnsGetTheirLabels() throws Exception {
		assertEquals(List.of("Full Time", "Part Time"), column("SELECT userId, employmentType_label FROM User WHERE userId IN ('u1', 'u3') ORDER BY userId", "UsePicklistDisplayNames=true", 2));
		// PicklistDisplayNameLanguage selects which label is read, so label_en_US gives Part-time
		// where the default gave Part Time. Without UsePicklistDisplayNames the _label column does
		// not exist.
		assertEquals(List.of("Part-time"), column("SELECT employmentType_label FROM User WHERE userId = 'u3'", "UsePicklistDisplayNames=true;DataFormat=JSON;PicklistDisplayNameLanguage=label_en_US", 1));
		assertThrows(SQLException.class, () -> column("SELECT employmentType_label FROM User", "", 1));
	}

	@Test
	void wrongPasswordAndUnknownTableAreErrors() {
		// Each message must name its cause: 401 Unauthorized, the unknown table, or the unknown
		// column.
		SQLException e = assertThrows(SQLException.class, () -> column("SELECT * FROM User", "Password=wrong", 1));
		assertTrue(e.getMessage().contains("401 Unauthorized"), e.getMessage());
		e = assertThrows(SQLException.class, () -> column("SELECT * FROM Nope", "", 1));
		assertTrue(e.getMessage().contains("'Nope'"), e.getMessage());
		e = assertThrows(SQLException.class, () -> column("SELECT nope FROM User", "", 1));
		assertTrue(e.getMessage().contains("nope"), e.getMessage());
	}
}
