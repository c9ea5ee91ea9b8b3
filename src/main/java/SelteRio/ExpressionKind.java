package SelteRio;

/**
 * The kind of a literal value in a statement.
 */
public enum ExpressionKind
{
	NULL, VALUE
}
