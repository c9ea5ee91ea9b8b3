package SelteRio;

import java.io.IOException;
import org.tukaani.xz.ArrayCache;
import org.tukaani.xz.lz.LZDecoder;

/**
 * The LZ window that LZMA decoding writes into, kept by xz's LZDecoder.
 */
public final class LzDecoder {
	private final LZDecoder window;

	public LzDecoder(int dictSize) {
		window = new LZDecoder(dictSize, null, ArrayCache.getDummyCache());
	}

	/** Lets decoding write up to outMax more bytes. */
	public void setLimit(int outMax) {
		window.setLimit(outMax);
	}

	/** Copies the bytes decoded since the last flush to out and returns their count. */
	public int flush(byte[] out, int outOff) {
		return window.flush(out, outOff);
	}

	public boolean hasSpace() {
		return window.hasSpace();
	}

	public int getPos() {
		return window.getPos();
	}

	public int getByte(int dist) {
		return window.getByte(dist);
	}

	public void putByte(byte b) {
		window.putByte(b);
	}

	public void repeat(int dist, int len) throws IOException {
		try {
			window.repeat(dist, len);
		} catch (org.tukaani.xz.CorruptedInputException e) {
			throw new CorruptedInputException();
		}
	}

	public void repeatPending() throws IOException {
		window.repeatPending();
	}
}
