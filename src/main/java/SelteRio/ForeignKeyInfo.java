package SelteRio;

/**
 * A foreign key of a table (the local handler lists none of its own).
 */
public class ForeignKeyInfo
{
}
