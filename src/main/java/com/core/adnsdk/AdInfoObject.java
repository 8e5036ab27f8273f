/*
 * Holds one ad's parsed fields: text, media, tracking lists, Session, trigger and impression data,
 * all read through package-private getters. The constructor body is empty, so subclasses fill the
 * protected fields themselves. AdInfoManager queues these objects and reads their Session to
 * report load analytics.
 */
package com.core.adnsdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

abstract class AdInfoObject {
	private static final String TAG = "AdInfoObject";

	protected String title = null;
	protected String id = null;
	protected String creativeId = null;
	protected String campaignId = null;
	protected String groupId = null;

	protected String adTitle = null;
	protected String adSubTitle = null;
	protected String adDescription = null;
	protected String adCtaText = null;
	/**
	 * -1 marks a rating or expiry time that was never set.
	 */
	protected double rating = -1;
	protected long expireTime = -1;

	protected AdImage image = null;
	protected AdImage icon = null;
	protected AdVideo video = null;
	protected AdImage cover = null;

	protected Trigger trigger = null;
	protected Session session;
	protected ImpressionCondition impressionCondition;

	protected String destinationUrl = null;
	/**
	 * trackers starts as an empty list, while clickTrackers stays null until assigned.
	 */
	protected List<Tracker> trackers = new ArrayList<>();
	protected List<Tracker> clickTrackers;
	protected long watchDuration;

	/**
	 * Takes the key, ad id, style, JSON data and config but uses none of them here, so every field
	 * keeps its declared default.
	 */
	AdInfoObject(String key, String adId, AdViewStyle type, JSONObject data, ConfigCache config) {}

	String getTitle() {
		return title;
	}

	String getId() {
		return id;
	}

	String getCreativeId() {
		return creativeId;
	}

	String getGroupId() {
		return groupId;
	}

	String getCampaignId() {
		return campaignId;
	}

	String getAdTitle() {
		return adTitle;
	}

	String getAdSubTitle() {
		return adSubTitle;
	}

	String getAdDescription() {
		return adDescription;
	}

	String getAdCtaText() {
		return adCtaText;
	}

	/**
	 * Boxes the double field, so this never returns null; an unset rating comes back as -1.0.
	 */
	Double getRating() {
		return rating;
	}

	long getExpireTime() {
		return expireTime;
	}

	Trigger getTrigger() {
		return trigger;
	}

	Session getSession() {
		return session;
	}

	ImpressionCondition getImpressionCondition() {
		return impressionCondition;
	}

	List<Tracker> getTrackers() {
		return trackers;
	}

	List<Tracker> getClickTrackers() {
		return clickTrackers;
	}

	String getDestinationUrl() {
		return destinationUrl;
	}

	AdImage getImage() {
		return image;
	}

	AdImage getIcon() {
		return icon;
	}

	AdVideo getVideo() {
		return video;
	}

	AdImage getCover() {
		return cover;
	}

	/**
	 * watchDuration is the only field with a setter, so it can change after construction; it
	 * starts at 0.
	 */
	void setWatchDuration(long watchDuration) {
		this.watchDuration = watchDuration;
	}

	long getWatchDuration() {
		return this.watchDuration;
	}

}
