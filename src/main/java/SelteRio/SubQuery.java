package SelteRio;

/**
 * A parsed subquery expression (declaration; the query path gives it members).
 */
public class SubQuery
{
}
