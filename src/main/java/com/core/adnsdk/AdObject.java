package com.core.adnsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.MainThread;

import com.asynctask.management.AdImageCondition;
import com.asynctask.management.AdViewLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The AdObject represents the data and behaviors of one ad.
 */
public class AdObject implements Parcelable {

    private static final String TAG = "AdObject";

    /**
     * This caps watchedMillis in accumulateWatchTime.
     */
    private static final long MAX_WATCH_MILLIS = 60 * 60 * 1000L;
    private static final long DEFAULT_LOAD_TIMEOUT_MILLIS = 5000L;
    /**
     * The step for progress trackers and progress events. buildProgressTrackers also encodes it as
     * the literal 3 seconds.
     */
    private static final long PROGRESS_STEP_MILLIS = 3000;
    /**
     * The watch duration used when the ad info gives -1.
     */
    private static final long WATCH_INTERVAL_MILLIS = 3000L;

    public static final Parcelable.Creator<AdObject> CREATOR = new Parcelable.Creator<AdObject>() {

        @Override
        public AdObject createFromParcel(Parcel source) {
            return new AdObject(source);
        }

        @Override
        public AdObject[] newArray(int size) {
            return new AdObject[size];
        }
    };

    /**
     * ID of placement for this ad object.
     */
    private String placeId = null;
    private String placeName = null;

    /**
     * ID of creative for this ad object.
     */
    private String creativeId = null;

    /**
     * ID of group for this ad object.
     */
    private String groupId = null;

    /**
     * ID of campaign for this ad object.
     */
    private String campaignId = null;

    private String adTitle = null;
    private String adSubTitle = null;
    private String adDescription = null;
    private String adCtaText = null;
    private double adScore = -1.0;
    private long adViewTimes = -1;

    private AdImage imageResource = null;
    private AdImage iconResource = null;
    private AdVideo videoResource = null;
    private AdImage coverResource = null;

    private Trigger adTrigger = null;
    private String destinationUrl = null;

    private ImpressionCondition impressionCondition;
    private List<Tracker> trackers = new ArrayList<>();
    private List<Tracker> extraTrackers;
    private Session session;

    private boolean activated = false;
    private boolean watched = false;
    private boolean clicked = false;
    private boolean impressed = false;
    private boolean viewed = false;
    private boolean watch0Reached = false;
    private boolean watch25Reached = false;
    private boolean watch50Reached = false;
    private boolean watch75Reached = false;
    private boolean looping = true;
    private boolean needShowCoverImage = true;
    private boolean muted = true;
    private int playbackPosition = 0;

    private long playStartTime = -1;
    private long watchedMillis = 0L;
    private long loadTimeoutMillis = DEFAULT_LOAD_TIMEOUT_MILLIS;

    private HashMap<Integer, Boolean> watchProgressMap;
    private long watchDuration;

    private String vastVideoXml = null;

    private boolean downloading = false;
    private DownloadResultListener downloadCallback = null;
    private HashMap<Context, DownloadListener> downloadListeners = new HashMap<>();

    private float displayScale = 0.f;
    private AdViewLoader viewLoader;
    private Point screenSize;
    private HashMap<Context, ViewLoaderListener> loadListeners = new HashMap<>();

    /**
     * Constructor for the AdObject.
     *
     * @param source The Parcel to read the AdObject from.
     */
    public AdObject(Parcel source) {
        // The read order mirrors writeToParcel field for field.
        placeId = source.readString();
        placeName = source.readString();
        creativeId = source.readString();
        groupId = source.readString();
        campaignId = source.readString();
        adTitle = source.readString();
        adSubTitle = source.readString();
        adDescription = source.readString();
        adCtaText = source.readString();
        adScore = source.readDouble();
        adViewTimes = source.readLong();

        imageResource = source.readParcelable(AdImage.class.getClassLoader());
        iconResource = source.readParcelable(AdImage.class.getClassLoader());
        videoResource = source.readParcelable(AdVideo.class.getClassLoader());
        coverResource = source.readParcelable(AdImage.class.getClassLoader());

        adTrigger = source.readParcelable(Trigger.class.getClassLoader());
        destinationUrl = source.readString();
        impressionCondition = source.readParcelable(ImpressionCondition.class.getClassLoader());
        trackers = new ArrayList<>();
        source.readTypedList(trackers, Tracker.CREATOR);
        extraTrackers = new ArrayList<>();
        source.readTypedList(extraTrackers, Tracker.CREATOR);
        session = source.readParcelable(Session.class.getClassLoader());

        activated = source.readInt() == 1;
        clicked = source.readInt() == 1;
        impressed = source.readInt() == 1;
        watched = source.readInt() == 1;
        viewed = source.readInt() == 1;
        watch0Reached = source.readInt() == 1;
        watch25Reached = source.readInt() == 1;
        watch50Reached = source.readInt() == 1;
        watch75Reached = source.readInt() == 1;
        watchProgressMap = new HashMap<>();
        // The count is followed by that many key/value int pairs, with 1 meaning true.
        int watchProgressCount = source.readInt();
        for (int i = 0; i < watchProgressCount; i++) {
            int key = source.readInt();
            boolean value = source.readInt() == 1;
            watchProgressMap.put(key, value);
        }
        looping = source.readInt() == 1;
        needShowCoverImage = source.readInt() == 1;
        muted = source.readInt() == 1;
        playbackPosition = source.readInt();
        playStartTime = source.readLong();
        watchedMillis = source.readLong();
        loadTimeoutMillis = source.readLong();
        watchDuration = source.readLong();
        vastVideoXml = source.readString();

        // re-initialize fields which are not in Parcel
        initialize();
    }

