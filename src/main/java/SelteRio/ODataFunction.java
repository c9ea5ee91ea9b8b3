package SelteRio;

import java.util.ArrayList;
import java.util.List;

/**
 * A function (or function import) of the service: its parameters and return type ("" when it
 * returns nothing) and the HTTP method it is called with.
 * allowsCollection: parameter 0 is a binding that may be a collection; isBound: structured
 * parameters are accepted.
 */
public class ODataFunction {
	public String name;
	public String returnType = "";
	public String httpMethod;
	public boolean isBound;
	public boolean allowsCollection;
	public List<ODataParameter> parameters = new ArrayList<ODataParameter>();
}
