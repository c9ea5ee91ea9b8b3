/*
 * Runs the sign-in schemes of the SAP SuccessFactors driver against a StubServer whose data file
 * gains three OAuth clients, with keys made by the openssl command-line tool. Each test connects
 * through users, which counts the User rows, and checks either the 12 rows or the exact message of
 * the SQLException the sign-in raises. Keys and the data file live in one temporary directory
 * shared by all tests, so start must run before any of them.
 */
package cdata.jdbc.sapsuccessfactors;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import SelteRio.GeneratorConnection;
import SelteRio.Item;
import SelteRio.SuccessFactorsConnectionConfigurer;
import SelteRio.JdbcConnectionBase;

class OAuthTest {
	private static StubServer stub;
	private static Path dir, key;

	@BeforeAll
	static void start() throws Exception {
		dir = Files.createTempDirectory("oauth");
		key = dir.resolve("k.pem");
		Path other = dir.resolve("other.pem");
		// TEST and SHORT are registered with this key's public half, while OTHER gets the second
		// key's. An assertion signed with this key is therefore expected to fail for OTHER.
		openssl("genpkey", "-algorithm", "RSA", "-aes256", "-pass", "pass:x", "-out", key.toString());
		openssl("pkey", "-in", key.toString(), "-passin", "pass:x", "-pubout", "-out", dir.resolve("pub.pem").toString());
		openssl("genpkey", "-algorithm", "RSA", "-out", other.toString());
		openssl("pkey", "-in", other.toString(), "-pubout", "-out", dir.resolve("otherpub.pem").toString());
		// The clients are spliced in front of the stub file's own entries by replacing the array
		// opening, and the trailing comma keeps the entries that follow valid JSON. SHORT's
		// expiresIn of 2 is what the renewal test waits past.
		String clients = "\"oauthClients\": [{\"clientId\": \"TEST\", \"keyPassword\": \"x\", \"publicKey\": \"" + dir.resolve("pub.pem")
				+ "\"}, {\"clientId\": \"SHORT\", \"keyPassword\": \"x\", \"expiresIn\": 2, \"publicKey\": \"" + dir.resolve("pub.pem")
				+ "\"}, {\"clientId\": \"OTHER\", \"keyPassword\": \"x\", \"publicKey\": \"" + dir.resolve("otherpub.pem") + "\"},";
		Path data = dir.resolve("data.json");
		Files.writeString(data, Files.readString(Path.of("stubs/successfactors-data.json")).replace("\"oauthClients\": [", clients));
		stub = new StubServer(data);
	}

	@AfterAll
	static void stop() {
		stub.close();
	}

	private static void openssl(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = "openssl";
		System.arraycopy(args, 0, cmd, 1, args.length);
		// The process output is merged into one stream and only the exit status is checked;
		// openssl must be on the PATH.
		assertEquals(0, new ProcessBuilder(cmd).redirectErrorStream(true).start().waitFor());
	}

	/** The userIds of SELECT on User; no password is sent, so the stand-in lets in only its bearer tokens. */
	private static int users(String url, Properties props) throws SQLException {
		// The extra entry is removed from the properties and appended to the URL, so the remaining
		// pairs reach the driver only as connection properties. Values such as multi-line PEM text
		// are passed that way.
		try (Connection c = DriverManager.getConnection("jdbc:sapsuccessfactors:URL=" + url + ";CompanyId=ACME;" + props.remove("extra"), props)) {
			ResultSet rs = c.createStatement().executeQuery("SELECT userId FROM User");
			int n = 0;
			while (rs.next()) {
				assertNotNull(rs.getString(1));
				n++;
			}
			return n;
		}
	}

	private static Properties props(String extra, String... pairs) {
		Properties p = new Properties();
		p.setProperty("extra", extra);
		for (int i = 0; i < pairs.length; i += 2) {
			p.setProperty(pairs[i], pairs[i + 1]);
		}
		return p;
	}

	@Test
	void samlSignInWithPemFileAndPemText() throws Exception {
		assertEquals(12, users(stub.url, props("AuthScheme=OAuthSAML2;OAuthClientId=TEST;User=admin;PrivateKey=" + key)));
		// Indenting every line of the PEM text with a tab checks that the driver still accepts key
		// text carrying extra whitespace.
		String pem = Files.readString(key).replace("\n", "\n\t");
		assertEquals(12, users(stub.url, props("AuthScheme=OAuthSAML2;OAuthClientId=TEST;User=admin;PrivateKeyType=PEMKEY_BLOB", "PrivateKey", pem)));
	}

