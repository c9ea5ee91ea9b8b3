/*
 * Thin wrappers over DatagramSocket and DatagramPacket calls, used by the components. Apart from
 * createSocket, each call passes straight through.
 */
package SelteRio;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Datagram socket operations the components use: bind with address reuse, connect, buffer sizes
 * and packet data.
 */
class SocketHelper
{
	DatagramSocket createSocket(InetAddress local, int port, boolean reuse) throws SocketException
	{
		// A null address creates the socket unbound, so the reuse-address option can be set before
		// bind, where it has effect.
		DatagramSocket s = new DatagramSocket(null);
		s.setReuseAddress(reuse);
		s.bind(new InetSocketAddress(local, port));
		return s;
	}

	boolean getReuseAddress(DatagramSocket s) throws SocketException
	{
		return s.getReuseAddress();
	}

	void connect(DatagramSocket s, InetAddress address, int port)
	{
		s.connect(address, port);
	}

	void setSendBufferSize(DatagramSocket s, int size) throws SocketException
	{
		s.setSendBufferSize(size);
	}

	void setReceiveBufferSize(DatagramSocket s, int size) throws SocketException
	{
		s.setReceiveBufferSize(size);
	}

	void setData(DatagramPacket p, byte[] data, int offset, int length)
	{
		p.setData(data, offset, length);
	}
}
