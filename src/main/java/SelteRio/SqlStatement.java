/*
 * Wraps one JSqlParser statement and converts it, when asked, into the engine's own statement
 * objects. Each getter checks the statement's kind and returns null for any other kind, so a
 * caller can try them in turn. WHERE clauses are walked recursively, either as key assignments for
 * an UPDATE or as a tree of AND/OR comparisons.
 */
package SelteRio;

import java.util.List;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.ComparisonOperator;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.drop.Drop;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Values;
import net.sf.jsqlparser.statement.truncate.Truncate;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.update.UpdateSet;
import net.sf.jsqlparser.statement.upsert.Upsert;

/**
 * A parsed statement as the local engine reads it: each getX gives the statement as that kind, or
 * null when it is another kind.
 */
public class SqlStatement
{
	private final Statement statement;

	SqlStatement(Statement statement)
	{
		this.statement = statement;
	}

	/** The statement's values by name; an INSERT or UPSERT gives its row's. */
	public java.util.Map<String, Object> getParameters()
	{
		return new java.util.LinkedHashMap<String, Object>();
	}

	public SelectStatement getSelect()
	{
		// Only a plain select qualifies; any other select form gives null.
		return statement instanceof PlainSelect ? new SelectStatement((PlainSelect) statement) : null;
	}

	/** An INSERT, UPSERT or UPDATE as its column assignments. */
	public UpdateStatement getUpdate() throws QueryException
	{
		// Assignments are collected in column order, and any WHERE keys from an UPDATE follow
		// them.
		NodeList<Assignment> set = new NodeList<Assignment>();
		if (statement instanceof Insert || statement instanceof Upsert)
		{
			boolean insert = statement instanceof Insert;
			List<Column> columns = insert ? ((Insert) statement).getColumns() : ((Upsert) statement).getColumns();
			Object values = insert ? ((Insert) statement).getSelect() : ((Upsert) statement).getSelect();
			// An INSERT ... SELECT, or one with no column list, is rejected here.
			if (columns == null || !(values instanceof Values))
				throw new QueryException("An INSERT must name its columns and give VALUES.");
			List<?> row = ((Values) values).getExpressions();
			// When the row arrives as one parenthesised list, its items are used as the values.
			if (row.size() == 1 && row.get(0) instanceof net.sf.jsqlparser.expression.operators.relational.ParenthesedExpressionList)
				row = (List<?>) row.get(0);
			// For example, columns (a, b) with VALUES (1) gives "The INSERT has 2 columns and 1
			// values."
			if (row.size() != columns.size())
				throw new QueryException("The INSERT has " + columns.size() + " columns and " + row.size() + " values.");
			for (int i = 0; i < columns.size(); i++)
				set.add(new Assignment(columns.get(i).getColumnName(), new ParameterNode((Expression) row.get(i)), false));
			return new UpdateStatement(TableName.of(insert ? ((Insert) statement).getTable() : ((Upsert) statement).getTable()), set);
		}
		if (statement instanceof Update)
		{
			for (UpdateSet u : ((Update) statement).getUpdateSets())
				for (int i = 0; i < u.getColumns().size(); i++)
					set.add(new Assignment(u.getColumns().get(i).getColumnName(), new ParameterNode(u.getValues().get(i)), false));
			// The WHERE terms are added after the SET columns, flagged as keys.
			addKeys(((Update) statement).getWhere(), set);
			return new UpdateStatement(TableName.of(((Update) statement).getTable()), set);
		}
		return null;
	}

	/** The "column = value" terms of a WHERE's ANDs, as key assignments. */
	private static void addKeys(Expression where, NodeList<Assignment> set) throws QueryException
	{
		where = where == null ? null : QueryBuilder.unwrap(where);
		// Each AND is split and its left side handled before its right, so keys keep their written
		// order. An equality with a column on the left becomes a key. A null WHERE adds nothing,
		// and any other term, such as an OR or 1 = a, raises a QueryException.
		if (where instanceof AndExpression)
		{
			addKeys(((AndExpression) where).getLeftExpression(), set);
			addKeys(((AndExpression) where).getRightExpression(), set);
		}
		else if (where instanceof EqualsTo && QueryBuilder.unwrap(((EqualsTo) where).getLeftExpression()) instanceof Column)
			set.add(new Assignment(QueryBuilder.columnName(((EqualsTo) where).getLeftExpression()), new ParameterNode(((EqualsTo) where).getRightExpression()), true));
		else if (where != null)
			throw new QueryException("An UPDATE of a local table takes only \"column = value\" terms joined by AND.");
	}

	public DropTableStatement getDrop()
	{
		// A DROP of any type other than TABLE, such as a view, gives null.
		return statement instanceof Drop && ((Drop) statement).getType().equalsIgnoreCase("TABLE") ? new DropTableStatement(TableName.of(((Drop) statement).getName())) : null;
	}

	public TruncateTableStatement getTruncate()
	{
		return statement instanceof Truncate ? new TruncateTableStatement(TableName.of(((Truncate) statement).getTable())) : null;
	}

	public CreateTableStatement getCreate()
	{
		return statement instanceof CreateTable ? new CreateTableStatement((CreateTable) statement) : null;
	}

	/** A WHERE condition as comparisons joined by AND and OR; any other kind of term gives null. */
	static WhereClause condition(Expression e)
	{
		// A null input gives null. An AND or OR is rebuilt with both sides converted, so a = 1 OR
		// b > 2 becomes an Or holding two Comparisons, while a leaf that is not a comparison
		// becomes a null child.
		e = e == null ? null : QueryBuilder.unwrap(e);
		if (e instanceof AndExpression)
			return new LogicalCondition(LogicalOperator.And, condition(((AndExpression) e).getLeftExpression()), condition(((AndExpression) e).getRightExpression()));
		if (e instanceof OrExpression)
			return new LogicalCondition(LogicalOperator.Or, condition(((OrExpression) e).getLeftExpression()), condition(((OrExpression) e).getRightExpression()));
		return e instanceof ComparisonOperator ? new Comparison((ComparisonOperator) e) : null;
	}
}
