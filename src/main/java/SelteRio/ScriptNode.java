package SelteRio;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One parsed script element: its qualified name, attributes, line, children and the handler made
 * for it.
 */
public class ScriptNode {
	public final String name;
	public final Hashtable<String, String> attributes;
	public final int lineNumber;
	public Object handler;
	private final Vector<ScriptNode> children = new Vector<ScriptNode>();

	public ScriptNode(String name, Hashtable<String, String> attributes, int lineNumber) {
		this.name = name;
		this.attributes = attributes;
		this.lineNumber = lineNumber;
	}

	public Vector<ScriptNode> getChildren() {
		return children;
	}

	public void addChild(ScriptNode child) {
		children.addElement(child);
	}

	public void removeChild(ScriptNode child) {
		children.removeElement(child);
	}

	/** The name without its prefix, such as "push" for rsb:push. */
	public String localName() {
		return name.substring(name.indexOf(':') + 1);
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}
}
