package SelteRio;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Finds the errors a JSON answer reports in its result rows: errormessagepath and errorcodepath
 * (such as /json/d/message and /json/d/status) name a row's message and status; a path step that
 * meets an array applies to each element. A row whose status is ERROR is a ServiceException.
 */
public class JsonErrorParser
{
	private final String messagePath;
	private final String codePath;

	public JsonErrorParser(GeneratorConnection options)
	{
		messagePath = StringUtils.defaultIfEmpty(options.get("errormessagepath"), "/json/d/message");
		codePath = StringUtils.defaultIfEmpty(options.get("errorcodepath"), "/json/d/status");
	}

	public void check(JsonNode answer) throws ServiceException
	{
		List<JsonNode> messages = find(answer, messagePath);
		List<JsonNode> codes = find(answer, codePath);
		for (int i = 0; i < codes.size(); i++)
			if ("ERROR".equalsIgnoreCase(codes.get(i).asText()))
				throw new ServiceException(codes.get(i).asText(), i < messages.size() ? messages.get(i).asText() : "The service reported an error.");
	}

	private static List<JsonNode> find(JsonNode root, String path)
	{
		List<JsonNode> nodes = new ArrayList<JsonNode>();
		nodes.add(root);
		for (String step : path.replaceFirst("^/json", "").split("/"))
		{
			if (step.isEmpty())
				continue;
			List<JsonNode> next = new ArrayList<JsonNode>();
			for (JsonNode n : nodes)
				for (JsonNode e : n.isArray() ? n : List.of(n))
					if (e.has(step))
						next.add(e.get(step));
			nodes = next;
		}
		return nodes;
	}
}
