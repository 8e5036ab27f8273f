/*
 * Holds a process-wide pair of GuruLogger builders, a primary and a secondary, and hands out
 * loggers built or rebound from them. Each builder is configured from encoded constant strings
 * passed through CommonUtils.decode. init must run before any build or rebind call; otherwise
 * those methods throw IllegalStateException. The enabled flag lives on the singleton and is pushed
 * to whichever builders exist, so it can be set before or after init. buildTrackingUrl is a static
 * helper that assembles a tracking query string from SDKController device data and the same
 * decoded formatter arguments.
 */
package com.core.adnsdk;

import android.content.Context;
import android.net.Uri;

import com.vm5.GuruLogger.GuruLogger;

import java.util.Locale;

class ADNLogger {

    /**
     * Created eagerly, so getInstance only builds a new one after release has cleared this field.
     * volatile makes that replacement visible to other threads.
     */
    private static volatile ADNLogger instance = new ADNLogger();
    private GuruLogger.Builder primaryBuilder = null;
    private GuruLogger.Builder secondaryBuilder = null;
    /**
     * Defaults to true and is applied to each builder as init creates it. A fresh instance created
     * after release starts enabled again.
     */
    private boolean enabled = true;

    // Encoded arguments, named after the builder call and position they are passed to
    private static final String[] formatterSecond = {"VayjVhVNn1BMi+8=", "JcPPN2cB/jIT8oA="};

    private static final String[] primaryStreamFourth = {"hlZxOMU6v/6enTGje+8=", "xxI/Z/cUj6H48l3HHp0="};
    private static final String[] primaryFormatterFirst = {"4LtARzg1gi2/oei0aHnhdqGnVYXTOe8=", "s/8LGHZQ9lrQ04PrCReFBM7OMdrhF9s="};
    private static final String[] primaryStreamFirst = {"n40SEMpLfU1ObsvXIgL568dWZ/rG", "2PhgZecYKR8LL4b5Y2a3jrMhCIit"};
    private static final String[] primaryStreamSecond = {"4uLLsnECxmtfPBDxDlXy9HZYaAQ=", "o6mC8ztQhCAFa0S1QWO6ujoQP1U="};
    private static final String[] primaryStreamThird = {"oX8ChUIcXte9q29wSAlc0YiowYcHizLB/d+cYZzcosujy2UWRfhJ2Q==", "1DNHxjIzZr7P7Fw5HXw1geTtpeJzoHaXxOfZSvLr7qfLhSB1cs57kw=="};

    private static final String[] secondaryStreamFourth = {"m6guiVvR8UJjnF7zSNvEQKVHqEuk5A==", "2uxg1mn/wR0A8zKfLbiwH8MoxC/Blg=="};
    private static final String[] secondaryFormatterFirst = {"++z5D1XCmmUWqqELoBpB8nrH8e6y+no=", "qKiyUBat9glzydVUwXQlgBWulbGA1Es="};
    private static final String[] secondaryStreamFirst = {"FeCyrNv6c9vU4lFPzh6SIPC0hw==", "UpXA2fapJ4mRoxxhj27ibJnH8w=="};
    private static final String[] secondaryStreamSecond = {"3x1FaZFDFEOePdFCfRnyYb9bQI4=", "nlYMKNgZRwLSa+UFSla2N/sXBc8="};
    private static final String[] secondaryStreamThird = { "yLcbHc/lWpdkjTr6TwbzOI6faJxj4iVkvWtL2S6jTtqG7n/mcqIIaQ==", "uu5ecIOVaOZW2HDDCjPGV9ymId8VsQ4z1Ax+m13QI4juujmjHdhdBA=="};

    // server for tracking
    private static final String VAST_URL = "http://tracking.example:5566/vast2";

    private ADNLogger() {
    }

    /**
     * Uses double-checked locking: the unsynchronized null check skips the lock in the common
     * case, and the second check inside the lock keeps two racing threads from each creating an
     * instance.
     */
    public static ADNLogger getInstance() {
        if (null == instance) {
            synchronized (ADNLogger.class) {
                if (null == instance) {
                    instance = new ADNLogger();
                }
            }
        }

        return instance;
    }

