package SelteRio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Reads a JSON answer into records: the object at the configured path (or each object of an
 * array there) becomes one record of its plain values, as text.
 */
public class JsonResponseParser {
	private final List<DataRecord> records = new ArrayList<DataRecord>();
	private String path = "/json";

	/** Takes the store of the sign-in the answer belongs to. */
	public JsonResponseParser(OAuthTokenStore session) {
	}

	public void configure(Hashtable<String, String> columns, String recordPath, boolean flatten) {
		path = recordPath;
	}

	public void parse(String text) throws ProviderException {
		JsonNode node;
		try {
			node = new ObjectMapper().readTree(text).at(JsonBuilder.pointer(path));
		} catch (Exception e) {
			throw new ProviderException("json", "The answer is not JSON: " + text);
		}
		for (JsonNode item : node.isArray() ? node : List.of(node)) {
			if (item.isObject()) {
				DataRecord record = new MapDataRecord(new RecordStorage());
				for (Iterator<Map.Entry<String, JsonNode>> it = item.fields(); it.hasNext();) {
					Map.Entry<String, JsonNode> field = it.next();
					if (field.getValue().isValueNode() && !field.getValue().isNull()) {
						record.set(field.getKey(), field.getValue().asText());
					}
				}
				records.add(record);
			}
		}
	}

	public List<DataRecord> getRecords() {
		return records;
	}
}
