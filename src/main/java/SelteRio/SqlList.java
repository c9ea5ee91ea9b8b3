package SelteRio;

import java.util.ArrayList;

/**
 * A list of parsed SQL parts.
 */
class SqlList<T> extends ArrayList<T> {
}
