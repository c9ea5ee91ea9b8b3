/*
 * Keeps a class-wide registry of named script tables, each mapping an upper-cased script file name
 * to the XML text of an RSB script. The static initializer builds one table when the class loads.
 * openTable and getDefault return a new catalog whose scripts field refers to the registered map
 * itself, not a copy. getScript, hasScript and scriptNames then read that map. Table and script
 * names are upper-cased on both store and lookup, so matching ignores case.
 */
package SelteRio;

import java.util.Enumeration;
import java.util.Hashtable;

public class SapScriptCatalog
{
  /**
   * Keyed by upper-cased table name and filled only by the static block; Hashtable synchronizes
   * each individual call.
   */
  private static Hashtable<String, Hashtable<String, String>> tables = new Hashtable();
  /**
   * Starts as an empty map. It stays empty when openTable finds no table; otherwise openTable
   * replaces it with the registered map.
   */
  private Hashtable<String, String> scripts = new Hashtable();
  
  /**
   * Instances come only from openTable or getDefault.
   */
  private SapScriptCatalog() {}
  
  /**
   * Null or empty names return null without a lookup. Other names are upper-cased first, so
   * "sys_tables.rsd" finds the "SYS_TABLES.RSD" entry.
   */
  public String getScript(String name)
  {
    String result = null;
    if ((name != null) && (name.length() > 0)) {
      String key = name.toUpperCase();
      if (scripts.containsKey(key)) {
        result = scripts.get(key);
      }
    }
    return result;
  }
  
  /**
   * Hashtable cannot hold null values, so a non-null result means the key is present.
   */
  public boolean hasScript(String name) {
    return getScript(name) != null;
  }
  
  /**
   * The array is sized from size() before enumeration. The names come back in their stored
   * upper-case form, in Hashtable's unspecified order.
   */
  public String[] scriptNames() {
    Enumeration keys = scripts.keys();
    String[] names = new String[scripts.size()];
    int i = 0;
    while (keys.hasMoreElements()) {
      names[(i++)] = ((String)keys.nextElement());
    }
    return names;
  }
  
  /**
   * Opens the table the static block registers under the default key.
   */
  public static SapScriptCatalog getDefault() throws DriverException
  {
    return openTable("SAPSuccessFactors");
  }
  
  /**
   * Matching ignores case; a null name throws NullPointerException from toUpperCase.
   */
  public static boolean hasTable(String name) {
    String key = name.toUpperCase();
    return tables.containsKey(key);
  }
  
  /**
   * Always returns a new catalog. An unknown name gives one with no scripts rather than null or an
   * exception, so hasTable is the way to tell the two apart.
   */
  public static SapScriptCatalog openTable(String name) throws DriverException {
    String key = name.toUpperCase();
    SapScriptCatalog catalog = new SapScriptCatalog();
    if (tables.containsKey(key)) {
      catalog.scripts = tables.get(key);
    }
    return catalog;
  }
  
