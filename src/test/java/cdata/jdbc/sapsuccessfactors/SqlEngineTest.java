/*
 * Runs SQL through the driver and compares the rows as text, covering outer and inner joins,
 * recursive and plain CTEs, grouped aggregates with HAVING, window ranking, NOW and NEXT_90_DAYS,
 * ORDER BY on functions, and text functions. rows opens a fresh connection for each query, and
 * error expects an SQLException and returns its message. Expected values follow from the User and
 * Position rows the server returns.
 */
package cdata.jdbc.sapsuccessfactors;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The engine's joins, CTEs, aggregates and functions, run through the driver against the stand-in. */
class SqlEngineTest extends StubTest {
	/** Each row's columns joined with "|". */
	private static List<String> rows(String sql) throws SQLException {
		// The connection and result set close together; a null column is appended as "null" by
		// StringBuilder, which gives rows like "POS008|null".
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl("")); ResultSet rs = c.createStatement().executeQuery(sql)) {
			List<String> out = new ArrayList<String>();
			while (rs.next()) {
				StringBuilder b = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					b.append(i > 1 ? "|" : "").append(rs.getString(i));
				}
				out.add(b.toString());
			}
			return out;
		}
	}

	/**
	 * The test fails here when the query runs without error.
	 */
	private static String error(String sql) {
		return assertThrows(SQLException.class, () -> rows(sql)).getMessage();
	}

	@Test
	void joinsKeepRowsWithoutPartnerOnTheirOuterSide() throws Exception {
		// WHERE applies after the join, so only HR positions remain; POS008 has no matching user
		// and keeps a null name.
		List<String> right = rows("SELECT p.code, u.firstName FROM User u RIGHT JOIN Position p ON u.userId = p.incumbent WHERE p.department = 'HR'");
		assertEquals(List.of("POS007|Gia", "POS008|null"), right);
		// u6 and u10 hold no position, but LEFT JOIN keeps them with null codes.
		assertEquals(List.of("u5|POS005", "u6|null", "u10|null"), rows("SELECT u.userId, p.code FROM User u LEFT JOIN Position p ON u.userId = p.incumbent WHERE u.department = 'IT'"));
		assertEquals(6, rows("SELECT u.userId FROM User u INNER JOIN Position p ON u.userId = p.incumbent").size());
		// A RIGHT JOIN without ON is refused before any rows are read.
		assertTrue(error("SELECT * FROM User u RIGHT JOIN Position p").contains("RIGHT JOIN needs an ON"));
	}

	@Test
	void recursiveCteCountsAndTheValidatorRejectsAggregates() throws Exception {
		// The seed gives 1; each step adds 1 while n < 10, so the step from 9 makes 10 and the
		// step from 10 adds nothing.
		assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"),
				rows("WITH RECURSIVE t(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM t WHERE n < 10) SELECT n FROM t"));
		assertEquals("Aggregate functions, GROUP BY or HAVING are not allowed in the recursive part of a recursive CTE 't'.",
				error("WITH RECURSIVE t(n) AS (SELECT 1 UNION ALL SELECT MAX(n) FROM t) SELECT n FROM t"));
		// A CTE that does not read itself may group.
		assertEquals(List.of("Sales|4"), rows("WITH d AS (SELECT department, COUNT(*) AS c FROM User GROUP BY department) SELECT department, c FROM d WHERE c > 3"));
	}

	@Test
	void aggregatesPerGroupWithHaving() throws Exception {
		// Sales' average is 199000.5 / 4 = 49750.125; groups missing here have two or fewer
		// non-null salaries.
		assertEquals(List.of("Sales|4|199000.5|49750.125|18000|72000.5", "Finance|3|199500|66500|41000|88000"),
				rows("SELECT department, COUNT(*), SUM(salary), AVG(salary), MIN(salary), MAX(salary) FROM User GROUP BY department HAVING COUNT(salary) > 2"));
		// stddev is kept as STDEVP (population), labelled by its old name; STDEV is the sample deviation.
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl("")); ResultSet rs = c.createStatement()
				.executeQuery("SELECT STDEV(seniority), stddev(seniority), COUNT(DISTINCT department) FROM User WHERE department = 'HR'")) {
			assertTrue(rs.next());
			// The two results differ by a factor of √2 (6.364 / 4.5), which fits two HR rows whose
			// seniority is 9 apart.
			assertEquals(6.364, rs.getDouble(1), 0.001);
			assertEquals(4.5, rs.getDouble(2), 0.001);
			assertEquals("stddev", rs.getMetaData().getColumnLabel(2));
			assertEquals(1, rs.getInt(3));
		}
		// An aggregate in WHERE is rejected, since WHERE is evaluated per row before grouping.
		assertTrue(error("SELECT userId FROM User WHERE SUM(salary) > 1").contains("not allowed here"));
		// Ranking over each ordered group: ties share a rank; NTILE(2) splits 3 rows 2 + 1.
		assertEquals(List.of("u10|2|2|2", "u5|2|3|1", "u6|1|1|1"), rows("SELECT userId, RANK() OVER (PARTITION BY department ORDER BY salary DESC), "
				+ "ROW_NUMBER() OVER (ORDER BY salary DESC, userId), NTILE(2) OVER (ORDER BY userId DESC) FROM User WHERE department = 'IT' ORDER BY userId"));
	}

	@Test
	void nowIsTheCurrentTimestamp() throws Exception {
		long before = System.currentTimeMillis();
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl("")); ResultSet rs = c.createStatement().executeQuery("SELECT now() AS ts FROM User LIMIT 1")) {
			assertTrue(rs.next());
			long t = rs.getTimestamp("ts").getTime();
			assertTrue(t >= before && t <= System.currentTimeMillis());
		}
		// Only u9 was hired between the start of 2024 and now.
		assertEquals(List.of("u9"), rows("SELECT userId FROM User WHERE hireDate < NOW() AND hireDate > '2024-01-01'"));
		// NEXT_90_DAYS: from today 00:00 up to 90 days on; no stand-in hire date is in it.
		assertEquals(List.of("12"), rows("SELECT COUNT(*) FROM User WHERE NOW() = NEXT_90_DAYS"));
		assertEquals(List.of(), rows("SELECT userId FROM User WHERE hireDate = NEXT_90_DAYS"));
	}

	@Test
	void orderByRewrittenFunctionsAndExprOfNull() throws Exception {
		// HR's population deviation of 4.5 is the largest, so it sorts first.
		assertEquals(List.of("HR", "Sales", "IT"), rows("SELECT department FROM User WHERE department <> 'Finance' GROUP BY department ORDER BY STDDEV(seniority) DESC"));
		// Ordering by a constant like NOW() is accepted and keeps the single row.
		assertEquals(List.of("u1"), rows("SELECT userId FROM User WHERE userId = 'u1' ORDER BY NOW()"));
		// EXPR of NULL is NULL, which NULLTOEMPTY turns into ''.
		assertEquals(List.of(""), rows("SELECT NULLTOEMPTY(EXPR('a + 1', NULL)) FROM User WHERE userId = 'u1'"));
	}

	@Test
	void textFunctionsOnRows() throws Exception {
		// EXPR binds a and b to the later arguments in order: u4's seniority 12 gives 12 * 2 + 1 =
		// 25, and u12's 3 gives 7. u12's null email becomes an empty string.
		assertEquals(List.of("Dan|Dano'neil|25|dan@acme.example", "Leo|Leo|7|"),
				rows("SELECT LEFT(firstName, 3), TEXT(username), EXPR('a * 2 + b', seniority, 1), NULLTOEMPTY(email) FROM User WHERE userId IN ('u4', 'u12')"));
		// LEFT without its length argument is rejected with the engine's parameter message.
		assertTrue(error("SELECT LEFT(firstName) FROM User").contains("You must set one parameter."));
	}
}