    /**
     * Initializes an AdObject for advertisements.
     * <p>
     * This is for internal use only. Do not use this from your code.
     */
    AdObject(String placementId, String placementName, AdInfoObject adInfoObject) {

        Logger.debug(TAG, "AdObject init(" + this + ")");

        this.placeId = placementId;
        if (!this.placeId.equals(adInfoObject.getTitle())) {
            Logger.e(TAG, "placementId is not the same");
        }
        this.placeName = placementName;
        this.session = adInfoObject.getSession();

        this.creativeId = adInfoObject.getCreativeId();
        this.groupId = adInfoObject.getGroupId();
        this.campaignId = adInfoObject.getCampaignId();

        this.destinationUrl = adInfoObject.getDestinationUrl();
        this.adTrigger = adInfoObject.getTrigger();

        this.adTitle = adInfoObject.getAdTitle();
        this.adSubTitle = adInfoObject.getAdSubTitle();
        this.adDescription = adInfoObject.getAdDescription();
        this.adCtaText = adInfoObject.getAdCtaText();
        this.adScore = adInfoObject.getRating();
        this.adViewTimes = adInfoObject.getExpireTime();

        this.imageResource = adInfoObject.getImage();
        this.iconResource = adInfoObject.getIcon();
        this.videoResource = adInfoObject.getVideo();
        this.coverResource = adInfoObject.getCover();
        // Each present resource gets its content path from the resource key. The cache checks and
        // the view loader use those paths.
        String resourceKey = CentralManager.getInstance().getResourceKey();
        if (this.imageResource != null) {
            this.imageResource.updateContentPath(resourceKey);
        }
        if (this.iconResource != null) {
            this.iconResource.updateContentPath(resourceKey);
        }
        if (this.videoResource != null) {
            this.videoResource.updateContentPath(resourceKey);
        }
        if (this.coverResource != null) {
            this.coverResource.updateContentPath(resourceKey);
        }

        this.impressionCondition = adInfoObject.getImpressionCondition();
        this.trackers = adInfoObject.getTrackers();
        this.extraTrackers = adInfoObject.getClickTrackers();

        watchProgressMap = new HashMap<>();
        watchDuration = adInfoObject.getWatchDuration();
        // A value of -1 means none was given, so the watch duration falls back to 3000 ms.
        if (watchDuration == -1) {
            watchDuration = WATCH_INTERVAL_MILLIS; // default
        }

        initialize();
    }

    ///////////
    // LOGIC //
    ///////////

    private void initialize() {
        // session must be non-null here. Every instance, parcelled copies included, registers
        // itself with its session.
        this.session.trackAd(this);

        // initialize view resolver
        this.viewLoader = CentralManager.getInstance().getAdViewLoader();

        // get screen dimensions
        int screenWidth = SDKController.requireInstance().getDeviceInfo().getCurrentScreenWidth();
        int screenHeight = SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight();
        this.screenSize = new Point();
        this.screenSize.x = screenWidth;
        this.screenSize.y = screenHeight;

        this.displayScale = CentralManager.getInstance().getDensity();
    }


    ///////////////
    // AD FIELDS //
    ///////////////

    /**
     * Returns the Ad place ID.
     *
     * @return the Ad place ID string
     */
    public String getPlaceId() {
        return placeId;
    }

    /**
     * Returns the Ad place name.
     *
     * @return the Ad place name string
     */
    public String getPlaceName() {
        return placeName;
    }

    /**
     * Returns the Ad creative ID.
     *
     * @return the Ad creative ID string
     */
    public String getCreativeId() {
        return creativeId;
    }

    /**
     * Returns the Ad group ID.
     *
     * @return the Ad group ID string
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Reserved.
     */
    public String getCampaignId() {
        return campaignId;
    }

    /**
     * Returns the Ad title.
     * <p>
     * If the Ad doesn't have any title, this function will return
     * {@code null}.
     *
     * @return the Ad title string
     */
    public String getAdTitle() {
        return adTitle;
    }

    /**
     * Returns the Ad subtitle.
     * <p>
     * If the Ad doesn't have any subtitle, this function will return
     * {@code null}.
     *
     * @return the Ad subtitle string
     */
    public String getAdSubTitle() {
        return adSubTitle;
    }

    /**
     * Returns the Ad description text.
     * <p>
     * If the Ad doesn't have any description text, this function
     * will return {@code null}.
     *
     * @return the Ad description string
     */
    public String getAdDescription() {
        return adDescription;
    }

    /**
     * Reserved.
     */
    public String getAdCtaText() {
        return adCtaText;
    }

    /**
     * Reserved.
     */
    public Double getAdScore() {
        return adScore;
    }

    /**
     * Reserved.
     */
    public long getAdViewTimes() {
        return adViewTimes;
    }

    public Trigger getAdTrigger() {
        return adTrigger;
    }

    Session getSession() {
        return session;
    }

    /**
     * Order is icon, image, video, cover. Absent resources are skipped, so the list may be empty.
     */
    ArrayList<AdResource> getAdResources() {
        ArrayList<AdResource> resources = new ArrayList<>();
        if (this.iconResource != null) {
            resources.add(this.iconResource);
        }
        if (this.imageResource != null) {
            resources.add(this.imageResource);
        }
        if (this.videoResource != null) {
            resources.add(this.videoResource);
        }
        if (this.coverResource != null) {
            resources.add(this.coverResource);
        }
        return resources;
    }

    ImpressionCondition getImpressionCondition() {
        return impressionCondition;
    }

    List<Tracker> getTrackers() {
        return trackers;
    }

    List<Tracker> getExtraTrackers() {
        return extraTrackers;
    }

    /**
     * Retrieves the Ad destination URL as string.
     *
     * @return the Ad destination URL string
     */
    public String getAdDestinationURL() {
        return destinationUrl;
    }

    /**
     * Retrieves the Ad image URL as string.
     *
     * @return the Ad image URL
     */
    public String getImageUrl() {
        return (imageResource != null) ? imageResource.getUrl() : null;
    }

    /**
     * Retrieves the Ad icon image URL as string.
     * <p>
     * If the Ad doesn't have any icon, this function will return
     * {@code null}.
     *
     * @return the Ad icon image URL
     */
    public String getIconUrl() {
        return (iconResource != null) ? iconResource.getUrl() : null;
    }

    /**
     * Returns the Ad image resource width.
     *
     * @return the image resource width
     */
    public int getImageWidth() {
        return (imageResource != null) ? imageResource.getWidth() : 0;
    }

    /**
     * Returns the Ad image resource height.
     *
     * @return the image resource height
     */
    public int getImageHeight() {
        return (imageResource != null) ? imageResource.getHeight() : 0;
    }

    /**
     * Returns the Ad image resource aspect ratio.
     *
     * @return the aspect ratio
     */
    public float getImageRatio() {
        // A zero height yields Infinity or NaN from float division, not an exception. 0 is
        // returned only when there is no image.
        return (imageResource != null) ? ((float) imageResource.getWidth() / (float)imageResource.getHeight()) : 0.f;
    }

    /**
     * Returns the Ad video resource width.
     *
     * @return the video resource width
     */
    public int getVideoWidth() {
        return (videoResource != null) ? videoResource.getWidth() : 0;
    }

    /**
     * Returns the Ad video resource height.
     *
     * @return the video resource height
     */
    public int getVideoHeight() {
        return (videoResource != null) ? videoResource.getHeight() : 0;
    }

