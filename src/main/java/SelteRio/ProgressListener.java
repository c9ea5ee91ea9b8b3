/*
 * Callback that receives a total byte count and the number of bytes transferred so far.
 */
package SelteRio;

public interface ProgressListener
{
	public void onProgress(long totalBytes, long transferedByte);
}
