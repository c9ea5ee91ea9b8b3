/*
 * Each send builds a request from the given URL and the request settings, then blocks on the
 * shared client. The response body is read as UTF-8 text. The cookie field persists across calls,
 * so later requests can reuse a cookie once one is set.
 */
package SelteRio;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * The connection's HTTP client. Each request carries the authentication the request settings
 * name (basic, with user and password; oauth, with the access token; none, with the session
 * cookie) and their header:name / header:value pairs. A status outside 2xx is a FeedException
 * whose message begins with the status line.
 */
public class HttpConnection implements ServiceConnection {
	/**
	 * One client is shared by every request on this connection; it follows redirects under the
	 * client's NORMAL policy.
	 */
	private final HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
	/** The session cookie sent while the authscheme is none. */
	String cookie;

	/** A response: status, headers and body text. */
	public static class Response {
		public final int status;
		public final Map<String, List<String>> headers;
		public final String body;

		Response(int status, Map<String, List<String>> headers, String body) {
			this.status = status;
			this.headers = headers;
			this.body = body;
		}
	}

	public Response get(GeneratorConnection settings, String url) throws FeedException {
		// A GET carries no body and no Content-Type header.
		return send(settings, "GET", url, null, null);
	}

	public Response send(GeneratorConnection settings, String method, String url, String body, String contentType) throws FeedException {
		HttpRequest.Builder request;
		try {
			request = HttpRequest.newBuilder(URI.create(url));
		} catch (IllegalArgumentException e) {
			// A malformed URL fails before anything is sent, with the code "url".
			throw new FeedException("url", "The URL '" + url + "' is not valid.");
		}
		String timeout = settings.getProperty("timeout");
		// The timeout is in seconds and is applied only when positive; empty, missing or zero
		// means no per-request timeout.
		if (timeout != null && !timeout.isEmpty() && Integer.parseInt(timeout) > 0) {
			request.timeout(Duration.ofSeconds(Integer.parseInt(timeout)));
		}
		// A missing authscheme becomes empty and so adds no authentication header; the scheme
		// compares without case.
		String scheme = StringUtils.defaultIfEmpty(settings.getProperty("authscheme"), "");
		if (scheme.equalsIgnoreCase("basic")) {
			String credentials = settings.getProperty("user") + ":" + StringUtils.defaultIfEmpty(settings.getProperty("password"), "");
			request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		} else if (scheme.equalsIgnoreCase("oauth")) {
			request.header("Authorization", "Bearer " + settings.getProperty("oauthaccesstoken"));
		} else if (scheme.equalsIgnoreCase("none")) {
			// A cookie already held is kept; otherwise it comes from the _sapcookie setting. Once
			// set, it is sent on every later request using the none scheme.
			cookie = StringUtils.defaultIfEmpty(cookie, settings.getProperty("_sapcookie"));
			if (!StringUtils.isNullOrEmpty(cookie)) {
				request.header("Cookie", cookie);
			}
		}
		// Header names and values pair by index, so the i-th header:name takes the i-th
		// header:value.
		for (int i = 0; i < settings.getCount("header:name"); i++) {
			request.header(settings.get("header:name", i), settings.get("header:value", i));
		}
		if (contentType != null) {
			request.header("Content-Type", contentType);
		}
		// A null body sends no body at all, not an empty string.
		request.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
		HttpResponse<String> response;
		try {
			response = client.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		} catch (InterruptedException e) {
			// The interrupt flag is restored, so callers can still see the interruption after
			// catching the FeedException.
			Thread.currentThread().interrupt();
			throw new FeedException("http", "The request to " + url + " was interrupted.");
		} catch (Exception e) {
			throw new FeedException("http", "The request to " + url + " failed: " + ExceptionUtils.getMessage(e));
		}
		if (response.statusCode() / 100 != 2) {
			// A non-2xx status becomes the code, and the message starts with status and reason:
			// 404 gives code "404" and "404 Not Found: " followed by the body. HttpExecutor reads
			// the body back from after the first ": ".
			throw new FeedException(String.valueOf(response.statusCode()), response.statusCode() + " " + reason(response.statusCode()) + ": " + response.body());
		}
		return new Response(response.statusCode(), response.headers().map(), response.body());
	}

	private static String reason(int status) {
		// Only these six statuses get a reason phrase; any other status reads "Error".
		switch (status) {
		case 400: return "Bad Request";
		case 401: return "Unauthorized";
		case 403: return "Forbidden";
		case 404: return "Not Found";
		case 405: return "Method Not Allowed";
		case 500: return "Internal Server Error";
		default: return "Error";
		}
	}
}
