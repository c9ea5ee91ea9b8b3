package SelteRio;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads the text of a file a connection property names.
 */
public class FileReaderUtil {

	/** The file's text as UTF-8. The store and mode of the caller do not change how it is read. */
	public static String readText(OAuthTokenStore session, String path, int mode) throws ProviderException {
		try {
			return Files.readString(Path.of(path));
		} catch (IOException | RuntimeException e) {
			throw new ProviderException("500", "The file '" + path + "' cannot be read: " + ExceptionUtils.getMessage(e));
		}
	}
}
