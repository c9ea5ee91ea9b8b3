package SelteRio;

/**
 * Describes one column of a table or result (declaration; the query path gives it members).
 */
public class ColumnInfo
{
}
