/*
 * Holds one Tracking element: its event and offset attributes and its trimmed text. parseElement
 * reads them from the DOM, and toXml writes them back on one line.
 */
package com.core.adnsdk;

import java.util.Locale;

import org.w3c.dom.Element;

class VastTracking extends VastNode {
	private static final String TAG = "VastTracking";
	
	private String event;
	private String offset;
	private String text;
	
	public VastTracking() {
		
	}
	
	public VastTracking(String event, String offset, String text) {
		this.event = event;
		this.offset = offset;
		this.text = text;
	}
	
	public void setEvent(String val) {
		event = val;
	}
	
	public void setOffset(String val) {
		offset = val;
	}
	
	public void setText(String val) {
		text = val;
	}

	@Override
	public boolean parseElement(Element element) {
		if (!element.getTagName().equals("Tracking"))
			return false;
		
		// An absent attribute comes back from getAttribute as "", not null.
		String event = element.getAttribute("event");
		setEvent(event);
		
		String offset = element.getAttribute("offset");
		setOffset(offset);
		
		String text = element.getTextContent().trim();
		setText(text);
		
		return true;
	}
	
	@Override
	public String toXml(int i) {
		String xml = "";
		
		// The offset attribute is omitted when null or empty. A Tracking parsed without offset
		// therefore gets offset "" and is written back with only the event attribute.
		if (offset != null && !offset.equals("")) {
			xml += indent(i) + String.format(Locale.US, "<Tracking event=\"%s\" offset=\"%s\">%s</Tracking>",
					escapeAttr(event), escapeAttr(offset), wrapCdata(text)) + "\n";
		}
		else {
			xml += indent(i) + String.format(Locale.US, "<Tracking event=\"%s\">%s</Tracking>",
					escapeAttr(event), wrapCdata(text)) + "\n";
		}
		
		return xml;
	}
}
