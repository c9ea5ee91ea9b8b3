package SelteRio;

/**
 * Listener a caller gives a CallbackForwarder to receive the client events.
 */
public interface ClientEventHandler extends ClientEventListener
{
}
