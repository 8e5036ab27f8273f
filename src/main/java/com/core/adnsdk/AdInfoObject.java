package com.core.adnsdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Parsed ad shared by placement types. The constructor here sets nothing, so fields keep their
 * defaults unless a subclass assigns them.
 */
abstract class AdInfoObject {
	private static final String TAG = "AdInfoObject";

	protected String title = null;
	protected String id = null;
	protected String landingUrl = null;
	protected String packageName = null;
	protected String clickUrl = null;

	protected String iconUrl = null;
	protected String bannerUrl = null;
	protected String appName = null;
	protected String appVersion = null;
	/**
	 * -1 means no rating; expireTime likewise uses -1 when unset.
	 */
	protected double rating = -1;
	protected long expireTime = -1;

	protected AdImage coverImage = null;
	protected AdImage endCardImage = null;
	protected AdVideo video = null;
	protected AdImage thumbnail = null;

	protected Trigger trigger = null;
	protected Session session;
	protected ImpressionCondition impressionCondition;

	protected String extra = null;
	/**
	 * trackers starts as an empty list, while impressionTrackers stays null until assigned.
	 */
	protected List<Tracker> trackers = new ArrayList<>();
	protected List<Tracker> impressionTrackers;
	protected long createdTime;

	AdInfoObject(String key, String adId, AdViewStyle type, JSONObject data, ConfigCache config) {}

	String getTitle() {
		return title;
	}

	String getId() {
		return id;
	}

	String getLandingUrl() {
		return landingUrl;
	}

	String getClickUrl() {
		return clickUrl;
	}

	String getPackageName() {
		return packageName;
	}

	String getIconUrl() {
		return iconUrl;
	}

	String getBannerUrl() {
		return bannerUrl;
	}

	String getAppName() {
		return appName;
	}

	String getAppVersion() {
		return appVersion;
	}

	/**
	 * Boxes the primitive field, so the result is never null; an unset rating comes back as -1.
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

	List<Tracker> getImpressionTrackers() {
		return impressionTrackers;
	}

	String getExtra() {
		return extra;
	}

	AdImage getCoverImage() {
		return coverImage;
	}

	AdImage getEndCardImage() {
		return endCardImage;
	}

	AdVideo getVideo() {
		return video;
	}

	AdImage getThumbnail() {
		return thumbnail;
	}

	void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	long getCreatedTime() {
		return this.createdTime;
	}

}
