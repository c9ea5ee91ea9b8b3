/*
 * Builds the table that scripts use to find an operation by its op name. Each entry is an
 * anonymous Operation whose execute reads the script's input item and hands result rows to the
 * RecordSink. Searches repeat the paging handler until it reports no new next link. Writes go
 * through EntityWriter or the upsert client, and listings build sys_tables-shaped rows with
 * tableRow. The token operation authenticates while holding the token store's lock.
 * ProcedureOperations.register adds its entries last through the same add helper, so a name it
 * reuses replaces the earlier entry.
 */
package SelteRio;

import java.util.Hashtable;

/**
 * The native operations the catalog's scripts run by name.
 */
public class OperationRegistry {

	/**
	 * A new table is built on each call. Hashtable synchronizes its lookups and rejects a null
	 * name with an exception on put.
	 */
	public static Hashtable<String, Operation> create() {
		Hashtable<String, Operation> ops = new Hashtable<String, Operation>();
		add(ops, new Operation("sapsuccessfactorsadoExecuteSearch") {
			@Override
			public void execute(ExecutionContext context, Item input, RecordSink out) throws Exception {
				// A prepared QueryOptions object is used when present; otherwise a bare query over
				// the Table input is built with no further options.
				QueryOption query = (QueryOption) input.getObject("QueryOptions");
				if (query == null) {
					query = new QueryOption(new TableName(input.get("Table")), null);
				}
				ConnectionSettings settings = new ConnectionSettings();
				// DirectUrl is copied into the settings as customurl only when it is non-empty.
				if (!StringUtils.isEmpty(input.get("DirectUrl"))) {
					settings.set("customurl", input.get("DirectUrl"));
				}
				RequestParams params = new RequestParams().put("query", query).put("connection", context.getConnection().getHttp())
						.put("session", context.getConnection()).put("settings", settings).put("output", out);
				// The settings object is shared with the handler through params, and rows@next is
				// read from it after each pass. With next links A, B, B, the handler runs three
				// times: the third link repeats the previous one, so the loop stops. An empty link
				// also stops it.
				ODataPagingHandler handler = new ODataPagingHandler();
				String last = null;
				while (true) {
					handler.process(params);
					String next = settings.get("rows@next");
					if (StringUtils.isEmpty(next) || next.equals(last)) {
						break;
					}
					last = next;
				}
			}
		});
		add(ops, new Operation("sapsuccessfactorsadoListColumns") {
			@Override
			public void execute(ExecutionContext context, Item input, RecordSink out) throws Exception {
				// Column listing is handed whole to ColumnMetadataBuilder, with this operation,
				// the connection, the input and the sink wrapped in one Command.
				new ColumnMetadataBuilder().execute(new Command(context.getConnection(), this, input, out));
			}
		});
		add(ops, new Operation("sapsuccessfactorsadoListTables") {
			@Override
			public void execute(ExecutionContext context, Item input, RecordSink out) throws Exception {
				// The settings start as a copy of the connection properties and are completed by
				// the configurer, so the metadata lookup below receives the derived request
				// settings.
				ConnectionSettings settings = new ConnectionSettings();
				context.getConnection().copyPropertiesTo(settings);
				SuccessFactorsConnectionConfigurer.configure(context.getConnection(), settings);
				// Each entity-set key of the service metadata becomes one TABLE row, and its name
				// is also recorded as other:TableHref.
				for (String set : ServiceMetadata.get(context.getConnection(), settings).entitySets.keySet()) {
					Item row = tableRow(set, "TABLE");
					row.set("other:TableHref", set);
					out.accept(new ItemEntry(row));
				}
			}
		});
		add(ops, new Operation("sapsuccessfactorsadoExecuteUpdate") {
			@Override
			public void execute(ExecutionContext context, Item input, RecordSink out) throws Exception {
				// Update and delete share EntityWriter and differ only in the verb passed, MERGE
				// here and DELETE below.
				EntityWriter.send(context, input, "MERGE", out);
			}
		});
		add(ops, new Operation("sapsuccessfactorsadoExecuteInsert") {
			@Override
			public void execute(ExecutionContext context, Item input, RecordSink out) throws Exception {
				// Inserts take the upsert path. The client carries the query and the HTTP
				// connection, and runUpsert leaves a Vector of DataRecord under result. Each
				// record's key values become one output row.
				SyncClient client = new SyncClient(context.getConnection());
				client.setObject("query", input.getObject("Query"));
				client.setObject("connection", context.getConnection().getHttp());
				new UpsertQuery().runUpsert(client);
				for (Object result : (java.util.Vector<?>) client.getObject("result")) {
					Item row = new Item();
					((DataRecord) result).getKeyValues().forEach(row::set);
					out.accept(new ItemEntry(row));
				}
			}
		});
		add(ops, new Operation("sapsuccessfactorsadoExecuteDelete") {
			@Override
			public void execute(ExecutionContext context, Item input, RecordSink out) throws Exception {
				EntityWriter.send(context, input, "DELETE", out);
			}
		});
		add(ops, new Operation("sapsuccessfactorsadoListViews") {
			@Override
			public void execute(ExecutionContext context, Item input, RecordSink out) throws Exception {
				for (String view : context.getConnection().getMetadata().getViewNames()) {
					out.accept(new ItemEntry(tableRow(view, "VIEW")));
				}
			}
		});
		add(ops, new Operation("sapsuccessfactorsadoGetOAuthAccessToken") {
			@Override
			public void execute(ExecutionContext context, Item input, RecordSink out) throws Exception {
				OAuthTokenStore store = AuthenticationSetup.tokenStore(context.getConnection());
				// Callers that get the same store object are serialized here. The token and expiry
				// are read before the lock is released, so the row reports the state this
				// authentication left.
				synchronized (store) {
					new SuccessFactorsOAuthAuthenticator().authenticate(new AuthenticationContext(context.getConnection(), store));
					Item row = new Item();
					row.set("OAuthAccessToken", store.getValue("oauthaccesstoken"));
					row.set("ExpiresIn", store.getValue("expiresin"));
					out.accept(new ItemEntry(row));
				}
			}
		});
		// The procedure, catalog, index and connection-test operations are added after the table
		// operations above.
		ProcedureOperations.register(ops);
		return ops;
	}

	/** A sys_tables row of the connection's one catalog and schema. */
	private static Item tableRow(String name, String type) {
		// Every row carries the same fixed catalog and schema name, and its Id equals the table
		// name.
		Item row = new Item();
		row.set("Id", name);
		row.set("CatalogName", "SAPSuccessFactors");
		row.set("SchemaName", "SAPSuccessFactors");
		row.set("TableName", name);
		row.set("TableType", type);
		return row;
	}

	/**
	 * The operation's own name is the key, so a second operation with the same name replaces the
	 * first.
	 */
	static void add(Hashtable<String, Operation> ops, Operation op) {
		ops.put(op.name, op);
	}
}
