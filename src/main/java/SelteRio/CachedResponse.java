/*
 * Holds one cached payload with its hash, its creation time, an endpoint key and validity
 * settings, and answers questions about its age, freshness and content. update replaces every
 * field and restarts the clock. isFresh uses maxAge in seconds when a hash key is present, and a
 * fixed window for non-empty content otherwise.
 */
package SelteRio;

public class CachedResponse {
	private byte[] content;
	private byte[] contentHash;
	private long createdAt;
	private String key;
	private long maxAge = 0;
	private long ageOffset = 0;
	private byte[] varyData = CommonConstants.EMPTY_BYTES;
	private byte[] hashKey = CommonConstants.EMPTY_BYTES;
	private int flags = 0;
	
	public CachedResponse(byte[] data, byte[] hash) {
		this.content = data;
		this.contentHash = hash;
		this.createdAt = System.currentTimeMillis();
	}
	
	public void update(byte[] data, byte[] hash, byte[] hashKey, long validTime, String endpoint) {
		this.update(data, hash, hashKey, validTime, 0, CommonConstants.EMPTY_BYTES, endpoint, 0);
	}
	
	public void update(byte[] data, byte[] hash, byte[] hashKey, long validTime, long offset, byte[] varyData, String endpoint, int flags) {
		this.content = data;
		this.contentHash = hash;
		this.createdAt = System.currentTimeMillis();
		this.key = endpoint;
		this.maxAge = validTime;
		this.ageOffset = offset;
		this.varyData = varyData;
		this.hashKey = hashKey;
		this.flags = flags;
	}
	
	public byte[] getContent() {
		return this.content;
	}
	
	public byte[] getContentHash() {
		return this.contentHash;
	}
	
	public boolean hasOffset() {
		// True when update recorded a positive age offset or any vary data.
		return this.ageOffset > 0 || this.varyData.length > 0;
	}
	
	public byte[] getHashKey() {
		return this.hashKey;
	}
	
	public byte[] getVaryData() {
		return this.varyData;
	}
	
	public long getAge() {
		// Milliseconds since creation or the last update, plus ageOffset; e.g. created 5000 ms ago
		// with an offset of 2000 gives 7000.
		return System.currentTimeMillis() - this.createdAt + this.ageOffset;
	}
	
	public int getFlags() {
		return this.flags;
	}
	
	public void setKey(String endpoint) {
		this.key = endpoint;
	}
	
	public boolean matchesKey(String endpoint) {
		if (endpoint != null) {
			return endpoint.equals(this.key);
		} else {
			return false;
		}
	}
	
	public String getContentHex() {
		return toHex(this.content);
	}
	
	/**
	 * With a hash key, the entry is fresh until createdAt plus maxAge seconds (maxAge 60 gives
	 * 60000 ms). Without one, non-empty content stays fresh for 36000000 ms, and null or empty
	 * content is never fresh.
	 */
	public boolean isFresh() {
		if (this.hashKey.length > 0) {
			return System.currentTimeMillis() < this.createdAt + this.maxAge*1000;
		} else if (this.content != null && this.content.length != 0) {
			return System.currentTimeMillis() < this.createdAt + 36000000;	// Data is good for 10 hours
		} else {
			return false;
		}
	}
	
	/**
	 * A null other counts as newer, so any entry is older than nothing.
	 */
	public boolean isOlderThan(CachedResponse other) {
		if (other == null) {
			return true;
		}
		return this.createdAt < other.createdAt;
	}
	
	public static String toHex(byte[] in) {
		return ByteArrays.toText(HexEncoder.encode(in, true));
	}
	
	/**
	 * Compares lengths first, then each byte; neither other nor content may be null.
	 */
	public boolean matchesContent(byte[] other) {
		if (other.length != this.content.length) {
			return false;
		}
		for (int c = 0; c < other.length; c++) {
			if (other[c] != this.content[c]) {
				return false;
			}
		}
		return true;
	}
}
