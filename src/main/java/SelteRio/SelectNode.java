package SelteRio;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.Select;

/**
 * A parsed SELECT statement being run, with the right joins its planner turned around.
 */
public class SelectNode extends QuerySpecification
{
	final List<Join> swapped = new ArrayList<Join>();

	public SelectNode()
	{
		this(null);
	}

	SelectNode(Select select)
	{
		super(select);
	}
}
