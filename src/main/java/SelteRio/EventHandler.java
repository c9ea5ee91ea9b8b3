package SelteRio;

/**
 * Listener a caller gives an EventForwarder2 to receive the cipher component's events.
 */
public interface EventHandler extends ArchiveCallback
{
}
