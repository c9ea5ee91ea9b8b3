/*
 * Callbacks raised during a batch run. The boolean[] arguments are arrays a handler can write
 * into, letting it report back to the caller, for example to cancel.
 */
package SelteRio;

/**
 * Events a BatchComponent raises for its EventForwarder wrapper.
 */
public interface BatchEvents
{
	void fireRowProgress(int currentRow, boolean[] cancel);
	void fireAffectedRows(int affectedRows);
	void fireTableComplete(String table, int rowCount, int affectedRows, String result, boolean[] cancel);
	void fireScript(String[] script, boolean[] cancel);
	void fireOutput(byte[] newLine, String table, long updated, int inserted);
}
