/*
 * Implementations must supply prepareStatement and execute. Every other method has a default, so a
 * handler overrides only the parts it serves.
 */
package SelteRio;

/**
 * Answers the statements and catalog questions of a connection. A handler that has nothing to say
 * about a question leaves it to these defaults: available, no transactions, empty catalog lists.
 */
public interface QueryHandler
{
	/**
	 * Reports the handler as ready unless overridden.
	 */
	default boolean isAvailable() throws Exception { return true; }
	/**
	 * Write mode, transaction, sign-in and connect steps do nothing by default.
	 */
	default void setWriteMode(boolean isWrite) throws Exception { }
	default void commit() throws Exception { }
	default void rollback() throws Exception { }
	default void authenticate(int authenType) throws Exception { }
	default void connect() throws Exception { }
	/**
	 * Catalog lists default to empty arrays rather than null, so callers can loop over them
	 * without a check.
	 */
	default TableInfo[] getTableInfos() throws Exception { return new TableInfo[0]; }
	default ServiceInfo[] getServiceInfos(String service) throws Exception { return new ServiceInfo[0]; }
	default RelationInfo[] getRelations(String name, String parentName, String parentType, String[] relateFields) throws Exception { return new RelationInfo[0]; }
	default FieldInfo[] getFields(String catalog, String schema, String table, String column) throws Exception { return new FieldInfo[0]; }
	default ProcedureInfo[] getProcedures(String catalog, String schema, String name) throws Exception { return new ProcedureInfo[0]; }
	default ProcedureColumn[] getProcedureColumns(String catalog, String schema, String name, int kind) throws Exception { return new ProcedureColumn[0]; }
	default IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception { return new IndexInfo[0]; }
	default KeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception { return new KeyInfo[0]; }
	default ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table) throws Exception { return new ForeignKeyInfo[0]; }
	/** A prepared statement, or null when this handler does not run it. */
	PreparedQuery prepareStatement(StatementInput input) throws Exception;
	/**
	 * No description is given unless a handler overrides this.
	 */
	default QueryDescription describe(PreparedQuery query) throws Exception { return null; }
	/**
	 * Receives the query that prepareStatement returned, with its bound parameters and row limit.
	 */
	ResultCursor execute(PreparedQuery query, ParameterList params, int maxRows) throws Exception;
	default void beginTransaction() throws Exception { }
	default void endTransaction() throws Exception { }
	default void cancel() throws Exception { }
	/**
	 * Returns no delegate handler by default.
	 */
	default QueryHandler getDelegate() throws Exception { return null; }
	/**
	 * Releasing a prepared query does nothing by default.
	 */
	default void release(PreparedQuery query) throws Exception { }
}
