package SelteRio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The property schemas of the applications that load the driver, and the URL scheme prefixes
 * that name them. Index 0 is the driver's own "jdbc" application, which is never a prefix; the
 * other entries may stand before the JDBC URL, as in {@code sync:jdbc:sapsuccessfactors:...}.
 * Every application reads the schema resource PropertySchema.tsv (tab-separated rows).
 */
public class SchemaCatalog {
	public static final String[] schemes = { "jdbc", "sync", "cloudhub", "enterprisehub" };

	private static List<String[]> rows;

	/** A fresh reader over the schema rows, since a reader is consumed by next(). */
	public static PropertySchemaReader getSchema(String app) {
		return new PropertySchemaReader(load());
	}

	private static synchronized List<String[]> load() {
		if (rows == null) {
			List<String[]> list = new ArrayList<String[]>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					SchemaCatalog.class.getResourceAsStream("PropertySchema.tsv"), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null; ) {
					if (!line.isEmpty()) {
						list.add(line.split("\t", -1));
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException("The property schema cannot be read: " + e.getMessage(), e);
			}
			rows = list;
		}
		return rows;
	}
}
