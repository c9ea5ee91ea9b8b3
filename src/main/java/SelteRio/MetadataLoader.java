package SelteRio;

/**
 * Loads metadata of a connection into it.
 */
public interface MetadataLoader {
	String getPrefix();

	void load(ProviderConnection connection) throws ProviderException;
}