	@Test
	void getOAuthAccessTokenReturnsAUsableToken() throws Exception {
		List<Item> rows;
		try (Connection c = DriverManager.getConnection("jdbc:sapsuccessfactors:URL=" + stub.url + ";CompanyId=ACME;AuthScheme=OAuthSAML2;OAuthClientId=TEST;User=admin;PrivateKey=" + key)) {
			rows = ((JdbcConnectionBase) c).getContext().getQueryService().runScript("GETOAUTHACCESSTOKEN.RSB", new Item());
		}
		// The script returns the token and its lifetime. The token is then used alone with
		// InitiateOAuth=OFF, and an invented token must be refused.
		assertEquals("86399", rows.get(0).get("ExpiresIn"));
		assertEquals(12, users(stub.url, props("AuthScheme=OAuthSAML2;InitiateOAuth=OFF;OAuthAccessToken=" + rows.get(0).get("OAuthAccessToken"))));
		assertThrows(SQLException.class, () -> users(stub.url, props("AuthScheme=OAuthSAML2;InitiateOAuth=OFF;OAuthAccessToken=made-up")));
	}

	@Test
	void lmsClientCredentialsThenODataV4Pages() throws Exception {
		assertEquals(12, users(stub.url + "/learning/odatav4/public/admin/catalog/v1", props("AuthScheme=OAuthClient;OAuthClientId=CID;OAuthClientSecret=S;User=admin")));
		SQLException e = assertThrows(SQLException.class,
				() -> users(stub.url + "/learning/odatav4/public/admin/catalog/v1", props("AuthScheme=OAuthClient;OAuthClientId=CID;OAuthClientSecret=bad;User=admin")));
		assertEquals("Invalid client credentials", e.getMessage());
	}

	@Test
	void azureAdAssertionFromItsStandIn() throws Exception {
		String azure = "AuthScheme=AzureAD;OAuthClientId=CID;OAuthClientSecret=S;User=admin;Password=pw;Other=\"AzureTenant=t1;AzureADEndpoint=" + stub.url + "/azuread\"";
		assertEquals(12, users(stub.url, props(azure)));
		SQLException e = assertThrows(SQLException.class, () -> users(stub.url, props(azure.replace("Password=pw", "Password=wrong"))));
		assertTrue(e.getMessage().contains("Invalid username or password"), e.getMessage());
	}

	@Test
	void storedTokenIsReusedAndRenewedWhenExpired() throws Exception {
		Path file = dir.resolve("settings/OAuthSettings.txt");
		// The settings file sits in a directory that does not exist yet, so the first connection
		// has to create it.
		String conn = "AuthScheme=OAuthSAML2;OAuthClientId=SHORT;User=admin;PrivateKey=" + key + ";InitiateOAuth=GETANDREFRESH;OAuthSettingsLocation=" + file;
		users(stub.url, props(conn));
		String first = Files.readString(file);
		users(stub.url, props(conn));
		assertEquals(first, Files.readString(file));
		// Waiting 2.1 s passes SHORT's 2-second lifetime, so the next connection must fetch and
		// store a new token.
		Thread.sleep(2100);
		users(stub.url, props(conn));
		assertNotEquals(first, Files.readString(file));
		// Appending x points the settings location at a file with no stored token, and REFRESH
		// alone then fails with a message naming that mode.
		SQLException e = assertThrows(SQLException.class, () -> users(stub.url, props(conn.replace("GETANDREFRESH", "REFRESH") + "x")));
		assertTrue(e.getMessage().contains("REFRESH"), e.getMessage());
	}

	@Test
	void tokenEndpointErrorsReachTheCaller() {
		SQLException e = assertThrows(SQLException.class, () -> users(stub.url, props("AuthScheme=OAuthSAML2;OAuthClientId=nope;User=admin;PrivateKey=" + key)));
		assertEquals("Invalid client_id: nope", e.getMessage());
		e = assertThrows(SQLException.class, () -> users(stub.url, props("AuthScheme=OAuthSAML2;OAuthClientId=OTHER;User=admin;PrivateKey=" + key)));
		assertEquals("The assertion is not signed by the key registered for client OTHER", e.getMessage());
	}

	@Test
	void unsetLmsTokenUrlStaysUnset() throws Exception {
		String url = stub.url + "/learning/odatav4/public/admin/catalog/v1";
		try (Connection c = DriverManager.getConnection("jdbc:sapsuccessfactors:URL=" + url + ";CompanyId=ACME;AuthScheme=OAuthClient;OAuthAccessToken=t")) {
			GeneratorConnection settings = new GeneratorConnection();
			settings.setProperty("url", url);
			SuccessFactorsConnectionConfigurer.configure(((JdbcConnectionBase) c).getContext(), settings);
			// The URL carries the LMS path, yet no token URL is derived from it. baseurl keeps
			// only the stub's root with a trailing slash.
			assertNull(settings.getProperty("LMSTokenUrl"));
			assertEquals(stub.url + "/", settings.getProperty("baseurl"));
		}
	}
}
