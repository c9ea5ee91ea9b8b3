/*
 * Sends and receives UDP datagrams as a component whose settings are changed through setters or
 * through the name-keyed config method. Settings are held in fields while the control is inactive
 * (state 1). setActive(true) binds a DatagramSocket from them, builds one reusable outgoing packet
 * aimed at the remote host and port, starts a ReceiveThread and sets state 2; setActive(false)
 * undoes all of this. Received datagrams are copied and passed to the UdpListener through
 * forwardPacket, and are held back while acceptData is false. The inherited lock guards state
 * changes and the socket, and the receive thread also waits on it and is woken through it.
 */
package SelteRio;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpConnection extends ComponentBase
{
  /**
   * 1 means inactive and 2 means active; only open sets 2, and close sets 1.
   */
  private int state = 1;
  private UdpListener callback;
  private DatagramSocket socket = null;
  /**
   * The single outgoing packet: send swaps in each payload, and the remote setters retarget it
   * while the control is active.
   */
  private DatagramPacket packet;
  private ReceiveThread receiver;
  private String remoteHost = "";
  private int remotePort = 0;
  private String localHost = "";
  private int localPort = 0;
  /**
   * Used both as the socket's receive buffer size and as the size of the receive thread's packet
   * buffer.
   */
  private int inBufferSize = 2048;
  private int outBufferSize = 2048;
  private boolean acceptData = true;
  private boolean useConnection = false;
  private boolean unusedFlag = false;
  private int maxPacketSize = 2048;
  protected int logLevel = 1;
  private boolean shareLocalPort = false;
  private boolean keepSocketActive = false;
  /**
   * True only after setRemoteHost has resolved the name against a live packet; every call to
   * setRemoteHost clears it first.
   */
  private boolean remoteHostResolved = false;

  public UdpConnection(Object pCallback, Object pParent)
  {
    super(pParent);
    if ((pCallback instanceof UdpListener))
      callback = ((UdpListener)pCallback);
  }

  /**
   * For each known name, a get returns the current value as text, and a set calls the matching
   * setter and returns an empty string; names not matched here go to the base class. Boolean
   * values come back as true or false, except KeepSocketActive, which answers True or False.
   */
  @Override
  protected String config(ConfigEntry config)
    throws ComponentException
  {
    if (config.is("QOSFlags")) {
      if (!config.isGet()) setQOSFlags(config.getInt()); else
        return "" + getQOSFlags();
    }
    else if (config.is("ShareLocalPort")) {
      if (!config.isGet()) setShareLocalPort(config.getBoolean()); else
        return "" + getShareLocalPort();
    }
    else if (config.is("UseConnection")) {
      if (!config.isGet()) setUseConnection(config.getBoolean()); else
        return "" + getUseConnection();
    }
    else if (config.is("MaxPacketSize")) {
      if (!config.isGet()) setMaxPacketSize(config.getInt()); else
        return "" + getMaxPacketSize();
    }
    else if (config.is("InBufferSize")) {
      if (!config.isGet()) setInBufferSize(config.getInt()); else
        return "" + getInBufferSize();
    }
    else if (config.is("OutBufferSize")) {
      if (!config.isGet()) setOutBufferSize(config.getInt()); else
        return "" + getOutBufferSize();
    }
    else if (config.is("AbsoluteTimeout")) {
      // AbsoluteTimeout is accepted for both get and set and has no effect.
      return "";
    }
    else if (config.is("SocketHandle")) {
      if (!config.isGet()) setSocket(config.getString()); else
        return "" + getSocket();
    }
    else if (config.is("TimeToLive")) {
      if (config.isGet()) {
        return "" + getTimeToLive();
      }
      setTimeToLive(config.getInt());
    } else if (config.is("KeepSocketActive")) {
      if (!config.isGet()) {
        keepSocketActive = config.getBoolean(); return "";
      } else {
        return keepSocketActive ? "True" : "False";
      }
    } else if (config.is("LocalHost")) {
      if (config.isGet()) {
        return getLocalHost();
      }
      setLocalHost(config.getString());
    } else if (config.is("LocalPort")) {
      if (config.isGet()) {
        return "" + getLocalPort();
      }
      setLocalPort(config.getInt());
    } else if (config.is("LogLevel")) {
      if (config.isGet()) {
        return "" + getLogLevel();
      }
      setLogLevel(config.getInt());
    } else if (config.is("AcceptData")) {
      if (config.isGet()) {
        return "" + getAcceptData();
      }
      setAcceptData(config.getBoolean());
    } else if (config.is("DataToSend") && !config.isGet()) {
      // DataToSend is set-only and sends the text at once, so the control must be active; a get of
      // it falls through to the base class.
      writeBytes(TextUtil.toBytes(config.getString()));
    }
    else {
      return super.config(config);
    }
    return "";
  }

  public void setSocket(Object pSock)
    throws ComponentException
  {
    // The handle must be a DatagramSocket; any other type is refused.
    if (!(pSock instanceof DatagramSocket)) throw new ComponentException(118, "SocketHandle must be a DatagramSocket.");
    // A socket given here is closed and replaced by bind when the control is next activated.
    socket = ((DatagramSocket)pSock);
  }

  public Object getSocket() {
    return socket;
  }

  public void writeBytes(byte[] pData)
    throws ComponentException
  {
    sendBytes(pData);
  }

  public int getTimeToLive()
  {
    return 0;
  }

  public void setTimeToLive(int pValue)
    throws ComponentException
  {
    throw new ComponentException(702, "SetTimeToLive not yet implemented.");
  }

  public int getQOSFlags() {
    return 0;
  }

  public void setQOSFlags(int pValue)
    throws ComponentException
  {
    throw new ComponentException(702, "SetQOSFlags not yet implemented.");
  }

  public void setActive(boolean pActive)
    throws ComponentException
  {
    synchronized (lock) {
      // Activating an active control throws, while deactivating an inactive one does nothing.
      if (pActive) {
        if (state == 2) {
          throw new ComponentException(104, "Control is already Active.");
        }
        open();
      } else if (state == 2) {
        close();
      }
    }
  }

  public boolean isActive()
  {
    return state == 2;
  }

  private void open()
    throws ComponentException
  {
    try
    {
      // state becomes 2 only after the socket is bound and the thread has started; on an I/O
      // failure, close returns everything to the inactive state before the error is rethrown.
      bind();
      receiver = new ReceiveThread(useDaemonThreads);
      receiver.start();
      state = 2;
    } catch (IOException e) {
      close();
      throw new ComponentException(e);
    }
  }

  private void bind() throws IOException
  {
    if (socket != null) {
      socket.close();
      socket = null;
    }
    // An empty local host passes a null address to createSocket.
    InetAddress localAddr = localHost.length() == 0 ? null : InetAddress.getByName(localHost);

    InetAddress remoteAddr = InetAddress.getByName(remoteHost);
    socket = socketHelper.createSocket(localAddr, localPort, shareLocalPort);
    // The flag is read back from the socket, so getShareLocalPort reports what the socket actually
    // uses.
    shareLocalPort = socketHelper.getReuseAddress(socket);
    // The 100 ms receive timeout makes receive return regularly, so the receive loop can pick up
    // buffer size changes between datagrams.
    socket.setSoTimeout(100);
    if (useConnection) {
      // A remote port is required only in connected mode; otherwise it can be set later through
      // setRemotePort.
      if (remotePort == 0) {
        throw new ComponentException(116, "RemotePort can't be zero. Please specify a valid service port number.");
      }

      socketHelper.connect(socket, remoteAddr, remotePort);
    }
    socketHelper.setSendBufferSize(socket, outBufferSize);
    socketHelper.setReceiveBufferSize(socket, inBufferSize);
    // The packet starts with the inherited empty buffer; each send replaces its data.
    packet = new DatagramPacket(emptyBuffer, 0, remoteAddr, remotePort);
  }

  private void close()
  {
    // The state is cleared first. Stopping the thread only sets a flag; closing the socket is what
    // makes a pending receive fail, so the thread sees the flag and ends.
    state = 1;
    if (receiver != null) {
      receiver.stopReceiving();
      receiver = null;
    }
    if (socket != null) {
      socket.close();
    }
    socket = null;
    packet = null;
  }

  public void setUseConnection(boolean pValue)
    throws ComponentException
  {
    synchronized (lock) {
      if (state == 2) {
        throw new ComponentException(117, "Cannot change UseConnection while control is Active.");
      }
      useConnection = pValue;
    }
  }

  public boolean getUseConnection() {
    return useConnection;
  }

  public void setAcceptData(boolean pValue)
  {
    synchronized (lock) {
      acceptData = pValue;
      // Waiters on the lock are woken, so a receive thread holding back a datagram checks the flag
      // again at once rather than after its 100 ms wait.
      SyncUtil.wake(lock);
    }
  }

  public boolean getAcceptData() {
    return acceptData;
  }

  public void setMaxPacketSize(int pValue)
    throws ComponentException
  {
    synchronized (lock) {
      if (state == 2) {
        throw new ComponentException(112, "Cannot change the MaxPacketSize while control is Active.");
      }

      maxPacketSize = pValue;
    }
  }

  public int getMaxPacketSize() {
    return maxPacketSize;
  }

  public void send(byte[] pData, int pOffset, int pLength)
    throws ComponentException
  {
    // A null or empty payload returns quietly, even when the control is inactive.
    if ((pData == null) || (pLength == 0)) {
      return;
    }
    // Sends are serialized on the lock because they all share the one packet; the byte count grows
    // by pLength, not by the array length.
    synchronized (lock) {
      if (state != 2) {
        throw new ComponentException(109, "Control must be Active for this operation.");
      }
      try
      {
        socketHelper.setData(packet, pData, pOffset, pLength);
        socket.send(packet);
        addBytesTransferred(pLength);
      } catch (IOException e) {
        throw new ComponentException(e);
      }
    }
  }

  public void sendBytes(byte[] pValue)
    throws ComponentException
  {
    if ((pValue == null) || (pValue.length == 0)) {
      return;
    }

    send(pValue, 0, pValue.length);
  }

  public boolean getShareLocalPort() {
    return shareLocalPort;
  }

  public void setShareLocalPort(boolean pValue)
    throws ComponentException
  {
    synchronized (lock) {
      if (state == 2) {
        throw new ComponentException(113, "Cannot change ShareLocalPort option while the control is Active.");
      }
      shareLocalPort = pValue;
    }
  }

  public void setInBufferSize(int pValue)
    throws ComponentException
  {
    synchronized (lock) {
      // While active, the new size is applied to the socket first, so a rejected size leaves the
      // stored value unchanged; the receive thread also picks up the stored size before its next
      // receive.
      if (state == 2)
        try {
          socketHelper.setReceiveBufferSize(socket, pValue);
        } catch (SocketException e) {
          throw new ComponentException(e);
        }
      inBufferSize = pValue;
    }
  }

  public int getInBufferSize() {
    return inBufferSize;
  }

  public void setOutBufferSize(int pValue)
    throws ComponentException
  {
    synchronized (lock) {
      // Same order as setInBufferSize: the live socket is updated before the field.
      if (state == 2)
        try {
          socketHelper.setSendBufferSize(socket, pValue);
        } catch (SocketException e) {
          throw new ComponentException(e);
        }
      outBufferSize = pValue;
    }
  }

  public int getOutBufferSize() {
    return outBufferSize;
  }

  @Override
  public void setLogLevel(int pValue)
  {
    logLevel = pValue;
  }

  @Override
  public int getLogLevel() {
    return logLevel;
  }

  public void setLocalHost(String pValue) throws ComponentException
  {
    synchronized (lock) {
      if (state == 2) {
        throw new ComponentException(107, "Cannot change the LocalHost while control is Active.");
      }

      localHost = (pValue == null ? "" : pValue);
    }
  }

  public String getLocalHost() {
    synchronized (lock) {
      // While active, reports the open socket's local address rather than the configured host.
      if (state == 2)
        return socket.getLocalAddress().getHostAddress();
      return localHost;
    }
  }

  public void setLocalPort(int pValue)
    throws ComponentException
  {
    synchronized (lock) {
      if (state == 2) {
        throw new ComponentException(106, "Cannot change the LocalPort while control is Active.");
      }

      localPort = pValue;
    }
  }

  public int getLocalPort() {
    synchronized (lock) {
      // While active, reports the socket's bound port rather than the configured one.
      if (state == 2)
        return socket.getLocalPort();
      return localPort;
    }
  }

  public void resolveRemoteHost()
    throws ComponentException
  {
    // While inactive, this only stores the same host again. While active and unconnected it
    // resolves the name, and later calls then skip the lookup; while active in connected mode it
    // throws like setRemoteHost.
    if (!remoteHostResolved)
      setRemoteHost(remoteHost);
  }

  public void setRemoteHost(String pValue)
    throws ComponentException
  {
    synchronized (lock) {
      remoteHostResolved = false;
      if (pValue == null) {
        pValue = "";
      }
      // While active, a connected control refuses the change, and an unconnected one resolves the
      // name and retargets the packet at once; if resolution fails, the stored host is left
      // unchanged.
      if (state == 2) {
        if (useConnection) {
          throw new ComponentException(114, "Cannot change the RemoteHost when control is Active.");
        }

        try
        {
          packet.setAddress(InetAddress.getByName(pValue));
          remoteHostResolved = true;
        }
        catch (UnknownHostException e) {
          throw new ComponentException(e);
        }
      }
      remoteHost = pValue;
    }
  }

  public String getRemoteHost() {
    return remoteHost;
  }

  public String getConfiguredRemoteHost()
  {
    return remoteHost;
  }

  public String getActualRemoteHost() {
    // While active, returns the numeric address the packet is aimed at rather than the configured
    // name.
    return state == 2 ? packet.getAddress().getHostAddress() : remoteHost;
  }

  public void setRemotePort(int pValue)
    throws ComponentException
  {
    synchronized (lock) {
      if (state == 2) {
        if (useConnection) {
          throw new ComponentException(115, "You cannot change the RemotePort when control is Active.");
        }

        // An unconnected active control retargets the packet immediately.
        packet.setPort(pValue);
      }
      remotePort = pValue;
    }
  }

  public int getRemotePort() {
    return remotePort;
  }

  public void forwardPacket(byte[] pData, String pHost, int pPort)
  {
    if (callback != null)
      callback.onDataIn(pData, pHost, pPort);
  }

  @Override
  public void reportError(int errorCode, String errorMessage)
  {
    if (callback != null)
      callback.onError(errorCode, errorMessage);
  }

  @Override
  void stopControl()
  {
    synchronized (lock) {
      super.stopControl();
      try {
        // Deactivates after the base class has stopped; any exception is ignored.
        setActive(false);
      }
      catch (ComponentException e) {
      }
    }
  }

  /**
   * Serves one activation; each call to open creates a new thread.
   */
  class ReceiveThread extends Thread
  {
    private boolean running = true;

    public ReceiveThread(boolean pPooled) {
      // The flag passed in decides whether this is a daemon thread.
      setDaemon(pPooled);
    }

    void stopReceiving() {
      // Called under the lock from close; the wake releases a wait on acceptData so the thread can
      // end.
      running = false;
      SyncUtil.wake(lock);
    }

    @Override
    public void run() {
      DatagramPacket pkt = null;
      int buffsize = 0;
      DatagramSocket s = null;
      synchronized (lock)
      {
        // The thread may be stopped before it first runs, and then it exits without reading the
        // socket.
        if (!running) {
          return;
        }
        buffsize = inBufferSize;
        pkt = new DatagramPacket(new byte[inBufferSize], inBufferSize);
        // The socket is kept in a local variable so that a rebind after an error can swap it.
        s = socket;
      }

      do
      {
        try
        {
          synchronized (lock) {
            // Follows changes to inBufferSize: a smaller size only shortens the packet length,
            // while a larger one allocates a new array. Example: with buffsize 2048, a new size of
            // 1024 limits each receive to 1024 bytes; a later 4096 allocates a 4096-byte array and
            // buffsize becomes 4096.
            if (inBufferSize < buffsize)
              pkt.setLength(inBufferSize);
            else if (inBufferSize > buffsize) {
              pkt.setData(new byte[inBufferSize]);
              buffsize = inBufferSize;
            }

          }

          s.receive(pkt);
          // The data is copied into an array of exactly the received length, so the listener gets
          // its own bytes while pkt is reused.
          byte[] newBuff = new byte[pkt.getLength()];
          System.arraycopy(pkt.getData(), 0, newBuff, 0, newBuff.length);
          addBytesTransferred(newBuff.length);
          pkt.setLength(buffsize);

          synchronized (lock) {
            // While acceptData is false, the thread holds this datagram and receives no more, so
            // later datagrams wait in the socket's buffer; the lock is released during each wait.
            while ((running) && (!acceptData)) {
              try {
                lock.wait(100L);
              }
              catch (InterruptedException e) {
              }
            }
            // The listener is called on this thread while it holds the lock. A datagram held back
            // when the thread is stopped is still forwarded before the loop ends.
            forwardPacket(newBuff, pkt.getAddress().getHostAddress(), pkt.getPort());

            if (!running)
              break;
          }
        }
        catch (InterruptedIOException e)
        {
          // receive timed out; keep polling
        }
        catch (IOException e) {
          synchronized (lock) {
            // An error that arrives after close has cleared running is the normal end of
            // receiving, and the thread ends quietly.
            if (running) {
              ComponentException ce = new ComponentException(e);
              reportError(ce.getCode(), ce.getMessage());
              // Only with KeepSocketActive, and only for a "socket closed" error with code 700, is
              // the socket rebound and receiving continued; a failed rebind is reported and
              // deactivates the control. Other errors on an open socket keep it receiving.
              if (isRecoverableError(ce)) {
                try {
                  bind();
                  s = socket;
                }
                catch (IOException ie)
                {
                  ce = new ComponentException(ie);
                  reportError(ce.getCode(), ce.getMessage());
                  close();
                  return;
                }

              }
              else if (s.isClosed())
                return;

            }

            else
              return;
          }
        }
      }
      while (true);
    }

    private boolean isRecoverableError(ComponentException pExc) {
      // The message is compared ignoring case.
      return (keepSocketActive) && (pExc.getCode() == 700) && (pExc.getMessage().equalsIgnoreCase("System error: socket closed"));
    }
  }
}
