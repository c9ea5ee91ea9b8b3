package SelteRio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.Values;
import net.sf.jsqlparser.statement.upsert.Upsert;

/**
 * An INSERT or UPSERT as a write query reads it: its columns, and its rows from VALUES (with the
 * statement's ? parameters bound) or from a subquery.
 */
public class UpsertStatement extends SqlStatement
{
	private final List<Column> columns;
	private final Select select;
	private final List<Object> params;

	UpsertStatement(Statement statement, List<Object> params)
	{
		super(statement);
		boolean insert = statement instanceof Insert;
		columns = insert ? ((Insert) statement).getColumns() : ((Upsert) statement).getColumns();
		select = insert ? ((Insert) statement).getSelect() : ((Upsert) statement).getSelect();
		this.params = params;
	}

	/** The SELECT the rows come from, or null for VALUES. */
	public Select getSubquery()
	{
		return select instanceof Values ? null : select;
	}

	/** The name of the i-th column the statement lists, or the fallback when it lists none there. */
	String getColumnName(int i, String fallback)
	{
		return columns == null || i >= columns.size() ? fallback : StringUtils.normalizeName(columns.get(i).getColumnName(), true);
	}

	/** The values of the first row by column name. */
	@Override
	public Map<String, Object> getParameters()
	{
		List<Map<String, Object>> rows = getValueRows();
		return rows.isEmpty() ? new LinkedHashMap<String, Object>() : rows.get(0);
	}

	/** The rows of VALUES, each by column name. */
	List<Map<String, Object>> getValueRows()
	{
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (!(select instanceof Values) || columns == null)
			return rows;
		List<?> list = ((Values) select).getExpressions();
		if (!list.isEmpty() && !(list.get(0) instanceof ExpressionList))
			list = List.of(list);
		for (Object row : list)
		{
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			for (int i = 0; i < columns.size() && i < ((List<?>) row).size(); i++)
				values.put(StringUtils.normalizeName(columns.get(i).getColumnName(), true), QueryBuilder.value((Expression) ((List<?>) row).get(i), params));
			rows.add(values);
		}
		return rows;
	}
}
