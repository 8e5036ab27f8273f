/*
 * Holds one MediaFile element's attributes and its text content. parseElement copies them from the
 * DOM as strings, and toXml writes them back on a single line.
 */
package com.core.adnsdk;

import java.util.Locale;

import org.w3c.dom.Element;

class VastMediaFile extends VastNode {
	private static final String TAG = "VastMediaFile";
	
	private String id;
	private String delivery;
	private String type;
	private String width;
	private String height;
	private String text;
	
	public VastMediaFile() {
		
	}
	
	public VastMediaFile(String id, String delivery, String type, String width, String height, String text) {
		this.id = id;
		this.delivery = delivery;
		this.type = type;
		this.width = width;
		this.height = height;
		this.text = text;
	}
	
	public void setId(String val) {
		id = val;
	}
	
	public void setDelivery(String val) {
		delivery = val;
	}
	
	public void setType(String val) {
		type = val;
	}
	
	public void setWidth(String val) {
		width = val;
	}
	
	public void setHeight(String val) {
		height = val;
	}
	
	public void setText(String val) {
		text = val;
	}

	@Override
	public boolean parseElement(Element element) {
		if (!element.getTagName().equals("MediaFile"))
			return false;
		
		// Under the DOM API, getAttribute returns "" for an absent attribute, so missing
		// attributes become empty strings rather than null.
		String id = element.getAttribute("id");
		setId(id);
		
		String delivery = element.getAttribute("delivery");
		setDelivery(delivery);
		
		String type = element.getAttribute("type");
		setType(type);
		
		String width = element.getAttribute("width");
		setWidth(width);
		
		String height = element.getAttribute("height");
		setHeight(height);
		
		// getTextContent joins the text of all descendants, including CDATA sections; trim removes
		// the surrounding whitespace.
		String text = element.getTextContent().trim();
		setText(text);
		
		return true;
	}
	
	@Override
	public String toXml(int i) {
		String xml = "";
		
		// Attribute values are escaped, while the text goes into CDATA padded by one space on each
		// side, e.g. "abc" becomes "<![CDATA[ abc ]]>"; the trim in parseElement removes that
		// padding on a reparse.
		xml += indent(i) + String.format(Locale.US,
				"<MediaFile id=\"%s\" delivery=\"%s\" type=\"%s\" width=\"%s\" height=\"%s\">%s</MediaFile>",
				escapeAttr(id), escapeAttr(delivery), escapeAttr(type), escapeAttr(width),
				escapeAttr(height), wrapCdata(text) ) + "\n";

		return xml;
	}
}
