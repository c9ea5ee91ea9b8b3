package SelteRio;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Builds a JSON object from values set at slash paths below "/json", such as "/json/scope/userId".
 */
public class JsonBuilder {
	private final ObjectNode root = new ObjectMapper().createObjectNode();

	public void set(String path, String value, JsonType type) {
		String[] names = pointer(path).substring(1).split("/");
		ObjectNode node = root;
		for (int i = 0; i < names.length - 1; i++) {
			node = node.has(names[i]) ? (ObjectNode) node.get(names[i]) : node.putObject(names[i]);
		}
		node.put(names[names.length - 1], value);
	}

	@Override
	public String toString() {
		return root.toString();
	}

	/** The JSON pointer of a "/json/..." path. */
	static String pointer(String path) {
		return path.startsWith("/json") ? path.substring(5) : path;
	}
}
