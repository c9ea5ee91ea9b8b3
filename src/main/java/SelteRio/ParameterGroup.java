package SelteRio;

import java.util.Hashtable;

/**
 * Procedure arguments that share an OData parameter name, with the table they belong to.
 */
public class ParameterGroup {
	public String tableName;
	public String name;
	public Hashtable<Expression, ParameterInfo> parameters = new Hashtable<Expression, ParameterInfo>();
}
