package SelteRio;

/**
 * Constants shared by the components.
 */
final class CommonConstants {
	static final byte[] EMPTY_BYTES = new byte[0];

	private CommonConstants() {
	}
}
