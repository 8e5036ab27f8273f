// Stand-in for the Brightcove player SDK's Catalog (the SDK is not served by any registry): a client
// that fetches a playlist as JSON over HTTP and parses it into Videos.
//
// Address: the system property brightcove.catalog.url (default https://edge.api.brightcove.com/playback/v1),
// request:  GET <brightcove.catalog.url>/playlists/<playlist id>?token=<the read token given to the Catalog>
// answer:   200, a JSON object:
//   {"id": "4234030240001",
//    "name": "the playlist's name",
//    "videos": [
//      {"id": "4234030240002",
//       "name": "the title shown in the list",
//       "description": "a short description",
//       "stillImageUri": "http://.../still.jpg (the image shown in the list)",
//       "thumbnail": "http://.../thumbnail.jpg",
//       "duration": 93000 (milliseconds),
//       "url": "http://.../video.mp4 (the source the player plays)"},
//      ...]}
// Only "videos" is read from the playlist. Each member of a video object becomes the property of the
// same name in Video.getProperties() (numbers as Integer/Long/Double, anything else as its text).
// Any other status, or a body that is not such an object, is reported to PlaylistListener.onError.
// The listener is called on the main looper.
package com.brightcove.player.media;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.model.Playlist;
import com.brightcove.player.model.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Catalog {
    private static final String CATALOG_URL = System.getProperty("brightcove.catalog.url", "https://edge.api.brightcove.com/playback/v1");

    private final String token;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Catalog(String token) {
        this.token = token;
    }

    public void findPlaylistByID(final String playlistId, final PlaylistListener listener) {
        Thread request = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Playlist playlist = parsePlaylist(get(CATALOG_URL + "/playlists/" + URLEncoder.encode(playlistId, "UTF-8")
                            + "?token=" + URLEncoder.encode(token, "UTF-8")));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPlaylist(playlist);
                        }
                    });
                } catch (IOException | JSONException e) {
                    final String error = "playlist " + playlistId + ": " + e;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });
                }
            }
        }, "Catalog");
        request.setDaemon(true);
        request.start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Accept", "application/json");
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + status + " from " + url);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static Playlist parsePlaylist(String json) throws JSONException {
        JSONArray videos = new JSONObject(json).getJSONArray("videos");
        List<Video> videoList = new ArrayList<>();
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            Map<String, Object> properties = new HashMap<>();
            for (Iterator<String> keys = video.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = video.get(key);
                properties.put(key, value instanceof Number || value instanceof Boolean ? value : String.valueOf(value));
            }
            videoList.add(new Video(properties));
        }
        return new Playlist(videoList);
    }
}