  static {
    // The map is registered before it is filled. Because tables holds this same reference, every
    // later put is visible through the registry.
    Hashtable<String, String> t = new Hashtable();
    // The key is upper-cased here because hasTable and openTable upper-case the names they look
    // up.
    tables.put("SAPSuccessFactors".toUpperCase(), t);
    // Used only to join the two halves of the long SYS_DATA script, which split inside the closing
    // info tag; the two appends must stay in this order.
    StringBuilder builder = new StringBuilder();
    // System table for calling a stored procedure; it accepts any input and returns any output by
    // pushing to the procedure-execution operation.
    t.put("SYS_CALL.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">    <rsb:info title=\"sys_call\" description=\"This is a system table which allows you call a stored procedure. Normally you do not use this table directly.\">        <input  name=\"*\" description=\"The query we want to execute.\"   />        <output name=\"*\" description=\"The query result.\"               />    </rsb:info>    <rsb:push op=\"sapsuccessfactorsadoExecProcedure\"/></rsb:script>");
    // System table for testing a connection: it calls the connection-test operation and pushes its
    // result.
    t.put("SYS_CONNECT.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">   <rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\">   </rsb:info>   <rsb:call op=\"sapsuccessfactorsadoTestConnection\">     <rsb:push />   </rsb:call></rsb:script>");
    // Data system table: Id is the key attribute and Table is a required input. Filter,
    // QueryOptions, InlineColumns, InlineData and DirectUrl are optional inputs that change where
    // the rows come from.
    builder.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">   <rsb:info title=\"sys_data\" description=\"This is a system table that provides data from the specified OData service. Normally you do not use this table directly. It is used when you access data.\">     <attr   name=\"Id\"              key=\"true\"   desc=\"Name of the item being passed in.\"                                                                                                                        />     <input  name=\"*\"                            desc=\"Input varies depending on the table.\"                                                                                                                     />     <input  name=\"Table\"                        desc=\"The name of the table.\"                                                                                                                 required=\"true\"   />     <input  name=\"Filter\"                       desc=\"An optional custom filter that can be used instead of the one generated from the query.\"                                                                  />     <input  name=\"QueryOptions\"                 desc=\"\"                                                                                                                                                         />    <input  name=\"InlineColumns\"                desc=\"In-line columns to return. In-line columns are entities associated with the row.\"                                                                         />     <input  name=\"InlineData\"                   desc=\"The content of the in-line data. If this parameter is set, the product will parse this data instead of getting data from the source.\"                     />     <input  name=\"DirectUrl\"                    desc=\"A direct URL to get data from. Overrides all other inputs other than InlineData and gets data from this URL.\"                                             />   </rsb:inf")
      .append("o>   <rsb:script method=\"GET\">     <rsb:push op=\"sapsuccessfactorsadoExecuteSearch\" input=\"_input\" />   </rsb:script>   <rsb:script method=\"POST\">     <rsb:push op=\"sapsuccessfactorsadoExecuteInsert\" input=\"_input\" />   </rsb:script>   <rsb:script method=\"DELETE\">     <rsb:push op=\"sapsuccessfactorsadoExecuteDelete\" input=\"_input\" />   </rsb:script>   <rsb:script method=\"MERGE\">     <rsb:push op=\"sapsuccessfactorsadoExecuteUpdate\" input=\"_input\" />   </rsb:script> </rsb:script>");
    // In the stored text, methods GET, POST, DELETE and MERGE map to the search, insert, delete
    // and update operations, each pushed with the _input item.
    t.put("SYS_DATA.RSD", builder.toString());
    builder.setLength(0);
    // Lists index rows for the table named in the TableName input. IsUnique and IsPrimary are
    // typed boolean; the other attributes are strings.
    t.put("SYS_INDEXES.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">   <rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">     <attr   name=\"IndexName\"     desc=\"The name of the index.\"                                              />     <attr   name=\"ColumnName\"    desc=\"The name of the column.\"                                             />     <attr   name=\"CatalogName\"   desc=\"The name of the catalog.\"                                            />     <attr   name=\"SchemaName\"    desc=\"The name of the schema.\"                                             />     <attr   name=\"TableName\"     desc=\"The name of the table.\"                                              />     <attr   name=\"IsUnique\"      desc=\"Indicates whether the index value is unique.\"    xs:type=\"boolean\"   />     <attr   name=\"IsPrimary\"     desc=\"Indicates whether the column is primary key.\"    xs:type=\"boolean\"   />     <attr   name=\"Type\"          desc=\"The type of the column.\"                                             />     <attr   name=\"SortOrder\"     desc=\"The order used in the collation of the index.\"                       />     <input  name=\"TableName\"     desc=\"The name of the table to list indexes for.\"                          />  </rsb:info>   <rsb:push op=\"coreListIndexes\" /></rsb:script>");
    // Lists the parameters of a procedure by calling the procedure-parameter operation.
    t.put("SYS_SPPARAMS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">   <rsb:info title=\"Sys_ProcedureParameters\" description=\"This is a system table that provides a list of available parameters for a specified procedure.\">   </rsb:info>   <rsb:call op=\"sapsuccessfactorsadoListProcedureParams\">     <rsb:push />   </rsb:call> </rsb:script>");
    // Lists available procedures, optionally filtered by the procedureName input.
    t.put("SYS_SPS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">   <rsb:info title=\"sys_sps\" description=\"This lists the available procedures.\">     <input  name=\"procedureName\"   description=\"The name of procedures\"         />     <output name=\"*\"               description=\"The parameter of procedures.\"   />  </rsb:info>   <rsb:push op=\"sapsuccessfactorsadoListProcedures\" /> </rsb:script>");
    // Describes the columns of the table named in TableName, with boolean IsKey and IsReadOnly
    // flags.
    t.put("SYS_TABLECOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">   <rsb:info title=\"sys_tablecolumns\" description=\"This is a system table that lists the metadata of the table columns.\">     <attr   name=\"ColumnName\"       desc=\"The name of the column.\"                                       />     <attr   name=\"IsKey\"            desc=\"Whether or not the column is a key.\"       xs:type=\"boolean\"   />     <attr   name=\"SystemDataType\"   desc=\"The data type of the column.\"                                  />     <attr   name=\"IsReadOnly\"       desc=\"Whether or not the column is read-only.\"   xs:type=\"boolean\"   />     <attr   name=\"Description\"      desc=\"The description of the column.\"                                />     <input  name=\"TableName\"        desc=\"The name of the table to describe.\"                            />  </rsb:info>   <rsb:call op=\"sapsuccessfactorsadoListColumns\">     <rsb:push />   </rsb:call></rsb:script>");
    // Calls the list-tables operation and then the list-views operation, pushing both, so views
    // appear alongside tables.
    t.put("SYS_TABLES.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">   <rsb:info title=\"sys_tables\" description=\"This lists the available tables.\">     <attr   name=\"Id\"                                            />     <attr   name=\"SchemaName\"                                    />     <attr   name=\"CatalogName\"                                   />     <attr   name=\"TableType#\"                                    />     <attr   name=\"TableName\"     desc=\"The name of the table.\"   />   </rsb:info>   <rsb:call op=\"sapsuccessfactorsadoListTables\">     <rsb:push />   </rsb:call>  <rsb:call op=\"sapsuccessfactorsadoListViews\">     <rsb:push />   </rsb:call></rsb:script>");
    // Creates an association between two entities. FromId, FromTable, ToNavigationProperty and
    // ToId are all required.
    t.put("CREATEASSOCIATION.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">   <rsb:info title=\"CreateAssociation\" description=\"Creates an association between two entities based on a navigation property.\">    <input  name=\"FromId\"                 description=\"The Id of the entity you are creating an associations for.\"                                                                                                                        required=\"true\"   />     <input  name=\"FromTable\"              description=\"The table where the entity comes from that you are creating an association for. For example, if the FromId was from a table called Customers, set this parameter to: Customers.\"   required=\"true\"   />     <input  name=\"ToNavigationProperty\"   description=\"The navigation property you are creating an association on. It can be obtained from ListNavigationProperties.\"                                                                     required=\"true\"   />     <input  name=\"ToId\"                   description=\"The id of the navigation entity. This will come from the table associated with the navigation property.\"                                                                           required=\"true\"   />   </rsb:info>   <rsb:call op=\"sapsuccessfactorsadoCreateAssociations\">     <rsb:push />   </rsb:call> </rsb:script>");
    // Before calling the shared schema-creation operation, the script sets the get, post, merge
    // and delete operation names on _input, so the generated schema uses the same four operations
    // as SYS_DATA. The doubled escapes in this Java literal leave two backslashes in the stored
    // example path.
    t.put("CREATESCHEMA.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">   <rsb:info title=\"CreateSchema\" desc=\"Creates a schema file for the specified table or view.\">     <input  name=\"TableName\"   desc=\"The name of the table or view.\"                                                                                         required=\"True\"   />    <input  name=\"FileName\"    desc=\"The full file path and name of the schema to generate. Ex : 'C:\\\\Users\\\\User\\\\Desktop\\\\SapSuccessFactors\\\\Users.rsd'\"      />    <input   name=\"FileStream\"   desc=\"An instance of an output stream where file data is written to. Only used if LocalFolderPath is not set.\"           streamoutput=\"true\"                     />    <output  name=\"Result\"       desc=\"Returns Success or Failure.\"                                                                                                                               />    <output  name=\"FileData\"     desc=\"If the FileName input is empty.\"                                                                                                                           />  </rsb:info>   <rsb:set attr=\"_input.getop\" value=\"sapsuccessfactorsadoExecuteSearch\" />   <rsb:set attr=\"_input.postop\" value=\"sapsuccessfactorsadoExecuteInsert\" />   <rsb:set attr=\"_input.mergeop\" value=\"sapsuccessfactorsadoExecuteUpdate\" />   <rsb:set attr=\"_input.deleteop\" value=\"sapsuccessfactorsadoExecuteDelete\" />  <rsb:call op=\"coreCreateSchema\">     <rsb:push />   </rsb:call></rsb:script>");
    // Returns OAuthAccessToken and ExpiresIn; the script's own description says -1 means the token
    // does not expire.
    t.put("GETOAUTHACCESSTOKEN.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">    <rsb:info title=\"GetOAuthAccessToken\" description=\"Gets an authentication token from SAP SuccessFactors.\">        <output name=\"OAuthAccessToken\"   description=\"The access token used for communication with OneDrive.\"                              />        <output name=\"ExpiresIn\"          description=\"The remaining lifetime on the access token. A -1 denotes that it will not expire.\"   />    </rsb:info>    <rsb:call op=\"sapsuccessfactorsadoGetOAuthAccessToken\">        <rsb:push/>    </rsb:call></rsb:script>");
    // Lists associations for one entity and navigation property; all three inputs are required,
    // and each result row carries a uri output.
    t.put("LISTASSOCIATIONS.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">   <rsb:info title=\"ListAssociations\" description=\"Lists associations for a given table and navigation property.\">    <input  name=\"FromId\"               description=\"The Id of the entity you are listing associations for.\"                                                                                                                     required=\"true\"   />     <input  name=\"FromTable\"            description=\"The table where the entity comes from that you are listing entities for. For example, if the FromId was from a table called Customers, set this parameter to: Customers.\"   required=\"true\"   />     <input  name=\"NavigationProperty\"   description=\"The navigation property you are listing associations for. It can be obtained from ListNavigationProperties.\"                                                                required=\"true\"   />    <output name=\"uri\"                  description=\"The linked url.\"                                                                                                                                                                              />  </rsb:info>   <rsb:call op=\"sapsuccessfactorsadoListAssociations\">     <rsb:push />   </rsb:call></rsb:script>");
    // For a required TableName input, returns each navigation property's Name and AssociatedTable,
    // which the association scripts take as input.
    t.put("LISTNAVIGATIONPROPERTIES.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">   <rsb:info title=\"ListNavigationProperties\" description=\"Lists navigation properties for a given table and the tables they are associated with. Navigation properties are used by the Association stored procedures.\">    <input  name=\"TableName\"         description=\"The name of the table to list navigation properties for.\"   required=\"true\"   />     <output name=\"Name\"              description=\"The name of the navigation property.\"                                         />    <output name=\"AssociatedTable\"   description=\"The table the navigation property is associated with.\"                        />   </rsb:info>   <rsb:call op=\"sapsuccessfactorsadoListNavigations\">     <rsb:push />   </rsb:call></rsb:script>");
    // Mirrors CREATEASSOCIATION.RSB, with the same four required inputs, but calls the remove
    // operation.
    t.put("REMOVEASSOCIATION.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">   <rsb:info title=\"RemoveAssociation\" description=\"Removes an association between two entities based on a navigation property.\">    <input  name=\"FromId\"                 description=\"The Id of the entity you are removing an associations for.\"                                                                                                                        required=\"true\"   />     <input  name=\"FromTable\"              description=\"The table where the entity comes from that you are removing an association for. For example, if the FromId was from a table called Customers, set this parameter to: Customers.\"   required=\"true\"   />     <input  name=\"ToNavigationProperty\"   description=\"The navigation property you are removing an association on. It can be obtained from ListNavigationProperties.\"                                                                     required=\"true\"   />     <input  name=\"ToId\"                   description=\"The id of the navigation entity. This will come from the table associated with the navigation property.\"                                                                           required=\"true\"   />   </rsb:info>   <rsb:call op=\"sapsuccessfactorsadoRemoveAssociations\">     <rsb:push />   </rsb:call></rsb:script>");
    // Hidden license activation: ProductKey and FileLocation are required, and the script pushes
    // the license-install operation.
    t.put("SYS_ACTIVATELICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>  </rsb:info>  <rsb:push op=\"coreInstallLicense\"/></rsb:script>");
    // Hidden cache reset. CacheType is limited to the listed values, and Name optionally narrows
    // the reset to one table or procedure.
    t.put("SYS_CLEARMETADATACACHE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />    <input name=\"Name\" desc=\"The table or procedure name.\"/>  </rsb:info>  <rsb:push op=\"coreClearMetadataCache\"/></rsb:script>");
    // Hidden trial install: it pushes the same license-install operation as
    // SYS_ACTIVATELICENSE.RSB, but requires Name, Email and FileLocation instead of a product key.
    t.put("SYS_INSTALLTRIALLICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>  </rsb:info>  <rsb:push op=\"coreInstallLicense\"/></rsb:script>");
    // Internal schema that declares a single string column, NextPageToken, of size 255, flagged as
    // an API-call extension; the script has no operation.
    t.put("SYS_EXTENSIONCOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />  </rsb:info></rsb:script>");
  }
}
