package SelteRio;

/**
 * The driver's connection as the engine sees it: its properties, log, type mapping, metadata and
 * query service.
 */
public interface DriverConnection extends ConnectionConfig {

	ConnectionLog getLogger();

	TypeMapper getTypeMapper();

	DriverMetadata getMetadata();

	QueryService getQueryService();

	default String get(String name) {
		return getProperty(name);
	}
}
