/*
 * Declares the 13 callbacks an SSH engine calls on the listener of its session wrapper;
 * SshEventListener extends it without adding any, so a caller's listener implements exactly these.
 * Seven of them (onStatus, onEnd, onMessage, onData, onError, onHeader, onRecord) take the session
 * number as their first argument.
 */
package SelteRio;

/**
 * Events an SshEngine raises for its SshSession wrapper.
 */
public interface SshSessionListener
{
	/**
	 * The session number lets one listener tell apart the events of several sessions.
	 */
	void onStatus(int session, String message);
	void onName(String serverName, int serverVersion, String serverVendor);
	void onFileEntry(String groupName, String entryName, boolean isDirectory, long size, String createdDate, boolean selected);
	void onEnd(int session, String status);
	void onMessage(int session, String subSystem, String message);
	void onData(int session, String action, String subSystem, String data);
	/**
	 * The error code arrives as text, not as a number.
	 */
	void onError(int session, String errorCode, String message);
	void onBlock(String[] blocks);
	void onChunk(String chunkName, String chunkPath, String created, String[] blocks, boolean selected);
	void onBytes(byte[] inputBuffer, String definedType, String dataCollectionPath, String prefix, String prefixAttribute, String prefixType, boolean[] attribute);
	void onPath(String path);
	void onHeader(int session, String header, String hash);
	void onRecord(int session, String subSystem, String action, long channelId, int statusCode, byte[] byteData, boolean[] size);
}
