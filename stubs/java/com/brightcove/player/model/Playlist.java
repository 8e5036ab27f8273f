// Stand-in for the Brightcove player SDK's Playlist (the SDK is not served by any registry): the
// videos of a playlist fetched by the stand-in Catalog, in the server's order.
package com.brightcove.player.model;

import java.util.List;

public class Playlist {
    private final List<Video> videos;

    public Playlist(List<Video> videos) {
        this.videos = videos;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
