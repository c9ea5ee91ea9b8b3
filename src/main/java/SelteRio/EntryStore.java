/*
 * Store contract for entries keyed by request number and target, plus raw payload transfer in both
 * directions.
 */
package SelteRio;

public interface EntryStore extends BaseStore {
	public void addEntry(int requestNumber, String target);
	public void updateEntry(int requestNumber, String target);
	public void removeEntry(int requestNumber, String target);
	public void sendPayload(byte[] payload);
	public void receivePayload(byte[] payload);
}
