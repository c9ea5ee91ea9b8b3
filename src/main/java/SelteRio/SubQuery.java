package SelteRio;

/**
 * SubQuery of the SQL engine (declaration; the query path gives it members).
 */
public class SubQuery
{
}