    /**
     * Returns the Ad video resource aspect ratio.
     *
     * @return the aspect ratio
     */
    public float getVideoRatio() {
        // A zero height yields Infinity or NaN from float division, not an exception. 0 is
        // returned only when there is no video.
        return (videoResource != null) ? ((float) videoResource.getWidth() / (float)videoResource.getHeight()) : 0.f;
    }

    /**
     * Returns the Ad video resource length in milliseconds.
     *
     * @return the video resource length in milliseconds
     */
    public long getVideoLength() {
        // The length is stored in seconds. Fractions of a millisecond are dropped, so 15.5 s gives
        // 15500.
        return (videoResource != null) ? (long)(videoResource.getLength() * 1000.f) : 0;
    }

    /**
     * Formats a duration given in milliseconds as HH:MM:SS.
     *
     * @return the formatted duration
     */
    String formatDuration(long value) {
        // Hours do not wrap at 24 and milliseconds are truncated. 3723500 ms gives 01:02:03.
        int hours = (int)(value / 1000 / 3600);
        int minutes = (int)((value / 1000 % 3600) / 60);
        int seconds = (int)((value / 1000 % 3600) % 60);
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }
    private String formatDurationWithMillis(long value) {
        // 3723500 ms gives 01:02:03.500.
        int millis = (int)(value % 1000);
        int hours = (int)(value / 1000 / 3600);
        int minutes = (int)(value / 1000 % 3600 / 60);
        int seconds = (int)(value / 1000 % 3600 % 60);
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", hours, minutes, seconds, millis);
    }

    /**
     * Returns the Ad video resource URL as string.
     *
     * @return the video resource URL
     */
    public String getVideoUrl() {
        return (videoResource != null) ? videoResource.getUrl() : null;
    }

    /**
     * Returns the Ad image resource instance.
     *
     * @return the image resource
     */
    public AdImage getAdImageResource() {
        return imageResource;
    }

    /**
     * Returns the Ad icon resource instance.
     *
     * @return the image resource
     */
    public AdImage getAdIconResource() {
        return iconResource;
    }

    public AdVideo getAdVideoResource() {
        return videoResource;
    }

    /**
     * Returns the Ad cover(thumbnail) resource instance.
     *
     * @return the cover resource
     */
    public AdImage getAdCoverResource() {
        return coverResource;
    }

    private List<VastTracking> buildProgressTrackers(AdCache adCache) {
        List<VastTracking> trackingList = new ArrayList<>();
        // Builds one tracker per 3000 ms step, including step 0, with progress in whole seconds. A
        // 7000 ms video gives totalSteps = 2 and offsets 00:00:00.000, 00:00:03.000 and
        // 00:00:06.000.
        int totalSteps = (int) (getVideoLength() / PROGRESS_STEP_MILLIS);
        for (int step = 0; step <= totalSteps; step++) {
            int progress = (int)(step * PROGRESS_STEP_MILLIS / 1000);
            TrackingEvent event = new TrackingEvent(TrackingEventType.EVENT_WATCH_PROGRESS);
            event.setIntValue(progress);
            String offset = formatDurationWithMillis(progress * 1000);
            trackingList.add(new VastTracking("progress", offset, adCache.getAdMarkup(placeId, placeName, this, event)));
        }
        // Adds a closing tracker at the full length in seconds, but only when the last 3-second
        // step does not already land there. The literal 3 is PROGRESS_STEP_MILLIS expressed in
        // seconds and has to follow that constant. For 10000 ms the steps fall at 0, 3, 6 and 9 s;
        // 3 * 3 = 9 differs from 10, so a 10 s tracker is appended. For 9000 ms the step at 9 s
        // already marks the end and nothing is added.
        if (totalSteps * 3 != getVideoLength() / 1000) {
            int progress = (int) (getVideoLength() / 1000);
            TrackingEvent event = new TrackingEvent(TrackingEventType.EVENT_WATCH_PROGRESS);
            event.setIntValue(progress);
            String offset = formatDurationWithMillis(progress * 1000);
            trackingList.add(new VastTracking("progress", offset, adCache.getAdMarkup(placeId, placeName, this, event)));
        }
        return trackingList;
    }

