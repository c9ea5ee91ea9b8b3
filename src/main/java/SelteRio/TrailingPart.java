package SelteRio;

/**
 * The second element of a ChainedEncoder, kept raw with any tag.
 */
class TrailingPart extends EncodedElement {
	TrailingPart() {
		anyTag = true;
	}
}
