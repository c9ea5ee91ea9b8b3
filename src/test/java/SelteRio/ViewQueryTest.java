/*
 * Checks that views supplied by a host object through ListViewLoader become queryable tables on a
 * stub-server connection and are listed in sys_tables with type VIEW.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import cdata.jdbc.sapsuccessfactors.StubServer;

class ViewQueryTest {

	/** A host object listing its views, as ListViewLoader reads one. */
	static class Views {
		public List<String> listViews() {
			return List.of("ItStaff", "Empty");
		}

		public String getView(String name) {
			return name.equals("ItStaff") ? "SELECT userId, lastName, hireDate FROM User WHERE department = 'IT'" : null;
		}
	}

	@Test
	void viewsOfAProviderAnswerQueriesAndAreListed() throws Exception {
		try (StubServer stub = new StubServer(); Connection c = DriverManager.getConnection(stub.jdbcUrl(""))) {
			// The loader is built only for its effect on the connection's context; the object
			// itself is not kept.
			new ListViewLoader(((JdbcConnection) c).getContext(), new Views());
			ResultSet rs = c.createStatement().executeQuery("SELECT lastName FROM ItStaff WHERE hireDate > '2020-01-01' ORDER BY lastName");
			List<String> names = new ArrayList<String>();
			while (rs.next()) {
				names.add(rs.getString(1));
			}
			assertEquals(List.of("Evans", "Jones"), names);
			rs = c.createStatement().executeQuery("SELECT TableName FROM sys_tables WHERE TableType = 'VIEW'");
			assertTrue(rs.next());
			assertEquals("ItStaff", rs.getString(1));
			assertThrows(java.sql.SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM Empty"));
		}
	}
}
