package SelteRio;

/**
 * Describes one field of a table or result in the SQL engine (declaration; the query path gives it members).
 */
public class FieldInfo
{
}
