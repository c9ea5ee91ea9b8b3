/*
 * Subclasses fill or read the payload bytes, and this class adds or strips the frame header around
 * them.
 */
package SelteRio;

/**
 * An HTTP/3 frame: type and length as QUIC variable-length integers, then the payload.
 */
abstract class Http3Frame
{
	protected long frameType;
	protected byte[] payload = new byte[0];

	protected void setPayload(byte[] payload)
	{
		this.payload = payload;
	}

	protected abstract void encodePayload();

	protected abstract void decodePayload();

	public byte[] encode()
	{
		// The subclass builds its payload first, so the length written is the payload's actual
		// size.
		encodePayload();
		ByteStream out = new ByteStream();
		out.writeVarInt(frameType);
		out.writeVarInt(payload.length);
		out.writeBytes(payload);
		return out.toByteArray();
	}

	public void decode(byte[] frame)
	{
		ByteStream in = new ByteStream(frame);
		frameType = in.readVarInt();
		// The length is read before the payload, and decodePayload runs only once payload holds
		// exactly those bytes.
		payload = in.readBytes((int) in.readVarInt());
		decodePayload();
	}
}
