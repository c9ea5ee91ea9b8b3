package SelteRio;

/**
 * The PPMd model that owns a HuffmanTreeCoder allocator; lowerLimit is where its text area starts,
 * below the allocator's units.
 */
class CoderModel {
	HeapPointer lowerLimit;
}
