/*
 * Carries one JSON object in a public field, set once by the constructor.
 */
package com.jalridex.tnl.Event;

import org.json.JSONObject;

public class NewAPISettingEvent {
    public JSONObject jsonObject;

    public NewAPISettingEvent(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
