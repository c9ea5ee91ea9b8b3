package SelteRio;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The json output format: each row one JSON object on its own line, its attributes in order; an
 * attribute with several values is an array.
 */
public class JsonFormatter extends FeedFormatter {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	@Override
	public void write(RequestContext session, Item row) throws ServiceException {
		print(session, json(row) + "\n");
	}

	/** The row as a JSON object. */
	protected static String json(Item row) throws ServiceException {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (String name : row.getNames()) {
			List<Object> values = new ArrayList<Object>();
			for (int i = 0; i < row.getCount(name); i++) {
				values.add(row.getObject(name, i));
			}
			map.put(name, values.size() == 1 ? values.get(0) : values);
		}
		try {
			return MAPPER.writeValueAsString(map);
		} catch (JsonProcessingException e) {
			throw new ServiceException("json", e.getMessage());
		}
	}
}
