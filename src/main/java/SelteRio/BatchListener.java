package SelteRio;

/**
 * Listener a caller gives an EventForwarder to receive the batch events.
 */
public interface BatchListener
{
	void onRowProgress(int currentRow, boolean[] cancel);
	void onAffectedRows(int affectedRows);
	void onTableComplete(String table, int rowCount, int affectedRows, String result, boolean[] cancel);
	void onScript(String[] script, boolean[] cancel);
	void onOutput(byte[] newLine, String table, long updated, int inserted);
}
