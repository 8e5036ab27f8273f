// Stand-in for the Brightcove player SDK's Video (the SDK is not served by any registry): a video of a
// playlist fetched by the stand-in Catalog, its fields as properties ("id", "name", "description",
// "stillImageUri", "thumbnail", "duration", "url"; see Catalog for the JSON they come from).
// Serializable, so that it can be handed to another activity in an Intent.
package com.brightcove.player.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Video implements Serializable {
    private final HashMap<String, Object> properties;

    public Video(Map<String, Object> properties) {
        this.properties = new HashMap<>(properties);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
