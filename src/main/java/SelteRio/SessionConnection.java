package SelteRio;

/**
 * A session's connection: its properties plus the primary (live) and secondary sources it reads.
 */
interface SessionConnection extends ConnectionConfig
{
	Object getPrimarySource();

	Object getSecondarySource();
}
