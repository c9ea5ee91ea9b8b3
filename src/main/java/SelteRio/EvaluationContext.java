package SelteRio;

/**
 * What a function is evaluated in.
 */
interface EvaluationContext {
}
