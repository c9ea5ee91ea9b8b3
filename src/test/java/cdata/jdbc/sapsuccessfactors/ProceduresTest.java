/*
 * Drives the driver's stored procedures against the stub server. These are the service's
 * functions, listed only when UseDynamicStoredProcedures is true, and the built-in catalog
 * procedures. Each helper opens its own connection, so every statement runs on a fresh one, and
 * read turns a result into strings of the requested columns joined by semicolons. One test calls
 * ODataProcedureGenerator.matchCandidate directly on parsed metadata to check how structured
 * parameters are flattened.
 */
package cdata.jdbc.sapsuccessfactors;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import SelteRio.MetadataHandler;
import SelteRio.ODataProcedureGenerator;
import SelteRio.ODataSchema;
import SelteRio.ProcedureParameter;

class ProceduresTest extends StubTest {
	/** The rows of a statement, each as "col=value;..." of the named columns. */
	private static List<String> rows(String sql, boolean dynamic, String... columns) throws SQLException {
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl("UseDynamicStoredProcedures=" + dynamic))) {
			return read(c.createStatement().executeQuery(sql), columns);
		}
	}

	/** The uri column of a statement, its values given as parameters. */
	private static List<String> uris(String sql, String... params) throws SQLException {
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl(""))) {
			PreparedStatement ps = c.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			return read(ps.executeQuery(), "uri");
		}
	}

	private static List<String> read(ResultSet rs, String... columns) throws SQLException {
		List<String> rows = new ArrayList<String>();
		while (rs.next()) {
			StringBuilder row = new StringBuilder();
			for (String col : columns) {
				// A null value becomes the text null. With no columns requested, each row becomes
				// an empty string, so a call can still be run and its rows counted.
				row.append(row.length() > 0 ? ";" : "").append(rs.getString(col));
			}
			rows.add(row.toString());
		}
		return rows;
	}

	@Test
	void listsFunctionsAndParameters() throws Exception {
		List<String> all = rows("SELECT ProcedureName FROM sys_sps", true, "ProcedureName");
		assertTrue(all.containsAll(List.of("getUserName", "getUsersByDepartment", "raiseSalary", "ListNavigationProperties", "CreateSchema")), all.toString());
		// With dynamic procedures off, the service's getUserName function is absent from sys_sps.
		assertFalse(rows("SELECT ProcedureName FROM sys_sps", false, "ProcedureName").contains("getUserName"));
		assertEquals(List.of("userId;IN;string", "Result;RESULT_COLUMN;string"),
				rows("SELECT * FROM sys_spparams WHERE ProcedureName = 'getUserName'", true, "ParameterName", "Direction", "DataTypeName"));
	}

	@Test
	void callsFunctions() throws Exception {
		assertEquals(List.of("Ann Archer"), rows("EXEC getUserName @userId = 'u1'", true, "Result"));
		// Named EXEC parameters are matched to the function's parameters, and each returned entity
		// becomes a row; the stub answers Sales with minSalary 60000 with u1 and u2.
		assertEquals(List.of("u1;72000.5", "u2;65000"), rows("EXEC getUsersByDepartment @department = 'Sales', @minSalary = 60000", true, "userId", "salary"));
		// a list of values, from a function without parameters
		assertEquals(List.of("Finance", "HR", "IT", "Sales"), rows("EXEC listDepartments", true, "output"));
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl("UseDynamicStoredProcedures=true"))) {
			CallableStatement call = c.prepareCall("{call raiseSalary(?, ?)}");
			call.setString(1, "u3");
			call.setBigDecimal(2, new java.math.BigDecimal("1000"));
			ResultSet rs = call.executeQuery();
			// A call made through prepareCall yields the driver's own stored-procedure result set,
			// whose row shows u3's salary after the raise.
			assertTrue(rs instanceof SAPSuccessFactorsSPResultSet);
			assertEquals(List.of("u3;42000"), read(rs, "userId", "salary"));
			// a function without a return type: a result with no columns and no rows
			call = c.prepareCall("{call deactivateUser(?)}");
			call.setString(1, "u9");
			rs = call.executeQuery();
			assertEquals(0, rs.getMetaData().getColumnCount());
			assertFalse(rs.next());
		}
		// deactivateUser is checked by its effect: u9's status reads inactive in a later query on
		// another connection.
		assertEquals(List.of("inactive"), rows("SELECT status FROM User WHERE userId = 'u9'", true, "status"));
	}

	@Test
	void matchesStructuredParameters() throws Exception {
		// a bound function whose structured parameter has two properties of one complex type, and
		// an unbound one taking an enumeration, in a schema without an alias
		MetadataHandler h = new MetadataHandler();
		h.parse("<Edmx Version='4.0'><DataServices><Schema Namespace='S'>"
				+ "<ComplexType Name='AddressType'><Property Name='City' Type='Edm.String'/></ComplexType>"
				+ "<ComplexType Name='Person'><Property Name='home' Type='S.AddressType'/><Property Name='work' Type='S.AddressType'/></ComplexType>"
				+ "<EnumType Name='Color'><Member Name='Red'/></EnumType>"
				+ "<Function Name='move' IsBound='true'><Parameter Name='b' Type='Edm.String'/><Parameter Name='p' Type='S.Person'/></Function>"
				+ "<Function Name='paint'><Parameter Name='c' Type='S.Color'/></Function>"
				+ "</Schema></DataServices></Edmx>");
		Vector<ODataSchema> schemas = h.getMetadata().schemas;
		Vector<ProcedureParameter> params = new Vector<ProcedureParameter>();
		// Both calls share params, so the second call appends after the first. The bound function
		// gives b, plus p flattened through both AddressType properties into p.home.City and
		// p.work.City. The enumeration parameter c stays a single parameter.
		assertTrue(ODataProcedureGenerator.matchCandidate(schemas.get(0), schemas, new Hashtable<String, ProcedureParameter>(), params, schemas.get(0).functions.subList(0, 1)));
		assertTrue(ODataProcedureGenerator.matchCandidate(schemas.get(0), schemas, new Hashtable<String, ProcedureParameter>(), params, schemas.get(0).functions.subList(1, 2)));
		assertEquals(List.of("b", "p.home.City", "p.work.City", "c"), params.stream().map(q -> q.name).toList());
	}

	@Test
	void runsCatalogProcedures(@TempDir Path dir) throws Exception {
		assertEquals(List.of("directReports;User", "empJobs;EmpJob"), rows("EXEC ListNavigationProperties @TableName = 'User'", false, "Name", "AssociatedTable"));
		String from = "@FromTable = 'User', @FromId = 'u8', ";
		// The catalog procedures here run with dynamic procedures off. CreateAssociation links u8
		// to u7 through directReports and returns the target entity URI. ListAssociations then
		// finds that URI, and finds nothing after RemoveAssociation.
		assertEquals(List.of(stub.url + "/odata/v2/User('u7')"), rows("EXEC CreateAssociation " + from + "@ToNavigationProperty = 'directReports', @ToId = 'u7'", false, "uri"));
		assertEquals(List.of(stub.url + "/odata/v2/User('u7')"), rows("EXEC ListAssociations " + from + "@NavigationProperty = 'directReports'", false, "uri"));
		rows("EXEC RemoveAssociation " + from + "@ToNavigationProperty = 'directReports', @ToId = 'u7'", false);
		assertEquals(List.of(), rows("EXEC ListAssociations " + from + "@NavigationProperty = 'directReports'", false, "uri"));
		// a key of more columns: each value written as a literal of its type
		String job = stub.url + "/odata/v2/EmpJob(seqNumber=3L,startDate=datetime'2024-01-31T00:00:00',userId='u7')";
		String toJob = "@FromTable = 'User', @FromId = ?, @ToNavigationProperty = 'empJobs', @ToId = ?";
		// The ToId value 3,2024-01-31,u7 is split on commas over the EmpJob key in order, giving
		// seqNumber=3L, startDate=datetime'2024-01-31T00:00:00' and userId='u7' in the URI.
		assertEquals(List.of(job), uris("EXEC CreateAssociation " + toJob, "u7", "3,2024-01-31,u7"));
		assertEquals(List.of(job), uris("EXEC ListAssociations @FromTable = 'User', @FromId = ?, @NavigationProperty = 'empJobs'", "u7"));
		assertEquals(List.of(job), uris("EXEC RemoveAssociation " + toJob, "u7", "3,2024-01-31,u7"));
		Path file = dir.resolve("User.rsd");
		// CreateSchema writes an rsd file whose userId attribute is marked as the key. Clearing
		// the metadata cache, sys_indexes and sys_connect are then checked, each on a fresh
		// connection.
		assertEquals(List.of("Success"), rows("EXEC CreateSchema @TableName = 'User', @FileName = '" + file + "'", false, "Result"));
		assertTrue(Files.readString(file).contains("<attr name=\"userId\" xs:type=\"string\" key=\"true\""));
		assertEquals(List.of("Success"), rows("EXEC SYS_CLEARMETADATACACHE", false, "Result"));
		assertEquals(List.of("PrimaryKey;userId;true"), rows("SELECT * FROM sys_indexes WHERE TableName = 'User'", false, "IndexName", "ColumnName", "IsPrimary"));
		assertEquals(List.of("true"), rows("SELECT * FROM sys_connect", false, "Connected"));
	}

	@Test
	void refusesBadCalls() {
		// Each case expects a SQLException whose message contains the given part. The cases are a
		// missing required input, an unknown input, a function called with dynamic procedures off,
		// a missing function parameter, and the refused license procedures.
		assertMessage("required", "EXEC ListNavigationProperties", false);
		assertMessage("no input 'nope'", "EXEC ListNavigationProperties @TableName = 'User', @nope = 1", false);
		assertMessage("'getUserName' does not exist", "EXEC getUserName @userId = 'u1'", false);
		assertMessage("Missing parameter minSalary", "EXEC getUsersByDepartment @department = 'IT'", true);
		assertMessage("refused", "EXEC SYS_ACTIVATELICENSE @ProductKey = 'ABCD-1234', @FileLocation = 'x'", false);
		assertMessage("no key", "EXEC SYS_INSTALLTRIALLICENSE @Name = 'n', @Email = 'e', @FileLocation = 'x'", false);
	}

	private static void assertMessage(String part, String sql, boolean dynamic) {
		// rows is called with no columns because only the failure matters.
		SQLException e = assertThrows(SQLException.class, () -> rows(sql, dynamic));
		assertTrue(e.getMessage().contains(part), e.getMessage());
	}
}
