package SelteRio;

/**
 * A procedure of the service with its properties (other:httpmethod, other:schemanamespace,
 * other:returnscomplextype, other:returnsprimitivetype, other:returnsname).
 */
public class ProcedureInfo {
	private final String name;
	private final Item properties = new Item();

	public ProcedureInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The property, or null when it is not set. */
	public String getProperty(String name) {
		return properties.get(name);
	}

	void setProperty(String name, String value) {
		properties.set(name, value);
	}
}
