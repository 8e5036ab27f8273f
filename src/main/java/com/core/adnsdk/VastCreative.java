/*
 * Models one Creative element of a VAST-style XML document: its Linear duration, tracking events,
 * video clicks and media files. It can also write itself back out as indented XML. parseElement
 * walks from the Creative element to its single Linear element and fills the scalar fields. Each
 * Tracking, VideoClicks and MediaFile element goes to a new child node, which fills itself through
 * its own parseElement and is then appended to the matching list. toXml writes the same nesting
 * back, calling each child's toXml one level deeper.
 */
package com.core.adnsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class VastCreative extends VastNode {
	private static final String TAG = "VastCreative";
	
	private String adId;
	private String duration;
	
	/**
	 * The lists start empty, so a creative with no children still writes its wrapper tags.
	 * parseElement only appends, so parsing twice into one instance accumulates children.
	 */
	private List<VastTracking> trackings = new ArrayList<VastTracking>();
	private List<VastVideoClick> videoClicks = new ArrayList<VastVideoClick>();
	private List<VastMediaFile> mediaFiles = new ArrayList<VastMediaFile>();
	
	public VastCreative() {
		
	}
	
	public void setAdId(String val) {
		adId = val;
	}
	
	public void setDuration(String val) {
		duration = val;
	}
	
	public void addTracking(VastTracking val) {
		trackings.add(val);
	}
	
	public void addVideoClicks(VastVideoClick val) {
		videoClicks.add(val);
	}
	
	public void addMediaFile(VastMediaFile val) {
		mediaFiles.add(val);
	}

	/**
	 * Returns false at the first structural mismatch, and anything filled before that point stays
	 * set. getElementsByTagName searches all descendants, not just direct children.
	 */
	@Override
	public boolean parseElement(Element element) {
		if (!element.getTagName().equals("Creative"))
			return false;
		
		String adId = element.getAttribute("AdID");
		setAdId(adId);

		// Exactly one Linear element is required; zero or two make the parse fail.
		NodeList linearElements = element.getElementsByTagName("Linear");
		if (linearElements.getLength() != 1)
			return false;

		Element linearElement = (Element)linearElements.item(0);

		// getChildText yields "" when Duration is missing or repeated.
		String duration = getChildText(linearElement, "Duration");
		setDuration(duration);

		NodeList trackingEventsElements = linearElement.getElementsByTagName("TrackingEvents");
		if (trackingEventsElements.getLength() != 1)
			return false;

		NodeList trackingElements = ((Element)trackingEventsElements.item(0))
				.getElementsByTagName("Tracking");

		// The child's boolean result is not checked; getElementsByTagName already matched the tag
		// name that VastTracking.parseElement tests for.
		for (int a = 0; a < trackingElements.getLength(); a++) {
			Element trackingElement = (Element)trackingElements.item(a);

			VastTracking trackingData = new VastTracking();
			trackingData.parseElement(trackingElement);
			addTracking(trackingData);
		}

		NodeList videoClicksElements = linearElement.getElementsByTagName("VideoClicks");
		if (videoClicksElements.getLength() != 1)
			return false;

		Element videoClicksElement = (Element)videoClicksElements.item(0);

		// Parsing adds exactly one VastVideoClick per creative; more can only come through
		// addVideoClicks.
		VastVideoClick videoClickData = new VastVideoClick();
		videoClickData.parseElement(videoClicksElement);
		addVideoClicks(videoClickData);

		NodeList mediaFilesElements = linearElement.getElementsByTagName("MediaFiles");
		if (mediaFilesElements.getLength() != 1)
			return false;

		Element mediaFilesElement = (Element)mediaFilesElements.item(0);

		NodeList mediaFileElements = mediaFilesElement.getElementsByTagName("MediaFile");

		for (int a = 0; a < mediaFileElements.getLength(); a++) {
			Element mediaFileElement = (Element)mediaFileElements.item(a);

			VastMediaFile mediaFileData = new VastMediaFile();
			mediaFileData.parseElement(mediaFileElement);
			addMediaFile(mediaFileData);
		}
		
		// Reached only when TrackingEvents, VideoClicks and MediaFiles each occur exactly once
		// under Linear.
		return true;
	}
	
	@Override
	public String toXml(int i) {
		String xml = "";
		
		xml += indent(i) + String.format(Locale.US, "<Creative AdID=\"%s\">", escapeAttr(adId)) + "\n";
		xml += indent(i + 1) + "<Linear>" + "\n";
		xml += indent(i + 2) + "<Duration>" + duration + "</Duration>" + "\n";
		
		//	trackings
		xml += indent(i + 2) + "<TrackingEvents>" + "\n";
		for (int a = 0; a < trackings.size(); a++)
			xml += trackings.get(a).toXml(i + 3);
		xml += indent(i + 2) + "</TrackingEvents>" + "\n";
		
		xml += indent(i + 2) + "<VideoClicks>" + "\n";
		// VastVideoClick.toXml writes only the ClickThrough and ClickTracking lines, so the
		// VideoClicks wrapper tags come from here.
		for (int a = 0; a < videoClicks.size(); a++)
			xml += videoClicks.get(a).toXml(i + 3);
		xml += indent(i + 2) + "</VideoClicks>" + "\n";
		
		//	media files
		xml += indent(i + 2) + "<MediaFiles>" + "\n";
		for (int a = 0; a < mediaFiles.size(); a++)
			xml += mediaFiles.get(a).toXml(i + 3);
		xml += indent(i + 2) + "</MediaFiles>" + "\n";
		
		//	other
		xml += indent(i + 1) + "</Linear>" + "\n";
		xml += indent(i) + "</Creative>" + "\n";
		
		return xml;
	}
}
