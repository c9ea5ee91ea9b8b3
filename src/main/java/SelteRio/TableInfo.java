package SelteRio;

/**
 * A table of the connection's catalog as the engine reads it.
 */
public interface TableInfo
{
	String getName();

	String getSchema();

	String getCatalog();

	/** An attribute of the table, such as other:TableHref. */
	String getProperty(String name);
}
