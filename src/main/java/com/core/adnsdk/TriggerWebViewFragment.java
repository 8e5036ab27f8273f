/*
 * Shows a URL in a full-size WebView with JavaScript enabled and keeps every navigation inside
 * that view. The URL arrives through the fragment arguments set by newInstance. The back key walks
 * the WebView history. Once no history is left, it calls the finish listener and lets the key
 * through to default handling.
 */
package com.core.adnsdk;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

class TriggerWebViewFragment extends DialogFragment {

    private static final String LOG_TAG = "TriggerWebViewFragment";
    private TriggerWebViewFinishListener finishListener;

    public static TriggerWebViewFragment newInstance(String url) {
        TriggerWebViewFragment fragment = new TriggerWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    private String getUrl() {
        return getArguments().getString("url");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        WebView webView = new WebView(context);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.addView(webView);

        // requestFocus lets the view receive the key events handled by the listener below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClientImpl());

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so each back press acts once rather than also on
                // key release.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView2 = (WebView) view;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView2.canGoBack()) {
                                webView2.goBack();
                                return true;
                            } else {
                                // With no history left, the listener is told the page is done and
                                // false is returned, so the back press still reaches the Activity.
                                if (null != finishListener) {
                                    finishListener.finished();
                                }
                            }
                            break;
                    }
                }
                return false;
            }
        });

        webView.loadUrl(getUrl());

        return layout;
    }

    public void setFinishListener(TriggerWebViewFinishListener listener) {
        this.finishListener = listener;
    }

    private class WebViewClientImpl extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    public static interface TriggerWebViewFinishListener {
        public void finished();
    }
}
