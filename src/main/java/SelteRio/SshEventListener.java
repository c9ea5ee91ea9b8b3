package SelteRio;

/**
 * Listener a caller gives an SshSession to receive its engine events.
 */
public interface SshEventListener extends SshSessionListener
{
}
