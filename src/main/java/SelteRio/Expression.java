package SelteRio;

import java.util.List;

import net.sf.jsqlparser.schema.Column;

/**
 * An expression of a statement: a parsed expression (with the alias it is selected under, if
 * any), or an argument of a procedure call with its name (which may start with '@') and, for a
 * literal, its value.
 */
public class Expression extends RewrittenExpression {
	protected String name;
	protected TypedValue value;
	private String alias;

	protected Expression() {
		super(null, null);
	}

	public Expression(net.sf.jsqlparser.expression.Expression expression) {
		super(expression, List.of());
	}

	/** A condition with the values of its ? parameters. */
	Expression(net.sf.jsqlparser.expression.Expression expression, List<Object> parameters) {
		super(expression, parameters);
	}

	Expression(net.sf.jsqlparser.expression.Expression expression, String alias) {
		super(expression, null);
		this.alias = alias;
	}

	/** The argument's name, the column name of a column reference, else the expression's SQL. */
	public String getName() {
		return name != null ? name : expression instanceof Column ? ((Column) expression).getColumnName() : expression.toString();
	}

	/** This argument when it is a literal, else null. */
	public Expression getConstant() {
		return value == null ? null : this;
	}

	public TypedValue getValue() {
		return value;
	}

	String getAlias() {
		return alias;
	}

	boolean hasAlias() {
		return alias != null;
	}
}
