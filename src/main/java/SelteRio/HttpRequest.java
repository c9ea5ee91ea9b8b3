package SelteRio;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A sign-in POST: its options and either a body or form fields.
 */
public class HttpRequest {
	final HttpRequestOptions options;
	private String body;
	private final StringBuilder form = new StringBuilder();

	public HttpRequest(HttpRequestOptions options) {
		this.options = options;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/** Adds a form field; a null value is sent empty. */
	public void addParameter(String name, String value) {
		form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
	}

	/** The body, or the form fields url-encoded. */
	String getBody() {
		return body != null ? body : form.toString();
	}
}
