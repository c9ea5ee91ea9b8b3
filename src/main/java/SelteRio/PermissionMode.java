/*
 * Holds file attributes plus an 8-byte mode buffer. ModeConverter fills that buffer from three
 * mode digit characters, starting from "644".
 */
package SelteRio;

class PermissionMode {
    public PermissionMode() {
        modeBytes = new byte[3 + 5];
        final byte[] ownerMode = new byte[3];
        ownerMode[0] = '6';
        ownerMode[1] = '4';
        ownerMode[2] = '4';
        setMode(ownerMode);
    }
    void setMode(final byte[] bytes) {
        ModeConverter.convert(bytes, modeBytes);
    }

    /**
     * For bytes 4 to 6, each digit above '0' gets its lowest bit set. '6' becomes '7' (6|1=7), '4'
     * becomes '5', and '0' is left unchanged.
     */
    void normalizeOctal() {
        if (modeBytes[3 + 1] - 48 > 0)
            modeBytes[3 + 1] = (byte)((48 + ((modeBytes[3 + 1] - 48 | 1))));
        if (modeBytes[3 + 2] - 48 > 0)
            modeBytes[3 + 2] = (byte)((48 + ((modeBytes[3 + 2] - 48 | 1))));
        if (modeBytes[3 + 3] - 48 > 0)
            modeBytes[3 + 3] = (byte)((48 + ((modeBytes[3 + 3] - 48 | 1))));
    }
    public String name;
    public String owner = "";
    public String group = "";

    public boolean exists = false;
    public boolean hidden = false;

    public long sizeBytes;
    public long modifiedTime;
    public long accessTime;
    public long createTime;

    public byte[] modeBytes;
}
