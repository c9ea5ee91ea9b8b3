package SelteRio;

/**
 * Listener a caller gives a DelegatingCallbackHandler to receive the mailbox events.
 */
public interface MailboxClientListener extends MailboxClientEvents
{
}
