/*
 * Declares the callbacks a channel engine raises, with each event's data passed as plain strings
 * and ints. An implementer must supply every method, since none has a default, and events such as
 * onHeader, onData and onTypedData share the same header, data and grouping fields.
 */
package SelteRio;

/**
 * Events an SshChannelEngine raises for its SshChannel wrapper.
 */
public interface SshChannelListener
{
	void onEntry(String groupName, String entryName, int size, String createdDate);
	void onServerInfo(String serverName, String serverVersion, String serverVendor);
	void onReady();
	void onEntryUpdate(String groupName, String entryName, int size, String createdDate);
	void onStatus(int size, String status);
	void onChannelMessage(String channelId, String message);
	void onRequest(String hash, String action, String attachment, String context);
	void onHeader(String header, String data, String grouping);
	void onData(String header, String data, String grouping);
	void onGroup(String group);
	void onTypedData(String header, String data, String grouping, String type);
	void onHostKey(int count, String fingerprint, int keysize, String key, String groups, String type, String name, int identity);
}
