package SelteRio;

/**
 * The first element of a ChainedEncoder, kept raw with any tag.
 */
class LeadingPart extends EncodedElement {
	LeadingPart() {
		anyTag = true;
	}
}
