package SelteRio;

/**
 * Lists the columns of the service's tables.
 */
public interface ColumnMetadataHandler {
	void execute(Command cmd) throws CommandException;
}
