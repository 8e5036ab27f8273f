// Stand-in for the Brightcove player SDK's PlaylistListener (the SDK is not served by any registry):
// the answer to Catalog.findPlaylistByID, on the main looper.
package com.brightcove.player.media;

import com.brightcove.player.model.Playlist;

public interface PlaylistListener {
    void onPlaylist(Playlist playlist);

    void onError(String error);
}
