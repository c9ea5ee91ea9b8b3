/*
 * Declares the events a storage connection raises for the proxy that wraps it. Its fire methods
 * match the on methods of StorageConnectionListener one for one, with the same parameter lists, so
 * the wrapper can pass each event on to the caller's listener unchanged.
 */
package SelteRio;

/**
 * Events a StorageConnection raises for its ConnectionProxy wrapper.
 */
public interface StorageConnectionEvents
{
	void fireLog(String origin, String source, String command, String line);
	void fireStatus(int statusCode);
	void fireError(int statusCode, String decription);
	/**
	 * The parameters of fireRowCount match those of onRowCount, including the boolean array.
	 */
	void fireRowCount(int statusCode, int rows, boolean[] found);
	void fireTitle(String id, String title);
	void fireHeader(int statusCode, String header, String value);
	void fireUrlState(String url, String state);
	void fireTransfer(String origin, String source, String command, long bytesTransfered, String direction, String fileID, String fileName, String err, String localFile, boolean remote, boolean encrypted);
	void fireTransferStatus(int statusCode, String origin, String source, long bytesTransfered, String status, String result, String message);
	void fireConnectionStatus(String uri, String connectionStatus);
	/**
	 * Transfer speed and byte counts are longs, while the percentage is an int.
	 */
	void fireProgress(int statusCode, long currentSpeed, long bytesTransfered, int percentDone);
	void fireFileData(byte[] zipData, String fileName, String type, String folder, boolean[] last);
	void fireDataSourceName(String dsn);
	void fireErrorCode(int errorCode);
	/**
	 * The chunk is given as its offset, its length and its bytes.
	 */
	void fireChunk(int statusCode, long offset, int chunkLength, byte[] data);
}
