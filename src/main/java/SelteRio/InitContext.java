package SelteRio;

/**
 * What a tree pass starts with.
 */
class InitContext {
}
