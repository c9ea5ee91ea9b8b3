package SelteRio;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A DER value made from content: a byte array as it is, other objects as their UTF-8 text; when a
 * file (a Path, File or path text) is given, its bytes are the content instead.
 */
class ContentInfo extends AsnObject {
	ContentInfo(Object content, Object file) {
		try {
			contents = file != null ? Files.readAllBytes(Path.of(file.toString()))
					: content instanceof byte[] ? (byte[]) content
					: content != null ? content.toString().getBytes(StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
