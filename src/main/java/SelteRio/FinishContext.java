package SelteRio;

import java.util.ArrayList;
import java.util.List;

/**
 * What a tree pass ends with: the rewrites its visitors made.
 */
class FinishContext {
	final List<ResultPair> rewrites = new ArrayList<>();
}
