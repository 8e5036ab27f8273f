/*
 * Checks that U2Tool pulls the same video id out of three URL shapes: a watch query with a
 * trailing parameter, a short link, and an embed path with its own query. It also checks that
 * playing that id loads HTML embedding it into a WebView.
 */
package com.jalridex.olislibrary_v3.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class U2ToolTest
{
    @Test
    public void findsTheVideoIdInEveryUrlFormAndPlaysIt()
    {
        assertEquals("abc123", U2Tool.getU2IDFromURL("https://www.youtube.com/watch?v=abc123&t=5"));
        assertEquals("abc123", U2Tool.getU2IDFromURL("https://youtu.be/abc123"));
        assertEquals("abc123", U2Tool.getU2IDFromURL("https://www.youtube.com/embed/abc123?rel=0"));

        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        U2Tool.playU2InWebView(webView, "abc123");
        // Robolectric records the last loadDataWithBaseURL call instead of rendering it. The check
        // needs "?" right after the id, so the embed URL must carry query parameters after the id.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("/embed/abc123?"));
    }
}
