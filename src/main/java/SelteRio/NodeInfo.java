package SelteRio;

import java.net.InetAddress;

/**
 * Identifies the machine the driver runs on.
 */
public class NodeInfo {

	/** The local host name, or "localhost" when it cannot be read. */
	public static String getNodeId() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "localhost";
		}
	}
}
