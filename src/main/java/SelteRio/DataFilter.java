package SelteRio;

/**
 * Rewrites the data a channel receives before it is handled.
 */
interface DataFilter
{
	byte[] apply(byte[] data);
}
