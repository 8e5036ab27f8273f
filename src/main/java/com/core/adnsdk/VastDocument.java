/*
 * Reads a VAST DOM element into the ad's version, id, system, title, description and creatives,
 * and writes the same structure back out as indented XML. parseElement fills the fields through
 * the setters and hands each Creative element to its own VastCreative. toXml nests each creative's
 * own XML inside the Creatives element it writes.
 */
package com.core.adnsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The root of a VAST document: version, one InLine Ad (id, AdSystem, AdTitle, Description) and
 * its creatives.
 */
class VastDocument extends VastNode {
	private String version;
	private String adId;
	private String adSystem;
	private String adTitle;
	private String description;

	private List<VastCreative> creatives = new ArrayList<VastCreative>();

	public VastDocument() {

	}

	public void setVersion(String val) {
		version = val;
	}

	public void setAdId(String val) {
		adId = val;
	}

	public void setAdSystem(String val) {
		adSystem = val;
	}

	public void setAdTitle(String val) {
		adTitle = val;
	}

	public void setDescription(String val) {
		description = val;
	}

	public void addCreative(VastCreative val) {
		creatives.add(val);
	}

	/**
	 * Same structure rules as VastParser.parseVast: false at the first missing or repeated
	 * section (fields read before it are kept); a creative that fails its own parse is left out.
	 */
	@Override
	public boolean parseElement(Element element) {
		if (!element.getTagName().equals("VAST"))
			return false;

		// getAttribute returns an empty string, not null, when the attribute is absent, so a
		// missing version is stored as "".
		setVersion(element.getAttribute("version"));

		// getElementsByTagName searches every descendant, not just direct children, so an Ad
		// nested anywhere below VAST counts toward the exactly-one rule.
		NodeList adElements = element.getElementsByTagName("Ad");
		if (adElements.getLength() != 1)
			return false;

		Element adElement = (Element)adElements.item(0);
		setAdId(adElement.getAttribute("id"));

		NodeList inLineElements = adElement.getElementsByTagName("InLine");
		if (inLineElements.getLength() != 1)
			return false;

		Element inLineElement = (Element)inLineElements.item(0);
		setAdSystem(getChildText(inLineElement, "AdSystem"));
		setAdTitle(getChildText(inLineElement, "AdTitle"));
		setDescription(getChildText(inLineElement, "Description"));

		NodeList creativesElements = inLineElement.getElementsByTagName("Creatives");
		if (creativesElements.getLength() != 1)
			return false;

		// The method still returns true even when no creative is kept.
		NodeList creativeElements = ((Element)creativesElements.item(0)).getElementsByTagName("Creative");
		for (int a = 0; a < creativeElements.getLength(); a++) {
			VastCreative creative = new VastCreative();
			if (creative.parseElement((Element)creativeElements.item(a)))
				addCreative(creative);
		}

		return true;
	}

	@Override
	public String toXml(int i) {
		// Each level indents one step deeper. With i = 0 the VAST tag is at 0, Ad at 1, InLine at
		// 2, its children at 3 and each creative at 4.
		String xml = "";

		xml += indent(i) + String.format(Locale.US, "<VAST version=\"%s\">", escapeAttr(version)) + "\n";
		xml += indent(i + 1) + String.format(Locale.US, "<Ad id=\"%s\">", escapeAttr(adId)) + "\n";
		xml += indent(i + 2) + "<InLine>" + "\n";
		xml += indent(i + 3) + "<AdSystem>" + wrapCdata(adSystem) + "</AdSystem>" + "\n";
		xml += indent(i + 3) + "<AdTitle>" + wrapCdata(adTitle) + "</AdTitle>" + "\n";
		xml += indent(i + 3) + "<Description>" + wrapCdata(description) + "</Description>" + "\n";
		xml += indent(i + 3) + "<Creatives>" + "\n";
		// Creatives are written in the order they were added.
		for (int a = 0; a < creatives.size(); a++)
			xml += creatives.get(a).toXml(i + 4);
		xml += indent(i + 3) + "</Creatives>" + "\n";
		xml += indent(i + 2) + "</InLine>" + "\n";
		xml += indent(i + 1) + "</Ad>" + "\n";
		xml += indent(i) + "</VAST>" + "\n";

		return xml;
	}
}
