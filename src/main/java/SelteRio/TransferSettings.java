package SelteRio;

/**
 * Settings of a remote file transfer client (type bound of FileEventAdapter).
 */
interface TransferSettings
{
}
