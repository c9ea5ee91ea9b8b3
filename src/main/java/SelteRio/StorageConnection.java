/*
 * Holds the settings of an object storage connection in the property store of its base class,
 * under fixed names that config reads and writes. The constructor fills every name with a default.
 * The setters of the class and of its Firewall and Request inner classes then overwrite them. The
 * request body is the one value kept outside the store.
 */
package SelteRio;

/**
 * Object storage connection engine of ConnectionProxy: keeps its connection, proxy and request
 * settings, which config reads and sets, and the request body.
 */
class StorageConnection extends ComponentBase
{
	/**
	 * Kept in a field, not in the property store, so config does not see it.
	 */
	private byte[] body;

	StorageConnection(StorageConnectionEvents events, Object parent)
	{
		// The defaults set here also fix the type of each stored value, such as a long for
		// StartByte and an int for the timeouts.
		super(parent);
		put("DebugMode", false);
		put("AccessKey", "");
		put("RetryCount", 0);
		put("UserName", "");
		put("StartByte", 0L);
		put("BlockSize", 0);
		put("SecretKey", "");
		put("Secure", false);
		put("Region", "");
		put("LocalFile", "");
		put("ConnectTimeout", 0);
		put("ReadTimeout", 0);
		put("ServiceType", 0);
		put("Database", "");
		put("Schema", "");
		put("FirewallType", 0);
		put("FirewallServer", "");
		put("FirewallPassword", "");
		put("FirewallPort", 0);
		put("FirewallUser", "");
		put("FirewallAutoDetect", 0);
		put("AuthScheme", 0);
		put("UseCompression", false);
		put("OtherHeaders", "");
		put("RequestTimeout", 0);
		put("CertificatePath", "");
		put("CertificateMode", 0);
		put("SslServerCert", "");
	}

	/**
	 * Each setter writes the stored value under the same name as the default the constructor put.
	 */
	public void setDebugMode(boolean value) throws ComponentException { put("DebugMode", value); }
	public void setAccessKey(String value) throws ComponentException { put("AccessKey", value); }
	public void setRetryCount(int value) throws ComponentException { put("RetryCount", value); }
	public void setUserName(String value) throws ComponentException { put("UserName", value); }
	public void setStartByte(long value) throws ComponentException { put("StartByte", value); }
	public void setBlockSize(int value) throws ComponentException { put("BlockSize", value); }
	public void setSecretKey(String value) throws ComponentException { put("SecretKey", value); }
	public void setSecure(boolean value) throws ComponentException { put("Secure", value); }
	public void setRegion(String value) throws ComponentException { put("Region", value); }
	public void setLocalFile(String value) throws ComponentException { put("LocalFile", value); }
	public void setConnectTimeout(int value) throws ComponentException { put("ConnectTimeout", value); }
	public void setReadTimeout(int value) throws ComponentException { put("ReadTimeout", value); }
	public void setServiceType(int value) throws ComponentException { put("ServiceType", value); }
	public void setDatabase(String value) throws ComponentException { put("Database", value); }
	public void setSchema(String value) throws ComponentException { put("Schema", value); }

	/**
	 * Each call returns a new Firewall, but its setters write to this connection's store, so
	 * instances share all state.
	 */
	public Firewall getFirewall()
	{
		return new Firewall();
	}

	/**
	 * Returns a Request, whose setters, like those of Firewall, write straight to this
	 * connection's store.
	 */
	public Request getProxy()
	{
		return new Request();
	}

	public byte[] getBody()
	{
		// Returns the array that setBody stored, not a copy, so changes to it show in the body.
		return body;
	}

	public void setBody(byte[] value) throws ComponentException
	{
		// Stores the caller's array by reference; null is allowed and getBody then returns null.
		body = value;
	}

	/** The catalog is the database (bucket) set on the connection. */
	public String getCatalog() throws ComponentException
	{
		// Reads the value set by setDatabase, which is empty by default.
		return text("Database");
	}

	/** Proxy (firewall) settings of the connection. */
	public class Firewall
	{
		/**
		 * The Firewall setters store under names with the Firewall prefix, so they do not clash
		 * with the connection's own UserName and similar settings.
		 */
		public void setType(int value) throws ComponentException { put("FirewallType", value); }
		public void setServer(String value) throws ComponentException { put("FirewallServer", value); }
		public void setPassword(String value) throws ComponentException { put("FirewallPassword", value); }
		public void setPort(int value) throws ComponentException { put("FirewallPort", value); }
		public void setUser(String value) throws ComponentException { put("FirewallUser", value); }
		public void setAutoDetect(int value) throws ComponentException { put("FirewallAutoDetect", value); }
	}

	/** HTTP request settings of the connection. */
	public class Request
	{
		public void setAuthScheme(int value) throws ComponentException { put("AuthScheme", value); }
		public void setUseCompression(boolean value) throws ComponentException { put("UseCompression", value); }
		/**
		 * The header text is stored under OtherHeaders.
		 */
		public void setHeader(String value) throws ComponentException { put("OtherHeaders", value); }
		public void setRequestTimeout(int value) throws ComponentException { put("RequestTimeout", value); }
		public void setCertificatePath(String value) throws ComponentException { put("CertificatePath", value); }
		public void setCertificateMode(int value) throws ComponentException { put("CertificateMode", value); }
		public void setSslServerCert(String value) throws ComponentException { put("SslServerCert", value); }
	}
}
