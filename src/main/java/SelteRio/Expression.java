package SelteRio;

/**
 * An expression of a statement: a query expression with the alias it is selected under, or an
 * argument of a procedure call with its name (which may start with '@') and, for a literal, its
 * value.
 */
public class Expression extends RewrittenExpression {
	protected String name;
	protected TypedValue value;
	private String alias;

	protected Expression() {
		super(null, null);
	}

	Expression(net.sf.jsqlparser.expression.Expression expression, String alias) {
		super(expression, null);
		this.alias = alias;
	}

	public String getName() {
		return name != null ? name : expression.toString();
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