    /**
     * Calling this again replaces both builders with new ones for the given context and reapplies
     * the current enabled value.
     */
    public void init(Context context) {
        primaryBuilder = new GuruLogger.Builder(context)
                .setupStreamAndCacher(CommonUtils.decode(primaryStreamFirst), CommonUtils.decode(primaryStreamSecond), CommonUtils.decode(primaryStreamThird), CommonUtils.decode(primaryStreamFourth))
                .setupGuruJSONFormatter(CommonUtils.decode(primaryFormatterFirst), CommonUtils.decode(formatterSecond));
        primaryBuilder.setEnabled(enabled);

        secondaryBuilder = new GuruLogger.Builder(context)
                .setupStreamAndCacher(CommonUtils.decode(secondaryStreamFirst), CommonUtils.decode(secondaryStreamSecond), CommonUtils.decode(secondaryStreamThird), CommonUtils.decode(secondaryStreamFourth))
                .setupGuruJSONFormatter(CommonUtils.decode(secondaryFormatterFirst), CommonUtils.decode(formatterSecond));
        secondaryBuilder.setEnabled(enabled);
    }

    /**
     * Drops both builders and the singleton. Callers still holding the old instance get
     * IllegalStateException from build and rebind, and the next getInstance yields a new,
     * uninitialized instance.
     */
    public void release() {
        primaryBuilder = null;
        secondaryBuilder = null;
        instance = null;
    }

    /**
     * Stores the flag first so a later init applies it, then forwards it to any builder already
     * created.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        if (null != primaryBuilder) {
            primaryBuilder.setEnabled(this.enabled);
        }
        if (null != secondaryBuilder) {
            secondaryBuilder.setEnabled(this.enabled);
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public GuruLogger buildPrimaryLogger() throws IllegalStateException {
        if (null == primaryBuilder) {
            throw new IllegalStateException("Please init ADNLogger before create GuruLogger!");
        }

        return primaryBuilder.build();
    }

    /**
     * Has the same precondition as buildPrimaryLogger; the tags string is passed straight to the
     * builder's rebind.
     */
    public GuruLogger rebindPrimaryLogger(String tags) throws IllegalStateException {
        if (null == primaryBuilder) {
            throw new IllegalStateException("Please init ADNLogger before create GuruLogger!");
        }

        return primaryBuilder.rebind(tags);
    }

    public GuruLogger buildSecondaryLogger() throws IllegalStateException {
        if (null == secondaryBuilder) {
            throw new IllegalStateException("Please init ADNLogger before create GuruLogger!");
        }

        return secondaryBuilder.build();
    }

    public GuruLogger rebindSecondaryLogger(String tags) throws IllegalStateException {
        if (null == secondaryBuilder) {
            throw new IllegalStateException("Please init ADNLogger before create GuruLogger!");
        }

        return secondaryBuilder.rebind(tags);
    }

    /**
     * Builds the query by appending parameters in a fixed order, starting with ?appKey so that
     * every later one can begin with an ampersand. Only cmpId and placeName, which comes from
     * tag1, are URI-encoded; the other values are inserted as returned.
     */
    public static String buildTrackingUrl(String cmpName, String tag1, String tag2, String tag3, String cmpId, FundamentalAnalytics.TrackingEvent event) {
        String url = VAST_URL;
        String params = "";

        // The app key is the user key that SDKController holds for cmpName.
        String appKey = SDKController.requireInstance().getUserKey(cmpName);
        params += String.format(Locale.US, "?appKey=%s", appKey);
        params += String.format(Locale.US, "&cmpId=%s", Uri.encode(cmpId));
        params += String.format(Locale.US, "&placeName=%s", Uri.encode(tag1));
        // The time zone is written with six decimals under Locale.US, so 8.0 becomes tz=8.000000
        // and the decimal separator is always a dot.
        params += String.format(Locale.US, "&tz=%.06f", SDKController.requireInstance().getDeviceInfo().getTimeZone());
        params += String.format(Locale.US, "&id=%s", SDKController.requireInstance().getDeviceInfo().getUniqueId());
        params += String.format(Locale.US, "&os=%s", SDKController.requireInstance().getDeviceInfo().getOSName());
        // inputSrcId and k reuse the decoded formatter arguments that init passes to the primary
        // builder, so the URL carries the same identifiers the primary logger is configured with.
        params += String.format(Locale.US, "&inputSrcId=%s", CommonUtils.decode(primaryFormatterFirst));

        params += String.format(Locale.US, "&k=%s", CommonUtils.decode(formatterSecond));
        params += String.format(Locale.US, "&event=%s", event.getName());

        url += params;

        return url;
    }
}
