package SelteRio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A connection as the procedure lister and the procedure call builder use it: it fetches the
 * $metadata, keeps the procedure-parameter rows the lister writes (setProperty, then commitRow),
 * and answers the procedures of the service with their parameters and its tables.
 */
public class ProviderConnection {
	private final ConnectionContext context;
	private final ConnectionProperties properties = new ConnectionProperties();
	private final List<Item> rows = new ArrayList<Item>();
	private final List<String> columns = new ArrayList<String>();
	private Item pending = new Item();
	private ODataMetadata metadata;
	private boolean loaded;

	public ProviderConnection(ConnectionContext context) throws ProviderException {
		this.context = context;
		context.copyPropertiesTo(properties);
		try {
			SuccessFactorsConnectionConfigurer.configure(context, properties);
		} catch (ProcessingException e) {
			throw new ProviderException(e.getCode(), e.getMessage());
		}
		properties.set("CatalogName", getCatalog());
		properties.set("SchemaName", getSchema());
	}

	/** The procedure tools of a connection, made once and kept in its metadata cache. */
	public static ProviderConnection get(ConnectionContext context) throws ProviderException {
		MetadataCache cache = context.getMetadata().getCache();
		synchronized (cache) {
			ProviderConnection connection = (ProviderConnection) cache.get("procedures");
			if (connection == null) {
				connection = new ProviderConnection(context);
				cache.put("procedures", connection);
			}
			return connection;
		}
	}

	public ConnectionContext getContext() {
		return context;
	}

	public ConnectionProperties getProperties() {
		return properties;
	}

	public String getCatalog() {
		return "SAPSuccessFactors";
	}

	public String getSchema() {
		return "SAPSuccessFactors";
	}

	public boolean getBooleanProperty(String name, boolean dflt) {
		return StringUtils.toBoolean(context.getProperty(name), dflt);
	}

	/** Statements are not turned into procedure calls on this connection: no mapping is kept. */
	public boolean hasActionMapping(String actions, String operation) {
		return false;
	}

	/** Fetches the service's $metadata and hands it to the handler. */
	public void send(MetadataHandler handler, ConnectionProperties options) throws ProviderException {
		String url = properties.getProperty("url");
		handler.parse(context.getHttp().get(properties, (url.endsWith("/") ? url : url + "/") + "$metadata").body);
		metadata = handler.getMetadata();
	}

	/** The service's $metadata as read last, read now when it has not been. */
	public ODataMetadata getMetadata() throws ProviderException {
		if (metadata == null) {
			send(new MetadataHandler(), new ConnectionProperties());
		}
		return metadata;
	}

	public void setProperty(String name, String value) {
		pending.set(name, value);
	}

	/** Appends the pending row to the procedure parameters and starts a new one. */
	public void commitRow() {
		rows.add(pending);
		pending = new Item();
	}

	public List<String> getColumns() {
		return columns;
	}

	/** The tables of the service with that name (all for null). */
	public TableInfo[] getTables(String catalog, String schema, String name) throws ProviderException {
		List<TableInfo> tables = new ArrayList<TableInfo>();
		try {
			for (Item row : context.getQueryService().runScript("SYS_TABLES.RSD", new Item())) {
				if (name == null || name.equalsIgnoreCase(row.get("TableName"))) {
					tables.add(context.getMetadata().getTable(row.get("TableName")));
				}
			}
		} catch (DriverException e) {
			throw new MetadataException(e);
		}
		return tables.toArray(new TableInfo[0]);
	}

	/** The parameter rows of the service's functions, listed once (when UseDynamicStoredProcedures is on). */
	public synchronized List<Item> getProcedureRows() throws ProviderException {
		if (!loaded) {
			new ODataProcedureGenerator().load(this);
			loaded = true;
		}
		return rows;
	}

	/** The procedures of that name (any case; all for null), with the call properties of their function. */
	public ProcedureInfo[] getProcedures(String catalog, String schema, String name) throws ProviderException {
		LinkedHashMap<String, ProcedureInfo> found = new LinkedHashMap<String, ProcedureInfo>();
		for (Item row : getProcedureRows()) {
			String procedure = row.get("ProcedureName");
			if ((name == null || procedure.equalsIgnoreCase(name)) && !found.containsKey(procedure)) {
				found.put(procedure, describe(procedure));
			}
		}
		return found.values().toArray(new ProcedureInfo[0]);
	}

	/** The call properties of a function: HTTP method, namespace and the kind of result. */
	private ProcedureInfo describe(String name) {
		ProcedureInfo info = new ProcedureInfo(name);
		for (ODataSchema s : metadata.schemas) {
			for (ODataFunction f : s.functions == null ? new ArrayList<ODataFunction>() : s.functions) {
				if (f.name.equals(name)) {
					info.setProperty("other:httpmethod", f.httpMethod);
					info.setProperty("other:schemanamespace", s.namespace);
					info.setProperty("other:returnsprimitivetype", String.valueOf(f.returnType.startsWith("Edm.")));
					boolean complex = ODataMetadataBase.findComplexType(metadata.schemas, f.returnType) != null;
					info.setProperty("other:returnscomplextype", String.valueOf(complex));
					info.setProperty("other:returnsname", f.name);
				}
			}
		}
		return info;
	}

	/** The parameters and result columns of a procedure, or null when there is no such procedure. */
	public ProcedureParameters getProcedureParameters(String catalog, String schema, String name) throws ProviderException {
		ProcedureParameters parameters = null;
		for (Item row : getProcedureRows()) {
			if (row.get("ProcedureName").equalsIgnoreCase(name)) {
				if (parameters == null) {
					parameters = new ProcedureParameters();
				}
				parameters.add(new ParameterInfo(row));
			}
		}
		return parameters;
	}
}
