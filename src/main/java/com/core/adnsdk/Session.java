/*
 * Groups five FundamentalAnalytics trackers for one ad placement and fans every update out to all
 * of them, so each tracker sees the same placement, event and ad data. All five are created with
 * the same place id and ad form. They are coupled through the fourth tracker's session token under
 * the key adn_cta_sid. The class is Parcelable: it writes the five trackers and the place type in
 * a fixed order, which the Parcel constructor reads back in the same order.
 */
package com.core.adnsdk;

import android.os.Parcel;
import android.os.Parcelable;

class Session implements Parcelable {

    public static final String SESSION_NAME = "session";
    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    private final FundamentalAnalytics analyticsOne;
    private final FundamentalAnalytics analyticsTwo;
    private final FundamentalAnalytics analyticsThree;
    private final FundamentalAnalytics analyticsFour;
    private final FundamentalAnalytics analyticsFive;
    private final String placeType;

    /**
     * Creation order matters for the token step: analyticsFour must exist before its session token
     * is read below.
     */
    public Session(String placeId, String placeType) {
        analyticsOne = new FundamentalAnalytics(placeId);
        analyticsTwo = new FundamentalAnalytics(placeId);
        analyticsThree = new FundamentalAnalytics(placeId);
        analyticsFour = new FundamentalAnalytics(placeId);
        analyticsFive = new FundamentalAnalytics(placeId);

        analyticsOne.setAdForm(placeType);
        analyticsTwo.setAdForm(placeType);
        analyticsThree.setAdForm(placeType);
        analyticsFour.setAdForm(placeType);
        analyticsFive.setAdForm(placeType);

        // Every tracker, including the fourth itself, gets the fourth tracker's session token, so
        // all events from this session can be joined on that one token.
        analyticsOne.setCoupleToken("adn_cta_sid", analyticsFour.getSessionToken());
        analyticsTwo.setCoupleToken("adn_cta_sid", analyticsFour.getSessionToken());
        analyticsThree.setCoupleToken("adn_cta_sid", analyticsFour.getSessionToken());
        analyticsFour.setCoupleToken("adn_cta_sid", analyticsFour.getSessionToken());
        analyticsFive.setCoupleToken("adn_cta_sid", analyticsFour.getSessionToken());

        this.placeType = placeType;
    }

    public String getPlaceType() {
        return placeType;
    }

    public FundamentalAnalytics getAnalyticsOne() {
        return analyticsOne;
    }

    public FundamentalAnalytics getAnalyticsTwo() {
        return analyticsTwo;
    }

    public FundamentalAnalytics getAnalyticsThree() {
        return analyticsThree;
    }

    public FundamentalAnalytics getAnalyticsFour() {
        return analyticsFour;
    }

    public FundamentalAnalytics getAnalyticsFive() {
        return analyticsFive;
    }

    /**
     * Forwards category, label and action to setPlaceInfo on each of the five trackers. The
     * overload below does the same through setAdDetails, with the ad info attached.
     */
    public void trackEvent(String eventCategory, String eventLabel, String eventAction) {
        analyticsOne.setPlaceInfo(eventCategory, eventLabel, eventAction);
        analyticsTwo.setPlaceInfo(eventCategory, eventLabel, eventAction);
        analyticsThree.setPlaceInfo(eventCategory, eventLabel, eventAction);
        analyticsFour.setPlaceInfo(eventCategory, eventLabel, eventAction);
        analyticsFive.setPlaceInfo(eventCategory, eventLabel, eventAction);
    }

    public void trackEvent(String eventCategory, String eventLabel, String eventAction, AdInfoObject info) {
        analyticsOne.setAdDetails(eventCategory, eventLabel, eventAction, info);
        analyticsTwo.setAdDetails(eventCategory, eventLabel, eventAction, info);
        analyticsThree.setAdDetails(eventCategory, eventLabel, eventAction, info);
        analyticsFour.setAdDetails(eventCategory, eventLabel, eventAction, info);
        analyticsFive.setAdDetails(eventCategory, eventLabel, eventAction, info);
    }

    /**
     * Copies the ad's data into each of the five trackers via setFromAd.
     */
    public void trackAd(AdObject adObject) {
        analyticsOne.setFromAd(adObject);
        analyticsTwo.setFromAd(adObject);
        analyticsThree.setFromAd(adObject);
        analyticsFour.setFromAd(adObject);
        analyticsFive.setFromAd(adObject);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: five trackers, then placeType.
        // Changing one side without the other shifts every field that is read back.
        dest.writeParcelable(analyticsOne, flags);
        dest.writeParcelable(analyticsTwo, flags);
        dest.writeParcelable(analyticsThree, flags);
        dest.writeParcelable(analyticsFour, flags);
        dest.writeParcelable(analyticsFive, flags);
        dest.writeString(placeType);
    }

    public Session(Parcel in) {
        // Each tracker is read with the FundamentalAnalytics class loader so the parcel can
        // rebuild that type.
        this.analyticsOne = in.readParcelable(FundamentalAnalytics.class.getClassLoader());
        this.analyticsTwo = in.readParcelable(FundamentalAnalytics.class.getClassLoader());
        this.analyticsThree = in.readParcelable(FundamentalAnalytics.class.getClassLoader());
        this.analyticsFour = in.readParcelable(FundamentalAnalytics.class.getClassLoader());
        this.analyticsFive = in.readParcelable(FundamentalAnalytics.class.getClassLoader());
        this.placeType = in.readString();
    }
}
