package SelteRio;

/**
 * Events of a UdpConnection: a received datagram and an error.
 */
public interface UdpListener
{
	void onDataIn(byte[] data, String host, int port);
	void onError(int code, String message);
}
