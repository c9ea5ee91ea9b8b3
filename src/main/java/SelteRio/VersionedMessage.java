/*
 * Message whose body holds only a version integer. toBytes writes the version into a buffer, sets
 * message type 3 and installs the body before the base class encodes it. fromBytes lets the base
 * class decode first, then reads the integer back from the body.
 */
package SelteRio;

class VersionedMessage extends BinaryMessage {
    private int version = 0;
    
    public void setVersion(int version) {
        this.version = version;
    }
    
    public int getVersion() {
        return this.version;
    }
    
    @Override
    public byte[] toBytes() {
        BinaryBuffer buffer = new BinaryBuffer();
        buffer.writeInt(this.version);
        setMessageType(3);
        setBody(buffer.toByteArray());
        return super.toBytes();
    }
    
    @Override
    public void fromBytes(byte[] msg) {
        super.fromBytes(msg);
        BinaryBuffer buffer = new BinaryBuffer(getBody());
        this.version = buffer.readInt();
    }
}
