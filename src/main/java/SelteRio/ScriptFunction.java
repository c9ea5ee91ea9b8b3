package SelteRio;

/**
 * Marks a function that scripts and queries can call by name.
 */
interface ScriptFunction {
}
