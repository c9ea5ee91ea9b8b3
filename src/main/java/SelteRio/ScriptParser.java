/*
 * Builds a ScriptNode tree from script XML in a single SAX pass. startElement creates each node,
 * attaches it to the top of the open-element stack and pushes it; endElement pops it and makes its
 * handler. Because handlers are made at end tags, children have their handlers before their parent
 * does, and an ElementConsumer parent is then offered each child. A ScriptParseException thrown
 * while making a handler is carried through SAX wrapped and rethrown unwrapped.
 */
package SelteRio;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses script text into its element tree, making the handler of each keyword. Names are read
 * as written (rsb:push), so undeclared prefixes in a script are no error. When an element ends,
 * a parent that consumes children is offered each of them.
 */
public class ScriptParser {

	public static ScriptNode parse(String text) throws ScriptParseException {
		Stack<ScriptNode> open = new Stack<ScriptNode>();
		// A one-element array lets the anonymous handler set the root, since the locals it
		// captures must be effectively final.
		ScriptNode[] root = new ScriptNode[1];
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(text)), new DefaultHandler() {
				private Locator locator;

				@Override
				public void setDocumentLocator(Locator locator) {
					this.locator = locator;
				}

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attrs) {
					Hashtable<String, String> attributes = new Hashtable<String, String>();
					for (int i = 0; i < attrs.getLength(); i++) {
						// Namespace declarations are dropped, so they never appear as script
						// attributes.
						if (!attrs.getQName(i).startsWith("xmlns")) {
							attributes.put(attrs.getQName(i), attrs.getValue(i));
						}
					}
					// The line is 0 when the parser supplies no locator.
					ScriptNode node = new ScriptNode(qName, attributes, locator == null ? 0 : locator.getLineNumber());
					if (open.isEmpty()) {
						root[0] = node;
					} else {
						open.peek().addChild(node);
					}
					open.push(node);
				}

				@Override
				public void endElement(String uri, String localName, String qName) throws org.xml.sax.SAXException {
					ScriptNode node = open.pop();
					try {
						node.handler = createHandler(node);
						if (node.handler instanceof ElementConsumer) {
							// Iterates over a copy, so the child list can change during consume
							// without disturbing the loop.
							for (ScriptNode child : new java.util.ArrayList<ScriptNode>(node.getChildren())) {
								((ElementConsumer) node.handler).consume(child);
							}
						}
					} catch (ScriptParseException e) {
						throw new org.xml.sax.SAXException(e);
					}
				}
			});
		} catch (org.xml.sax.SAXException e) {
			if (e.getException() instanceof ScriptParseException) {
				throw (ScriptParseException) e.getException();
			}
			throw new ScriptParseException("script", "The script is not well formed: " + e.getMessage(), null);
		} catch (Exception e) {
			throw new ScriptParseException("script", "The script cannot be read: " + ExceptionUtils.getMessage(e), null);
		}
		return root[0];
	}

	private static ScriptHandler createHandler(ScriptNode node) throws ScriptParseException {
		// Unprefixed names and the rsb, api or arc prefixes get handlers. Any other prefix yields
		// null, and runChildren skips such elements.
		String prefix = node.name.indexOf(':') < 0 ? "" : node.name.substring(0, node.name.indexOf(':'));
		if (!prefix.isEmpty() && !prefix.equals("rsb") && !prefix.equals("api") && !prefix.equals("arc")) {
			return null;
		}
		switch (node.localName().toLowerCase()) {
		case "try":
			return new TryElement(node);
		case "catch":
			return new CatchHandler(node);
		case "finally":
			return new FinallyHandler(node);
		case "script": case "push": case "call": case "set":
			return new ScriptElement(node);
		default:
			return null;
		}
	}
}
