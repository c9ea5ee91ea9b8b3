package SelteRio;

import java.util.ArrayList;
import java.util.List;

/**
 * How a sign-in request is sent: URL, content type, Authorization header, the HTTP client and
 * timeout of the connection, the JSON paths of an error answer's code and message, and the
 * fields to mask when the request or response is shown.
 */
public class HttpRequestOptions {
	final GeneratorConnection settings;
	final HttpConnection http;
	String url;
	String contentType;
	String authorization;
	String errorCodePath;
	String errorMessagePath;
	boolean maskRequest;
	boolean maskResponse;
	private final List<String> maskedRequestFields = new ArrayList<String>();
	private final List<String> maskedResponseFields = new ArrayList<String>();

	public HttpRequestOptions(GeneratorConnection settings, HttpConnection http) {
		this.settings = settings;
		this.http = http;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public void setErrorCodePath(String path) {
		errorCodePath = path;
	}

	public void setErrorMessagePath(String path) {
		errorMessagePath = path;
	}

	public void setMaskRequest(boolean mask) {
		maskRequest = mask;
	}

	public void setMaskResponse(boolean mask) {
		maskResponse = mask;
	}

	public List<String> getMaskedRequestFields() {
		return maskedRequestFields;
	}

	public List<String> getMaskedResponseFields() {
		return maskedResponseFields;
	}
}
