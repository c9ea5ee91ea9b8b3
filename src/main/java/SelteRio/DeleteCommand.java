package SelteRio;

class DeleteCommand extends DmlCommandBase {
	private NodeList<Expression> deleteRecords;

	public DeleteCommand() {
		optimizationOption = ProviderOption.DeleteOptimizationBehavior;
	}

	@Override
	protected void validate() throws Exception {
		super.validate();
		if ((enforceCapabilities)
				&& (!provider.supports(16)))
			if (statement.getTarget() != null)
				throw SqlExceptions.create("DeleteStatement",
						"The provider does not allow the \"{0}\" operation.",
						new Object[] { "DELETE" });
	}

	@Override
	protected int executeCommand(ExecutionContext context, ResultSink sink)
			throws Exception
	{
		// With no WHERE condition and SupportDeleteAll not set, returns 0 affected rows without
		// running the delete.
		if ((statement.getSource().getCondition() == null)
				&& (!provider.getBoolean(ProviderOption.SupportDeleteAll, false)))
			return 0;
		return super.executeCommand(context, sink);
	}

	@Override
	protected boolean hasEntityDefinition()
	{
		return (statement != null) && (statement.getTarget() != null) && (statement.getTarget().getEntity() != null);
	}

	@Override
	protected TableName getEntityDefinition()
	{
		if ((this.statement != null) && (this.statement.getTarget() != null) && (this.statement.getTarget().getEntity() != null))
			return this.statement.getTarget().getEntity().getTableName();
		return null;
	}

	/**
	 * Deletes rows whose keys appear in the "<table>#Temp" table; a key column's column name is
	 * used when present, else its name.
	 */
	@Override
	protected String buildTempTableDelete(NodeList<Expression> records, ColumnInfo[] keyColumns)
			throws Exception
	{
		NodeList<Expression> columns = new NodeList<Expression>();
		for (ColumnInfo column : keyColumns) {
			columns.add(
					new ColumnReference(
							!StringUtils.isNullOrEmpty(column.getColumnName()) ? column.getColumnName() : column
									.getName()));
		}
		SelectStatement select = new SelectStatement(null);
		select.setTable(new TableName(table.getCatalog(), table.getSchema(), table.getName() + "#Temp"));
		select.setColumns(columns);
		DeleteStatement delete = new DeleteStatement(null);
		delete.setTable(table);
		delete.setSubquery(select);

		SqlWriter writer = SqlWriter.create();
		writer.write(delete);
		return writer.toSql();
	}

	/**
	 * Emits a DELETE on the table of the rows the records (key conditions) name.
	 */
	@Override
	protected String buildDelete(NodeList<Expression> records)
			throws Exception
	{
		SqlWriter writer = SqlWriter.create();
		String tableName = writer.formatTable(table);
		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM ").append(tableName);
		sql.append(" WHERE ").append(String.join(" OR ", records.stream().map(r -> "(" + r.expression + ")").toList()));

		return sql.toString();
	}

	@Override
	protected boolean isBulkDelete()
	{
		// Bulk when batch mode is "General" (case-insensitive) or the source table lists
		// BULK_DELETE.
		return (StringUtils.equalsIgnoreCase("General", this.provider.getString(ProviderOption.BatchOperationMode))) || (StringUtils.containsItem(this.provider.getTableOption(this.statement.getSource()), "BULK_DELETE"));
	}

	@Override
	protected int getBatchSize()
	{
		return this.batchSize;
	}

	@Override
	protected NodeList<Expression> loadDeleteRecords()
			throws Exception
	{
		// Records are loaded once and cached; later calls reuse them.
		if (deleteRecords == null) {
			deleteRecords = ((DeleteRecordLoader)services.getService(DeleteRecordLoader.class)).load(getSelectQuery(), this);
		}
		return deleteRecords;
	}
}
