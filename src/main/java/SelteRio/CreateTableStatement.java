/*
 * Wraps a parsed JSqlParser CREATE TABLE and gives its table name, IF NOT EXISTS flag and columns
 * in the driver's own types.
 */
package SelteRio;

import net.sf.jsqlparser.statement.create.table.CreateTable;

/**
 * A CREATE TABLE [IF NOT EXISTS] with its columns.
 */
public class CreateTableStatement
{
	private final CreateTable create;

	CreateTableStatement(CreateTable create)
	{
		this.create = create;
	}

	public TableName getTable()
	{
		return TableName.of(create.getTable());
	}

	public boolean ifNotExists()
	{
		return create.isIfNotExists();
	}

	public NodeList<ColumnDefinition> getColumns()
	{
		// Builds a new list on each call, copying each parsed column's name, data type and specs
		// in declaration order.
		NodeList<ColumnDefinition> list = new NodeList<ColumnDefinition>();
		for (net.sf.jsqlparser.statement.create.table.ColumnDefinition c : create.getColumnDefinitions())
			list.add(new ColumnDefinition(c.getColumnName(), c.getColDataType(), c.getColumnSpecs()));
		return list;
	}
}
