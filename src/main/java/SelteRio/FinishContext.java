package SelteRio;

/**
 * What a tree pass ends with: how many calls its visitors rewrote.
 */
class FinishContext {
	int rewritten;
}
