/*
 * Wraps xz's stream-based LZMA range decoder and passes each decode call straight through to it.
 * The one change is that xz's corruption exception is turned into this package's own
 * CorruptedInputException.
 */
package SelteRio;

import java.io.IOException;
import java.io.InputStream;
import org.tukaani.xz.rangecoder.RangeDecoderFromStream;

/**
 * The LZMA range decoder over a stream, served by xz's RangeDecoderFromStream.
 */
public final class RangeDecoder {
	private final RangeDecoderFromStream decoder;

	/** Reads the 5 init bytes of the range coder. */
	public RangeDecoder(InputStream in) throws IOException {
		try {
			decoder = new RangeDecoderFromStream(in);
		} catch (org.tukaani.xz.CorruptedInputException e) {
			// The xz exception becomes the local type so that callers catch a single class; its
			// message and cause are not carried over.
			throw new CorruptedInputException();
		}
	}

	public int decodeBit(short[] probs, int index) throws IOException {
		return decoder.decodeBit(probs, index);
	}

	public int decodeBitTree(short[] probs) throws IOException {
		return decoder.decodeBitTree(probs);
	}

	public int decodeReverseBitTree(short[] probs) throws IOException {
		return decoder.decodeReverseBitTree(probs);
	}

	public int decodeDirectBits(int count) throws IOException {
		return decoder.decodeDirectBits(count);
	}

	public void normalize() throws IOException {
		decoder.normalize();
	}

	public boolean isFinished() {
		return decoder.isFinished();
	}
}
