package SelteRio;

import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Sends one entity write of the SYS_DATA script to the service: MERGE (the changed values) or
 * DELETE, addressed by the entity's key predicate, and pushes a row for the entity written.
 */
public class EntityWriter
{
	public static void send(ExecutionContext context, Item input, String method, RecordSink out) throws Exception
	{
		ConnectionSettings settings = new ConnectionSettings();
		context.getConnection().copyPropertiesTo(settings);
		SuccessFactorsConnectionConfigurer.configure(context.getConnection(), settings);
		MetadataTable table = QueryBuilder.findTable(context.getConnection().getMetadata(), input.get("Table"), true);
		String base = settings.get("url");
		String url = (base.endsWith("/") ? base : base + "/") + table.getAttribute("other:TableHref") + "(" + input.get("Key") + ")";
		@SuppressWarnings("unchecked")
		Map<String, Object> values = (Map<String, Object>) input.getObject("Values");
		if (values != null)
			values.replaceAll((k, v) -> v instanceof java.util.Date ? "/Date(" + ((java.util.Date) v).getTime() + ")/" : v);
		String body = values == null ? null : new ObjectMapper().writeValueAsString(values);
		context.getConnection().getHttp().send(settings, method, url, body, body == null ? null : "application/json");
		Item row = new Item();
		row.set("Key", input.get("Key"));
		out.accept(new ItemEntry(row));
	}
}
