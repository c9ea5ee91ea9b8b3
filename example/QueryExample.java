/*
 * Launches the stub service script as a child Java process, takes the service URL from the first
 * line it prints, and opens a JDBC connection to that URL with user, password and company id. It
 * then runs three queries and prints each result: a table list, a filtered and ordered user query,
 * and a prepared query with a bound as-of date. The child process is destroyed in the finally
 * block whether the queries succeed or throw.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * Starts the SuccessFactors stand-in and runs a few queries through the driver, printing the rows.
 * Run from the project folder as the README says.
 */
public class QueryExample {

	public static void main(String[] args) throws Exception {
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		// Port 0 goes to the stub, so the real port is known only from what the stub prints.
		// Merging stderr into stdout means the first line read may come from either stream.
		Process stub = new ProcessBuilder(java, "stubs/SuccessFactorsStub.java", "--port", "0").redirectErrorStream(true).start();
		try {
			String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
			String service = line.substring(line.indexOf("http://"));
			try (Connection conn = DriverManager.getConnection("jdbc:sapsuccessfactors:URL=" + service + ";User=admin;Password=pw;CompanyId=ACME;")) {
				print(conn.createStatement().executeQuery("SELECT TableName FROM sys_tables"));
				print(conn.createStatement().executeQuery("SELECT userId, firstName, lastName, hireDate FROM User WHERE department = 'Sales' ORDER BY hireDate LIMIT 3"));
				// The as-of date is bound as a plain string through the one placeholder rather
				// than spliced into the SQL.
				PreparedStatement ps = conn.prepareStatement("SELECT userId, seqNumber, startDate, endDate FROM EmpJob WHERE AsOfDate = ? ORDER BY userId");
				ps.setString(1, "2024-01-31");
				print(ps.executeQuery());
			}
		} finally {
			stub.destroy();
		}
	}

	/**
	 * Prints the column names joined by " | ", then one such line per row, then a blank line.
	 * Values come from getString, so a SQL NULL prints as the text "null".
	 */
	private static void print(ResultSet rs) throws Exception {
		ResultSetMetaData md = rs.getMetaData();
		StringBuilder header = new StringBuilder();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			header.append(i > 1 ? " | " : "").append(md.getColumnName(i));
		}
		System.out.println(header);
		while (rs.next()) {
			StringBuilder row = new StringBuilder();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				row.append(i > 1 ? " | " : "").append(rs.getString(i));
			}
			System.out.println(row);
		}
		System.out.println();
	}
}
