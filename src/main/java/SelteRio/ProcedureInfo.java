package SelteRio;

/**
 * A stored procedure a handler offers (the local handler lists none of its own).
 */
public class ProcedureInfo
{
}
