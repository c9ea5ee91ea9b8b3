package SelteRio;

import java.util.Hashtable;

/**
 * One property of a JSON entity body: its name, SQL type, value, and its child properties when it
 * is an object (such as __metadata).
 */
public class JsonField
{
	public String name;
	public int type;
	public Object value;
	public Hashtable<String, JsonField> children;
}
