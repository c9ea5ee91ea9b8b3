package SelteRio;

/**
 * Read access to a connection's properties by name, in any case.
 */
public interface ConnectionConfig {
	String getProperty(String name);
}
