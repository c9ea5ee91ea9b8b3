/*
 * Adapts a ClientEventHandler to ClientEventListener and owns a SoapClient, to which it passes
 * itself as the first constructor argument. Each listener method hands its arguments straight to
 * the delegate and does nothing when the delegate is null. The constructor resets the client's
 * settings while configuring is true. readText fetches text through that client and rethrows
 * EngineException unchecked.
 */
package SelteRio;

public class CallbackForwarder implements ClientEventListener {
	private SoapClient client = null;
	private ClientEventHandler delegate = null;
	
	public CallbackForwarder() {
		this(null);
	}
	
	public CallbackForwarder(ClientEventHandler delegate) {
		this(delegate, null);
	}
	
	/**
	 * When owner is null the forwarder itself serves as the client's second argument.
	 */
	public CallbackForwarder(ClientEventHandler delegate, Object owner) {
		// The delegate may be null; every callback checks for it before forwarding.
		this.delegate = delegate;
		try {
			// Reset the client to its default settings
			this.client = new SoapClient(this, owner == null ? this : owner);
			// configuring stays true across these setters and is cleared afterwards; if one setter
			// throws EngineException, the remaining ones are skipped and the exception is dropped.
			this.client.configuring = true;
			this.client.setFollowRedirects(false);
			this.client.setAction("");
			this.client.setUser("");
			this.client.setPassword("");
			this.client.setAuthScheme(0);
			this.client.setProxyAuthScheme(0);
			this.client.setProxyServer("");
			this.client.setProxyUser("");
			this.client.setProxyPassword("");
			this.client.setContentType("");
			this.client.setEncodingStyle("http://schemas.xmlsoap.org/soap/encoding/");
			this.client.setFirewallType(0);
			this.client.setTimeout(60);
			this.client.setMaxTransferSize(0L);
			this.client.setNamespace("");
			this.client.setUrl("");
			this.client.setOtherHeaders("");
		} catch (EngineException ex) {}
		this.client.configuring = false;
	}
	
	/**
	 * Wraps EngineException in UncheckedEngineException so callers need no checked handler.
	 */
	public String readText(String url) {
		try {
			return this.client.getText(url);
		} catch (EngineException ex) {
			throw new UncheckedEngineException(ex);
		}
	}
	
	@Override
	public void onConnected(int statusCode, String statusMsg) {
		if (this.delegate != null) {
			this.delegate.onConnected(statusCode, statusMsg);
		}
	}
	
	@Override
	public void onConnectionStatus(String host, int port, String data) {
		if (this.delegate != null) {
			this.delegate.onConnectionStatus(host, port, data);
		}
	}
	
	@Override
	public void onDisconnected(int port, String name) {
		if (this.delegate != null) {
			this.delegate.onDisconnected(port, name);
		}
	}
	
	@Override
	public void onEndTransfer(int port) {
		if (this.delegate != null) {
			this.delegate.onEndTransfer(port);
		}
	}
	
	@Override
	public void onError(int port, String name) {
		if (this.delegate != null) {
			this.delegate.onError(port, name);
		}
	}
	
	@Override
	public void onHeader(String host, String ip) {
		if (this.delegate != null) {
			this.delegate.onHeader(host, ip);
		}
	}
	
	@Override
	public void onLog(int code, String lang, String msg) {
		if (this.delegate != null) {
			this.delegate.onLog(code, lang, msg);
		}
	}
	
	/**
	 * flags is passed as the same array, so a delegate can write into it and the caller sees the
	 * change.
	 */
	@Override
	public void onRedirect(String host, boolean[] flags) {
		if (this.delegate != null) {
			this.delegate.onRedirect(host, flags);
		}
	}
	
	@Override
	public void onSetCookie(String serial, String userInfo, String issuer, String sinceDate, String untilDate, boolean expiredOk) {
		if (this.delegate != null) {
			this.delegate.onSetCookie(serial, userInfo, issuer, sinceDate, untilDate, expiredOk);
		}
	}
	
	/**
	 * accept is handed on as the same array, so the delegate's answer written into it reaches the
	 * caller.
	 */
	@Override
	public void onServerAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
		if (this.delegate != null) {
			this.delegate.onServerAuthentication(certificate, subject, issuer, status, accept);
		}
	}
	
	@Override
	public void onSecurityStatus(String logLevel) {
		if (this.delegate != null) {
			this.delegate.onSecurityStatus(logLevel);
		}
	}
	
	@Override
	public void onStartTransfer(int newVal) {
		if (this.delegate != null) {
			this.delegate.onStartTransfer(newVal);
		}
	}
	
	@Override
	public void onTransfer(int action, long removed, int added) {
		if (this.delegate != null) {
			this.delegate.onTransfer(action, removed, added);
		}
	}
}
