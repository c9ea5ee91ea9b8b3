/*
 * Sends an upsert statement to an OData service as JSON. runUpsert reads the target table's
 * metadata and stores the entity name, table href and entity type that the overrides below rely
 * on. It then picks the request form: without a subquery, a custom URL ending in the entity name
 * and /upsert, carrying purgeType and a JSON error parser; with a subquery, an upsert? suffix.
 * QueryBase.execute does the rest. The overrides add a __metadata object to each body and turn a
 * record's key text into separate key columns.
 */
package SelteRio;

import java.sql.Types;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class UpsertQuery extends QueryBase
  implements RunnableQuery
{
  /**
   * Set in runUpsert and read by the overrides, so runUpsert must run before them.
   */
  private String tableHref;
  private String entityType;
  private String entityName;

  @Override
  public void runUpsert(SyncClient syncClient)
    throws ServiceException
  {
    super.init(syncClient);
    OptionDefaults.configure(connectionProps, options);

    query = ((SqlQuery)syncClient.getObject("query"));
    statement = query.getStatement();

    format = "JSON";
    super.setProtocol("ODATA");
    TableInfo tableInfo = MetadataHelper.getTableInfo(syncClient, query.getTable().getName(), true);
    ColumnInfo[] columns = MetadataHelper.getColumns(context, tableInfo.getSchema(), tableInfo.getName(), query.getTable().getName());
    // Taken from the first column, so the table needs at least one column.
    entityName = columns[0].getProperty("other:entityname");
    tableHref = tableInfo.getProperty("other:TableHref");
    // Example: namespace ns and entity Orders give ns.Orders.
    entityType = (columns[0].getProperty("other:schemanamespace") + "." + entityName);
    // Two name, type and value triples are added in this order, one for __metadata.uri and one for
    // __metadata.type.
    options.add("propertyname", "__metadata.uri");
    options.add("propertytype", "String|String");
    options.add("propertyvalue", tableHref);
    options.add("propertyname", "__metadata.type");
    options.add("propertytype", "String|String");
    options.add("propertyvalue", entityType);

    if (((UpsertStatement)statement).getSubquery() == null) {
      // Any existing error paths are removed first, so only these paths reach the parser built
      // next.
      options.remove("errormessagepath");
      options.remove("errorcodepath");

      options.add("errormessagepath", "/json/d/message");
      options.add("errorcodepath", "/json/d/status");

      syncClient.setObject("CustomErrorParser", new JsonErrorParser(options));
      // Example: a url ending in svc/ and the entity Orders give svc/Orders/upsert.
      options.set("customUrl", options.get("url") + entityName + "/upsert");

      String customUrlParams = Utils.coalesce(options.get("customUrlParams"), "");
      // purgeType comes from the statement parameters. An existing parameter string gets it after
      // an ampersand: a=1 becomes a=1&purgeType=incremental when neither the statement nor the
      // options give a value.
      customUrlParams = customUrlParams + (customUrlParams.length() == 0 ? buildQueryString(true, null) : new StringBuilder().append("&").append(buildQueryString(true, null)).toString());
      options.set("customUrlParams", customUrlParams);
    }
    else {
      // With a subquery, the upsert? suffix is used and keys are not placed in the path.
      urlSuffix = "upsert?";
      usePathKeys = false;
    }
    try {
      super.execute(syncClient);
    }
    catch (ServiceException e)
    {
      // On a 401, the connection's stored cookies are cleared before the error is rethrown as
      // UnauthorizedException; other errors pass through unchanged.
      if (Utils.contains(Utils.getMessage(e), "401 Unauthorized", false)) {
        CookieStore.forConnection((ServiceConnection)syncClient.getObject("connection")).clear(connectionProps.get("_sapcookie"), context, options);
        throw new UnauthorizedException("401", "401 Unauthorized");
      }
      throw e;
    }
  }

  @Override
  protected void prepareQuery(SyncClient syncClient, QueryMode pQueryMode)
    throws ServiceException
  {
    // The mode passed in is ignored; this query always prepares as UPSERT.
    super.prepareQuery(syncClient, QueryMode.UPSERT);
  }

  @Override
  protected void addMetadataField(Hashtable<String, JsonField> pResult, RowData pEntityType, Hashtable<String, JsonField> pOptions, PropertySet props)
    throws ServiceException
  {
    JsonField metadataCollection = new JsonField();
    metadataCollection.name = "__metadata";
    metadataCollection.type = Types.VARCHAR;
    JsonField uri = new JsonField();
    uri.name = "uri";
    uri.type = Types.VARCHAR;
    uri.value = tableHref;
    JsonField type = new JsonField();
    type.name = "type";
    type.type = Types.VARCHAR;
    type.value = entityType;

    metadataCollection.children = new Hashtable<>();
    metadataCollection.children.put("uri", uri);
    metadataCollection.children.put("type", type);

    // Replaces any __metadata entry already in pResult before the base class runs.
    pResult.put("__metadata", metadataCollection);

    super.addMetadataField(pResult, pEntityType, pOptions, props);
  }

  @Override
  protected void applyRowKeys(DataRecord pRecord, boolean pSkip, Hashtable<String, String> pColumns, String pPrefix, String pKeyField, int pIsTyped, boolean pGenerateWhere, int pRowIndex, Hashtable<String, String> pParent, List<String> pFieldMap)
    throws ServiceException
  {
    // A modified record also marks the context's record and appends its key names and values to
    // it.
    if (pRecord.isModified()) {
      context.getRecord().setModified(true);
      context.getRecord().addAll(pRecord.getKeyNames());
      context.getRecord().addAll(pRecord.getKeyValues());
    }

    // Runs for every record, modified or not.
    copyKeys(context.getRecord(), pRecord, entityName);

    super.applyRowKeys(pRecord, pSkip, pColumns, pPrefix, pKeyField, pIsTyped, pGenerateWhere, pRowIndex, pParent, pFieldMap);
  }

  @Override
  protected void applyRows(SyncClient syncClient, QueryHandler pQueryHandler, Hashtable<String, String> pRowCache, DataRecord[] pKeyValues, boolean pIsTyped, Vector pResult)
    throws ServiceException
  {
    // Each input is copied into a fresh record from createRecord, and that record's key text is
    // expanded into columns before the base class sees it.
    DataRecord[] composite = new DataRecord[pKeyValues.length];
    for (int i = 0; i < pKeyValues.length; i++) {
      DataRecord keyValue = syncClient.createRecord();
      if (pKeyValues[i].isModified()) {
        keyValue.setModified(true);
      }
      Utils.copyRecord(pKeyValues[i], keyValue, false);
      copyKeys(keyValue, keyValue, entityName);
      composite[i] = keyValue;
    }
    super.applyRows(syncClient, pQueryHandler, pRowCache, composite, pIsTyped, pResult);
  }

  @Override
  protected String buildUrlParams(RowData pParent)
    throws ServiceException
  {
    return buildQueryString(false, pParent);
  }

  /**
   * Builds "purgeType=<value>", taking the value from the statement parameters or the parent row,
   * and falling back to the option of the same name, then to the driver's default, incremental.
   */
  private String buildQueryString(boolean pIsVariant, RowData pRecord)
    throws ServiceException
  {
    String[] optParams = { "purgeType" };
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < optParams.length; i++)
    {
      // The separator is written only before a second name; with purgeType alone, none appears.
      if (i > 0) {
        sb.append("&");
      }
      String paramName = optParams[i];
      String value = null;
      if (pIsVariant) {
        value = MetadataHelper.getParameter(statement.getParameters(), paramName);
      } else if (pRecord != null) {
        // Outside variant mode and without a parent row, value stays null and the fallbacks
        // decide.
        int propertyIdx = pRecord.indexOf(paramName);
        value = pRecord.getValue(propertyIdx);
      }
      value = Utils.coalesce(value, options.get(paramName), "incremental");
      // The value is URL-encoded before it is joined.
      value = Utils.urlEncode(value);
      sb.append(paramName).append("=").append(value);
    }
    return sb.toString();
  }

  private static void copyKeys(DataRecord keyNew, DataRecord record, String pEntityName)
    throws ServiceException
  {
    // A record with an empty key is left unchanged.
    if (Utils.isEmpty(record.get("key"))) {
      return;
    }

    String keyStr = record.get("key");
    String[] keys = Utils.split(keyStr, ",");
    for (String key : keys) {
      // each key looks like "<entity>/<column>=<value>"
      String[] colValue = Utils.split(key, "=");
      // The entity prefix is cut off by its length alone, not matched. Example: the key
      // Orders/Id=5,Orders/Region=EU with the entity Orders puts Id=5 and Region=EU.
      keyNew.put(colValue[0].substring((pEntityName + "/").length()), colValue[1]);
    }
  }
}
