/*
 * Sends MiaoZhen impression and click tracking for URLs whose text contains the keyword in any
 * case. Before sending, replaceMacros rewrites known query parameters with device and user values
 * from SDKController. The MZMonitor library first retries its cached requests and then tracks the
 * URL; if it throws, a plain GET through RequestClient is sent instead, and its result is only
 * logged. processImpression and processClick return the rewritten URL without sending it.
 */
package com.core.adnsdk;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.miaozhen.mzmonitor.MZMonitor;

import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * 미아오쩐 추적기를 나타내는 클래스
 */
class MiaoZhenTracker extends TrackingHandler {
    private static final String LOG_TAG = "MiaoZhenTracking";
    private static final String KEYWORD = "miaozhen";

    @Override
    public boolean accepts(String url) {
        // Null never matches. The test is a case-insensitive substring match, so the keyword
        // anywhere in the host, path or query qualifies.
        return url == null ? false : (url.toLowerCase().contains(KEYWORD));
    }

    /**
     * URL 분석 및 매크로 속성값 채우기 처리
     *
     * @param url 추적기 규격의 full url
     * @return 미아오쩐 url이면 true, 아니면 false
     */
    @Override
    public boolean recordImpression(Context context, String url) {
        if (!accepts(url)) return false;

        // The URL is rewritten before either sending path uses it.
        url = replaceMacros(url);
        try {
            AdLog.d(LOG_TAG, "MiaoZhen: impression url = " + url);
            MZMonitor.retryCachedRequests(context);
            MZMonitor.adTrack(context, url);
        } catch (Exception ex) {
            // MZMonitor 실패 시 직접 요청
            AdLog.e(LOG_TAG, "MiaoZhen: unhandled exception happened");
            RequestClient.get(context, url, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody,
                                      Throwable throwable) {
                    AdLog.d(LOG_TAG, "MiaoZhen: failure: "+responseBody);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    AdLog.d(LOG_TAG, "MiaoZhen: success: "+responseBody);
                }
            });
        }
        // True means this tracker handled the URL, whichever path sent it, not that the request
        // succeeded.
        return true;
    }

    @Override
    public boolean recordClick(Context context, String url) {
        if (!accepts(url)) return false;

        url = replaceMacros(url);
        try {
            AdLog.d(LOG_TAG, "MiaoZhen: click url = " + url);
            MZMonitor.retryCachedRequests(context);
            MZMonitor.adTrack(context, url);
        } catch (Exception ex) {
            // MZMonitor 실패 시 직접 요청
            AdLog.e(LOG_TAG, "MiaoZhen: unhandled exception happened");
            RequestClient.get(context, url, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody,
                                      Throwable throwable) {
                    AdLog.d(LOG_TAG, "MiaoZhen: failure: "+responseBody);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    AdLog.d(LOG_TAG, "MiaoZhen: success: "+responseBody);
                }
            });
        }
        return true;
    }

    @Override
    public String processImpression(Context context, String url) {
        // URLs meant for other trackers pass through unchanged.
        return accepts(url) ? replaceMacros(url) : url;
    }

    @Override
    public String processClick(Context context, String url) {
        return accepts(url) ? replaceMacros(url) : url;
    }

    /**
     * Only parameters already present in the URL are overwritten, and none are added. mo is forced
     * to 0, ns gets the IP, m1 the hashed Android ID and m1a the plain one, m2 the IMEI, m6 and
     * m6a the hashed MAC with and without separators, and nn the user ID.
     */
    private String replaceMacros(String url) {
        if (url != null) {
            String basePath = UrlParser.getBasePath(url);
            if (basePath != null) {
                Map<String, String> params = UrlParser.parseParams(url);
                if (params != null) {
                    if (params.containsKey("mo")) {
                        params.put("mo", "0");
                    }

                    // 사용자IP
                    if (params.containsKey("ns")) {
                        params.put("ns", SDKController.requireInstance().getDeviceInfo().getIPAddress());
                    }

                    // 단말기식별자(해시)
                    if (params.containsKey("m1")) {
                        params.put("m1", DisplayUtils.hash(SDKController.requireInstance().getDeviceInfo().getAndroidId()));
                    }

                    // android_id
                    if (params.containsKey("m1a")) {
                        params.put("m1a", SDKController.requireInstance().getDeviceInfo().getAndroidId());
                    }

                    // 단말기 식별자
                    if (params.containsKey("m2")) {
                        params.put("m2", SDKController.requireInstance().getDeviceInfo().getIMEI());
                    }

                    // The MAC is read once for both m6 and m6a; when it is null, both keys keep
                    // their original values.
                    String m6 = SDKController.requireInstance().getDeviceInfo().getWifiMac();
                    String m6a = stripMacSeparators(m6);

                    // Mac 주소
                    if (params.containsKey("m6") && m6 != null) {
                        params.put("m6", DisplayUtils.hash(m6));
                    }

                    // MAC address without separators
                    if (params.containsKey("m6a") && m6a != null) {
                        params.put("m6a", DisplayUtils.hash(m6a));
                    }

                    // 사용자 ID
                    if (params.containsKey("nn")) {
                        params.put("nn", SDKController.requireInstance().getUserId());
                    }

                    // The base path is joined again with the whole parameter map.
                    return UrlParser.appendParams(basePath, params);
                }
            }
        }

        return null;
    }

    private String stripMacSeparators(String m6) {
        if (m6 != null) {
            // Splits on colons and joins with nothing, so aa:bb:cc becomes aabbcc.
            return TextUtils.join("", m6.split(":"));
        }

        return null;
    }
}
