/*
 * Checks ResourceLoader and the folder it stores files in. A missing remote file fails every load.
 * A body sent without Content-Length still loads when the ad states its size. An ad whose file
 * cannot be stored is asked for again before a single error reaches the listener. The folder comes
 * from CentralManager.getResourceKey, so the tests delete or block the paths they expect under it
 * first. Results come back on other threads, which is why the result lists are synchronized and
 * every check waits through AdHost.waitFor.
 */
package com.core.adnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ResourceLoaderTest {

    @Test
    public void aResourceTheServerLacksFailsEveryLoad() throws Exception {
        Activity activity = AdHost.start();
        // The resource key serves as the folder path that the loader is given and the test
        // inspects.
        String root = CentralManager.getInstance(activity).getResourceKey();
        AdInfoObject info = new ApplauseAdInfoObject("PLACEMENT_MISSING", "PLACEMENT_MISSING", AdViewStyle.CARD, new JSONObject(
                "{\"ids\":{\"placementId\":\"PLACEMENT_MISSING\"},\"text\":{\"mainTitle\":\"Lost\"},\"action\":{},"
                + "\"resources\":[{\"resourceName\":\"image\",\"resourceUrl\":\"http://localhost:18081/res/missing.png\"}]}"), null);
        List<AdObject> ads = Collections.singletonList(new AdObject("PLACEMENT_MISSING", "PLACEMENT_MISSING", info));
        final List<String> results = Collections.synchronizedList(new ArrayList<String>());
        ResourceLoader.LoadListener listener = recordingInto(results);
        ResourceLoader loader = new ResourceLoader(activity, root);
        loader.load(ads, root, true, listener);
        // The same ads are loaded a second time, and that load must also report failure rather
        // than hang or succeed.
        loader.load(ads, root, true, listener);
        AdHost.waitFor(() -> results.size() == 2);
        assertEquals("[failed, failed]", results.toString());
        // A failed download leaves no file behind under that name.
        assertFalse(new File(root, "missing").exists());
    }

    @Test
    public void aResourceSentWithoutItsLengthLoadsWhenItsSizeIsKnown() throws Exception {
        Activity activity = AdHost.start();
        String root = CentralManager.getInstance(activity).getResourceKey();
        // Port 0 lets the system choose a free port, which is read back into the resource URL
        // below.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0); // sent in chunks, with no Content-Length
            exchange.getResponseBody().write(new byte[1000]);
            exchange.close();
        });
        server.start();
        try {
            // The stated resourceSize of 1000 matches the 1000 bytes that the server writes.
            AdInfoObject info = new ApplauseAdInfoObject("PLACEMENT_CHUNKED", "PLACEMENT_CHUNKED", AdViewStyle.CARD, new JSONObject(
                    "{\"ids\":{\"placementId\":\"PLACEMENT_CHUNKED\"},\"text\":{},\"action\":{},\"resources\":[{\"resourceName\":\"video\","
                    + "\"resourceUrl\":\"http://localhost:" + server.getAddress().getPort() + "/chunked.mp4\",\"resourceSize\":1000}]}"), null);
            final List<String> results = Collections.synchronizedList(new ArrayList<String>());
            // Any file kept from an earlier run is deleted, so the load has to download.
            new File(root, "chunked").delete();
            new ResourceLoader(activity, root).load(Collections.singletonList(new AdObject("PLACEMENT_CHUNKED", "PLACEMENT_CHUNKED", info)),
                    root, true, recordingInto(results));
            AdHost.waitFor(() -> !results.isEmpty());
            assertEquals("[loaded]", results.toString());
        } finally {
            // The server is stopped in finally so that a failed assertion does not leave its port
            // bound.
            server.stop(0);
        }
    }

    /** A listener that writes "loaded" or "failed" into results for each load. */
    private static ResourceLoader.LoadListener recordingInto(final List<String> results) {
        return new ResourceLoader.LoadListener() {
            @Override
            public void onLoaded(List<AdObject> objects) {
                results.add("loaded");
            }

            @Override
            public void onFailed(List<AdObject> objects) {
                results.add("failed");
            }
        };
    }

    /**
     * Counts the ad requests that AdServer recorded for a placement. It loops over a copy, so
     * requests added meanwhile do not disturb the iteration.
     */
    private static int requests(String placement) {
        int count = 0;
        for (String request : new ArrayList<>(AdServer.adRequests)) {
            // The spaces around the name stop a placement whose name merely starts with it from
            // being counted.
            count += request.contains(" " + placement + " ") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aReleasedResourceManagerNoLongerHearsTheNetworkGo() throws Exception {
        Activity activity = AdHost.start();
        CentralManager.getInstance(activity);
        // a manager of its own, so that the SDK's one stays in use
        ReflectionHelpers.callConstructor(ResourceManager.class, ReflectionHelpers.ClassParameter.from(Context.class, activity)).release();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The released manager must not react to the network going away. The test passes when this
        // broadcast is handled without throwing.
        ConnectivityMonitor.requireInstance().new ConnectivityReceiver().onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void anAdWhoseResourceCannotBeStoredIsAskedForThreeTimesMoreThenReportedOnce() throws Exception {
        Activity activity = AdHost.start();
        // a folder where the image file of every ad goes
        File blocker = new File(CentralManager.getInstance(activity).getResourceKey(), "image");
        // Any file at that path is removed first, since mkdir fails where something already
        // exists.
        blocker.delete();
        blocker.mkdir();
        try {
            final List<ErrorMessage> errors = Collections.synchronizedList(new ArrayList<ErrorMessage>());
            AdDelegator delegator = new AdDelegator(activity, "APP_KEY", "PLACEMENT_RETRY", AdViewType.CARD_VIDEO);
            delegator.setAdListener(new AdListenerAdapter() {
                @Override
                public void onError(ErrorMessage error) {
                    errors.add(error);
                }
            });
            delegator.loadAd();
            // the pool keeps one ad: the first load asks for it and for the next one, each retry for one more
            AdHost.waitFor(() -> !errors.isEmpty() && requests("PLACEMENT_RETRY") >= 5);
            assertEquals("[" + ErrorMessage.RESOURCES_DOWNLOAD_FAIL + "]", errors.toString());
            // Exactly five, not just five or more: after the error is reported, the ad is not
            // requested again.
            assertEquals(5, requests("PLACEMENT_RETRY"));
        } finally {
            // The folder is deleted in finally so that it does not block image files in later
            // tests.
            blocker.delete();
        }
    }
}
