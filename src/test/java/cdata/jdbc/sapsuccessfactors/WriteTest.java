package cdata.jdbc.sapsuccessfactors;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class WriteTest extends StubTest {
	private static List<String> column(Connection c, String sql) throws SQLException {
		List<String> values = new ArrayList<String>();
		ResultSet rs = c.createStatement().executeQuery(sql);
		while (rs.next()) {
			values.add(rs.getString(1));
		}
		return values;
	}

	private static int update(Connection c, String sql, Object... params) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps.executeUpdate();
	}

	@Test
	void tempTableIsCreatedFilledFilteredTruncatedAndDropped() throws Exception {
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl(""))) {
			Statement s = c.createStatement();
			s.executeUpdate("CREATE TABLE T#Temp (a VARCHAR(10), n INT)");
			s.executeUpdate("CREATE TABLE IF NOT EXISTS T#Temp (a VARCHAR(10))");
			for (Object[] row : new Object[][] { { "x", 1 }, { "y", 2 }, { "z", 10 } }) {
				assertEquals(1, update(c, "INSERT INTO T#Temp (a, n) VALUES (?, ?)", row));
			}
			assertEquals(List.of("y", "z"), column(c, "SELECT a FROM T#Temp WHERE a <> 'X'"));
			assertEquals(List.of("y", "z"), column(c, "SELECT a FROM T#Temp WHERE n > 1"));
			assertEquals(List.of("x"), column(c, "SELECT a FROM T#Temp WHERE n < 2 OR n >= 11"));
			assertEquals(1, update(c, "UPDATE T#Temp SET n = ? WHERE a = ?", 7, "y"));
			assertEquals(List.of("1", "7", "10"), column(c, "SELECT n FROM T#Temp"));
			s.executeUpdate("TRUNCATE TABLE T#Temp");
			assertEquals(List.of(), column(c, "SELECT a FROM T#Temp"));
			s.executeUpdate("DROP TABLE T#Temp");
			// IF NOT EXISTS registered no second table: after the drop the name is free.
			s.executeUpdate("CREATE TABLE T#Temp (a VARCHAR(10))");
			SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate("CREATE TABLE T#Temp (a VARCHAR(10))"));
			assertTrue(e.getMessage().contains("already exists"), e.getMessage());
		}
	}

	@Test
	void alterTableAddsAColumnUnlessReadonly() throws Exception {
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl("Readonly=true"))) {
			c.createStatement().executeUpdate("CREATE TABLE A#Temp (a VARCHAR(10))");
			SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeUpdate("ALTER TABLE A#Temp ADD b VARCHAR(5)"));
			assertTrue(e.getMessage().contains("does not allow the \"ALTER\""), e.getMessage());
			e = assertThrows(SQLException.class, () -> c.createStatement().executeUpdate("DELETE FROM User WHERE userId = 'u1'"));
			assertTrue(e.getMessage().contains("does not allow the \"DELETE\""), e.getMessage());
		}
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl(""))) {
			c.createStatement().executeUpdate("CREATE TABLE A#Temp (a VARCHAR(10))");
			c.createStatement().executeUpdate("ALTER TABLE A#Temp ADD b VARCHAR(5) NOT NULL");
			update(c, "INSERT INTO A#Temp (a, b) VALUES ('k', ?)", "v");
			assertEquals(List.of("v"), column(c, "SELECT b FROM A#Temp WHERE a = 'k'"));
			assertThrows(SQLException.class, () -> c.createStatement().executeUpdate("ALTER TABLE Nope#Temp ADD b INT"));
		}
	}

	@Test
	void updateAndDeleteReachTheService() throws Exception {
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl(""))) {
			assertEquals(1, update(c, "UPDATE User SET firstName = ? WHERE userId = ?", "Ann", "u6"));
			assertEquals(List.of("Ann"), column(c, "SELECT firstName FROM User WHERE userId = 'u6'"));
			assertEquals(1, update(c, "UPDATE User SET hireDate = ? WHERE userId = ?", java.sql.Date.valueOf("2019-02-04"), "u6"));
			assertEquals(List.of("u6"), column(c, "SELECT userId FROM User WHERE hireDate = '2019-02-04'"));
			assertEquals(1, update(c, "UPDATE User SET hireDate = {d '2019-02-03'} WHERE userId = 'u6'"));
			assertEquals(List.of("u6"), column(c, "SELECT userId FROM User WHERE hireDate = '2019-02-03'"));
			assertEquals(1, update(c, "DELETE FROM User WHERE userId = ?", "u6"));
			assertEquals(List.of(), column(c, "SELECT userId FROM User WHERE userId = 'u6'"));
			// DeleteCommand finds no row to delete; without SupportDeleteAll a DELETE with no WHERE deletes nothing.
			assertEquals(0, update(c, "DELETE FROM User WHERE userId = ?", "u6"));
			assertEquals(0, update(c, "DELETE FROM User"));
			// Bulk: the keys go into User#Temp, then the rows they name are deleted.
			update(c, "INSERT INTO User#Temp (userId) VALUES (?)", "u7");
			update(c, "INSERT INTO User#Temp (userId) VALUES (?)", "u8");
			assertEquals(2, update(c, "DELETE FROM User WHERE EXISTS (SELECT userId FROM User#Temp)"));
			assertEquals(1, update(c, "DELETE FROM User WHERE firstName = ?", "Ida"));
			assertEquals(List.of(), column(c, "SELECT userId FROM User WHERE userId = 'u7' OR userId = 'u8'"));
		}
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl("Other='SupportDeleteAll=true'"))) {
			assertEquals(8, update(c, "DELETE FROM Position"));
			assertEquals(List.of(), column(c, "SELECT * FROM Position"));
		}
	}

	@Test
	void writesAreRefusedWhenReadonlyAndWriteTheValuesGivenWhereTheWholeConditionHolds() throws Exception {
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl("Readonly=true"))) {
			for (String sql : new String[] { "INSERT INTO User (userId) VALUES ('r1')", "UPSERT INTO User (userId) VALUES ('r1')", "UPDATE User SET firstName = 'x' WHERE userId = 'u1'" }) {
				SQLException e = assertThrows(SQLException.class, () -> update(c, sql));
				assertTrue(e.getMessage().contains("does not allow the \"" + sql.substring(0, 6) + "\""), e.getMessage());
			}
			assertEquals(List.of(), column(c, "SELECT userId FROM User WHERE userId = 'r1' OR firstName = 'x'"));
		}
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl(""))) {
			assertEquals(1, update(c, "INSERT INTO User (userId, isContingentWorker, hireDate) VALUES ('b1', true, DATE '2021-03-04')"));
			assertEquals(List.of("true"), column(c, "SELECT isContingentWorker FROM User WHERE userId = 'b1' AND hireDate = '2021-03-04'"));
			assertEquals(1, update(c, "UPDATE User SET isContingentWorker = false WHERE userId = 'b1'"));
			assertEquals(0, update(c, "UPDATE User SET isContingentWorker = true WHERE userId = ? AND department = 'Other'", "b1"));
			assertEquals(List.of("false"), column(c, "SELECT isContingentWorker FROM User WHERE userId = 'b1'"));
			SQLException e = assertThrows(SQLException.class, () -> update(c, "UPDATE User SET seniority = seniority + 1 WHERE userId = 'u1'"));
			assertTrue(e.getMessage().contains("seniority + 1"), e.getMessage());
		}
	}

	@Test
	void compositeTypedKeysAreWrittenAsParametersAndBulkDeleteTakesOnlyItsOwnTemp() throws Exception {
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl(""))) {
			String where = " WHERE userId = 'u7' AND startDate = ? AND seqNumber = 1 AND FromDate = '2000-01-01'";
			assertEquals(1, update(c, "UPDATE EmpJob SET jobTitle = 'Lead'" + where, java.sql.Timestamp.valueOf("2020-04-01 00:00:00")));
			String jobs = "SELECT jobTitle FROM EmpJob WHERE userId = 'u7' AND FromDate = '2000-01-01' ORDER BY seqNumber";
			assertEquals(List.of("Lead", "HR Generalist", "HR Partner"), column(c, jobs));
			assertEquals(1, update(c, "DELETE FROM EmpJob" + where, java.sql.Timestamp.valueOf("2020-04-01 00:00:00")));
			assertEquals(List.of("HR Generalist", "HR Partner"), column(c, jobs));
			update(c, "INSERT INTO User#Temp (userId) VALUES ('u1')");
			update(c, "INSERT INTO D#Temp (dep) VALUES ('Nope')");
			assertThrows(SQLException.class, () -> update(c, "DELETE FROM User WHERE department IN (SELECT dep FROM D#Temp)"));
			assertEquals(List.of("u1"), column(c, "SELECT userId FROM User WHERE userId = 'u1'"));
		}
	}

	@Test
	void insertAndUpsertSendTheServiceUpsert() throws Exception {
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl(""))) {
			assertEquals(2, update(c, "INSERT INTO User (userId, firstName, PurgeType) VALUES (?, ?, 'full'), ('n2', 'Bo', 'full')", "n1", "Al"));
			assertEquals(1, update(c, "UPSERT INTO User (userId, firstName) VALUES (?, ?)", "n1", "Alf"));
			update(c, "INSERT INTO N#Temp (id, fn) VALUES ('n3', 'Cy')");
			assertEquals(1, update(c, "INSERT INTO User (userId, firstName) SELECT id, fn FROM N#Temp"));
			assertEquals(List.of("Alf", "Bo", "Cy"), column(c, "SELECT firstName FROM User WHERE userId IN ('n1', 'n2', 'n3') ORDER BY userId"));
			SQLException e = assertThrows(SQLException.class, () -> update(c, "INSERT INTO User (firstName) VALUES (?)", "x"));
			assertTrue(e.getMessage().contains("The key userId of User is missing"), e.getMessage());
		}
	}
}
