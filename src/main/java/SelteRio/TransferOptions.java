package SelteRio;

/**
 * Options of a remote file transfer client (type bound of FileEventAdapter).
 */
interface TransferOptions
{
}
