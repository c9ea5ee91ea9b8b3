package SelteRio;

class DefaultOperator extends OperatorBase {

	public DefaultOperator() {
		// -5 is passed as the operator's second constructor value; its name is DEFAULT.
		super("DEFAULT", -5);
	}
}
