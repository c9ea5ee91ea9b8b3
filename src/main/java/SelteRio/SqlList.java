package SelteRio;

import java.util.ArrayList;

/**
 * A list of parsed SQL parts, such as a procedure call's arguments or a query's common table
 * expressions, in order.
 */
public class SqlList<T> extends ArrayList<T> {
}
