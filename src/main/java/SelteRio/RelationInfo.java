package SelteRio;

/**
 * A relation between two tables (the local handler lists none of its own).
 */
public class RelationInfo
{
}
