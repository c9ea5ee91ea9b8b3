/*
 * Declares the callbacks a caller implements to receive the events of a storage connection. Each
 * one takes the same arguments as the matching fire method of StorageConnectionEvents, so the
 * proxy can forward each event to its method here without changing it.
 */
package SelteRio;

/**
 * Listener a caller gives a ConnectionProxy to receive the storage events.
 */
public interface StorageConnectionListener
{
	void onLog(String origin, String source, String command, String line);
	void onStatus(int statusCode);
	/**
	 * The status code comes as a number, together with a text description.
	 */
	void onError(int statusCode, String decription);
	void onRowCount(int statusCode, int rows, boolean[] found);
	void onTitle(String id, String title);
	void onHeader(int statusCode, String header, String value);
	void onUrlState(String url, String state);
	/**
	 * Receives all eleven values of fireTransfer in the same order.
	 */
	void onTransfer(String origin, String source, String command, long bytesTransfered, String direction, String fileID, String fileName, String err, String localFile, boolean remote, boolean encrypted);
	void onTransferStatus(int statusCode, String origin, String source, long bytesTransfered, String status, String result, String message);
	void onConnectionStatus(String uri, String connectionStatus);
	void onProgress(int statusCode, long currentSpeed, long bytesTransfered, int percentDone);
	void onFileData(byte[] zipData, String fileName, String type, String folder, boolean[] last);
	void onDataSourceName(String dsn);
	void onErrorCode(int errorCode);
	/**
	 * Receives the chunk's offset, length and bytes as the connection passed them.
	 */
	void onChunk(int statusCode, long offset, int chunkLength, byte[] data);
}
