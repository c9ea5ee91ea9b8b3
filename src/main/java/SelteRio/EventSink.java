/*
 * Callback interface for status, file entry, end, error, block, message, data, name and chunk
 * notifications, each delivered as plain values, byte arrays or flag arrays.
 */
package SelteRio;

public interface EventSink
{
	public void onStatus(int status, String message);
	public void onFileEntry(String fileName, boolean isDirectory, long fileSize, String fileDate);
	public void onEnd(int status);
	public void onError(int errorCode);
	public void onBlock(int headSize, long blockId, long blockVersion, int numBlocks);
	public void onMessage(int type, String fromUser, String toUser);
	public void onData(byte[] buffer, String fileName, String path, String pathHash, boolean[] flags);
	public void onName(String userName);
	public void onChunk(int listSize, long listVersion, int numDirs, byte[] data);
	
}
