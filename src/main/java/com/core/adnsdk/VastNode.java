/*
 * Base class for the VAST node classes: each subclass fills itself from a DOM Element in
 * parseElement and renders itself in toXml. The shared helpers here handle child-text lookup,
 * attribute escaping, CDATA wrapping and indentation.
 */
package com.core.adnsdk;

import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

abstract class VastNode {

	public static final int indentWidth = 4;

	public String getChildText(Element node, String tag) {
		if (node == null)
			return "";
		
		NodeList elements = node.getElementsByTagName(tag);
		// Needs exactly one matching descendant; none or several give "".
		if (elements.getLength() == 1)
			return elements.item(0).getTextContent().trim();
		else
			return "";
	}
	
	public String wrapCdata(String text) {
		// A null text is formatted as the word null.
		return String.format(Locale.US, "<![CDATA[ %s ]]>", text);
	}

	public String escapeAttr(String val) {
		if (val == null)
			return null;
		return val.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	public String spaces(int amount) {
		// A new char array holds '\0' characters, which are swapped for spaces; a negative amount
		// throws NegativeArraySizeException.
		return new String(new char[amount]).replace('\0', ' ');
	}
	
	public String indent(int level) {
		// For example, level 2 gives 2 * 4 = 8 spaces.
		return spaces(level * indentWidth);
	}
	
	abstract public boolean parseElement(Element element);
	
	abstract public String toXml(int indentLevel);
}
