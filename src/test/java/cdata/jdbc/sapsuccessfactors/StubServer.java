package cdata.jdbc.sapsuccessfactors;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

/**
 * Starts the SuccessFactors stand-in (stubs/SuccessFactorsStub.java) on a free port for the tests.
 */
public final class StubServer implements AutoCloseable {
	private final Process process;
	public final String url;

	public StubServer() throws Exception {
		this(Path.of("stubs/successfactors-data.json"));
	}

	StubServer(Path data) throws Exception {
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		process = new ProcessBuilder(java, "stubs/SuccessFactorsStub.java", "--port", "0", "--data", data.toString())
				.redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		if (line == null || !line.contains("listening on ")) {
			process.destroy();
			throw new IllegalStateException("The stand-in did not start: " + line);
		}
		url = line.substring(line.indexOf("http://"));
	}

	public String jdbcUrl(String extra) {
		return "jdbc:sapsuccessfactors:URL=" + url + ";User=admin;Password=pw;CompanyId=ACME;" + extra;
	}

	@Override
	public void close() {
		process.destroy();
	}
}
