package SelteRio;

/**
 * The top condition of a WHERE clause: a comparison or two conditions joined by AND or OR.
 */
public interface WhereClause extends Condition
{
}
