/*
 * In-memory query handler that keeps tables in its own registry and forwards metadata,
 * availability and transaction-outcome calls to an optional delegate. Statements the delegate does
 * not prepare become LocalPreparedQuery objects. execute sends a SELECT to a WHERE-filtered scan
 * fed to LocalSelectEngine and an UPDATE to a parameter-bound row write. DROP, TRUNCATE and CREATE
 * become registry changes. Registry access mostly takes a static lock that every instance shares.
 */
package SelteRio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class LocalQueryExecutor implements TableProvider, QueryHandler
{
   /**
    * Static, so one monitor serializes these registry operations across all executors in the JVM,
    * not only within this one.
    */
   private static Object   lock = new Object();
   private DataSourceMeta  source;
   /**
    * Optional. When it is null, most metadata methods return empty arrays or null, and the
    * forwarded calls do nothing.
    */
   private QueryHandler delegate;
   private TableRegistry   tables;

   public LocalQueryExecutor( SessionMetaData meta, QueryHandler delegate )
   {
      // The cast requires meta to be a DataSourceMeta. Any other SessionMetaData fails here with a
      // ClassCastException.
      this.source = (DataSourceMeta) meta;
      this.delegate = delegate;
      tables = new TableRegistry();
   }

   @Override
   public boolean isAvailable() throws Exception
   {
      if ( delegate != null )
      {
         return delegate.isAvailable();
      }
      return true;
   }

   @Override
   public void setWriteMode( boolean isWrite ) throws Exception
   {
      if ( delegate != null )
      {
         delegate.setWriteMode( isWrite );
      }
   }

   @Override
   public void commit() throws Exception
   {
      if ( delegate != null )
      {
         delegate.commit();
      }
   }

   @Override
   public void rollback() throws Exception
   {
      if ( delegate != null )
      {
         delegate.rollback();
      }
   }

   @Override
   public void authenticate( int authenType ) throws Exception
   {
      if ( delegate != null )
      {
         delegate.authenticate( authenType );
      }
   }

   @Override
   public void connect() throws Exception
   {
      //Do nothing.
   }

   @Override
   public TableInfo[] getTableInfos() throws Exception
   {
      if ( delegate != null )
      {
         return delegate.getTableInfos();
      }

      return new TableInfo[0];
   }

   @Override
   public ServiceInfo[] getServiceInfos( String oDataService ) throws Exception
   {
      if ( delegate != null )
      {
         return delegate.getServiceInfos( oDataService );
      }

      return new ServiceInfo[0];
   }

   @Override
   public RelationInfo[] getRelations( String name, String parentName, String parentType, String[] relateFields ) throws Exception
   {
      if ( delegate != null )
      {
         return delegate.getRelations( name, parentName, parentType, relateFields );
      }

      return new RelationInfo[0];

   }

   @Override
   public FieldInfo[] getFields( String catalog, String schema, String tableName, String column ) throws Exception
   {
      // Served from the local registry, not the delegate, and looked up without creating. An
      // unknown table yields an empty array rather than a new table.
      TESTTable table = getOrCreateTable( new TableName( catalog, schema, tableName ), false );
      if ( table == null )
      {
         return new FieldInfo[0];
      }
      return table.getFields();
   }

   @Override
   public ProcedureInfo[] getProcedures( String catalog, String schema, String name ) throws Exception
   {
      // Unlike most metadata methods, this returns null rather than an empty array when there is
      // no delegate.
      if ( delegate != null )
      {
         return delegate.getProcedures( catalog, schema, name );
      }

      return null;
   }

   @Override
   public ProcedureColumn[] getProcedureColumns( String catalog, String schema, String name, int kind ) throws Exception
   {
      if ( delegate != null )
      {
         return delegate.getProcedureColumns( catalog, schema, name, kind );
      }

      return null;
   }

   @Override
   public IndexInfo[] getIndexes( String catalog, String schema, String table ) throws Exception
   {
      if ( delegate != null )
      {
         return delegate.getIndexes( catalog, schema, table );
      }

      return new IndexInfo[0];
   }

   @Override
   public KeyInfo[] getPrimaryKeys( String catalog, String schema, String table ) throws Exception
   {
      if ( delegate != null )
      {
         return delegate.getPrimaryKeys( catalog, schema, table );
      }

      return new KeyInfo[0];
   }

   @Override
   public ForeignKeyInfo[] getForeignKeys( String catalog, String schema, String table ) throws Exception
   {
      if ( delegate != null )
      {
         return delegate.getForeignKeys( catalog, schema, table );
      }

      return new ForeignKeyInfo[0];
   }

   @Override
   public PreparedQuery prepareStatement( StatementInput input ) throws Exception
   {
      // The delegate gets the first chance. If it returns null, or there is no delegate, the
      // statement falls back to a LocalPreparedQuery that execute runs in memory.
      PreparedQuery stmt = null;
      if ( delegate != null )
      {
         stmt = delegate.prepareStatement( input );
      }
      if ( stmt == null )
      {
         stmt = new LocalPreparedQuery( source, input );
      }
      return stmt;
   }

   @Override
   public QueryDescription describe( PreparedQuery query ) throws Exception
   {
      if ( delegate != null )
      {
         return delegate.describe( query );
      }

      return null;
   }

   /**
    * A SELECT returns a row cursor. Every other statement returns an update count, which is 1 for
    * an update and 0 for drop, truncate or create. A statement the delegate prepared runs there.
    */
   @Override
   public ResultCursor execute( PreparedQuery query, ParameterList inout, int maxRows ) throws Exception
   {
      // Only LocalPreparedQuery objects run locally. Any other query goes to the delegate.
      if ( !( query instanceof LocalPreparedQuery ) )
      {
         return delegate.execute( query, inout, maxRows );
      }
      SqlStatement stmt = query.getParsed().getStatement();
      // A statement of none of the five handled kinds also ends with count 0.
      int result = 0;
      if ( stmt.getSelect() != null )
      {
         return openQueryCursor( stmt, inout );
      }
      else if ( stmt.getUpdate() != null )
      {
         result = executeParameterized( stmt.getUpdate() , inout );
      }
      else if ( stmt.getDrop() != null )
      {
         handleDrop( stmt.getDrop() );
      }
      else if ( stmt.getTruncate() != null )
      {
         handleTruncate( stmt.getTruncate() );
      }
      else if ( stmt.getCreate() != null )
      {
         handleCreate( stmt.getCreate() );
      }

      // Non-SELECT statements return a cursor that carries only the update count.
      return openCursor( result );
   }

   @Override
   public void beginTransaction() throws Exception
   {
      //Do nothing.
   }

   @Override
   public void endTransaction() throws Exception
   {
      //Do nothing.
   }

   @Override
   public void cancel() throws Exception
   {
      //Do nothing.
   }

   @Override
   public QueryHandler getDelegate() throws Exception
   {
      return delegate;
   }

   @Override
   public void release( PreparedQuery query ) throws Exception
   {
   }

   /**
    * Remove all tables.
    */
   public void clearTables()
   {
      tables.clear();
   }

   /**
    * Get all rows of a table.
    */
   public DataRow[] findTable( TableName table ) throws Exception
   {
      TESTTable cachedTable = getOrCreateTable( table, false );

      if ( cachedTable != null )
      {
         // The array is built from the row list at call time, so rows added later do not appear in
         // it.
         List data = cachedTable.getRows();
         return (DataRow[]) data.toArray( new DataRow[data.size()] );
      }

      return new DataRow[0];
   }

   /**
    * Execute insert or update operation.
    */
   public int executeWithKeys( TESTTable table, NodeList<Assignment> assignments, ArrayList<String> keyNames, Vector input, int clearOld ) throws Exception
   {
      // If the table has no key map yet, collectKeys registers every assignment and the given key
      // names and returns the table's key map. With an existing map, the assignments are added
      // only when clearOld is 0. Either way one row operation runs, and the count returned is 1.
      HashMap key = table.getKeyMap();
      if ( key == null )
      {
         key = collectKeys( table, assignments, keyNames );
      }
      else
      {
         if ( clearOld == 0 )
         {
            int size = assignments.size();
            for ( int i = 0; i < size; i++ )
            {
               table.addAssignment( assignments.get( i ) );
            }
         }
      }

      table.execute( new TableOperation( new OperationStep( "",
                                             new RowData( false, key, input, null ) ), true ) );

      return 1;
   }

   public int executeBatch( TESTTable table, NodeList<Assignment> assignments, Vector input, int clearOld ) throws Exception
   {
      return executeWithKeys( table, assignments, null, input, clearOld );
   }

   /**
    * Search a table without creating it.
    */
   @Override
   public TESTTable lookupTable( TableName table ) throws Exception
   {
      return getOrCreateTable( table, false );
   }

   /**
    * With create set to true, an unknown name is registered as a new table with no field list.
    */
   public TESTTable resolveTable( TableName table, boolean create ) throws Exception
   {
      return getOrCreateTable( table, create );
   }

   public boolean removeTable( TESTTable testTable )
   {
      // Matches the table object itself through ArrayList.remove, not by name as handleDrop does.
      return tables.removeTable( testTable );
   }

   /**
    * Handle drop table operation.
    */
   public void handleDrop( DropTableStatement dropTable ) throws Exception
   {
      // Dropping an unknown table is ignored without an error.
      TableName tableName = dropTable.getTable();
      synchronized ( lock )
      {
         if ( tables.hasTable( tableName ) )
         {
            tables.dropTable( tableName );
         }
      }
   }

   /**
    * Handle truncate table operation.
    */
   public void handleTruncate( TruncateTableStatement truncTable ) throws Exception
   {
      // Keeps the table and its fields and empties only its rows. An unknown table is ignored.
      TableName tableName = truncTable.getTable();
      synchronized ( lock )
      {
         if ( tables.hasTable( tableName ) )
         {
            TESTTable cachedTable = tables.getTable( tableName );
            if ( cachedTable != null )
            {
               cachedTable.clearRows();
            }
         }

         return;
      }
   }

   /**
    * Handle create table operation.
    */
   public void handleCreate( CreateTableStatement create ) throws Exception
   {
      synchronized ( lock )
      {
         TableName tableName = create.getTable();
         // An existing table with IF NOT EXISTS does not throw, and is kept as it is.
         if ( tables.hasTable( tableName ) )
         {
            if ( !create.ifNotExists() )
            {
               throw ErrorHelper.createException( "ExecuteException",
                                                   "The table [{0}] already exists.", new Object[] { tableName.getName() } );
            }
            return;
         }

         // Each column becomes a field with a 0-based ordinal in declaration order. The nullable
         // flag is passed as the text "true" or "false".
         List fields = new ArrayList();
         int ordinal = 0;
         Iterator fi = create.getColumns().iterator();
         while ( fi.hasNext() )
         {
            ColumnDefinition field = (ColumnDefinition) fi.next();
            fields.add( ColumnFactory.create( null,
                                            null,
                                            tableName.getName(),
                                            field.name,
                                            field.type,
                                            ordinal++,
                                            field.getLength(),
                                            field.scale,
                                            false,
                                            field.nullable ? "true" : "false",
                                            "",
                                            "",
                                            field.remarks,
                                            false,
                                            "false",
                                            false ) );
         }
         // The check and the add run under one hold of the lock, which registerTable re-enters.
         // Two concurrent creates of one name in this registry therefore cannot both add it.
         registerTable( new TESTTable( tableName, fields ) );
      }
   }

   private void registerTable( TESTTable table ) throws Exception
   {
      synchronized ( lock )
      {
         tables.addTable( table );
      }
   }

   /**
    * Search data from table and do query.
    */
   private ResultCursor openQueryCursor( SqlStatement query, ParameterList input ) throws Exception
   {
      // Reads the table's rows and fields under the lock and filters the rows by the WHERE clause.
      // It then binds the statement against a one-entry map keyed by the lowercased source name
      // and hands the filtered rows to LocalSelectEngine. An unknown table gives an empty row list
      // and no fields.
      SelectStatement select = query.getSelect();
      String tableName = select.getSourceName();
      TESTTable cachedTable;
      List list = new ArrayList();
      FieldInfo[] resultRows = null;

      synchronized ( lock )
      {
         cachedTable = getOrCreateTable( select.getTable(), false );
         if ( cachedTable != null )
         {
            list = cachedTable.getRows();
            resultRows = cachedTable.getFields();
         }
      }

      if ( resultRows == null )
      {
         resultRows = new FieldInfo[0];
      }

      // A null WHERE clause keeps every row. matchesCondition sees neither a LogicalCondition nor
      // a Comparison and returns true.
      list = filterRows( list, select.getWhere(), input );

      Hashtable dataTable = new Hashtable();
      dataTable.put( tableName.toLowerCase(), new FieldSet( resultRows ) );

      query = StatementBinder.bind( query, dataTable, null );

      LocalSelectEngine engine = new LocalSelectEngine( source, query.getSelect(), list );
      // Uses Constants.NULL_MARKER, the same marker executeParameterized stores for null
      // assignments.
      engine.setNullValue( Constants.NULL_MARKER );
      engine.setTables( dataTable );

      return new EngineResultCursor( engine );
   }

   /**
    * Handle insert or update operation.
    */
   private int executeParameterized( UpdateStatement query, ParameterList input  ) throws Exception
   {
      // Creates the table on the first write, so an UPDATE against an unknown name registers it.
      // Values land in a vector sized to the column count, at each assigned column's index.
      // Columns not assigned stay null in the vector.
      TESTTable table = getOrCreateTable( query.getTable(), true );
      NodeList<Assignment> set = query.getAssignments();
      int length = set.size();

      for ( int i = 0; i < length; i++ )
      {
         table.addAssignment( set.get( i ) );
      }

      // Parameters are consumed in order, one per placeholder, and literal assignments do not
      // advance pIdx. Example: SET a = ?, b = 5, c = ? binds a to input 0 and c to input 1.
      int pIdx = 0;
      Vector v = new Vector( table.getColumnCount() );
      v.setSize( table.getColumnCount() );

      for ( int i = 0; i < length; i++ )
      {
         Assignment assignment = set.get(i);
         int idx = table.indexOf( assignment.getColumnName() );

         int inSize = input == null ? 0 : input.size();
         String newValue;

         // The cast assumes every assignment value node is a ParameterNode.
         if ( ( (ParameterNode) assignment.getValueNode() ).isParameter() )
         {
            // Fewer inputs than placeholders, or a null entry, fails with the placeholder's name
            // in the message.
            if ( pIdx >= inSize )
            {
               throw new FunctionException( "CDataStatement",
                                                    ErrorHelper.format( "Unable to bind the parameter: {0}.",
                                                                              new Object[] { ( (ParameterNode) assignment.getValueNode() ).getName() } ) );
            }

            Parameter param = input.get(pIdx++);
            if ( param == null )
            {
               throw new FunctionException( "CDataStatement",
                                                    ErrorHelper.format( "Unable to bind the parameter: {0}.",
                                                                              new Object[] { ( (ParameterNode) assignment.getValueNode() ).getName() } ) );
            }

            // Bound values become text using the source's format options and the JVM default
            // locale, so the text can vary with that locale.
            newValue = ValueExpression.format( param.getValue(),
                                                null,
                                                source.getFormatOptions(),
                                                Locale.getDefault() );
         }
         else
         {
            ValueExpression expr = assignment.getExpression();
            if ( ExpressionKind.NULL == expr.getKind() )
            {
               newValue = null;
            }
            else
            {
               newValue = expr.evaluate( null );
            }
         }


         // A null of either kind, a NULL literal or an evaluated null, is stored as
         // Constants.NULL_MARKER.
         v.set( idx, newValue == null ? Constants.NULL_MARKER : newValue );
      }

      // Returns 1 for every UPDATE that reaches this point.
      executeBatch( table, query.getAssignments(), v, 0 );
      return 1;
   }

   /**
    * Get a table, creating it when requested.
    */
   private TESTTable getOrCreateTable( TableName table, boolean create ) throws Exception
   {
      TESTTable cachedTable;

      // The check and the add share one lock block, so concurrent creators in this executor
      // register a name only once.
      synchronized ( lock )
      {
         if ( tables.hasTable( table ) )
         {
            cachedTable = tables.getTable( table );
         }
         else
         {
            if ( !create )
            {
               return null;
            }

            // A table created on demand starts with a null field list.
            cachedTable = new TESTTable( table, null );
            tables.addTable( cachedTable );
         }
      }

      return cachedTable;
   }

   private ResultCursor openCursor(int updateCount) throws Exception
   {
      return new ResultBuilder( source,  null ).setUpdateCount( updateCount ).build();
   }

   private List<DataRow> filterRows( List<DataRow> list, WhereClause condition, ParameterList inout )
      throws Exception
   {
      // Builds a new list and leaves the input unchanged. Rows that pass keep their original
      // order.
      List newList = new ArrayList();
      Iterator i = list.iterator();
      while ( i.hasNext() )
      {
         DataRow row = (DataRow) i.next();

         if ( matchesCondition( row, condition, inout ) )
         {
            newList.add( row );
         }
      }

      return newList;
   }

   private boolean matchesCondition( DataRow row, Condition condition, ParameterList inout )
      throws Exception
   {
      // Starts true, so a logical operator other than And or Or, or a condition of any other type,
      // matches every row. And and Or short-circuit: the right side is evaluated only when the
      // left side has not already decided the result.
      boolean matched = true;

      if ( condition instanceof LogicalCondition )
      {
         if ( ( (LogicalCondition) condition ).getOperator() == LogicalOperator.And )
         {
            matched = matchesCondition( row, ( (LogicalCondition) condition ).getLeft(), inout );
            if ( matched )
            {
               matched = matchesCondition( row, ( (LogicalCondition) condition ).getRight(), inout );
            }
         }
         else if ( ( (LogicalCondition) condition ).getOperator() == LogicalOperator.Or )
         {
            matched = matchesCondition( row, ( (LogicalCondition) condition ).getLeft(), inout );
            if ( !matched )
            {
               matched = matchesCondition( row, ( (LogicalCondition) condition ).getRight(), inout );
            }
         }
      }
      else if ( condition instanceof Comparison )
      {
         Comparison singleCondition = (Comparison) condition;

         // Subquery operands are rejected before any value is looked up.
         if ( singleCondition.getLeft() instanceof SubQuery ||
                  singleCondition.getRight() instanceof SubQuery )
         {
            throw ErrorHelper.createException( "", "This query expression is not supported.", new Object[0] );
         }
         else
         {
            String value = null;
            try
            {
               // A bound parameter takes precedence over the right-hand expression. Any failure in
               // either lookup leaves value null, which then matches only rows whose value is
               // null.
               Parameter param = ParameterLookup.find( inout, singleCondition.getParameterRef() );
               if ( param != null )
               {
                  value = ValueExpression.format( param.getValue(),
                                                  null,
                                                  source.getFormatOptions(),
                                                  Locale.getDefault() );
               }
               else
               {
                  value = singleCondition.getRight() == null ? null
                           : ( singleCondition.getRight().getExpression().evaluate( null ) );
               }
            }
            catch ( Exception e )
            {
               value = null;
            }

            // The column name is normalized before the row is read. A FunctionException from the
            // row leaves rowValue null.
            String key = StringUtils.normalizeName(
                     singleCondition.getColumn(),
                     true );
            String rowValue = null;
            try
            {
               rowValue = row.getValue( key );
            }
            catch ( FunctionException e ) {}

            // A null compared value matches only rows whose column is null. Otherwise the
            // comparison's operator decides, ignoring case.
            if ( value == null )
            {
               matched = rowValue == null;
            }
            else
            {
               matched = singleCondition.accepts( rowValue, value );
            }
         }
      }

      return matched;
   }

   /**
    * Collect key list from field list or table.
    */
   private HashMap collectKeys( TESTTable table, NodeList<Assignment> fields, ArrayList<String> keyFields )
   {
      // Registers every assigned column, then the key names, and returns the table's key map after
      // these additions.
      Iterator i = fields.iterator();
      while ( i.hasNext() )
      {
         Assignment field = (Assignment) i.next();
         table.addAssignment( field );
      }
      table.addAll( keyFields );

      return table.getKeyMap();
   }

   /**
    * List-backed registry. Every lookup first tries an exact catalog, schema and name match, then
    * falls back to the table name alone. Example: with only sales.T registered, hasTable(hr.T) is
    * true and getTable(hr.T) returns sales.T.
    */
   class TableRegistry
   {
      /**
       * addTable does not check names. handleCreate and getOrCreateTable call hasTable before
       * adding.
       */
      private ArrayList<TESTTable> tables;

      public TableRegistry()
      {
         tables = new ArrayList<TESTTable>();
      }

      public boolean hasTable( TableName table )
      {
         if ( table == null )
         {
            return false;
         }

         Iterator i = tables.iterator();
         while ( i.hasNext() )
         {
            TESTTable cachedTable = (TESTTable) i.next();

            if ( sameName( cachedTable.getTableName(), table ) )
            {
               return true;
            }
         }

         i = tables.iterator();
         while ( i.hasNext() )
         {
            TESTTable cachedTable = (TESTTable) i.next();

            if ( StringUtils.sameText( cachedTable.getTableName()
                        .getName(), table.getName() ) )
            {
               return true;
            }
         }

         return false;
      }

      public TESTTable getTable( TableName table )
      {
         if ( table == null )
         {
            return null;
         }

         Iterator i = tables.iterator();
         while ( i.hasNext() )
         {
            TESTTable cachedTable = (TESTTable) i.next();

            if ( sameName( cachedTable.getTableName(), table ) )
            {
               return cachedTable;
            }
         }

         // The name-only pass runs only when no full match exists, so a full match wins when both
         // are present.
         i = tables.iterator();
         while ( i.hasNext() )
         {
            TESTTable cachedTable = (TESTTable) i.next();

            if ( StringUtils.sameText( cachedTable.getTableName()
                        .getName(), table.getName() ) )
            {
               return cachedTable;
            }
         }

         return null;
      }

      public void addTable( TESTTable table )
      {
         tables.add( table );
      }

      public boolean removeTable( TESTTable testTable )
      {
         return tables.remove( testTable );
      }

      public void dropTable( TableName table )
      {
         if ( table == null )
         {
            return;
         }

         // Removes only the first match, and a full-name match anywhere in the list is preferred
         // over a name-only match.
         int found = -1;
         int i = 0;
         for ( ; i < tables.size(); i++ )
         {
            TESTTable cachedTable = tables.get( i );

            if ( sameName( cachedTable.getTableName(), table ) )
            {
               found = i;
               break;
            }
         }

         if ( found == -1 )
         {
            for ( i = 0; i < tables.size(); i++ )
            {
               TESTTable cachedTable = tables.get( i );

               if ( StringUtils.sameText( cachedTable.getTableName()
                           .getName(), table.getName() ) )
               {
                  found = i;
                  break;
               }
            }
         }

         if ( found == -1 )
         {
            return;
         }

         tables.remove( found );
      }

      public void clear()
      {
         tables.clear();
      }

      /**
       * All three parts must agree under StringUtils.sameText, starting with the catalog.
       */
      private boolean sameName( TableName one, TableName other )
      {
         if ( !StringUtils.sameText( one.getCatalog(),
                        other.getCatalog() ) )
         {
            return false;
         }
         if ( !StringUtils.sameText( one.getSchema(),
                        other.getSchema() ) )
         {
            return false;
         }
         if ( !StringUtils.sameText( one.getName(),
                        other.getName() ) )
         {
            return false;
         }

         return true;
      }
   }
}
