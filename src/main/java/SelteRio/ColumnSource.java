package SelteRio;

/**
 * Where a result column's values and description come from.
 */
interface ColumnSource {
	boolean isConstant();

	Object evaluate(StatementExecution ex, int nRow) throws Exception;

	String toSql(StatementExecution ex) throws Exception;

	ColumnInfo getColumnMetadata();
}
