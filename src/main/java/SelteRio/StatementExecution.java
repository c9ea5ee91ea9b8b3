package SelteRio;

/**
 * A statement being run (declaration).
 */
interface StatementExecution {
}
