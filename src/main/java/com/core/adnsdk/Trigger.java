/*
 * Describes the action an ad runs when activated: an action type, a JSON parameter object and a
 * target URL. It can be passed in a Parcel, with the parameters flattened to a JSON string.
 */
package com.core.adnsdk;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Trigger implements Parcelable {

    private static final String LOG_TAG = "Trigger";

    public static final String ACTIONTYPE_VIDEO = "video";

    private String actionType;
    private JSONObject actionParams;
    private String  actionUrl;

    Trigger(String actionType, JSONObject actionParams, String actionUrl) {
        this.actionType = actionType;
        this.actionUrl = actionUrl;

        // A null parameter object is replaced by an empty one, so getActionParams and
        // writeToParcel do not see null for objects built here.
        if (actionParams == null) {
            this.actionParams = new JSONObject();
        } else {
            this.actionParams = actionParams;
        }
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionUrl() {

        if (!actionUrl.startsWith("http://") && !actionUrl.startsWith("https://")) {
            return "http://" + actionUrl;
        }

        return actionUrl;
    }

    public JSONObject getActionParams() {
        return actionParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionType);
        // The parameters are written as their JSON text and parsed back in the Parcel constructor.
        dest.writeString(actionParams.toString());
        dest.writeString(actionUrl);
    }

    public Trigger(Parcel in) {
        // If reading or parsing fails, the error is logged and any fields not yet read stay null.
        try {
            actionType = in.readString();
            actionParams = new JSONObject(in.readString());
            actionUrl = in.readString();
        } catch (Exception ex) {
            Logger.e(LOG_TAG, "JSONObject can't not parcel correctly");
        }
    }

    public static final Creator<Trigger> CREATOR = new Creator<Trigger>() {
        @Override
        public Trigger createFromParcel(Parcel in) {
            return new Trigger(in);
        }

        @Override
        public Trigger[] newArray(int size) {
            return new Trigger[size];
        }
    };
}
