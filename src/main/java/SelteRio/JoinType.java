package SelteRio;

import net.sf.jsqlparser.statement.select.Join;

/**
 * The kinds of join a join rule handles.
 */
enum JoinType {
	RightJoin;

	boolean matches(Join join) {
		return join.isRight();
	}
}
