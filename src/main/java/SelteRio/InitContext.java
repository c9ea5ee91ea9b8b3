package SelteRio;

/**
 * What a tree pass starts with (declaration).
 */
class InitContext {
}
