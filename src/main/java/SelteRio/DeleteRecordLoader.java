package SelteRio;

import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.schema.Column;

/**
 * Loads the rows a DELETE removes: runs the command's key SELECT and gives each row as its key
 * condition ("k1 = v1 AND k2 = v2", with the table's key columns in order).
 */
public class DeleteRecordLoader
{
	NodeList<Expression> load(SelectStatement select, DmlCommandBase command) throws Exception
	{
		QueryRequest request = new QueryRequest(command.getConnection(), new QueryStatement(new SqlQuery(select.select.toString(), select.select), QueryStatement.QUERY));
		request.setParameters(command.getParameters());
		ResultCursor rows = command.getConnection().getQueryService().execute(request, new QueryOptions(), 0);
		ColumnInfo[] keys = command.getKeyColumns();
		NodeList<Expression> records = new NodeList<Expression>();
		while (rows.next())
		{
			net.sf.jsqlparser.expression.Expression condition = null;
			for (int i = 0; i < keys.length; i++)
			{
				Object v = rows.getValue(i);
				EqualsTo term = new EqualsTo(new Column(keys[i].getName()), v instanceof Long || v instanceof Integer ? new LongValue(v.toString())
						: v instanceof Number ? new DoubleValue(v.toString()) : new StringValue(String.valueOf(v).replace("'", "''")));
				condition = condition == null ? term : new AndExpression(condition, term);
			}
			records.add(new Expression(condition));
		}
		return records;
	}
}
