package SelteRio;

/**
 * The connection to the service whose session a write uses (the HTTP connection).
 */
public interface ServiceConnection
{
}
