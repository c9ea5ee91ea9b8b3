package SelteRio;

/**
 * What a function is evaluated in (declaration).
 */
interface EvaluationContext {
}
