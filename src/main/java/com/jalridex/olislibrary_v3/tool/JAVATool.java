/*
 * Collects static helpers used across the app. The user record lives in one private
 * SharedPreferences file, read with defaults and written with apply, so setters return before the
 * write reaches disk. initViewGroupFromXML walks a view tree and converts design-size px into
 * screen px through getPX, remembering scaled views in a weak set. The window helpers set dialog
 * styles, status bar colour and layout flags; the remaining methods handle the keyboard,
 * fragments, the version name and e-mail intents.
 */
package com.jalridex.olislibrary_v3.tool;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Shared helpers: the preferences record, string checks, scaling layouts from the design size,
 * status bar and dialog window settings.
 */
public class JAVATool {
    /**
     * Name of the preferences file that holds every key below.
     */
    private static final String RECORD = "record";
    // Keys of the user's data. The app keeps its feedback address under "email", so the user's
    // own e-mail is stored apart under "user_email".
    private static final String DID = "device_id";
    private static final String PUSH = "push_token";
    /**
     * getUidx falls back to VISITOR, so a fresh install reads as not logged in.
     */
    private static final String UIDX = "user_idx";
    private static final String FBID = "fb_id";
    private static final String NAME = "user_name";
    private static final String EMAIL = "user_email";
    // user id of a visitor (not logged in)
    private static final String VISITOR = "-1";

