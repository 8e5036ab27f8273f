/*
 * Runs an ad's click-through action and reports each stage to the session's fourth analytics
 * tracker. trigger validates the action type, reports CTA, then CTA_EXECUTE and CTA_FINISH, and
 * marks the ad activated. It then hands off to performAction, which either adds a full-screen
 * fragment to the hosting Activity or starts a VIEW intent for the URL. The finish listener set on
 * this manager is forwarded from the fragments it creates, so callers learn when the in-app view
 * closes. copyToClipboard picks the clipboard API by platform version.
 */
package com.core.adnsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;

import com.core.adnsdk.FundamentalAnalytics.Event;

class TriggerManager {

    private static final String LOG_TAG = "TriggerManager";
    // trigger
    public static enum TRIGGER_TYPE {
        URL,
        EXPAND_VIDEO
    }

    /**
     * Used to launch intents and, when it is an Activity, as the host for in-app fragments.
     */
    private final Context context;
    private TriggerFinishListener finishListener;

    TriggerManager(Context context) {
        super();
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    /**
     * Check trigger action type was video type or not
     *
     * @param actionType
     * @return true if action type was video, false otherwise
     */
    private boolean isVideoType(String actionType) {
        // actionType must not be null. trigger rejects empty values before calling this.
        return actionType.equals(Trigger.ACTIONTYPE_VIDEO);
    }

    /**
     * trigger : execute action (video ...)
     *    video : url to open browser
     * @param adObject Advertisment affected
     * @return true if success, false otherwise
     */
    public boolean trigger(AdObject adObject) {
        // Defaults to opening the URL outside the app.
        return trigger(adObject, false);
    }

    /**
     * trigger : execute action (video ...)
     *    video : url to open in-app web view or browser
     * @param adObject Advertisment affected
     * @param isInAppWebview true to open the url in an in-app web view
     * @return true if success, false otherwise
     */
    @TargetApi(VERSION_CODES.HONEYCOMB)
    public boolean trigger(AdObject adObject, boolean isInAppWebview) {
        // Stays false unless performAction succeeds, so every early return and every caught
        // exception yields false.
        boolean result = false;
        final String triggerType = adObject.getAdTrigger().getActionType();

        // empty
        if (TextUtils.isEmpty(triggerType)) {
            // An empty or null action type returns before any event is reported.
            return result;
        }

        // redirection/report
        adObject.getSession().getAnalyticsFour().reportState(Event.CTA);

        // invalid trigger type
        if (isVideoType(triggerType)) {
            // nothing to do
        } else {
            // not supported
            adObject.getSession().getAnalyticsFour().reportState(Event.CTA_INVALID);
            // Any type other than video is reported as CTA_INVALID after CTA, so invalid attempts
            // are still recorded as clicks.
            return result;
        }

        // startin
        adObject.getSession().getAnalyticsFour().reportState(Event.CTA_EXECUTE);
        adObject.getSession().getAnalyticsFour().reportState(Event.CTA_FINISH);

        // check
        if (!adObject.isActivated()) {
            adObject.markActivated();
        }

        try {

            // normal url
            if (triggerType.equals(Trigger.ACTIONTYPE_VIDEO)) {

                // Only the URL path is taken from here, so a video action opens its URL in a web
                // view or a browser.
                if (performAction(TRIGGER_TYPE.URL, adObject, isInAppWebview)) {
                    result = true;
                }
            }

        } catch (Exception ex) {
            // Failures from performAction are logged and reported with the reason Video Exception.
            // Examples are a non-Activity context in the in-app case, or no activity able to
            // handle the intent.
            Logger.e(LOG_TAG, "TriggerManager: error = " + CommonUtils.exceptionToString(ex));
            adObject.getSession().getAnalyticsFour().reportStateWithReason(Event.CTA_EXECUTE_FAIL, "Video Exception");
        }
        return result;
    }


    /**
     * Perform the action
     *
     * @param type   Trigger type
     * @param adObject  Advertisment affected
     * @param isInAppWebview  true to show the action inside the app
     * @return boolean
     */
    private boolean performAction(TRIGGER_TYPE type, AdObject adObject, boolean isInAppWebview) throws Exception {
        // Returns true for either known type once the launch call returns; a failure surfaces as
        // an exception rather than as false.
        boolean result = false;

        if (type == TRIGGER_TYPE.URL) {
            result = true;
            final String url = adObject.getAdTrigger().getActionUrl();
            Logger.info(LOG_TAG, "Video trigger(url) activated: " + url);

            // The in-app path needs an Activity to host the fragment; without one it throws
            // instead of falling back to the browser.
            if (isInAppWebview) {
                if (context instanceof Activity) {
                    // The fragment is added over android.R.id.content, with the URL as its back
                    // stack name. commitAllowingStateLoss lets the commit proceed even after the
                    // Activity has saved its state, at the cost of the transaction possibly being
                    // lost on restore.
                    TriggerWebViewFragment fragment = TriggerWebViewFragment.newInstance(url);
                    fragment.setFinishListener(new TriggerWebViewFragment.TriggerWebViewFinishListener() {
                        @Override
                        public void finished() {
                            if (null != finishListener) {
                                finishListener.finished();
                            }
                        }
                    });
                    ((Activity)context).getFragmentManager()
                            .beginTransaction()
                            .add(android.R.id.content, fragment, LOG_TAG)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .addToBackStack(url)
                            .commitAllowingStateLoss();
                } else {
                    throw new Exception("context should be activity in order to run web view");
                }
            } else {
                Intent autoLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, because
                // starting an activity from any other context requires a new task.
                autoLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(autoLaunch);
                } catch (Exception ex) {
                    Logger.e(LOG_TAG, "doAction: error = " + CommonUtils.exceptionToString(ex));
                    // Rethrown after logging so that trigger reports CTA_EXECUTE_FAIL.
                    throw ex;
                }
            }

        } else if (type == TRIGGER_TYPE.EXPAND_VIDEO) {
            // This branch mirrors the URL branch, but in-app it shows TriggerVideoFragment for the
            // ad itself, still using the URL as the back stack name.
            result = true;
            final String url = adObject.getAdTrigger().getActionUrl();
            Logger.info(LOG_TAG, "Video trigger(expand) activated: " + url);

            if (isInAppWebview) {
                if (context instanceof Activity) {
                    TriggerVideoFragment fragment = TriggerVideoFragment.newInstance(adObject);
                    fragment.setFinishListener(new TriggerVideoFragment.TriggerVideoFinishListener() {
                        @Override
                        public void finished() {
                            if (null != finishListener) {
                                finishListener.finished();
                            }
                        }
                    });
                    ((Activity)context).getFragmentManager()
                            .beginTransaction()
                            .add(android.R.id.content, fragment, LOG_TAG)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .addToBackStack(url)
                            .commitAllowingStateLoss();
                } else {
                    throw new Exception("context should be activity in order to run web view");
                }
            } else {
                Intent autoLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                autoLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(autoLaunch);
                } catch (Exception ex) {
                    Logger.e(LOG_TAG, "doAction: error = " + CommonUtils.exceptionToString(ex));
                    throw ex;
                }
            }
        }

        return result;
    }

    /**
     * Copy the parsed content to the clipboard
     *
     * @param content The content to clip
     */
    @SuppressWarnings("deprecation")
    private void copyToClipboard(String content) {
        // API 11 and later use ClipData through android.content.ClipboardManager; older versions
        // fall back to the deprecated text clipboard.
        if (VersionUtils.hasHoneycomb()) {
            final android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            final android.content.ClipData clip = android.content.ClipData.newPlainText("text label",
                    content);
            clipboard.setPrimaryClip(clip);
        } else {
            final android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
        }
    }

    /**
     * The listener is read when a fragment reports it finished, not when the fragment is created,
     * so replacing it later also affects fragments already shown.
     */
    public void setFinishListener(TriggerFinishListener listener) {
        this.finishListener = listener;
    }

    public interface TriggerFinishListener {
        public void finished();
    }
}
