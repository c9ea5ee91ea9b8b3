package SelteRio;

/**
 * Wraps a MailboxClient and forwards each of its events to an optional listener; with no listener
 * every event is dropped.
 */
public class DelegatingCallbackHandler implements MailboxClientEvents
{
  private MailboxClient engine = null;
  private MailboxClientListener listener = null;

  public DelegatingCallbackHandler()
  {
    this(null);
  }

  public DelegatingCallbackHandler(MailboxClientListener aListener)
  {
    this(aListener, null);
  }

  /**
   * When aDelegate is null the handler itself is passed as the delegate.
   */
  public DelegatingCallbackHandler(MailboxClientListener aListener, Object aDelegate)
  {
    listener = aListener;
    // Defaults are applied with initializing set, and a ComponentException from any setter is
    // swallowed, so later defaults are skipped but construction still succeeds.
    try
    {
      engine = new MailboxClient(this, (aDelegate == null) ? this : aDelegate);
      engine.initializing = true;
      engine.setConnected(false);
      engine.setAuthMechanism(0);
      engine.setAutoDecode(false);
      engine.setLocalHost("");
      engine.setMailbox("Inbox");
      engine.setUser("");
      engine.setPassword("");
      engine.setPeekMode(false);
      engine.setSortCriteria("");
      engine.setHashAlgorithm("SHA256");
      engine.setMessageSet("");
      engine.setMessageFlags(0);
      engine.setMaxRetries(3);
      engine.setTimeout(60);
      engine.setSearchCriteria("");
    }
    catch (ComponentException e) {}
    // Cleared even when a setter failed, so the engine never stays in initializing mode.
    engine.initializing = false;
  }

  /**
   * Checked ComponentException is rethrown unchecked, so callers need no throws clause.
   */
  public String getSetting(String key)
  {
    try
    {
      return engine.config(key);
    }
    catch (ComponentException e)
    {
      throw new ComponentRuntimeException(e);
    }
  }

  @Override
  public void onConnectionStatus(String event, int statusCode, String description)
  {
    if (listener != null)
      listener.onConnectionStatus(event, statusCode, description);
  }

  @Override
  public void onEndTransfer(int direction)
  {
    if (listener != null)
      listener.onEndTransfer(direction);
  }

  @Override
  public void onHeader(String field, String value)
  {
    if (listener != null)
      listener.onHeader(field, value);
  }

  /**
   * The accept array is passed through unchanged so the listener can set its first element to
   * answer.
   */
  @Override
  public void onConfirmation(String message, boolean[] accept)
  {
    if (listener != null)
      listener.onConfirmation(message, accept);
  }

  @Override
  public void onMailboxAcl(String mailbox, String user, String rights)
  {
    if (listener != null)
      listener.onMailboxAcl(mailbox, user, rights);
  }

  @Override
  public void onMailboxList(String mailbox, String separator, String flags)
  {
    if (listener != null)
      listener.onMailboxList(mailbox, separator, flags);
  }

  @Override
  public void onMessageInfo(String messageId, String subject, String date, String from, String flags, long size)
  {
    if (listener != null)
      listener.onMessageInfo(messageId, subject, date, from, flags, size);
  }

  @Override
  public void onMessagePart(String partId, long size, String contentType, String fileName, String contentEncoding, String parameters, String multipartMode, String contentId, String contentDisposition)
  {
    if (listener != null)
      listener.onMessagePart(partId, size, contentType, fileName, contentEncoding, parameters, multipartMode, contentId, contentDisposition);
  }

  @Override
  public void onError(int errorCode, String description)
  {
    if (listener != null)
      listener.onError(errorCode, description);
  }

  /**
   * Same out-parameter pattern as onConfirmation: the listener decides acceptance through accept.
   */
  @Override
  public void onServerCertificate(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept)
  {
    if (listener != null)
      listener.onServerCertificate(certEncoded, certSubject, certIssuer, status, accept);
  }

  @Override
  public void onSecureStatus(String message)
  {
    if (listener != null)
      listener.onSecureStatus(message);
  }

  @Override
  public void onStartTransfer(int direction)
  {
    if (listener != null)
      listener.onStartTransfer(direction);
  }

  @Override
  public void onTransfer(int direction, long bytesTransferred, int percentDone, String text)
  {
    if (listener != null)
      listener.onTransfer(direction, bytesTransferred, percentDone, text);
  }
}
