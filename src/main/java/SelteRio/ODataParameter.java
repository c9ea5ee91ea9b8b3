package SelteRio;

/**
 * A parameter of a service function: its name and Edm type.
 */
public class ODataParameter {
	public String name;
	public String type;
}
