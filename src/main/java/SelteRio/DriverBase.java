package SelteRio;

import java.sql.SQLException;
import java.util.HashSet;

/**
 * Base of the JDBC driver: checks connection property names against the names the driver knows.
 */
public class DriverBase {

	/**
	 * Names arrive normalized (lowercase, no spaces or underscores); an unknown one is refused
	 * with an SQLException that names it.
	 */
	protected void validatePropertyName(HashSet<String> known, String name) throws SQLException {
		if (!known.contains(name)) {
			throw DriverHelper.toSQLException("The connection property '" + name + "' is not recognized.");
		}
	}
}
