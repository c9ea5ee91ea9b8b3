package SelteRio;

import java.util.ArrayList;

/**
 * A list of query-tree nodes.
 */
class NodeList<T> extends ArrayList<T> {
}
