package SelteRio;

/**
 * An INSERT, UPSERT or UPDATE as the table and its column assignments.
 */
public class UpdateStatement
{
	private final TableName table;
	private final NodeList<Assignment> assignments;

	UpdateStatement(TableName table, NodeList<Assignment> assignments)
	{
		this.table = table;
		this.assignments = assignments;
	}

	public TableName getTable()
	{
		return table;
	}

	public NodeList<Assignment> getAssignments()
	{
		return assignments;
	}
}
