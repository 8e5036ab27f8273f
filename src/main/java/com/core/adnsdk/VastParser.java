/*
 * Turns a VAST XML stream into a VastDocument, using a DOM parser whose factory has external
 * entity and external DTD loading switched off. parseRoot hands the root element to
 * VastDocument.parseElement. parseVast reads the tree inline instead: the version, the single Ad
 * and its InLine text fields, then each Creative with its tracking, click and media-file children.
 * In parseVast a structural mismatch does not throw; it returns whatever has been filled so far,
 * or drops the creative being built. Parse and I/O errors from the DOM parser propagate to the
 * caller as exceptions.
 */
package com.core.adnsdk;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *	This class helps parsing an XML. 
 */
class VastParser {

	/**
	 * The boolean from parseElement is not checked, so the caller gets the VastDocument whatever
	 * that call returned.
	 */
	public static VastDocument parseRoot(InputStream inputStream) throws Exception {
		DocumentBuilderFactory documentBuilderFactory = createDocumentBuilderFactory();
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

		Document documentDoc = documentBuilder.parse(inputStream);

		Element documentElement = documentDoc.getDocumentElement();
		
		VastDocument returnData = new VastDocument();
		returnData.parseElement(documentElement);
		return returnData;
	}
	
	/**
	 *	Returns a VastDocument object given the VAST XML inputStream.
	 */
	public static VastDocument parseVast(InputStream inputStream) throws Exception {
		// Created before parsing so that every early return still hands back an object holding the
		// fields read up to that point.
		VastDocument returnData = new VastDocument();
		
		DocumentBuilderFactory documentBuilderFactory = createDocumentBuilderFactory();
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

		Document documentDoc = documentBuilder.parse(inputStream);

		Element documentElement = documentDoc.getDocumentElement();

		//	vast version	
		String version = documentElement.getAttribute("version");
		returnData.setVersion(version);

		// The Ad element must occur exactly once anywhere below the root; otherwise only the
		// version is set.
		NodeList adElement = documentElement.getElementsByTagName("Ad");
		if (adElement.getLength() != 1)
			return returnData;

		Element adElementData = (Element)adElement.item(0);

		String adId = adElementData.getAttribute("id");
		returnData.setAdId(adId);

		// Only InLine is read; an Ad without exactly one InLine returns with just the version and
		// the ad id.
		NodeList inLineElement = adElementData.getElementsByTagName("InLine");
		if (inLineElement.getLength() != 1)
			return returnData;

		Element inLineData = (Element)inLineElement.item(0);

		String adSystem = getChildText(inLineData, "AdSystem");
		returnData.setAdSystem(adSystem);

		String adTitle = getChildText(inLineData, "AdTitle");
		returnData.setAdTitle(adTitle);

		String description = getChildText(inLineData, "Description");
		returnData.setDescription(description);

		// Without exactly one Creatives element, the text fields are kept but no creatives are
		// added.
		NodeList creativesElement = inLineData.getElementsByTagName("Creatives");
		if (creativesElement.getLength() != 1)
			return returnData;

		NodeList creativeElements = ((Element)creativesElement.item(0)).getElementsByTagName("Creative");
		
		for (int a = 0; a < creativeElements.getLength(); a++) {
			Element creativeElement = (Element)creativeElements.item(a);
			// getElementsByTagName already matched this tag name, so this check skips none of the
			// returned elements; the same holds for the Tracking, ClickTracking and MediaFile
			// checks below.
			if (!creativeElement.getTagName().equals("Creative"))
				continue;
			
			// This loop applies the same structure rules as VastCreative.parseElement but builds
			// the children inline.
			VastCreative creativeData = new VastCreative();

			String creativeAdId = creativeElement.getAttribute("AdID");
			creativeData.setAdId(creativeAdId);
			
			NodeList linearElements = creativeElement.getElementsByTagName("Linear");
			// Every continue in this loop skips addCreative further down, so a creative lacking a
			// single Linear, TrackingEvents, VideoClicks or MediaFiles is dropped with everything
			// gathered for it so far.
			if (linearElements.getLength() != 1)
				continue;
			
			Element linearElement = (Element)linearElements.item(0);
			
			String duration = getChildText(linearElement, "Duration");
			creativeData.setDuration(duration);
			
			NodeList trackingEventsElements = linearElement.getElementsByTagName("TrackingEvents");
			if (trackingEventsElements.getLength() != 1)
				continue;
			
			NodeList trackingElements = ((Element)trackingEventsElements.item(0))
					.getElementsByTagName("Tracking");
			
			for (int b = 0; b < trackingElements.getLength(); b++) {
				Element trackingElement = (Element)trackingElements.item(b);
				if (!trackingElement.getTagName().equals("Tracking"))
					continue;
				
				VastTracking trackingData = new VastTracking();
				
				String event = trackingElement.getAttribute("event");
				trackingData.setEvent(event);
				
				String offset = trackingElement.getAttribute("offset");
				trackingData.setOffset(offset);
				
				String text = trackingElement.getTextContent().trim();
				trackingData.setText(text);
				
				creativeData.addTracking(trackingData);
			}
			
			NodeList videoClicksElements = linearElement.getElementsByTagName("VideoClicks");
			if (videoClicksElements.getLength() != 1)
				continue;
			
			Element videoClicksElement = (Element)videoClicksElements.item(0);
			
			VastVideoClick videoClickData = new VastVideoClick();
			
			String clickThrough = getChildText(videoClicksElement, "ClickThrough");
			videoClickData.setClickThrough(clickThrough);
			
			// This is the same element as videoClicksElement, fetched again from the list.
			NodeList clickTrackingElements = ((Element)videoClicksElements.item(0))
					.getElementsByTagName("ClickTracking");
			
			for (int b = 0; b < clickTrackingElements.getLength(); b++) {
				Element clickTrackingElement = (Element)clickTrackingElements.item(b);
				if (!clickTrackingElement.getTagName().equals("ClickTracking"))
					continue;
				
				videoClickData.addClickTracking(clickTrackingElement.getTextContent().trim());
			}

			// The click data is attached before the MediaFiles check, but it is discarded with the
			// creative if that check fails.
			creativeData.addVideoClicks(videoClickData);

			NodeList mediaFilesElement = linearElement.getElementsByTagName("MediaFiles");
			if (mediaFilesElement.getLength() != 1)
				continue;
			
			NodeList mediaFileElements = ((Element)mediaFilesElement.item(0))
					.getElementsByTagName("MediaFile");
			
			for (int b = 0; b < mediaFileElements.getLength(); b++) {
				Element mediaFileElement = (Element)mediaFileElements.item(b);
				if (!mediaFileElement.getTagName().equals("MediaFile"))
					continue;
				
				VastMediaFile mediaFileData = new VastMediaFile();
				
				String id = mediaFileElement.getAttribute("id");
				mediaFileData.setId(id);
				
				String delivery = mediaFileElement.getAttribute("delivery");
				mediaFileData.setDelivery(delivery);
				
				String type = mediaFileElement.getAttribute("type");
				mediaFileData.setType(type);
				
				String width = mediaFileElement.getAttribute("width");
				mediaFileData.setWidth(width);
				
				String height = mediaFileElement.getAttribute("height");
				mediaFileData.setHeight(height);
				
				String text = mediaFileElement.getTextContent().trim();
				mediaFileData.setText(text);
				
				creativeData.addMediaFile(mediaFileData);
			}
			
			// Reached only when all four sections were found exactly once.
			returnData.addCreative(creativeData);
		}
		
		return returnData;
	}

	/**
	 *	Creates a factory that does not resolve external entities or DTDs.
	 */
	private static DocumentBuilderFactory createDocumentBuilderFactory() {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// Each feature is attempted separately, so an unsupported one does not stop the others;
		// the factory is still returned and used.
		disableFeature(documentBuilderFactory, "http://xml.org/sax/features/external-general-entities");
		disableFeature(documentBuilderFactory, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(documentBuilderFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		return documentBuilderFactory;
	}

	private static void disableFeature(DocumentBuilderFactory documentBuilderFactory, String feature) {
		try {
			// Passing false turns the named feature off for every builder this factory creates.
			documentBuilderFactory.setFeature(feature, false);
		} catch (ParserConfigurationException e) {
			//	the platform parser does not support this feature
		}
	}

	/**
	 * Same lookup as VastNode.getChildText, kept static here because this class is not a VastNode:
	 * returns "" for a null node or when the tag does not occur exactly once.
	 */
	private static String getChildText(Element node, String tag) {
		if (node == null)
			return "";
		
		NodeList elements = node.getElementsByTagName(tag);
		if (elements.getLength() == 1)
			return elements.item(0).getTextContent().trim();
		else
			return "";
	}
}
