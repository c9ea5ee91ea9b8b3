/*
 * Exercises StreamHandle.create over a file in a JUnit temporary directory. Mode 0 yields a
 * FileStreamHandle whose writes reach the file once finish is called: flag 0 replaces the earlier
 * content and APPEND adds to it. finish with no writes still leaves an empty file, mode 1 throws a
 * FeedException coded NotImplemented, and mode 7 gives null.
 */
package SelteRio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StreamHandleTest {
	@TempDir
	Path dir;

	@Test
	void modeZeroWritesTheFile() throws Exception {
		Path f = dir.resolve("x.out");
		Files.writeString(f, "old content");
		StreamHandle h = StreamHandle.create(f.toString(), 0);
		h.setFlags(0);
		((FileStreamHandle) h).write("hello ".getBytes());
		((FileStreamHandle) h).write("world".getBytes());
		h.finish();
		assertEquals("hello world", Files.readString(f));

		h = StreamHandle.create(f.toString(), 0);
		h.setFlags(FileStreamHandle.APPEND);
		((FileStreamHandle) h).write("!".getBytes());
		h.finish();
		assertEquals("hello world!", Files.readString(f));
	}

	@Test
	void finishWithoutWritesCreatesAnEmptyFile() throws Exception {
		Path f = dir.resolve("empty.out");
		StreamHandle.create(f.toString(), 0).finish();
		assertEquals(0, Files.size(f));
	}

	@Test
	void otherModes() throws Exception {
		FeedException e = assertThrows(FeedException.class, () -> StreamHandle.create("x", 1));
		assertEquals("NotImplemented", e.getCode());
		assertNull(StreamHandle.create("x", 7));
	}
}
