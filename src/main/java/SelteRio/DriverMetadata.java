package SelteRio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The catalog of one connection: its tables (from sys_tables), each table's columns (from
 * sys_tablecolumns), and the metadata cache. Each is read from the service once and kept.
 */
public class DriverMetadata {
	private final ConnectionContext connection;
	private Hashtable<String, MetadataTable> tables;
	private final Hashtable<String, List<ColumnInfo>> columns = new Hashtable<String, List<ColumnInfo>>();
	private final MetadataCache cache = new MetadataCache();
	private final List<ViewProvider> views = new ArrayList<ViewProvider>();

	DriverMetadata(ConnectionContext connection) {
		this.connection = connection;
	}

	ConnectionContext getConnection() {
		return connection;
	}

	public MetadataCache getCache() {
		return cache;
	}

	/** The table of that name (any case), or null. */
	public synchronized MetadataTable getTable(String name) throws DriverException {
		if (tables == null) {
			Hashtable<String, MetadataTable> found = new Hashtable<String, MetadataTable>();
			for (Item row : connection.getQueryService().runScript("SYS_TABLES.RSD", new Item())) {
				MetadataTable table = new MetadataTable(row.get("TableName"));
				for (String attr : row.getNames()) {
					table.setAttribute(attr, row.get(attr));
				}
				found.put(table.getName().toLowerCase(), table);
			}
			tables = found;
		}
		return tables.get(name.toLowerCase());
	}

	/** The columns of a table, listed by the sys_tablecolumns script. */
	public synchronized List<ColumnInfo> getColumns(String table) throws DriverException {
		List<ColumnInfo> list = columns.get(table.toLowerCase());
		if (list == null) {
			Item input = new Item();
			input.set("TableName", table);
			connection.getQueryService().runScript("SYS_TABLECOLUMNS.RSD", input);
			list = columns.get(table.toLowerCase());
			if (list == null) {
				throw new QueryException("The table '" + table + "' does not exist.");
			}
		}
		return list;
	}

	/** Records the columns the column lister found for a table. */
	synchronized void putColumns(String table, List<ColumnInfo> list) {
		columns.put(table.toLowerCase(), new ArrayList<ColumnInfo>(list));
	}

	void addViewProvider(ViewProvider provider) {
		views.add(provider);
	}

	/** The names of the views the connection's view providers give. */
	public synchronized List<String> getViewNames() throws DriverException {
		List<String> names = new ArrayList<String>();
		try {
			for (ViewProvider provider : views) {
				names.addAll(List.of(provider.getViewNames()));
			}
		} catch (Exception e) {
			throw new QueryException("The views cannot be listed: " + ExceptionUtils.getMessage(e));
		}
		return names;
	}

	/** The SQL of the named view, or null when no provider gives one. */
	public synchronized String getViewDefinition(String name) throws DriverException {
		try {
			for (ViewProvider provider : views) {
				String sql = provider.getViewDefinition(name);
				if (sql != null) {
					return sql;
				}
			}
		} catch (Exception e) {
			throw new QueryException("The view '" + name + "' cannot be read: " + ExceptionUtils.getMessage(e));
		}
		return null;
	}

	/** Forgets the tables, columns and cached values. */
	public synchronized void clear() {
		tables = null;
		columns.clear();
		cache.clear();
	}
}
