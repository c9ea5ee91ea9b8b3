package SelteRio;

/**
 * The kinds of procedure call: EXEC name ..., or a call by name alone (SP).
 */
public enum StatementType {
	EXEC, SP
}