    /**
     * Returns the simple ad data in VAST type XML format.
     *
     * @return the video info in XML format
     */
    public String getVastVideoXml() {
        // The XML is built once, cached and parcelled. Later changes to the event state or to the
        // placement config do not alter it.
        if (vastVideoXml != null) {
            return vastVideoXml;
        } else {
            VastDocument document = new VastDocument();
            document.setVersion("2.0");
            document.setAdId(SDKController.requireInstance().getUserKey(placeId));
            document.setAdSystem("VMFiveAdNetwork");
            document.setAdTitle(getAdTitle());
            document.setDescription(getAdDescription());

            VastCreative creative = new VastCreative();
            creative.setDuration(formatDuration(getVideoLength()));
            creative.setAdId(SDKController.requireInstance().getUserKey(placeId));

            // Trackers from the placement's AdCache are added only when a config exists. The SDK
            // trackers further down are always added.
            AdCache adCache = CentralManager.getInstance().getPlacementConfig(placeId);
            if (adCache != null) {
                creative.addTracking(new VastTracking("progress", "00:00:01.000", adCache.getAdMarkup(placeId, placeName, this, new TrackingEvent(TrackingEventType.EVENT_IMPRESSION))));
                creative.addTracking(new VastTracking("progress", "00:00:03.000", adCache.getAdMarkup(placeId, placeName, this, new TrackingEvent(TrackingEventType.EVENT_VIEW))));
                creative.addTracking(new VastTracking("clickEvent", "", adCache.getAdMarkup(placeId, placeName, this, new TrackingEvent(TrackingEventType.EVENT_CLICK))));
                creative.addTracking(new VastTracking("start", "", adCache.getAdMarkup(placeId, placeName, this, new TrackingEvent(TrackingEventType.EVENT_WATCH_0))));
                creative.addTracking(new VastTracking("firstQuartile", "", adCache.getAdMarkup(placeId, placeName, this, new TrackingEvent(TrackingEventType.EVENT_WATCH_25))));
                creative.addTracking(new VastTracking("midpoint", "", adCache.getAdMarkup(placeId, placeName, this, new TrackingEvent(TrackingEventType.EVENT_WATCH_50))));
                creative.addTracking(new VastTracking("thirdQuartile", "", adCache.getAdMarkup(placeId, placeName, this, new TrackingEvent(TrackingEventType.EVENT_WATCH_75))));
                creative.addTracking(new VastTracking("complete", "", adCache.getAdMarkup(placeId, placeName, this, new TrackingEvent(TrackingEventType.EVENT_WATCH_100))));
                // The mute, unmute, replay, fullscreen and collapse trackers are produced only for
                // VmFiveProvider caches.
                if (adCache instanceof VmFiveProvider) {
                    creative.addTracking(new VastTracking("mute", "", adCache.getAdMarkup(placeId, placeName, this, new TrackingEvent(TrackingEventType.EVENT_MUTE))));
                    creative.addTracking(new VastTracking("unmute", "", adCache.getAdMarkup(placeId, placeName, this, new TrackingEvent(TrackingEventType.EVENT_UNMUTE))));
                    creative.addTracking(new VastTracking("replay", "", adCache.getAdMarkup(placeId, placeName, this, new TrackingEvent(TrackingEventType.EVENT_REPLAY))));
                    creative.addTracking(new VastTracking("fullscreen", "", adCache.getAdMarkup(placeId, placeName, this, new TrackingEvent(TrackingEventType.EVENT_FULLSCREEN))));
                    creative.addTracking(new VastTracking("collapse", "", adCache.getAdMarkup(placeId, placeName, this, new TrackingEvent(TrackingEventType.EVENT_LEAVE_FULLSCREEN))));
                }

                // add tracking for per 3000 ms
                List<VastTracking> trackingList = buildProgressTrackers(adCache);
                for (int tracker = 0; tracker < trackingList.size(); tracker++) {
                    creative.addTracking(trackingList.get(tracker));
                }

                for (String url : adCache.getResourceUrls(placeId, placeName, this, new TrackingEvent(TrackingEventType.EVENT_IMPRESSION))) {
                    creative.addTracking(new VastTracking("progress", "00:00:01.000", url));
                }
                for (String url : adCache.getResourceUrls(placeId, placeName, this, new TrackingEvent(TrackingEventType.EVENT_CLICK))) {
                    creative.addTracking(new VastTracking("clickEvent", "", url));
                }
            }

            // add all trackings from SDK
            creative.addTracking(new VastTracking("progress", "00:00:01.000", ADNLogger.buildTrackingUrl(placeId, placeName, creativeId, groupId, campaignId, FundamentalAnalytics.TrackingEvent.IMPRESSION)));
            creative.addTracking(new VastTracking("progress", "00:00:03.000", ADNLogger.buildTrackingUrl(placeId, placeName, creativeId, groupId, campaignId, FundamentalAnalytics.TrackingEvent.VIEW)));
            creative.addTracking(new VastTracking("clickEvent", "", ADNLogger.buildTrackingUrl(placeId, placeName, creativeId, groupId, campaignId, FundamentalAnalytics.TrackingEvent.CLICK)));
            creative.addTracking(new VastTracking("start", "", ADNLogger.buildTrackingUrl(placeId, placeName, creativeId, groupId, campaignId, FundamentalAnalytics.TrackingEvent.WATCH0)));
            creative.addTracking(new VastTracking("firstQuartile", "", ADNLogger.buildTrackingUrl(placeId, placeName, creativeId, groupId, campaignId, FundamentalAnalytics.TrackingEvent.WATCH25)));
            creative.addTracking(new VastTracking("midpoint", "", ADNLogger.buildTrackingUrl(placeId, placeName, creativeId, groupId, campaignId, FundamentalAnalytics.TrackingEvent.WATCH50)));
            creative.addTracking(new VastTracking("thirdQuartile", "", ADNLogger.buildTrackingUrl(placeId, placeName, creativeId, groupId, campaignId, FundamentalAnalytics.TrackingEvent.WATCH75)));
            creative.addTracking(new VastTracking("complete", "", ADNLogger.buildTrackingUrl(placeId, placeName, creativeId, groupId, campaignId, FundamentalAnalytics.TrackingEvent.WATCH100)));
            document.addCreative(creative);

            VastVideoClick videoClicks = new VastVideoClick();
            // This requires a non-null trigger.
            videoClicks.setClickThrough(getAdTrigger().getActionUrl());
            if (adCache != null) {
                videoClicks.addClickTracking(adCache.getAdMarkup(placeId, placeName, this, new TrackingEvent(TrackingEventType.EVENT_CLICK)));
            }
            videoClicks.addClickTracking(ADNLogger.buildTrackingUrl(placeId, placeName, creativeId, groupId, campaignId, FundamentalAnalytics.TrackingEvent.CLICK));
            creative.addVideoClicks(videoClicks);

            VastMediaFile mediaFile = new VastMediaFile();
            mediaFile.setId("1");
            mediaFile.setDelivery("progressive");
            mediaFile.setType("video/mp4");
            mediaFile.setWidth(String.format(Locale.US, "%d", getVideoWidth()));
            mediaFile.setHeight(String.format(Locale.US, "%d", getVideoHeight()));
            mediaFile.setText(getVideoUrl());
            creative.addMediaFile(mediaFile);

            vastVideoXml = document.toXml(0);

            return vastVideoXml;
        }
    }

    /**
     * Checks whether the Ad video resource has been downloaded.
     *
     * @return {@code true} if the video is cached, otherwise {@code false}
     */
    public boolean isVideoDownloaded() {

        // get resource manager
        ResourceManager rm = CentralManager.getInstance().getResourceManager();

        // get video resource
        AdResource res = getAdVideoResource();
        if (res == null) {
            return false;
        }

        // check the resource is cached
        return rm.isCached(res.getContentPath(), res.getSize());
    }

    /**
     * Checks whether all resources of the Ad have been downloaded.
     *
     * @return {@code true} if all resources are cached, otherwise {@code false}
     */
    public boolean isResourcesDownloaded() {
        // Every resource is checked without an early exit. An empty resource list counts as
        // downloaded.
        boolean cached = true;
        // get resource manager
        ResourceManager rm = CentralManager.getInstance().getResourceManager();
        // check the resources are cached
        for (AdResource res : getAdResources()) {
            if (!rm.isCached(res.getContentPath(), res.getSize())) {
                cached = false;
            }
        }
        return cached;
    }

    /**
     * Downloads resources to display this Ad.
     * <p>
     * If it starts a download, this function will return {@code true}.
     * It will return {@code false} if an argument is {@code null} or a
     * download is already in progress.
     *
     * @param context  the current context.
     * @param listener the result listener
     * @return {@code true} if it successfully requested download,
     * otherwise {@code false}
     */
    @MainThread
    public boolean downloadResources(Context context, DownloadListener listener) {
        if (context == null || listener == null) {
            return false;
        }

        // The listener is stored before the in-progress check. A caller that arrives during a
        // running download still gets onFinished or onFailed from it, even though this returns
        // false. There is one listener per Context, so registering again with the same Context
        // replaces the earlier one.
        downloadListeners.put(context, listener);

        if (downloading) {
            return false;
        }

        // get resource manager and request
        ResourceManager rm = CentralManager.getInstance().getResourceManager();

        downloading = true;

        // The callback holds the application context, which is never an Activity. Results are
        // therefore posted through a Handler on the main looper.
        downloadCallback = new DownloadResultListener(context.getApplicationContext());
        rm.load(this, downloadCallback);

        // return result
        return true;
    }

