package SelteRio;

/**
 * One column = value assignment of a parsed statement (declaration; the query path gives it members).
 */
public class Assignment
{
}
