package SelteRio;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes each row through a custom formatter definition: its template with every [name] replaced
 * by the value of that attribute (empty when the row has none).
 */
public class CustomFormatter extends FeedFormatter {
	private static final Pattern FIELD = Pattern.compile("\\[([^\\[\\]]+)\\]");
	private final FormatterDefinition definition;

	public CustomFormatter(FormatterDefinition definition) {
		this.definition = definition;
	}

	@Override
	public void write(RequestContext session, Item row) throws ServiceException {
		Matcher m = FIELD.matcher(definition.getTemplate());
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(text(row, m.group(1))));
		}
		print(session, m.appendTail(sb).toString());
	}
}
