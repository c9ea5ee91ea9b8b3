package SelteRio;

/**
 * A parameter or result column of a stored procedure (the local handler lists none of its own).
 */
public class ProcedureColumn
{
}
