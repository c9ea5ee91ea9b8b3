package SelteRio;

/**
 * A remote file client whose listing a FileEventAdapter turns into entries.
 */
interface RemoteFileClient<B extends TransferSettings, O extends TransferOptions, P extends TransferProperties>
{
	boolean isDisconnected();
	String getBaseUrl();
}
