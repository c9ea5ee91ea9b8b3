package SelteRio;

/**
 * An index of a table (the local handler lists none of its own).
 */
public class IndexInfo
{
}
