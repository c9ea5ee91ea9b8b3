package SelteRio;

/**
 * A custom output format: a row template in which [name] stands for the value of that attribute.
 */
public class FormatterDefinition {
	private final String template;

	public FormatterDefinition(String template) {
		this.template = template;
	}

	public String getTemplate() {
		return template;
	}
}
