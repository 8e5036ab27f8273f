/*
 * Holds the contents of a VideoClicks element: one ClickThrough text and any number of
 * ClickTracking texts, kept in document order. toXml writes only these inner lines, leaving the
 * enclosing tags to the caller.
 */
package com.core.adnsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class VastVideoClick extends VastNode {
	private static final String TAG = "VastVideoClick";
	
	private String clickThrough;
	
	private List<String> clickTrackings = new ArrayList<String>();
	
	public VastVideoClick() {
		
	}
	
	public void setClickThrough(String val) {
		clickThrough = val;
	}
	
	public void addClickTracking(String val) {
		clickTrackings.add(val);
	}

	@Override
	public boolean parseElement(Element element) {
		if (!element.getTagName().equals("VideoClicks"))
			return false;
		
		// "" when ClickThrough is missing or occurs more than once.
		String clickThrough = getChildText(element, "ClickThrough");
		setClickThrough(clickThrough);
		
		// Collects every ClickTracking descendant, in document order; duplicates are kept.
		NodeList clickTrackingElements = element.getElementsByTagName("ClickTracking");
		for (int a = 0; a < clickTrackingElements.getLength(); a++) {
			Element clickTrackingElement = (Element)clickTrackingElements.item(a);
			if (!clickTrackingElement.getTagName().equals("ClickTracking"))
				continue;
			
			String clickTracking = clickTrackingElement.getTextContent().trim();
			addClickTracking(clickTracking);
		}
		
		return true;
	}
	
	@Override
	public String toXml(int i) {
		String xml = "";
		
		// ClickThrough is written even when empty, as a CDATA section holding just the padding
		// spaces.
		xml += indent(i) + String.format(Locale.US, "<ClickThrough>%s</ClickThrough>",
				wrapCdata(clickThrough)) + "\n";
		
		// One line per stored entry, all at the same indent level i.
		for (int a = 0; a < clickTrackings.size(); a++) {
			xml += indent(i) + String.format(Locale.US, "<ClickTracking>%s</ClickTracking>",
					wrapCdata(clickTrackings.get(a))) + "\n";
		}
		
		return xml;
	}
}
