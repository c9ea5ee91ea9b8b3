package SelteRio;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Sends a sign-in POST through the connection's HTTP client and returns the answer's text. A
 * failed request, or a JSON answer holding a message at the options' error path, is a
 * ProviderException with that code and message.
 */
public class HttpExecutor {

	public Object execute(HttpRequest request) throws ProviderException {
		HttpRequestOptions options = request.options;
		GeneratorConnection settings = new GeneratorConnection();
		settings.setProperty("timeout", options.settings.get("timeout"));
		if (options.authorization != null) {
			settings.addProperty("header:name", "Authorization");
			settings.addProperty("header:value", options.authorization);
		}
		String body;
		try {
			body = options.http.send(settings, "POST", options.url, request.getBody(), options.contentType).body;
		} catch (FeedException e) {
			String message = e.getMessage();
			String answer = message.indexOf(": ") < 0 ? "" : message.substring(message.indexOf(": ") + 2);
			checkError(options, answer);
			throw new ProviderException(e.getCode(), message);
		}
		checkError(options, body);
		return body;
	}

	private static void checkError(HttpRequestOptions options, String body) throws ProviderException {
		if (options.errorMessagePath == null || !body.trim().startsWith("{")) {
			return;
		}
		JsonNode root;
		try {
			root = new ObjectMapper().readTree(body);
		} catch (Exception e) {
			return;
		}
		JsonNode message = root.at(JsonBuilder.pointer(options.errorMessagePath));
		if (!message.isMissingNode() && !message.isNull()) {
			JsonNode code = options.errorCodePath == null ? null : root.at(JsonBuilder.pointer(options.errorCodePath));
			throw new ProviderException(code == null || code.isMissingNode() ? "500" : code.asText(), message.asText());
		}
	}
}
