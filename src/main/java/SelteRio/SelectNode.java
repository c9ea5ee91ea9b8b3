package SelteRio;

/**
 * A parsed SELECT statement (declaration; the query path gives it members).
 */
public class SelectNode
{
}
