/*
 * Runs pairs of UdpConnection objects over the loopback interface, each pointed at the other's
 * local port, and checks delivery, held delivery, buffer resizing and the errors reported from the
 * receive thread. Recorder collects callbacks into thread-safe collections, so the test thread can
 * poll or read them while the receive thread adds to them. Expected failures go through code,
 * which returns the ComponentException code of a call that must throw.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(20)
class UdpConnectionTest
{
	static class Recorder implements UdpListener
	{
		/**
		 * Each entry is payload@host:port, so one assertion checks both the content and the
		 * sender.
		 */
		final BlockingQueue<String> data = new LinkedBlockingQueue<>();
		final List<String> errors = new CopyOnWriteArrayList<>();

		public void onDataIn(byte[] d, String host, int port)
		{
			data.add(new String(d) + "@" + host + ":" + port);
		}

		public void onError(int code, String message)
		{
			errors.add(code + " " + message);
		}
	}

	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	private static UdpConnection open(Recorder r) throws ComponentException
	{
		return open(new UdpConnection(r, null));
	}

	private static UdpConnection open(UdpConnection u) throws ComponentException
	{
		u.setLocalHost("127.0.0.1");
		u.setRemoteHost("127.0.0.1");
		u.setActive(true);
		return u;
	}

	private static int code(org.junit.jupiter.api.function.Executable e)
	{
		return assertThrows(ComponentException.class, e).getCode();
	}

	@Test
	void twoConnectionsExchangeDatagramsAndHoldDeliveryWhileNotAccepting() throws Exception
	{
		Recorder ra = new Recorder(), rb = new Recorder();
		UdpConnection a = open(ra), b = open(rb);
		try
		{
			a.setRemotePort(b.getLocalPort());
			b.setRemotePort(a.getLocalPort());
			a.config("DataToSend=hello");
			assertEquals("hello@127.0.0.1:" + a.getLocalPort(), rb.data.poll(5, TimeUnit.SECONDS));
			a.config("AcceptData=false");
			b.sendBytes("pong".getBytes());
			// Nothing may arrive within 400 ms while AcceptData is false. The same pong is then
			// expected once accepting resumes, so it was held, not dropped.
			assertNull(ra.data.poll(400, TimeUnit.MILLISECONDS));
			a.setAcceptData(true);
			assertEquals("pong@127.0.0.1:" + b.getLocalPort(), ra.data.poll(5, TimeUnit.SECONDS));
			assertEquals("2048", a.config("MaxPacketSize"));
			assertEquals(112, code(() -> a.config("MaxPacketSize=10")));
			assertEquals(106, code(() -> a.setLocalPort(9)));
			assertEquals(104, code(() -> a.setActive(true)));
			assertEquals(118, code(() -> a.config("SocketHandle=7")));
		}
		finally
		{
			a.setActive(false);
			b.setActive(false);
		}
		// Once inactive, sending is refused with its own code. Activation is also expected to fail
		// when UseConnection is set and the remote port is 0.
		assertEquals(109, code(() -> a.sendBytes(new byte[] {1})));
		a.config("UseConnection=true");
		a.setRemotePort(0);
		assertEquals(116, code(() -> a.setActive(true)));
	}

	@Test
	void growingInBufferSizeWhileActiveKeepsReceiving() throws Exception
	{
		Recorder ra = new Recorder(), rb = new Recorder();
		UdpConnection a = open(ra), b = open(rb);
		try
		{
			a.setRemotePort(b.getLocalPort());
			a.sendBytes("w".getBytes());
			assertNotNull(rb.data.poll(5, TimeUnit.SECONDS));
			// The receive thread is now waiting in receive with its 2048-byte buffer.
			Thread.sleep(30);
			b.config("InBufferSize=4096");
			a.sendBytes("x".getBytes());
			// The one-byte datagram is sent first, so it can be taken by the receive already
			// waiting with the 2048-byte buffer; the 3000-byte datagram that follows needs the new
			// 4096-byte buffer.
			a.sendBytes(new byte[3000]);
			assertTrue(rb.data.poll(5, TimeUnit.SECONDS).startsWith("x@"));
			assertEquals(3000 + ("@127.0.0.1:" + a.getLocalPort()).length(), rb.data.poll(5, TimeUnit.SECONDS).length());
		}
		finally
		{
			a.setActive(false);
			b.setActive(false);
		}
	}

	@Test
	void socketClosedUnderneathIsReportedOnce() throws Exception
	{
		Recorder r = new Recorder();
		UdpConnection u = open(r);
		((DatagramSocket) u.getSocket()).close();
		Thread.sleep(500);
		// Exactly one entry is expected after 500 ms: the closed socket is reported once, not on
		// every later receive attempt.
		assertEquals(List.of("700 System error: Socket closed"), r.errors);
		u.setActive(false);
	}

	@Test
	void failedRebindIsReportedAndDeactivates() throws Exception
	{
		// A port picked by the system is released again, so the connection can bind to it
		// explicitly and the test can seize it later.
		DatagramSocket taken = new DatagramSocket(0, LOOPBACK);
		int port = taken.getLocalPort();
		taken.close();
		Recorder r = new Recorder();
		UdpConnection u = new UdpConnection(r, null);
		u.setLocalPort(port);
		u.config("KeepSocketActive=true");
		open(u);
		synchronized (u.lock)
		{
			// The port is taken by another socket before the receive thread can rebind it; it is
			// freed once the receive call has returned.
			((DatagramSocket) u.getSocket()).close();
			for (taken = null; taken == null;)
				try
				{
					taken = new DatagramSocket(port, LOOPBACK);
				}
				catch (java.net.BindException e)
				{
					Thread.sleep(5);
				}
		}
		// The first error reports the closed socket and the second reports the failed rebind
		// attempted because KeepSocketActive is set.
		while (r.errors.size() < 2)
			Thread.sleep(10);
		assertTrue(r.errors.get(1).startsWith("700 System error: Address already in use"), r.errors.toString());
		assertFalse(u.isActive());
		taken.close();
	}

	@Test
	void connectedReceiveGoesOnAfterPeerWasNotYetListening() throws Exception
	{
		// The peer's port is reserved and then released, so the first datagram goes to a port
		// where nothing is listening.
		DatagramSocket peer = new DatagramSocket(0, LOOPBACK);
		int port = peer.getLocalPort();
		peer.close();
		Recorder r = new Recorder();
		UdpConnection u = new UdpConnection(r, null);
		u.setRemotePort(port);
		u.setUseConnection(true);
		open(u);
		u.sendBytes("x".getBytes());
		// The refused datagram is reported on the next receive.
		while (r.errors.isEmpty())
			Thread.sleep(10);
		// Rebinding the peer on that same port lets its datagram reach the connection, showing
		// that receiving went on after the reported error.
		peer = new DatagramSocket(port, LOOPBACK);
		peer.send(new DatagramPacket("hi".getBytes(), 2, LOOPBACK, u.getLocalPort()));
		assertEquals("hi@127.0.0.1:" + port, r.data.poll(5, TimeUnit.SECONDS));
		u.setActive(false);
		peer.close();
	}
}
