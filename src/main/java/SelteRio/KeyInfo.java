package SelteRio;

/**
 * A primary key column of a table (the local handler lists none of its own).
 */
public class KeyInfo
{
}