    // Views already scaled, so a second initViewGroupFromXML on the same views leaves them as they are.
    private static final Set<View> ScaledViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static SharedPreferences getRecord(Context context) {
        return context.getSharedPreferences(RECORD, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getRecordEditor(Context context) {
        return getRecord(context).edit();
    }

    public static String getDid(Context context) {
        // An unset device id reads as "", which isHaveDid treats as missing.
        return getRecord(context).getString(DID, "");
    }

    public static void setDid(Context context, String did) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new id.
        getRecordEditor(context).putString(DID, did).apply();
    }

    public static boolean isHaveDid(Context context) {
        return !isStringEmpty(getDid(context));
    }

    public static String getPush(Context context) {
        return getRecord(context).getString(PUSH, "");
    }

    public static void setPush(Context context, String push) {
        getRecordEditor(context).putString(PUSH, push).apply();
    }

    public static String getUidx(Context context) {
        return getRecord(context).getString(UIDX, VISITOR);
    }

    public static void setUidx(Context context, String uidx) {
        getRecordEditor(context).putString(UIDX, uidx).apply();
    }

    public static boolean isHaveUidx(Context context) {
        // Both "" and the visitor id "-1" count as no user; for example, after setUidx(context,
        // "-1") this returns false.
        String uidx = getUidx(context);
        return !isStringEmpty(uidx) && !VISITOR.equals(uidx);
    }

    public static String getFBID(Context context) {
        return getRecord(context).getString(FBID, "");
    }

    public static void setFBID(Context context, String fbId) {
        getRecordEditor(context).putString(FBID, fbId).apply();
    }

    public static String getName(Context context) {
        // An unset name falls back to a fixed display name rather than "".
        return getRecord(context).getString(NAME, "訪客");
    }

    public static void setName(Context context, String name) {
        getRecordEditor(context).putString(NAME, name).apply();
    }

    public static String getEmail(Context context) {
        return getRecord(context).getString(EMAIL, "");
    }

    public static void setEmail(Context context, String email) {
        getRecordEditor(context).putString(EMAIL, email).apply();
    }

    public static String getVersionName(Context context) {
        try {
            // Returns "" only when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The server answers code 500 on success.
     */
    public static boolean isJsonCode500(JSONObject jsonObject) {
        // optInt gives 0 when "code" is missing or not a number, so such objects fail the check.
        return jsonObject != null && jsonObject.optInt("code") == 500;
    }

    /**
     * null or "" is empty.
     */
    public static boolean isStringEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * null, "" or only white space is empty.
     */
    public static boolean isStringAllEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isStringAllEmpty(TextView textView) {
        return isStringAllEmpty(textView.getText().toString());
    }

    /**
     * Layouts are written in px of the design size. This scales sizes, margins, padding and text
     * size to the screen with OlisNumber (or the given OlisNumberObject).
     */
    public static void initViewGroupFromXML(View view) {
        initViewGroupFromXML(view, null);
    }

    public static void initViewGroupFromXML(View view, OlisNumberObject mOlisNumber) {
        if (view == null) return;
        // add returns false for a view already in the set, so its own sizes are not scaled twice.
        // Its children are still walked below, so views added later to an already scaled group do
        // get scaled.
        if (ScaledViews.add(view)) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                // Only positive sizes are scaled: MATCH_PARENT and WRAP_CONTENT are negative, and
                // 0 is kept as it is.
                if (params.width > 0) params.width = getPX(params.width, mOlisNumber);
                if (params.height > 0) params.height = getPX(params.height, mOlisNumber);
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
                    margin.setMargins(getPX(margin.leftMargin, mOlisNumber), getPX(margin.topMargin, mOlisNumber),
                            getPX(margin.rightMargin, mOlisNumber), getPX(margin.bottomMargin, mOlisNumber));
                }
            }
            view.setPadding(getPX(view.getPaddingLeft(), mOlisNumber), getPX(view.getPaddingTop(), mOlisNumber),
                    getPX(view.getPaddingRight(), mOlisNumber), getPX(view.getPaddingBottom(), mOlisNumber));
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // getTextSize is already in px, so the scaled value is set with COMPLEX_UNIT_PX to
                // avoid a second density conversion.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(textView.getTextSize(), mOlisNumber));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                initViewGroupFromXML(viewGroup.getChildAt(i), mOlisNumber);
            }
        }
    }

    // A positive size stays at least 1 px, so thin lines don't vanish.
    private static int getPX(float px, OlisNumberObject mOlisNumber) {
        int scaled = mOlisNumber != null ? mOlisNumber.getPX(px) : OlisNumber.getPX(px);
        return px > 0 && scaled == 0 ? 1 : scaled;
    }

    /**
     * Full-window, title-less, transparent dialog (its own mask fills the window). Call in onCreate.
     */
    public static void setFullWindowScreenDialogFragment(DialogFragment dialogFragment) {
        // STYLE_NO_FRAME drops the dialog frame, and the translucent full-screen theme hides the
        // title and the status bar.
        dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    /**
     * Full-screen transparent dialog that keeps the status bar. Call in onCreate.
     */
    public static void setFullScreenDialogFragment(DialogFragment dialogFragment) {
        // Differs from setFullWindowScreenDialogFragment only in the theme.
        dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Lets the dialog window cover the status bar. Call in onCreateView.
     */
    public static void setDialogFragmentBehindStatusBar(DialogFragment dialogFragment) {
        // getDialog is null until the dialog exists, or when the fragment is not shown as a
        // dialog; in that case nothing changes.
        if (dialogFragment.getDialog() == null) return;
        // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen decorations, including
        // under the status bar.
        dialogFragment.getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public static void setDialogFragmentStatusBarColor(DialogFragment dialogFragment, int color) {
        if (dialogFragment.getDialog() == null) return;
        setStatusBarColor(dialogFragment.getDialog().getWindow(), color);
    }

    /**
     * The activity draws behind the status bar, which gets the colour (0 is transparent).
     */
    public static void setBehindStatusBar(Activity activity, int color) {
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lays content out under the status bar and keeps the
        // insets steady when the bars show or hide.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setStatusBarColor(activity.getWindow(), color);
    }

    private static void setStatusBarColor(Window window, int color) {
        // A status bar colour needs Lollipop or later; on older releases both callers leave the
        // window unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // is not translucent, so both flags are changed first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's own status bar dimension. An id of 0 means it was not found, and
        // the height is then reported as 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setTextColorSelector(Context context, TextView textView, int resId) {
        // ContextCompat resolves the colour state list against the context's theme on every
        // platform level.
        textView.setTextColor(ContextCompat.getColorStateList(context, resId));
    }

    /**
     * The fragment of the last back-stack entry (its tag is the entry's name), or null when the
     * stack is empty.
     */
    public static Fragment getLastFragmentFromBackEntry(FragmentManager fragmentManager) {
        int count = fragmentManager.getBackStackEntryCount();
        // With count entries, the last one is at count - 1. A fragment added under a tag other
        // than its entry name yields null.
        if (count == 0) return null;
        return fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(count - 1).getName());
    }

    public static void showKeyboard(Activity activity) {
        // Without a focused view there is nothing to show the keyboard for, so nothing happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // The decor view still carries the window token, so the keyboard hides even when nothing
        // has focus.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void intentToEmail(Activity activity, String email, String subject, String text) {
        // The mailto URI limits the matching activities to e-mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            // When no app handles mailto, the exception is caught and only logged, so the call
            // does nothing visible.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