    public interface DownloadListener {
        void onFinished(AdObject adObject);
        void onFailed(AdObject adObject);
    }

    /**
     * Removes only this Context's listener, but clears the callback and downloading for the whole
     * object. The next downloadResources call starts a new request.
     */
    public void cancelDownloadResources(Context context) {
        DownloadListener listener = downloadListeners.get(context);
        downloadListeners.remove(context);

        // tell resourceloader to cancel download
        CentralManager.getInstance().getResourceManager().cancel(this, downloadCallback);
        downloadCallback = null;
        downloading = false;
    }

    void cancelLoadingForDownloads() {
        // iterate over a copy, cancelLoadResources() removes entries from the map
        for (Context context : new ArrayList<>(downloadListeners.keySet())) {
            cancelLoadResources(context);
        }
    }

    public boolean isLoadingResources(Context context) {
        return loadListeners.containsKey(context);
    }

    public boolean loadResources(final Context context, final LoadListener loadListener) {
        boolean result = false;
        // A Context that is already loading is rejected. When resources still need downloading
        // this returns false, even though the view load carries on after the download. The display
        // step runs whether the download succeeds or fails.
        if (context != null && loadListener != null && !loadListeners.containsKey(context)) {
            // if resources are not downloaded then download
            if (!isResourcesDownloaded()) {
                downloadResources(context, new RunnableDownloadListener(new Runnable() {
                    @Override
                    public void run() {
                        ViewLoaderListener listener = new ViewLoaderListener(context, loadListener);
                        loadListeners.put(context, listener);
                        viewLoader.displayAdView(context, listener);
                    }
                }));
            } else {
                ViewLoaderListener listener = new ViewLoaderListener(context, loadListener);
                loadListeners.put(context, listener);
                result = viewLoader.displayAdView(context, listener);
            }
        }
        return result;
    }

    /**
     * Runs the same Runnable on success and on failure, so the view load is attempted either way.
     */
    class RunnableDownloadListener implements DownloadListener {

        private Runnable runnable;

        RunnableDownloadListener(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onFinished(AdObject adObject) {
            runnable.run();
        }

        @Override
        public void onFailed(AdObject adObject) {
            runnable.run();
        }
    }

    public abstract static class CancellableLoadListener implements LoadListener {

        /**
         * volatile because cancel() may run on a different thread from the main thread, which
         * reads the flag.
         */
        private volatile boolean cancelled = false;

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void cleanUp(AdObject adObject) {

        }
    }

    public interface LoadListener {
        void onFinished(AdObject ad, HashMap<String, Bitmap> resources);
    }

    public void cancelLoadResources(Context context) {
        // get view loader listener
        ViewLoaderListener listener = loadListeners.get(context);

        // clear from cache
        loadListeners.remove(context);

        // Cancelling a load also drops the download registration for the same Context.
        cancelDownloadResources(context);

        // cancel display ad view
        if (listener != null) {
            viewLoader.cancelDisplayAdView(listener);
        }
    }

    void cancelAllLoads() {
        // iterate over a copy, cancelLoadResources() removes entries from the map
        for (Context context : new ArrayList<>(loadListeners.keySet())) {
            cancelLoadResources(context);
        }
    }

    public HashMap<String, Bitmap> loadResourcesSync(Context context) {
        return viewLoader.loadAdView(context, new ViewLoaderSyncListener(context));
    }

    class DownloadResultListener implements ResourceLoader.LoadListener {

        private Context context;

        DownloadResultListener(Context context) {
            this.context = context;
        }

        @Override
        public void onLoaded(List<AdObject> loaded) {
            runOnMainThread(context, new Runnable() {
                @Override
                public void run() {
                    // Takes a snapshot of the listeners, then clears the map and resets
                    // downloading before calling out. A listener can then start a new download
                    // without its fresh registration being wiped.
                    List<DownloadListener> listeners = new ArrayList<>();
                    for (Context subsequentContext : downloadListeners.keySet()) {
                        listeners.add(downloadListeners.get(subsequentContext));
                    }

                    downloadListeners.clear();
                    downloading = false;

                    for (DownloadListener listener : listeners) {
                        listener.onFinished(AdObject.this);
                    }
                }
            });
        }

        @Override
        public void onFailed(List<AdObject> failed) {
            runOnMainThread(context, new Runnable() {
                @Override
                public void run() {
                    // Same ordering as onLoaded: snapshot first, reset state, then notify.
                    List<DownloadListener> listeners = new ArrayList<>();
                    for (Context subsequentContext : downloadListeners.keySet()) {
                        listeners.add(downloadListeners.get(subsequentContext));
                    }

                    downloadListeners.clear();
                    downloading = false;

                    for (DownloadListener listener : listeners) {
                        listener.onFailed(AdObject.this);
                    }
                }
            });
        }
    }

    /**
     * The three steps run in this order. First the requested box is fitted against the original
     * size. Next, the result is shrunk with its aspect kept if it exceeds the screen. Last, if the
     * result is larger than the original in either dimension, the original size is used as is. For
     * example, if the earlier steps give 800x600 for a 400x300 original, this returns 400x300.
     */
    private Point calculateDisplaySize(Point original, Point requested, boolean keepAspect, boolean keepResolution, boolean enlarge) {
        // clone requested size object
        Point result = new Point(requested.x, requested.y);

        // calculate display size against original size
        result = BitmapUtils.calculateFitDimension(original.x, original.y, result.x, result.y, keepAspect);

        // keep max screen size
        if (keepResolution) {
            // The screen size is captured once in initialize, so a later rotation is not reflected
            // here.
            if (this.screenSize.x < result.x || this.screenSize.y < result.y) {
                result = BitmapUtils.calculateFitDimension(result.x, result.y, this.screenSize.x, this.screenSize.y, true);
            }
        }

        // keep original size
        if (enlarge) {
            if (original.x < result.x || original.y < result.y) {
                result.x = original.x;
                result.y = original.y;
            }
        }
        return result;
    }

