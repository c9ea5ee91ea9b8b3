package SelteRio;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.schema.Column;

/**
 * Loads the rows a DELETE removes: runs the command's key SELECT and gives each row as its key
 * condition ("k1 = ? AND k2 = ?", with the table's key columns in order) and the row's key values.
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
			List<Object> values = new ArrayList<Object>();
			for (int i = 0; i < keys.length; i++)
			{
				EqualsTo term = new EqualsTo(new Column(keys[i].getName()), new JdbcParameter());
				values.add(rows.getValue(i));
				condition = condition == null ? term : new AndExpression(condition, term);
			}
			records.add(new Expression(condition, values));
		}
		return records;
	}
}
