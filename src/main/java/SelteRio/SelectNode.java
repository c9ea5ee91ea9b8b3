package SelteRio;

/**
 * SelectNode of the SQL engine (declaration; the query path gives it members).
 */
public class SelectNode
{
}
