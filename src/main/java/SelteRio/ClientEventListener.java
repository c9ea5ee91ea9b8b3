/*
 * Declares thirteen void callbacks that a listener implements; ClientEventHandler extends this
 * interface without adding any, so a handler gets exactly these events.
 */
package SelteRio;

/**
 * Events a SoapClient raises while it fetches a URL.
 */
public interface ClientEventListener
{
	void onConnected(int statusCode, String statusMsg);
	void onConnectionStatus(String host, int port, String data);
	void onDisconnected(int port, String name);
	void onEndTransfer(int port);
	void onError(int port, String name);
	void onHeader(String host, String ip);
	void onLog(int code, String lang, String msg);
	void onRedirect(String host, boolean[] flags);
	void onSetCookie(String serial, String userInfo, String issuer, String sinceDate, String untilDate, boolean expiredOk);
	/**
	 * Array parameters such as accept here and flags in onRedirect are passed by reference, so
	 * values a listener writes into their elements are seen by the caller.
	 */
	void onServerAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accept);
	void onSecurityStatus(String logLevel);
	void onStartTransfer(int newVal);
	void onTransfer(int action, long removed, int added);
}