    private AdViewLoader.AdViewCacheMap buildCacheMap() {
        // init view loader resource request map.
        AdViewLoader.AdViewCacheMap requestCaches = viewLoader.obtainCacheMap();
        if (getAdImageResource() != null) {
            requestCaches.put("main", getAdImageResource().getContentPath());
        }
        if (getAdIconResource() != null) {
            requestCaches.put("icon", getAdIconResource().getContentPath());
        }
        if (getAdCoverResource() != null) {
            // The cover image is stored under the "video" key. buildRequestMap reads the same
            // three keys, so the names must stay in step.
            requestCaches.put("video", getAdCoverResource().getContentPath());
        }
        return requestCaches;
    }

    private AdViewLoader.AdViewRequestMap buildRequestMap(AdViewLoader.AdViewCacheMap requestCaches) {
        AdViewLoader.AdViewRequestMap requestMap = null;

        // A null cache map yields a null request map.
        if (requestCaches != null) {

            requestMap = viewLoader.obtainRequestMap();

            // get resource specification for this ad object
            AdResourceSpec spec = CentralManager.getInstance().getResourceSpec(getPlaceId());
            // A placement without its own spec falls back to the default spec.
            if (spec == null) {
                Logger.e(TAG, "No ad resource spec, try to use default ad resource spec");
                spec = CentralManager.getInstance().createResourceSpec();
            }

            if (requestCaches.get("main") != null) {
                // get display size for original size, and requested size, etc
                Point displaySize = calculateDisplaySize(
                    BitmapUtils.getBitmapDimension(getAdImageResource().getContentPath()),
                    new Point(spec.getImageSpec().getReqWidth(), spec.getImageSpec().getReqHeight()),
                    true, true, true);

                // add display condition
                requestMap.put("main", AdImageCondition.obtainAdImageCondition(
                    getAdImageResource().getContentPath(),
                    displaySize.x,
                    displaySize.y));
            }
            if (requestCaches.get("icon") != null) {
                // get display size for original size, and requested size, etc
                Point displaySize = calculateDisplaySize(
                    BitmapUtils.getBitmapDimension(getAdIconResource().getContentPath()),
                    new Point(spec.getIconSpec().getReqWidth(), spec.getIconSpec().getReqHeight()),
                    true, true, true);

                // add display condition
                requestMap.put("icon", AdImageCondition.obtainAdImageCondition(
                    getAdIconResource().getContentPath(),
                    displaySize.x,
                    displaySize.y));
            }
            // The cover is sized with keepAspect false, unlike the main image and the icon.
            if (requestCaches.get("video") != null) {
                // get display size for original size, and requested size, etc
                Point displaySize = calculateDisplaySize(
                    BitmapUtils.getBitmapDimension(getAdCoverResource().getContentPath()),
                    new Point(spec.getCoverSpec().getReqWidth(), spec.getCoverSpec().getReqHeight()),
                    false, true, true);

                // add display condition
                requestMap.put("video", AdImageCondition.obtainAdImageCondition(
                    getAdCoverResource().getContentPath(),
                    displaySize.x,
                    displaySize.y));
            }
        }
        return requestMap;
    }

