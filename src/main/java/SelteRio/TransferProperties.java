package SelteRio;

/**
 * Properties of a remote file transfer client (type bound of FileEventAdapter).
 */
interface TransferProperties
{
}
