/*
 * Holds three settings values and converts them to and from a frame payload made of key/value
 * pairs of variable-length integers. encodePayload writes a pair only when the value is in its
 * "send" range. decodePayload overwrites a field only when its key is present in the payload.
 */
package SelteRio;

class Http3Settings extends Http3Frame {

	// Settings Fields
	private long maxFieldSectionSize = -1;	
	private long qpackMaxTableCapacity = 0;
	private long qpackMaxBlockedStreams = 10;

	public Http3Settings() {
		frameType = 0x4;
	}
	
	public long getMaxFieldSectionSize() {
		return maxFieldSectionSize;
	}
		
	public long getQpackMaxTableCapacity() {
		return qpackMaxTableCapacity;
	}
	
	public void setQpackMaxTableCapacity(long value) {
		qpackMaxTableCapacity = value;
	}
		
	public long getQpackMaxBlockedStreams() {
		return qpackMaxBlockedStreams;
	}
	
	public void setQpackMaxBlockedStreams(long value) {
		qpackMaxBlockedStreams = value;
	}

	@Override
	protected void encodePayload() {
		ByteStream bytes = new ByteStream();
		
		// The default of -1 leaves the field-section size out; 0 is still written.
		if (maxFieldSectionSize >= 0) {
			bytes.writeVarInt(0x06);
			bytes.writeVarInt(maxFieldSectionSize);
		}
		
		// Capacity is sent only when positive, so the default 0 omits it. The default of 10
		// blocked streams is always sent.
		if (qpackMaxTableCapacity > 0) {
			bytes.writeVarInt(0x01);
			bytes.writeVarInt(qpackMaxTableCapacity);
		}
		
		if (qpackMaxBlockedStreams > 0){
			bytes.writeVarInt(0x07);
			bytes.writeVarInt(qpackMaxBlockedStreams);
		}
		
		setPayload(bytes.toByteArray());
	}

	@Override
	protected void decodePayload() {
		ByteStream bytes = new ByteStream(payload);
		
		// Every key/value pair is read; unknown keys are skipped.
		while (bytes.hasMore()) {
			long key = bytes.readVarInt();
			long value = bytes.readVarInt();
			// A repeated key overwrites its earlier value, and a field whose key is absent keeps
			// the value it had before decoding.
			if (key == 0x06)
				maxFieldSectionSize = value;
			else if (key == 0x01)
				qpackMaxTableCapacity = value;
			else if (key == 0x07)
				qpackMaxBlockedStreams = value;
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		builder.append("[Http3.Settings] Length(" + payload.length + "), MaxFieldSectionSize("+ maxFieldSectionSize + "), ");
		builder.append("QPackMaxTableCapacity(" + qpackMaxTableCapacity + "), QPackMaxBlockedStreams(" + qpackMaxBlockedStreams + ")");

		return builder.toString();
	}
}