    private void runOnMainThread(Context context, final Runnable runnable) {
        if (runnable != null) {
            // Activity.runOnUiThread runs the task at once when already on the UI thread. Any
            // other Context always posts to the main looper, so the task runs later. A null
            // runnable is ignored. The Context must be non-null.
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                    }
                });
            } else {
                // need to get on main thread
                new Handler(context.getMainLooper()).post(runnable);
            }
        }
    }

    private void notifyLoadFinished(Context context, final LoadListener loadListener, AdViewLoader.AdViewResponseMap response) {

        // The result is delivered only while the Context is still registered. cancelLoadResources
        // removes it first, so a cancelled load gets no callback. The entry is removed in every
        // case, so a later loadResources with the same Context is accepted.
        if (loadListeners.containsKey(context) && loadListener != null) {

            // The listener receives its own HashMap built from the response. A null response
            // yields an empty map rather than null.
            final HashMap<String, Bitmap> responses = new HashMap<>();
            if (response != null) {
                for (String key : response.keySet()) {
                    responses.put(key, response.get(key));
                }
            }

            runOnMainThread(context, new Runnable() {
                @Override
                public void run() {
                    // Cancellation is checked again on the main thread, because cancel() may have
                    // been called after the post. A cancelled listener gets cleanUp instead of
                    // onFinished.
                    if (loadListener instanceof CancellableLoadListener) {
                        CancellableLoadListener cancellableLoadListener = (CancellableLoadListener) loadListener;
                        if (cancellableLoadListener.isCancelled()) {
                            cancellableLoadListener.cleanUp(AdObject.this);
                            return;
                        }
                    }
                    loadListener.onFinished(AdObject.this, responses);
                }
            });
        }

        loadListeners.remove(context);
    }

    /**
     * Used by loadResourcesSync. The bitmaps come from loadAdView's return value, so onFinished is
     * left empty.
     */
    private class ViewLoaderSyncListener implements AdViewLoader.AdViewLoaderListener {

        private Context context = null;

        ViewLoaderSyncListener(Context context) {
            this.context = context;
        }

        @Override
        public AdViewLoader.AdViewCacheMap onCache() {
            return buildCacheMap();
        }

        @Override
        public AdViewLoader.AdViewRequestMap onPrepare(AdViewLoader.AdViewCacheMap requestCaches) {
            return buildRequestMap(requestCaches);
        }

        @Override
        public void onFinished(AdViewLoader.AdViewResponseMap response) {

            // not used
        }
    }

    private class ViewLoaderListener implements AdViewLoader.AdViewLoaderListener {
        private Context context = null;
        private LoadListener loadListener = null;

        ViewLoaderListener(Context context, LoadListener loadListener) {
            this.context = context;
            this.loadListener = loadListener;
        }

        @Override
        public AdViewLoader.AdViewCacheMap onCache() {
            return buildCacheMap();
        }

        @Override
        public AdViewLoader.AdViewRequestMap onPrepare(AdViewLoader.AdViewCacheMap requestCaches) {
            return buildRequestMap(requestCaches);
        }

        @Override
        public void onFinished(AdViewLoader.AdViewResponseMap response) {
            notifyLoadFinished(context, loadListener, response);
        }
    }


    ////////////
    // EVENTS //
    ////////////

    /**
     * Reflects impression event.
     * <p>
     * When the Ad is displayed, this event fires {@code true}.
     * </p>
     *
     * @return {@code true} if displayed
     */
    public boolean isImpressed() {
        return impressed;
    }

    /**
     * This is not guarded: every call tracks and reports the impression again, unlike markViewed
     * and the markWatch methods.
     */
    void markImpressed() {
        impressed = true;
        CentralManager.getInstance().trackEvent(this, new TrackingEvent(TrackingEventType.EVENT_IMPRESSION));
        this.getSession().getAnalyticsOne().reportTrack(FundamentalAnalytics.Event.IMPRESSION);
    }

    /**
     * Reflects call action event.
     * <p>
     * When the Ad is activated (a user follows call to action),
     * this event fires {@code true}.
     * </p>
     *
     * @return {@code true} if followed call to action
     */
    public boolean isActivated() {
        return activated;
    }

    /**
     * This is not guarded: every call tracks and reports the action again.
     */
    void markActivated() {
        activated = true;
        CentralManager.getInstance().trackEvent(this, new TrackingEvent(TrackingEventType.EVENT_ACTION));
        this.getSession().getAnalyticsOne().reportTrack(FundamentalAnalytics.Event.CONVERT);
    }

    /**
     * Reflects clicking event.
     * <p>
     * When a user clicked on the Ad, this event fires
     * {@code true}.
     * </p>
     *
     * @return {@code true} if clicked
     */
    public boolean isClicked() {
        return clicked;
    }

    /**
     * This is not guarded. A click also implies an impression and the start of watching, and each
     * of those is reported only if not reported before.
     */
    void markClicked() {
        clicked = true;
        CentralManager.getInstance().trackEvent(this, new TrackingEvent(TrackingEventType.EVENT_CLICK));
        this.getSession().getAnalyticsOne().reportTrack(FundamentalAnalytics.Event.CLICK);

        if (!isImpressed()) {
            markImpressed();
        }

        if (!isWatch0()) {
            markWatch0();
        }
    }

    /**
     * Reflects watched event.
     * <p>
     * When a user watched 100% of the video Ad, this event fires
     * {@code true}.
     * </p>
     *
     * @return {@code true} if watched
     */
    public boolean isWatched() {
        return watched;
    }

    void markWatched() {
        // Runs only once. The watched flag is set before reporting, so re-entrant calls do
        // nothing.
        if (!watched) {
            watched = true;

            // result tracking
            int totalSteps = (int) (getVideoLength() / PROGRESS_STEP_MILLIS);
            for (int step = 0; step <= totalSteps; step++) {
                int progress = (int)(step * PROGRESS_STEP_MILLIS / 1000);
                markWatchProgress(progress);
            }
            markWatchProgress((int) (getVideoLength() / 1000));

            CentralManager.getInstance().trackEvent(this, new TrackingEvent(TrackingEventType.EVENT_WATCH_100));
            this.getSession().getAnalyticsOne().reportTrackWithProgress(FundamentalAnalytics.Event.WATCH, 100);
        }
    }

    /**
     * Reflects view events.
     * <p>
     * When the Ad has been viewed, this event fires {@code true}.
     * </p>
     *
     * @return {@code true} if viewed
     */
    public boolean isViewed() {
        return viewed;
    }

    void markViewed() {
        if (!viewed) {
            viewed = true;
            CentralManager.getInstance().trackEvent(this, new TrackingEvent(TrackingEventType.EVENT_VIEW));
            this.getSession().getAnalyticsOne().reportTrack(FundamentalAnalytics.Event.VIEW);
        }
    }

    /**
     * Sets whether the video is played in a loop.
     *
     * @param looping new looping state
     */
    void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return this.looping;
    }

    /**
     * Sets whether the cover image of the video needs to be displayed
     * before the video starts playing.
     *
     * @param needShowCoverImage new cover image state
     */
    void setNeedShowCoverImage(boolean needShowCoverImage) {
        this.needShowCoverImage = needShowCoverImage;
    }

    public boolean isNeedShowCoverImage() {
        return this.needShowCoverImage;
    }

    /**
     * Represents that the video starts to play.
     * <p>
     * This event fires when the video starts to play.
     * </p>
     */
    void markWatch0() {
        if (!watch0Reached) {
            watch0Reached = true;
            CentralManager.getInstance().trackEvent(this, new TrackingEvent(TrackingEventType.EVENT_WATCH_0));
            this.getSession().getAnalyticsOne().reportTrackWithProgress(FundamentalAnalytics.Event.WATCH, 0);
        }
    }

    public boolean isWatch0() {
        return this.watch0Reached;
    }

    /**
     * Represents that the video has reached one fourths of playtime.
     * <p>
     * This event fires when the video reached 25% of playtime by
     * playing.
     * </p>
     */
    void markWatch25() {
        if (!watch25Reached) {
            watch25Reached = true;
            CentralManager.getInstance().trackEvent(this, new TrackingEvent(TrackingEventType.EVENT_WATCH_25));
            this.getSession().getAnalyticsOne().reportTrackWithProgress(FundamentalAnalytics.Event.WATCH, 25);
        }
    }


    public boolean isWatch25() {
        return this.watch25Reached;
    }

    /**
     * Represents that the video has reached half of playtime.
     * <p>
     * This event fires when the video reached 50% of playtime by
     * playing.
     * </p>
     */
    void markWatch50() {
        if (!watch50Reached) {
            watch50Reached = true;
            CentralManager.getInstance().trackEvent(this, new TrackingEvent(TrackingEventType.EVENT_WATCH_50));
            this.getSession().getAnalyticsOne().reportTrackWithProgress(FundamentalAnalytics.Event.WATCH, 50);
        }
    }

    public boolean isWatch50() {
        return this.watch50Reached;
    }

    /**
     * Represents that the video has reached three fourths of
     * playtime.
     * <p>
     * This event fires when the video reached 75% of playtime by
     * playing.
     * </p>
     */
    void markWatch75() {
        if (!watch75Reached) {
            watch75Reached = true;
            CentralManager.getInstance().trackEvent(this, new TrackingEvent(TrackingEventType.EVENT_WATCH_75));
            this.getSession().getAnalyticsOne().reportTrackWithProgress(FundamentalAnalytics.Event.WATCH, 75);
        }
    }

    public boolean isWatch75() {
        return this.watch75Reached;
    }

    /**
     * Represents a specific time of playtime.
     * <p>
     * This event fires when a specific time of playtime in video
     * pass by playing.
     * </p>
     *
     * @param progress the progress in seconds
     */
    void markWatchProgress(int progress) {
        // Keys are whole seconds. A missing entry or a false value counts as not yet reported, so
        // each second is tracked at most once until copyStateFrom replaces the map.
        if (watchProgressMap.get(progress) == null || !watchProgressMap.get(progress)) {
            TrackingEvent event = new TrackingEvent(TrackingEventType.EVENT_WATCH_PROGRESS);
            event.setIntValue(progress);
            CentralManager.getInstance().trackEvent(this, event);
            watchProgressMap.put(progress, true);
        }
    }

    void markWatchProgressUpTo(long progressMillis) {
        if (progressMillis <= getVideoLength()) {
            // A progressMillis beyond the video length is ignored entirely, not clamped. For 7500
            // ms, totalSteps = 2 and seconds 0, 3 and 6 are reported.
            int totalSteps = (int) (progressMillis / PROGRESS_STEP_MILLIS);
            for (int step = 0; step <= totalSteps; step++) {
                int progress = (int)(step * PROGRESS_STEP_MILLIS / 1000);
                markWatchProgress(progress);
            }
        }
    }

    boolean isWatchProgressReached(long progress) {
        if (progress > getVideoLength()) {
            return false;
        }
        progress = (int) (progress / PROGRESS_STEP_MILLIS * PROGRESS_STEP_MILLIS / 1000);
        boolean watched = false;
        if (watchProgressMap.get((int)progress) != null) {
            watched = watchProgressMap.get((int)progress);
        }
        return watched;
    }

    Map<Integer, Boolean> getWatchProgressMap() {
        return watchProgressMap;
    }

    /*
     * video state
     */
    void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return this.muted;
    }

    void setPlaybackPosition(int playbackPosition) {
        this.playbackPosition = playbackPosition;
    }

    public int getPlaybackPosition() {
        return this.playbackPosition;
    }

    long getPlayStartTime() {
        return playStartTime;
    }

    void setPlayStartTime(long playStartTime) {
        this.playStartTime = playStartTime;
    }

    void clearPlayStartTime() {
        this.playStartTime = -1;
    }

    void accumulateWatchTime(long currentTime) {
        // Time is counted only while a start time is set and the clock has not gone backwards.
        // playStartTime is not reset here. Calling this twice without setPlayStartTime or
        // clearPlayStartTime in between adds the same span again. The total is capped at one hour
        // (3,600,000 ms).
        if (playStartTime != -1 && currentTime >= playStartTime) {
            watchedMillis += currentTime - playStartTime;
            if (watchedMillis > MAX_WATCH_MILLIS) {
                watchedMillis = MAX_WATCH_MILLIS;
            }
        }
    }

    long getWatchedMillis() {
        return watchedMillis;
    }

    void setLoadTimeout(long loadTimeoutMillis) {
        this.loadTimeoutMillis = loadTimeoutMillis;
    }

    long getLoadTimeout() {
        return loadTimeoutMillis;
    }

    void setWatchDuration(long value) {
        watchDuration = value;
    }

    long getWatchDuration() {
        return watchDuration;
    }

    /**
     * Copies the event flags, the progress map, looping, muted and the playback position.
     * needShowCoverImage, the play start time, the watched millis, the load timeout and the watch
     * duration keep this object's own values. The map is cleared first, so seconds reported only
     * by this object do not survive.
     */
    void copyStateFrom(AdObject original) {
        this.impressed = original.isImpressed();
        this.viewed = original.isViewed();

        this.watchProgressMap.clear();
        Map<Integer, Boolean> originalWatchProgressMap = original.getWatchProgressMap();
        for (Integer key : originalWatchProgressMap.keySet()) {
            Boolean value = originalWatchProgressMap.get(key);
            this.watchProgressMap.put(key, value);
        }

        this.watch0Reached = original.isWatch0();
        this.watch25Reached = original.isWatch25();
        this.watch50Reached = original.isWatch50();
        this.watch75Reached = original.isWatch75();

        this.watched = original.isWatched();
        this.activated = original.isActivated();
        this.clicked = original.isClicked();

        this.looping = original.isLooping();
        this.muted = original.isMuted();
        this.playbackPosition = original.getPlaybackPosition();
    }

    /**
     * Makes a round trip through a Parcel. The Parcel constructor runs initialize, so the copy
     * registers itself with its session and gets a fresh view loader and screen size. Download and
     * load listeners are not parcelled, so the copy starts with none pending.
     */
    AdObject copy() {
        Parcel parcel = Parcel.obtain();
        // writeValue records the class name ahead of the content, and readValue uses it to find
        // CREATOR.
        parcel.writeValue(this);

        // The read position must be rewound before reading back what was just written.
        parcel.setDataPosition(0);
        AdObject copiedAdObject = (AdObject) parcel.readValue(AdObject.class.getClassLoader());

        parcel.recycle();
        return copiedAdObject;
    }

    /////////////
    // PARCELS //
    /////////////

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order must match AdObject(Parcel) exactly. Any new field must be written and read
     * at the same position. The download and load bookkeeping, the view loader, the screen size
     * and the display scale are not written; they are rebuilt by initialize or start empty.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(placeId);
        dest.writeString(placeName);
        dest.writeString(creativeId);
        dest.writeString(groupId);
        dest.writeString(campaignId);
        dest.writeString(adTitle);
        dest.writeString(adSubTitle);
        dest.writeString(adDescription);
        dest.writeString(adCtaText);
        dest.writeDouble(adScore);
        dest.writeLong(adViewTimes);
        dest.writeParcelable(imageResource, flags);
        dest.writeParcelable(iconResource, flags);
        dest.writeParcelable(videoResource, flags);
        dest.writeParcelable(coverResource, flags);
        dest.writeParcelable(adTrigger, flags);
        dest.writeString(destinationUrl);
        dest.writeParcelable(impressionCondition, flags);
        dest.writeTypedList(trackers);
        dest.writeTypedList(extraTrackers);
        dest.writeParcelable(session, flags);
        dest.writeInt(activated ? 1 : 0);
        dest.writeInt(clicked ? 1 : 0);
        dest.writeInt(impressed ? 1 : 0);
        dest.writeInt(watched ? 1 : 0);
        dest.writeInt(viewed ? 1 : 0);
        dest.writeInt(watch0Reached ? 1 : 0);
        dest.writeInt(watch25Reached ? 1 : 0);
        dest.writeInt(watch50Reached ? 1 : 0);
        dest.writeInt(watch75Reached ? 1 : 0);
        // The map is written as its size followed by key/value int pairs, the layout the Parcel
        // constructor reads.
        dest.writeInt(watchProgressMap.size());
        for (Map.Entry<Integer, Boolean> entry : watchProgressMap.entrySet()) {
            dest.writeInt(entry.getKey());
            dest.writeInt(entry.getValue() ? 1 : 0);
        }
        dest.writeInt(looping ? 1 : 0);
        dest.writeInt(needShowCoverImage ? 1 : 0);
        dest.writeInt(muted ? 1 : 0);
        dest.writeInt(playbackPosition);
        dest.writeLong(playStartTime);
        dest.writeLong(watchedMillis);
        dest.writeLong(loadTimeoutMillis);
        dest.writeLong(watchDuration);
        dest.writeString(vastVideoXml);
    }
}
