package SelteRio;

/**
 * FieldInfo of the SQL engine (declaration; the query path gives it members).
 */
public class FieldInfo
{
}
