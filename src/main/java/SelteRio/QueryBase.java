/*
 * Turns each row of an UPSERT statement into a JSON entity, POSTs it and records what came back.
 * init must run first, because it creates connectionProps and options. execute then calls
 * prepareQuery to fill rows, builds each entity against the table's columns, sends the entities
 * through post, and passes the collected records through applyRows. Two things tie a result record
 * back to its input row: the written values, keyed by row index and column name, and the index
 * each answer row carries.
 */
package SelteRio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The base of the service's write queries. It reads the statement's rows (VALUES, or the rows of
 * its subquery), makes one JSON entity of each (the row's columns, the __metadata field and the
 * fields the options' propertyname/propertytype/propertyvalue triples name), POSTs them to the
 * customUrl option (all at once) or to the url plus urlSuffix (each on its own, with the row's URL
 * parameters), checks the answer's result rows for errors, and keeps a record of each result in
 * the client's "result" object.
 */
public abstract class QueryBase
{
	/**
	 * A copy of the connection's properties, made in init.
	 */
	protected GeneratorConnection connectionProps;
	/**
	 * Starts empty in init. execute reads url, customUrl, customUrlParams and the
	 * propertyname/propertyvalue lists from it, and appends header:name/header:value pairs to it
	 * before sending.
	 */
	protected GeneratorConnection options;
	protected SqlQuery query;
	protected SqlStatement statement;
	protected String format;
	protected SyncClient context;
	protected String urlSuffix = "";
	/**
	 * When true, each per-row URL includes the table's other:TableHref followed by a slash, ahead
	 * of urlSuffix.
	 */
	protected boolean usePathKeys = true;
	private String protocol;
	/**
	 * Set by prepareQuery. Each entry holds one row's values in a vector and a map from column
	 * name to position.
	 */
	private List<RowData> rows;

	protected void init(SyncClient syncClient)
	{
		context = syncClient;
		connectionProps = new GeneratorConnection();
		syncClient.getConnection().copyPropertiesTo(connectionProps);
		options = new GeneratorConnection();
	}

	protected void setProtocol(String protocol)
	{
		this.protocol = protocol;
	}

	/** Reads the rows to write, each with its columns by position. */
	protected void prepareQuery(SyncClient syncClient, QueryMode pQueryMode) throws ServiceException
	{
		// The statement must be an UpsertStatement here; any other kind fails with a
		// ClassCastException.
		UpsertStatement upsert = (UpsertStatement) statement;
		// Subquery rows are appended to this same list, so VALUES rows come before them.
		List<Map<String, Object>> values = upsert.getValueRows();
		if (upsert.getSubquery() != null)
		{
			try
			{
				ResultCursor cursor = syncClient.getConnection().getQueryService().execute(new QueryRequest(syncClient.getConnection(),
						new QueryStatement(new SqlQuery(upsert.getSubquery().toString(), upsert.getSubquery().getPlainSelect()), QueryStatement.QUERY)), new QueryOptions(), 0);
				while (cursor.next())
				{
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					// Each result column is named through the statement, so the i-th subquery
					// column takes the name the statement gives position i.
					for (int i = 0; i < cursor.getColumns().length; i++)
						row.put(upsert.getColumnName(i, cursor.getColumns()[i].name), cursor.getValue(i));
					values.add(row);
				}
			}
			catch (Exception e)
			{
				// Any failure while running or reading the subquery becomes a ServiceException
				// with code subquery.
				throw new ServiceException("subquery", ExceptionUtils.getMessage(e));
			}
		}
		rows = new ArrayList<RowData>();
		for (Map<String, Object> row : values)
		{
			// Positions follow the key order: for keys A then B, A maps to 0 and B to 1, which
			// matches the order of row.values() used for the vector.
			java.util.HashMap<String, Integer> names = new java.util.HashMap<String, Integer>();
			for (String name : row.keySet())
				names.put(name, names.size());
			rows.add(new RowData(false, names, new Vector<Object>(row.values()), pQueryMode));
		}
	}

	/** Adds the option fields (a name path such as __metadata.uri) that the entity does not have yet. */
	protected void addMetadataField(Hashtable<String, JsonField> pResult, RowData pEntityType, Hashtable<String, JsonField> pOptions, PropertySet props) throws ServiceException
	{
		// Merges only one level deep. An option field the entity lacks is added as the same object
		// for every row; when both sides have children, only the missing children are added; and a
		// scalar collision keeps the entity's value.
		for (JsonField f : pOptions.values())
		{
			JsonField have = pResult.get(f.name);
			if (have == null)
				pResult.put(f.name, f);
			else if (have.children != null && f.children != null)
				for (JsonField child : f.children.values())
					have.children.putIfAbsent(child.name, child);
		}
	}

	/** Gives a result record the values written in its row (pRowIndex is the row's index), unless skipped. */
	protected void applyRowKeys(DataRecord pRecord, boolean pSkip, Hashtable<String, String> pColumns, String pPrefix, String pKeyField, int pIsTyped, boolean pGenerateWhere, int pRowIndex, Hashtable<String, String> pParent, List<String> pFieldMap) throws ServiceException
	{
		if (pSkip)
			return;
		// Keys of pColumns have the form index/column. For pRowIndex 2, the key 2/Name is copied
		// to pPrefix + Name, but only when the record has no value there yet, so values the
		// service returned win.
		for (Map.Entry<String, String> e : pColumns.entrySet())
			if (e.getKey().startsWith(pRowIndex + "/") && pRecord.get(pPrefix + e.getKey().substring(e.getKey().indexOf('/') + 1)) == null)
				pRecord.put(pPrefix + e.getKey().substring(e.getKey().indexOf('/') + 1), e.getValue());
	}

	/** Completes each result record and adds it to the result. */
	protected void applyRows(SyncClient syncClient, QueryHandler pQueryHandler, Hashtable<String, String> pRowCache, DataRecord[] pKeyValues, boolean pIsTyped, Vector pResult) throws ServiceException
	{
		for (DataRecord record : pKeyValues)
		{
			// post sets index only when the answer row had one; records without it are added
			// unchanged.
			String index = record.get("index");
			applyRowKeys(record, index == null, pRowCache, "", "key", pIsTyped ? 1 : 0, false, index == null ? -1 : Integer.parseInt(index), null, null);
			pResult.add(record);
		}
	}

	/** The URL parameters of a row posted on its own. */
	protected String buildUrlParams(RowData pParent) throws ServiceException
	{
		// Returns an empty string here, so each per-row URL ends with urlSuffix.
		return "";
	}

	protected void execute(SyncClient syncClient) throws ServiceException
	{
		prepareQuery(syncClient, QueryMode.UPSERT);
		// The true argument requires the table to exist.
		TableInfo table = MetadataHelper.getTableInfo(syncClient, query.getTable().getName(), true);
		ColumnInfo[] columns = MetadataHelper.getColumns(syncClient, table.getSchema(), table.getName(), query.getTable().getName());
		PropertySet props = new PropertySet(columns);
		List<String> keys = new ArrayList<String>();
		// Primary key names are passed to post, which adds them to every result record.
		for (ColumnInfo c : columns)
			if (c.primaryKey)
				keys.add(c.name);
		Hashtable<String, JsonField> optionFields = new Hashtable<String, JsonField>();
		// Option i pairs propertyname i, split on dots into a path, with propertyvalue i; all rows
		// share the resulting field tree.
		for (int i = 0; i < options.getCount("propertyname"); i++)
			addPath(optionFields, options.get("propertyname", i).split("\\."), 0, options.get("propertyvalue", i));
		Hashtable<String, String> written = new Hashtable<String, String>();
		List<Object> entities = new ArrayList<Object>();
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < rows.size(); i++)
		{
			RowData row = rows.get(i);
			Hashtable<String, JsonField> entity = new Hashtable<String, JsonField>();
			for (Map.Entry<String, Integer> e : row.getKeys().entrySet())
			{
				// Columns are matched case-insensitively through PropertySet's lower-case keys. A
				// name the table lacks stops the whole write before anything is sent.
				ColumnInfo c = props.get(e.getKey().toLowerCase());
				if (c == null)
					throw new ServiceException("column", "The column '" + e.getKey() + "' does not exist in " + table.getName() + ".");
				Object value = row.getValues().get(e.getValue());
				// Non-null values are remembered as rowIndex/columnName, for example 0/Name, so
				// applyRowKeys can copy them into the result records.
				if (value != null)
					written.put(i + "/" + c.name, value.toString());
				// Pseudo and query-parameter columns are remembered above but left out of the JSON
				// body.
				if (c.pseudoColumn || c.queryParameter)
					continue;
				JsonField f = new JsonField();
				f.name = c.technicalName != null ? c.technicalName : c.name;
				f.type = c.sqlType;
				// Dates go out as /Date(ms)/ with epoch milliseconds, so a Date at 86400000 ms
				// becomes /Date(86400000)/.
				f.value = value instanceof java.util.Date ? "/Date(" + ((java.util.Date) value).getTime() + ")/" : value;
				entity.put(f.name, f);
			}
			addMetadataField(entity, row, optionFields, props);
			entities.add(toJson(entity));
			urls.add(options.get("url") + (usePathKeys ? table.getProperty("other:TableHref") + "/" : "") + urlSuffix + buildUrlParams(row));
		}
		if ("JSON".equals(format))
		{
			options.add("header:name", "Accept");
			options.add("header:value", "application/json");
		}
		if ("ODATA".equals(protocol))
		{
			options.add("header:name", "DataServiceVersion");
			options.add("header:value", "2.0");
		}
		// A parser stored on the client under CustomErrorParser replaces the default one built
		// from the options.
		JsonErrorParser errors = syncClient.getObject("CustomErrorParser") != null ? (JsonErrorParser) syncClient.getObject("CustomErrorParser") : new JsonErrorParser(options);
		List<DataRecord> results = new ArrayList<DataRecord>();
		// With customUrl, all entities go in one POST with offset 0: a single entity is sent bare
		// and several go as a JSON array. Otherwise each row is posted to its own URL with its row
		// index as offset.
		if (options.get("customUrl") != null)
			post(syncClient, options.get("customUrl") + "?" + options.get("customUrlParams"), entities.size() == 1 ? entities.get(0) : entities, errors, keys, results, 0);
		else
			for (int i = 0; i < entities.size(); i++)
				post(syncClient, urls.get(i), entities.get(i), errors, keys, results, i);
		Vector result = new Vector();
		applyRows(syncClient, null, written, results.toArray(new DataRecord[0]), false, result);
		syncClient.setObject("result", result);
	}

	/** POSTs a body and adds a record for each result row of the answer; offset is the index of the first entity. */
	private void post(SyncClient client, String url, Object body, JsonErrorParser errors, List<String> keys, List<DataRecord> results, int offset) throws ServiceException
	{
		JsonNode answer;
		try
		{
			ObjectMapper mapper = new ObjectMapper();
			// The client's connection object sends the body, serialized by Jackson, as
			// application/json.
			HttpConnection.Response response = ((HttpConnection) client.getObject("connection")).send(options, "POST", url, mapper.writeValueAsString(body), "application/json");
			answer = mapper.readTree(response.body);
		}
		catch (Exception e)
		{
			// Send failures and parse failures alike become a ServiceException with code http.
			throw new ServiceException("http", ExceptionUtils.getMessage(e));
		}
		errors.check(answer);
		JsonNode d = answer.path("d");
		// The d member may hold an array of rows or a single row. If d is absent, the missing node
		// is treated as one row with no fields, so one record still results.
		for (JsonNode entry : d.isArray() ? d : List.of(d))
		{
			DataRecord record = client.createRecord();
			record.addAll(keys);
			entry.fields().forEachRemaining(f -> record.put(f.getKey(), f.getValue().isNull() ? null : f.getValue().asText()));
			// The answer's index is relative to the posted body, so offset is added: index 0 in
			// the POST for row 3 gives 3.
			if (entry.has("index"))
				record.put("index", String.valueOf(offset + entry.get("index").asInt()));
			// A record counts as modified when the answer row has a non-null editStatus.
			record.setModified(!entry.path("editStatus").isNull() && !entry.path("editStatus").isMissingNode());
			results.add(record);
		}
	}

	/**
	 * Builds a tree of VARCHAR fields along the path. Only the last segment gets the value, and a
	 * repeated path overwrites the earlier value.
	 */
	private static void addPath(Hashtable<String, JsonField> fields, String[] path, int at, String value)
	{
		JsonField f = fields.get(path[at]);
		if (f == null)
		{
			f = new JsonField();
			f.name = path[at];
			f.type = java.sql.Types.VARCHAR;
			fields.put(f.name, f);
		}
		if (at == path.length - 1)
			f.value = value;
		else
		{
			if (f.children == null)
				f.children = new Hashtable<String, JsonField>();
			addPath(f.children, path, at + 1, value);
		}
	}

	/**
	 * A field with children becomes a nested map and its own value is dropped; key order follows
	 * the Hashtable's iteration.
	 */
	private static Map<String, Object> toJson(Hashtable<String, JsonField> fields)
	{
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		for (JsonField f : fields.values())
			json.put(f.name, f.children != null ? toJson(f.children) : f.value);
		return json;
	}
}
