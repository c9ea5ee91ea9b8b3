/*
 * Sends one HTTP GET built from settings in the base component's keyed store and returns the body
 * as text. The text is decoded by the Content-Type charset, or UTF-8 when none is given. Along the
 * way it raises connection status, connected, header, transfer start, progress and end, and
 * disconnected events, in that order. Any failure is reported through onError before an
 * EngineException is thrown.
 */
package SelteRio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * HTTP client engine of CallbackForwarder: keeps its settings and fetches a URL as text, raising
 * the connection, header and transfer events.
 */
class SoapClient extends ComponentBase
{
	public boolean configuring;
	private final ClientEventListener events;

	SoapClient(ClientEventListener events, Object parent)
	{
		super(parent);
		this.events = events;
		put("FollowRedirects", false);
		put("Action", "");
		put("User", "");
		put("Password", "");
		put("AuthScheme", 0);
		put("ProxyAuthScheme", 0);
		put("ProxyServer", "");
		put("ProxyUser", "");
		put("ProxyPassword", "");
		put("ContentType", "");
		put("EncodingStyle", "");
		put("FirewallType", 0);
		put("Timeout", 0);
		put("MaxTransferSize", 0L);
		put("Namespace", "");
		put("Url", "");
		put("OtherHeaders", "");
	}

	public void setFollowRedirects(boolean value) { put("FollowRedirects", value); }
	public void setAction(String value) { put("Action", value); }
	public void setUser(String value) { put("User", value); }
	public void setPassword(String value) { put("Password", value); }
	public void setAuthScheme(int value) { put("AuthScheme", value); }
	public void setProxyAuthScheme(int value) { put("ProxyAuthScheme", value); }
	public void setProxyServer(String value) { put("ProxyServer", value); }
	public void setProxyUser(String value) { put("ProxyUser", value); }
	public void setProxyPassword(String value) { put("ProxyPassword", value); }
	public void setContentType(String value) { put("ContentType", value); }
	public void setEncodingStyle(String value) { put("EncodingStyle", value); }
	public void setFirewallType(int value) { put("FirewallType", value); }
	public void setTimeout(int value) { put("Timeout", value); }
	public void setMaxTransferSize(long value) { put("MaxTransferSize", value); }
	public void setNamespace(String value) { put("Namespace", value); }
	public void setUrl(String value) { put("Url", value); }
	public void setOtherHeaders(String value) { put("OtherHeaders", value); }

	/**
	 * GETs the URL (the Url setting when url is empty) and returns the body as text; an HTTP error
	 * status or a failed connection raises onError and throws.
	 */
	public String getText(String url) throws EngineException
	{
		HttpURLConnection c = null;
		try
		{
			URL u = new URL(url == null || url.isEmpty() ? text("Url") : url);
			Proxy proxy = Proxy.NO_PROXY;
			if (!text("ProxyServer").isEmpty())
			{
				// ProxyServer is "host:port"; with no port, 80 is used.
				String[] hp = text("ProxyServer").split(":");
				proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hp[0], hp.length > 1 ? Integer.parseInt(hp[1]) : 80));
			}
			c = (HttpURLConnection) u.openConnection(proxy);
			c.setInstanceFollowRedirects(flag("FollowRedirects"));
			// Timeout is in seconds and converted to milliseconds; 0 means no timeout for
			// HttpURLConnection.
			c.setConnectTimeout(number("Timeout") * 1000);
			c.setReadTimeout(number("Timeout") * 1000);
			if (!text("User").isEmpty())
				c.setRequestProperty("Authorization", basic(text("User"), text("Password")));
			if (!text("ProxyUser").isEmpty())
				c.setRequestProperty("Proxy-Authorization", basic(text("ProxyUser"), text("ProxyPassword")));
			// OtherHeaders holds one "Name: Value" per line; lines with no colon, or one in the
			// first position, are skipped.
			for (String line : text("OtherHeaders").split("\r?\n"))
			{
				int colon = line.indexOf(':');
				if (colon > 0)
					c.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
			events.onConnectionStatus(u.getHost(), u.getPort() < 0 ? u.getDefaultPort() : u.getPort(), "Connecting");
			// getResponseCode is what actually sends the request and waits for the status.
			int code = c.getResponseCode();
			events.onConnected(code, c.getResponseMessage());
			// HttpURLConnection lists the status line under a null key, which is skipped here.
			for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet())
				if (h.getKey() != null)
					for (String v : h.getValue())
						events.onHeader(h.getKey(), v);
			// Headers are still reported before an error status of 400 or above throws. The catch
			// below raises onError with that status code.
			if (code >= 400)
				throw new EngineException(code, "HTTP " + code + " " + c.getResponseMessage());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A MaxTransferSize of zero or less means no limit.
			long max = Long.parseLong(text("MaxTransferSize"));
			events.onStartTransfer(1);
			try (InputStream in = c.getInputStream())
			{
				byte[] buf = new byte[8192];
				int n;
				while ((max <= 0 || out.size() < max) && (n = in.read(buf)) > 0)
				{
					// The last read is cut to what fits. With max 10000, 9000 bytes held and 8192
					// bytes read, 1000 bytes are written and the loop then stops.
					n = max > 0 ? (int) Math.min(n, max - out.size()) : n;
					out.write(buf, 0, n);
					events.onTransfer(1, out.size(), n);
				}
			}
			events.onEndTransfer(1);
			events.onDisconnected(code, c.getResponseMessage());
			return out.toString(charsetOf(c.getContentType()));
		}
		catch (EngineException e)
		{
			events.onError(e.getCode(), e.getMessage());
			throw e;
		}
		catch (IOException | RuntimeException e)
		{
			// I/O and runtime failures, including a malformed URL, a bad proxy port or an unknown
			// charset name, all become code 700.
			String msg = "System error: " + EngineException.messageOf(e);
			events.onError(700, msg);
			throw new EngineException(700, msg);
		}
		finally
		{
			// Runs on every path once a connection was opened, including after a thrown error.
			if (c != null)
				c.disconnect();
		}
	}

	private static String basic(String user, String password)
	{
		// "user:password" is encoded as UTF-8 and then Base64.
		return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	private static Charset charsetOf(String contentType)
	{
		int i = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
		// The charset is read from the text after "charset=", with quotes removed, so "text/xml;
		// charset=\"ISO-8859-1\"" yields ISO-8859-1.
		return i < 0 ? StandardCharsets.UTF_8 : Charset.forName(contentType.substring(i + 8).replace("\"", "").trim());
	}
}
