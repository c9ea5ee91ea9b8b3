/*
 * DDL statement for ALTER TABLE. It adds a provider permission check to the inherited validation,
 * then renders the SQL for the target table and wraps it in an execution.
 */
package SelteRio;

class AlterTableStatement extends DdlStatement {

    @Override
    protected void validate() throws Exception {
        super.validate();

        // The check runs only when checkPermissions is set, and it runs after the base validation.
        if (checkPermissions && !provider.allowsAction(1)) {
            throw ErrorFactory
                    .create(
                            "AlterTableStatement",
                            "The provider does not allow the \"{0}\" operation.",
                            new Object[] { "ALTER" });
        }
    }

    @Override
    protected StatementExecution buildStatement() throws Exception {
        TableName table = 
                new TableName(schema, tableName, null, null);

        // buildSql writes through this writer, so the same writer must create the execution. The
        // rendered text is also kept in statementText.
        StatementWriter writer = createWriter();
        statementText = buildSql(
                writer, table);
        return writer.createExecution(statementText, context,
                options);
    }

}
