package SelteRio;

import java.util.Hashtable;

/**
 * Opens the connection contexts of the driver. Connections are not pooled: every open builds a
 * new context.
 */
public class ConnectionManager {
	private static final ConnectionManager instance = new ConnectionManager();

	public static ConnectionManager getInstance() {
		return instance;
	}

	/** An open context already kept for this connection string; none are kept, so null. */
	public Object find(String connectInfo) {
		return null;
	}

	/**
	 * Builds the context holding the connection's properties (lowercase keys). With ConnectOnOpen
	 * it signs in now as the first query does: by loading the service's table list.
	 */
	public Object open(String app, String connectInfo, Hashtable<String,Object> props) throws Exception {
		ConnectionContext context = new ConnectionContext(app, connectInfo, props);
		if (StringUtils.toBoolean(context.getProperty("ConnectOnOpen"), false)) {
			context.getMetadata().getTable("");
		}
		return context;
	}
}
