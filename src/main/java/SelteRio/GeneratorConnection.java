package SelteRio;

/**
 * The settings of one request to the service (url, user, authscheme, headers, paging state):
 * a property bag whose names compare without case and whose properties may hold several values.
 */
public class GeneratorConnection extends Item {

	public String getProperty(String name) {
		return get(name);
	}

	public void setProperty(String name, String value) {
		set(name, value);
	}

	public void addProperty(String name, String value) {
		add(name, value);
	}

	/** Removes every value of a property. */
	public void remove(String name) {
		removeValues(name);
	}
}
