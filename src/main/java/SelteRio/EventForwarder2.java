/*
 * Holds a CryptoComponent set up with fixed defaults and passes each callback it forwards on to an
 * optional EventHandler, under the handler's own method names. transform hands a string to the
 * component's evaluate and returns its result.
 */
package SelteRio;

public class EventForwarder2
  implements ComponentListener
{
  private CryptoComponent cipher = null;
  private EventHandler listener = null;

  public EventForwarder2()
  {
    this(null);
  }

  public EventForwarder2(EventHandler pListener)
  {
    this(pListener, null);
  }

  public EventForwarder2(EventHandler pListener, Object pOwner) {
    listener = pListener;
    try
    {
      // The component gets this object as its first argument, and as its second either the owner
      // passed in or, when none is given, this object again.
      cipher = new CryptoComponent(this, pOwner == null ? this : pOwner);
      // initializing stays true while the defaults below are applied and is cleared after the
      // block, also when a setter throws and the remaining setters are skipped.
      cipher.initializing = true;
      cipher.setUseHex(false);
      cipher.setInputEncoding(0);
      cipher.setKeyPassword("");
      cipher.setIV("");
      cipher.setSalt("");
      cipher.setAlgorithm("3DES");
      cipher.setKey("");
      cipher.setKeySize(0);
      cipher.setUsePadding(true);
      cipher.setOverwrite(false);
      cipher.setInputFile("");
      cipher.setOutputFile("");
      cipher.setInputMessage("");
      cipher.setUseCertificate(true);
      cipher.setOutputEncoding(0);
      cipher.setCertStore("");
      cipher.setCertSubject("");
      cipher.setCertPassword("");
      cipher.setCertStoreType(0);
      cipher.setHashAlgorithm("SHA256");
      cipher.setCipherMode(0);
      cipher.setPaddingMode(3);
      cipher.setHashValue("");
      cipher.setTimeout(60);
    }
    catch (ComponentException e)
    {
    }
    cipher.initializing = false;
  }

  public String transform(String pInput)
  {
    try {
      return cipher.evaluate(pInput);
    } catch (ComponentException e) {
      // Checked failures from evaluate are rethrown unchecked, so callers of transform need no
      // throws clause.
      throw new ComponentRuntimeException(e);
    }
  }

  @Override
  public void forwardEntry(String pType, int pLevel, String pValue)
  {
    // Each forward method does nothing without a listener. The handler method names differ from
    // the forward names: forwardLevel calls onIndex, and forwardIndex calls onSize.
    if (listener != null)
      listener.onEntry(pType, pLevel, pValue);
  }

  @Override
  public void forwardLevel(int pLevel)
  {
    if (listener != null)
      listener.onIndex(pLevel);
  }

  @Override
  public void forwardText(int pIdx, String pValue)
  {
    if (listener != null)
      listener.onNamedIndex(pIdx, pValue);
  }

  @Override
  public void forwardPair(int pLevel, String pType)
  {
    if (listener != null)
      listener.onNamedProperty(pLevel, pType);
  }

  @Override
  public void forwardBinary(byte[] pBuff, String pType, String pName, String pValue, boolean[] pBufferUsed)
  {
    // The pBufferUsed array is passed on as the same object, so any element the handler sets is
    // seen by the caller.
    if (listener != null)
      listener.onStream(pBuff, pType, pName, pValue, pBufferUsed);
  }

  @Override
  public void forwardName(String pValue)
  {
    if (listener != null)
      listener.onPath(pValue);
  }

  @Override
  public void forwardIndex(int pLevel)
  {
    if (listener != null)
      listener.onSize(pLevel);
  }

  @Override
  public void forwardBlock(int pType, long pLen, int pLength, byte[] pBuff)
  {
    if (listener != null)
      listener.onData(pType, pLen, pLength, pBuff);
  }
}
