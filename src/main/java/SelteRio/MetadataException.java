package SelteRio;

/**
 * The metadata a request needs cannot be had; from another error it takes that error's message.
 */
public class MetadataException extends ProviderException {

	public MetadataException(String message) {
		super("metadata", message);
	}

	public MetadataException(Throwable cause) {
		super("metadata", ExceptionUtils.getMessage(cause), cause);
	}
}
