package cdata.jdbc.sapsuccessfactors;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A nested JSON column value flattened into child rows ([column.child] in the select list). */
class NestedColumnTest extends StubTest {
	@Test
	void childRowsPerElementAndRepeatedValue() throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl(""));
				PreparedStatement ps = c.prepareStatement("SELECT userId, [phones.type], [phones.number] FROM User WHERE userId IN (?, ?) ORDER BY userId")) {
			ps.setString(1, "u1");
			ps.setString(2, "u2");
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					rows.add(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3));
				}
			}
		}
		// u1's cell entry holds two numbers, so it repeats; u2 has no phones and keeps one row.
		assertEquals(List.of("u1|home|555-1", "u1|cell|555-2", "u1|cell|555-3", "u2|null|null"), rows);
	}

	@Test
	void unknownNestedColumnIsAnError() throws Exception {
		try (Connection c = DriverManager.getConnection(stub.jdbcUrl(""))) {
			SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT [nope.x] FROM User"));
			assertTrue(e.getMessage().contains("nope"), e.getMessage());
		}
	}
}
