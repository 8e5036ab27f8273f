/*
 * Shows a full-screen dialog holding a WebView under a coloured navigation bar with back, forward
 * and close buttons, a title and a load progress bar. The static showInstance overloads pack the
 * colour, URL, optional title and forward flag into the fragment arguments, which onCreate reads
 * back. onCreateView wires the views and web clients, then registers spring callbacks that slide
 * the view up from screen height while fading it in. The URL is loaded only once that spring rests
 * at 1. onDestroyView notifies the listener and tears down the WebView.
 */
package com.jalridex.olislibrary_v3.view.DialogFragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;
import com.jalridex.olislibrary_v3.R;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.OlisNumberObject;
import com.jalridex.olislibrary_v3.view.OnSingleClickListener;

/**
 * 開啟WebView 打開自己的網頁
 */
public class WebViewDialog extends OlisDialogFragment {

    public interface OnStateListener {
        void onCreate();

        void onDestroy();
    }

    /**
     * Must be set before onCreateView runs to receive onCreate; onDestroy fires at the start of
     * onDestroyView, before the WebView is destroyed.
     */
    public OnStateListener mOnStateListener;

    private RelativeLayout mNavigation;
    private WebView mWebView;
    private ImageView mBack, mForward, mClose;
    private TextView mTitle;
    private ProgressBar mProgressBar;

    /**
     * Kept only when there are no arguments; every showInstance path stores a colour.
     */
    private int NavColor = Color.BLACK;
    private String title;
    private String url;
    private boolean isForward;
    /**
     * Screen height taken in initSpring, used as the starting downward offset of the slide-in.
     */
    private int translationYMax;

    private OlisNumberObject mOlisNumber;

    public static void showInstance(Activity activity, int NavColor, String url, String title) {
        showInstance(activity, NavColor, url, title, true);
    }

    /**
     * Only these title overloads store "title"; the others leave it absent, so onCreate falls back
     * to an empty string.
     */
    public static void showInstance(Activity activity, int NavColor, String url, String title, boolean isForward) {
        Bundle bundle = getBundle(NavColor, url, isForward);
        bundle.putString("title", title);

        WebViewDialog dialog = new WebViewDialog();
        dialog.setArguments(bundle);

        dialog.show(activity, WebViewDialog.class.getName());
    }

    public static void showInstance(Activity activity, int NavColor, String url) {
        showInstance(activity, NavColor, url, true);
    }

    public static void showInstance(Activity activity, int NavColor, String url, boolean isForward) {
        WebViewDialog dialog = new WebViewDialog();
        dialog.setArguments(getBundle(NavColor, url, isForward));
        dialog.show(activity, WebViewDialog.class.getName());
    }

    private static Bundle getBundle(int NavColor, String url, boolean isForward) {
        Bundle bundle = new Bundle();
        bundle.putInt("NavColor", NavColor);
        bundle.putString("url", url);
        bundle.putBoolean("isForward", isForward);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JAVATool.setFullScreenDialogFragment(this);

        if (getArguments() != null) {
            NavColor = getArguments().getInt("NavColor");
            url = getArguments().getString("url");
            title = getArguments().getString("title", "");
            isForward = getArguments().getBoolean("isForward");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_webview, container, false);

        // Created before initViewGroupFromXML, which takes it, and reused later for the screen
        // height in initSpring.
        mOlisNumber = new OlisNumberObject();
        mOlisNumber.init(getActivity(), 640f, 1136f);

        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view, mOlisNumber);

        initLayout(view);

        mNavigation.setBackgroundColor(NavColor);
        JAVATool.setDialogFragmentStatusBarColor(this, NavColor);

        mTitle.setText(title);

        // With the flag off the button is removed from layout; otherwise its alpha is refreshed on
        // each page start.
        if (!isForward) {
            mForward.setVisibility(View.GONE);
        }

        initWebView();

        setDialogListener(view);

        super.onCreateView(inflater, container, savedInstanceState);
        setSpringConfig(40, 6);

        // Clamping stops the spring at its end value instead of overshooting, so alpha never
        // passes 1 and the view never rises above its resting place.
        DialogSpring.setOvershootClampingEnabled(true);

        if (mOnStateListener != null) {
            mOnStateListener.onCreate();
        }

        return view;
    }

    @Override
    public void onDestroyView() {

        if (mOnStateListener != null) {
            mOnStateListener.onDestroy();
        }

        // Paused before destroy; the field is nulled so a second pass skips this block.
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.destroy();
            mWebView = null;
        }

        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void initLayout(View view) {
        mNavigation = (RelativeLayout) view.findViewById(R.id.Navigation);
        mWebView = (WebView) view.findViewById(R.id.WebView);
        mBack = (ImageView) view.findViewById(R.id.Back);
        mForward = (ImageView) view.findViewById(R.id.Forward);
        mTitle = (TextView) view.findViewById(R.id.Title);
        mClose = (ImageView) view.findViewById(R.id.Close);
        mProgressBar = (ProgressBar) view.findViewById(R.id.ProgressBar);

        mBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Back();
            }
        });

        mForward.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Forward();
            }
        });

        mClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Close();
            }
        });
    }

    private void initWebView() {
        WebSettings mWebSettings = mWebView.getSettings();
        // Overview mode with a wide viewport zooms pages out to fit the screen width.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Dimmed to 0.3 when there is no forward history; after a goBack, canGoForward is
                // true and the button returns to 1.
                mForward.setAlpha(mWebView.canGoForward() ? 1 : 0.3f);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // At 99 or 100 the bar turns INVISIBLE, keeping its space; at 45 it shows and
                // reads 45.
                mProgressBar.setVisibility(newProgress >= 99 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    private void setDialogListener(final View view) {
        setDialogListener(new DialogListener() {
            @Override
            public void initSpring() {
                translationYMax = mOlisNumber.getScreenHeight();
                // Matches the spring mapping at value 0, so the view starts off-screen before the
                // first update.
                view.setAlpha(-0.5f);
                view.setTranslationY(translationYMax);
            }

            @Override
            public void onSpringUpdate(Spring spring) {
                // Spring callbacks may arrive after the fragment is detached; the check keeps them
                // from touching a dead view.
                if (isAdded()) {
                    double value = spring.getCurrentValue();
                    // Worked example: value 0 gives alpha -0.5 and offset screen height; 0.5 gives
                    // alpha 0.25 and half the height; 1 gives alpha 1 and offset 0.
                    float alpha = (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, -0.5, 1);
                    float translationY = (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, translationYMax, 0);
                    view.setAlpha(alpha);
                    view.setTranslationY(translationY);
                }
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {

            }

            @Override
            public void onSpringAtRest(Spring spring) {
                // Loading waits until the slide-in has finished; a rest at any other end value,
                // such as 0, loads nothing.
                if (isAdded() && spring.getEndValue() == 1) {
                    mWebView.loadUrl(url);
                }
            }

            @Override
            public void onKeyBack() {
                Back();
            }
        });
    }

    /**
     * Shared by the back button and the hardware back key through onKeyBack; with no history left
     * the dialog closes.
     */
    private void Back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            Close();
        }
    }

    /**
     * Does nothing when there is no forward history, even though the button stays visible at
     * reduced alpha.
     */
    private void Forward() {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    private void Close() {
        // Dismissing with state loss allowed avoids the exception a plain dismiss throws after the
        // activity has saved its state.
        dismissAllowingStateLoss();
    }
}
