package SelteRio;

/**
 * A condition of a WHERE clause.
 */
public interface Condition
{
}
