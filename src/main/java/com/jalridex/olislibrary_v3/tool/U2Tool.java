/*
 * Extracts a video ID from a link and plays it in a WebView through a generated iframe page.
 * playU2InWebView loads the HTML from getYoutubeIframe; that page loads the iframe API script,
 * which calls onYouTubeIframeAPIReady to bind a player to the iframe with id 'olis'. playVideo and
 * stopVideo call the page's functions through javascript: URLs, so they have an effect only after
 * that player exists.
 */
package com.jalridex.olislibrary_v3.tool;

import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class U2Tool {
    public static String getU2IDFromURL(String URL) {
        // Takes everything after the first "v=". For example, "…watch?v=abc&t=5" first becomes
        // "abc&t=5". A URL without "v=" ("youtu.be/abc", "…/embed/abc") gives its last path segment.
        String U2ID = URL.contains("v=") ? URL.substring(URL.indexOf("v=") + "v=".length()) : Uri.parse(URL).getLastPathSegment();
        // Cuts at the first "&" only when it comes after index 0. When the URL has no "v=", it
        // must have a path, because a null last segment fails on this call.
        if (U2ID.indexOf("&") > 0)
            U2ID = U2ID.substring(0, U2ID.indexOf("&"));

        return U2ID;
    }

    public static void playU2InWebView(WebView webView, String UUID) {
        WebSettings mWebSettings = webView.getSettings();
        // The page's iframe API script and its player functions need JavaScript to run.
        mWebSettings.setJavaScriptEnabled(true);//允許使用JavaScript腳本
        mWebSettings.setAllowFileAccess(true);//允許WebView使用File來源
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);

        // setMediaPlaybackRequiresUserGesture exists only from API 17, hence the version check;
        // turning it off lets playVideo start playback without a tap.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // Uses an empty base URL; the page loads the API script and the embed through absolute
        // https URLs.
        webView.loadDataWithBaseURL("", getYoutubeIframe(UUID), "text/html", "UTF-8", "");
    }

    public static String getYoutubeIframe(String UUID) {
        String html = "";
        html += "<html style='height: 100%'>";

        html += "<head>";
        html += "<meta name='viewport' content='width=device-width; user-scalable=no; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0; target-densityDpi=device-dpi;' />";
        html += "</head>";

        html += "<body style='margin: 0px; padding: 0px; height: 100%'>";
        html += "<script type='text/javascript' src='https://www.youtube.com/iframe_api'></script>";

        html += "<script type='text/javascript'>";
        html += "var player;";
        html += "function onYouTubeIframeAPIReady() {";
        html += "player = new YT.Player('olis', {events:{'onReady' : onPlayerReady, 'onStateChange' : onPlayerStateChange, 'onError' : onPlayerError}});";
        html += "}";

        html += "function onPlayerReady(event) {";
        html += "}";

        html += "function onPlayerStateChange(event) {";
        html += "}";

        html += "function onPlayerError() {";

        html += "}";

        html += "function playVideo() {";
        html += "player.playVideo();";
        html += "}";

        html += "function stopVideo() {";
        html += "player.stopVideo();";
        html += "}";
        html += "</script>";

        // Uri.encode escapes the ID before it is placed in the src attribute; enablejsapi=1 lets
        // YT.Player control this iframe, and controls=0 hides the player's own controls.
        html += "<iframe type='text/html' id='olis' width='100%' height='100%' src='https://www.youtube.com/embed/" + Uri.encode(UUID) + "?rel=0&enablejsapi=1&controls=0&showinfo=0' frameborder='0' allowfullscreen=true></iframe>";
        html += "</body>";
        html += "</html>";
        return html;
    }

    public static void playVideo(WebView webView) {
        webView.loadUrl("javascript:playVideo()");
    }

    public static void stopVideo(WebView webView) {
        webView.loadUrl("javascript:stopVideo()");
    }
}
