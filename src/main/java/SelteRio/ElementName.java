package SelteRio;

/**
 * The names one script keyword may be written under, such as try, rsb:try, api:try and arc:try.
 */
public class ElementName {
	private final String[] names;

	public ElementName(String... names) {
		this.names = names;
	}

	/** The name the node is written under, or the first name when none matches. */
	public String resolve(ScriptNode node) {
		for (String name : names) {
			if (name.equalsIgnoreCase(node.name)) {
				return name;
			}
		}
		return names[0];
	}

	public boolean matches(ScriptNode node) {
		for (String name : names) {
			if (name.equalsIgnoreCase(node.name)) {
				return true;
			}
		}
		return false;
	}

	/** The local name under the prefix of elementName: (rsb:try, finally) gives rsb:finally. */
	public static String qualify(String elementName, String local) {
		int colon = elementName.indexOf(':');
		return colon < 0 ? local : elementName.substring(0, colon + 1) + local;
	}
}
