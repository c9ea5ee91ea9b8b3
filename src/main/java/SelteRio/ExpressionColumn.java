/*
 * Presents an Expression as a result column. The column is reported as constant, and its metadata
 * is a VARCHAR of size 2000 named after the expression's name and alias.
 */
package SelteRio;

import java.sql.Types;

class ExpressionColumn implements ColumnSource {

    private Expression expression;

    public ExpressionColumn(Expression expression) {
        this.expression = expression;
    }

    @Override
    public boolean isConstant() {
        return true;
    }

    @Override
    public Object evaluate(StatementExecution ex, int nRow) throws Exception {
        return null;
    }

    @Override
    public String toSql(StatementExecution ex) throws Exception {
        return null;
    }

    @Override
    public ColumnInfo getColumnMetadata() {
        // The positional arguments are fixed, so only the name and the alias vary between
        // instances. The column type is always java.sql.Types.VARCHAR.
        return new BasicColumnInfo(-1, "", "", "", "", this.expression.getName(),
                this.expression.getAlias(), Types.VARCHAR, 0, 2000, 0, 0, false,
                false, false, true, true, false, false, null, null, null);
    }

}
