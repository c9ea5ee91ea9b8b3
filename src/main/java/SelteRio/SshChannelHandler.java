package SelteRio;

/**
 * Listener a caller gives an SshChannel to receive its engine events.
 */
public interface SshChannelHandler extends SshChannelListener
{
}
