package SelteRio;

/**
 * The schema of one table a session requests (declaration).
 */
public interface TableSchema
{
}
