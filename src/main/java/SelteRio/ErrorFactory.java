package SelteRio;

/**
 * Builds provider errors from a message pattern whose {n} marks take the arguments.
 */
public class ErrorFactory {

	public static ProviderException create(String code, String format, Object[] args) {
		return new ProviderException(code, StringUtils.format(format, args));
	}
}
