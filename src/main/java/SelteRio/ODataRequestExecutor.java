package SelteRio;

import java.util.Iterator;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Sends the call a request builder described (url, httpmethod, postdata) to the service, asking
 * for JSON, and turns the answer into rows by its hints: elementmap:path/name (a single value
 * under a name), parenttype EntitySet (a list) or Singleton (one entity, or each value of a list
 * of values under xpathentityname), NavigationEntity (the object under pushonnavigation).
 * Nested objects become columns named parent_child; deferred links are left out.
 */
public class ODataRequestExecutor {

	public void execute(RequestContext request, Item call, RecordSink out) throws ProviderException {
		ProviderConnection connection = (ProviderConnection) request.getAttribute("connection");
		String url = call.get("url");
		url += (url.endsWith("?") ? "" : url.contains("?") ? "&" : "?") + "$format=json";
		String data = call.get("postdata");
		JsonNode root;
		try {
			String body = connection.getContext().getHttp().send(connection.getProperties(), call.get("httpmethod"), url, data, data == null ? null : "application/json").body;
			root = new ObjectMapper().readTree(body.isEmpty() ? "{}" : body);
		} catch (FeedException e) {
			throw new ProviderException(e.getCode(), e.getMessage());
		} catch (Exception e) {
			throw new ProviderException("500", "The answer of " + call.get("url") + " cannot be read: " + ExceptionUtils.getMessage(e));
		}
		JsonNode d = root.has("d") ? root.get("d") : root;
		try {
			if (call.hasValue("elementmap:name")) {
				JsonNode value = d.has(call.get("repeatpath")) ? d.get(call.get("repeatpath")) : d;
				Item row = new Item();
				row.set(call.get("elementmap:name"), value.isValueNode() ? value.asText() : value.toString());
				out.accept(new ItemEntry(row));
			} else if ("NavigationEntity".equals(call.get("parenttype"))) {
				push(d.has(call.get("pushonnavigation")) ? d.get(call.get("pushonnavigation")) : d, out, null);
			} else if ("EntitySet".equals(call.get("parenttype")) || call.hasValue("xpathentityname")) {
				JsonNode list = d.has("results") ? d.get("results") : d.has("value") ? d.get("value") : d;
				String name = call.get("xpathentityname");
				for (JsonNode entity : list) {
					push(entity, out, name == null ? null : name.substring(name.lastIndexOf('/') + 1));
				}
			} else if ("Singleton".equals(call.get("parenttype"))) {
				push(d, out, null);
			}
		} catch (ServiceException e) {
			throw new ProviderException(e.getCode(), e.getMessage());
		}
	}

	/** One row from an entity, or from a single value under that column name. */
	private static void push(JsonNode entity, RecordSink out, String valueName) throws ServiceException {
		Item row = new Item();
		if (valueName != null && entity.isValueNode()) {
			row.set(valueName, entity.asText());
		} else {
			flatten(entity, "", row);
		}
		out.accept(new ItemEntry(row));
	}

	private static void flatten(JsonNode node, String prefix, Item row) {
		for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
			Map.Entry<String, JsonNode> field = it.next();
			JsonNode v = field.getValue();
			if (field.getKey().startsWith("__") || v.has("__deferred") || field.getKey().startsWith("@")) {
				continue;
			}
			if (v.isObject()) {
				flatten(v.has("results") ? v.get("results") : v, prefix + field.getKey() + "_", row);
			} else {
				row.set(prefix + field.getKey(), v.isNull() ? null : v.isValueNode() ? v.asText() : v.toString());
			}
		}
	}
}
