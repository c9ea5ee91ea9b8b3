package SelteRio;

/**
 * The description of a prepared statement's result (the local handler lists none of its own).
 */
public class QueryDescription
{
}
