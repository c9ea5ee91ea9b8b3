package SelteRio;

import java.util.ArrayList;

/**
 * The arguments of a procedure call, in order.
 */
public class SqlList extends ArrayList<Object> {
}
