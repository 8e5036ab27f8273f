/*
 * Collects device, app, network and identifier data from an Android Context, mostly once in the
 * constructor, and caches it in fields that the getters return. Two pieces are filled in off the
 * calling thread: a plain thread computes the checksum, and an AsyncTask fills the advertising id
 * and limit-ad-tracking flag, then sets advertisingIdReady and notifies an optional
 * GAIdTaskListener. Several getters (location, orientation, current screen size, resource display
 * size) re-read the system on each call and overwrite their cached fields as a side effect.
 * getLatestVersion sends an HTTP request through RequestClient and hands the release tag to a
 * VersionListener.
 */
package com.core.adnsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

/**
 * Utility class that contains all device specific information for the SDK.
 *
 * when {@link #getUA()} is called, the user agent string contains information in the following format:</br>
 * <b>Example:</b>:&nbsp;android;MANUFACTURER/samsung;MODEL/sch-i800;BOARD/board;BRAND/verizon;DEVICE/i800;HARDWARE/i800;PRODUCT/sch-i800</br>
 *
 */
public class SDKDeviceInfo {
    private static final String TAG = "SDKDeviceInfo";

    /**
     * Kept for the object's lifetime and used by the on-demand getters; when it is null, getIMSI,
     * getIMEI and getWifiMac return "" and getOrientation returns ORIENTATION_UNDEFINED.
     */
    private Context context = null;
    private WebView webView = null;

    private String packageName = null;
    private String appLabel = null;
    private String versionName = null;
    private String versionCode = null;
    private String carrierName = null;
    private String carrierMnc = null;
    private String carrierMcc = null;
    /**
     * Last known fix; getLocation replaces it only when a fresh fix exists, so an older value
     * survives later calls that find none.
     */
    private Location lastLocation = null;
    private String language = null;

    private float screenDensity;
    /**
     * Filled from DisplayMetrics in the constructor, then overwritten by every
     * getCurrentScreenWidth or getCurrentScreenHeight call.
     */
    private int screenWidth;
    private int screenHeight;
    private int orientation;
    private float dpToPxRatio;
    private int resourceWidth;
    private int resourceHeight;

    /**
     * Written by the AdvertisingIdTask background thread; it reads false until that task finds
     * tracking limited.
     */
    private boolean limitAdTracking = false;
    /**
     * Becomes true once the task finishes, even if the lookup failed and advertisingId stayed
     * null.
     */
    private boolean advertisingIdReady = false;
    private String advertisingId = null;
    private ConnectivityManager connectivityManager = null;

    /**
     * For these three, "" means a lookup already ran and found nothing; the getters retry on every
     * call while the value is empty.
     */
    private String imei = null;
    private String imsi = null;
    private String wifiMac = null;
    /**
     * Assigned by the background thread started in the constructor, so it stays null until that
     * thread finishes.
     */
    private String checksum = null;

    private boolean tablet = false;
    private String androidId = null;
    private String uniqueId = null;
    private String ipAddress = null;
    private boolean fingerPrintReady = false;
    private String fingerPrint = null;


    /**
     * Calls all needed functions to read the different device and app specific information.
     * This class has only one Constructor.
     */
    public SDKDeviceInfo(Context context) {
        this.context = context;
        // Asks for the best enabled provider; if there is none, or any call throws, lastLocation
        // stays null.
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            String provider = lm.getBestProvider(criteria, true);
            if (provider != null) {
                lastLocation = lm.getLastKnownLocation(provider);
            }
        } catch (Exception e) {
            lastLocation = null;
        }

        // One try block covers every step below, so an exception at any step skips all later
        // steps, leaves their fields at their defaults and only logs the error.
        try {
            this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // now all the data
            this.packageName = this.context.getPackageName();
            this.versionName = this.context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            this.versionCode = String.valueOf(this.context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            this.appLabel = getAppLabel(this.context);

            TelephonyManager telephonyManager = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE));
            this.carrierName = telephonyManager.getNetworkOperatorName();
            String networkOperator = telephonyManager.getNetworkOperator();
            // The operator string is the MCC followed by the MNC, so "310260" splits into MCC
            // "310" and MNC "260"; an empty string leaves both null.
            if (!networkOperator.isEmpty()) {
                this.carrierMcc = networkOperator.substring(0, 3);
                this.carrierMnc = networkOperator.substring(3);
            }

            this.language = this.context.getResources().getConfiguration().locale.getLanguage();

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            this.screenWidth = metrics.widthPixels;
            this.screenHeight = metrics.heightPixels;
            this.screenDensity = metrics.density;
            this.orientation = getOrientation();
            // Density in dpi relative to the 160 dpi baseline, e.g. 480 dpi gives 3.0.
            this.dpToPxRatio = this.context.getResources().getDisplayMetrics().densityDpi / 160f;
            // IMEI and Wi-Fi MAC must be read before uniqueId is built, because both feed its low
            // 64 bits.
            this.imei = getIMEI();
            this.imsi = getIMSI();
            this.wifiMac = getWifiMac();
            this.tablet = isTabletScreen(this.context);
            this.androidId = readAndroidId(this.context);
            // The high 64 bits are the androidId hash, sign-extended. The low 64 bits put the IMEI
            // hash in the upper 32 bits and OR in the MAC hash masked to 32 bits. The mask
            // matters: a MAC hash of -1 becomes 0xffffffff instead of sign-extending and filling
            // the IMEI half with ones.
            this.uniqueId = new UUID(androidId.hashCode(), ((long) imei.hashCode() << 32) | (wifiMac.hashCode() & 0xffffffffL)).toString();
            this.ipAddress = getIPAddress();
            // Create a new thread and call `getChecksum`
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    checksum = getChecksum();
                }
            });
            t.start();
        	webView = new WebView(context);
        	// Only sets fingerPrintReady; the fingerprint value itself stays null here.
        	fingerPrint(context);
        	

        } catch (Exception e) {
            Logger.error(TAG, "Constructor: error = " + CommonUtils.getErrorMessage(e));
        }

        // conditionally call AdvertisingIdTask
        if ( advertisingId == null )
            new AdvertisingIdTask(this.context, null).execute();
    }

    // call only once from the constructor
    private boolean isTabletScreen(Context context) {
        // Any exception falls back to false, so the device is then reported as a phone.
        boolean isTablet = false;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            // Converts pixels to inches per axis, e.g. 1200x1920 px at 240 dpi gives 5 x 8 inches
            // and a diagonal of about 9.43, which counts as a tablet.
            float widthInches = metrics.widthPixels / metrics.xdpi;
            float heightInches = metrics.heightPixels / metrics.ydpi;
            double diagonalSquare = Math.pow(widthInches, 2) + Math.pow(heightInches, 2);
            double diagonalInches = Math.sqrt(diagonalSquare);

            isTablet = diagonalInches >= 7.0;
            // Smaller diagonals still count as tablets when the configuration's screen size bucket
            // is LARGE or XLARGE.
            if (!isTablet) {
                boolean isXLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
                boolean isLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
                isTablet = (isXLargeScreen || isLargeScreen);
            }
        } catch (Exception e) {
            Logger.error(TAG, "isTablet: error = " + CommonUtils.getErrorMessage(e));
            isTablet = false;
        }

        return isTablet;
    }

    /**
     * Uses android variables {@link Build#MANUFACTURER} {@link Build#MODEL} {@link Build#BOARD}
     * {@link Build#BRAND} {@link Build#DEVICE} {@link Build#HARDWARE} {@link Build#PRODUCT}
     * @return the user agent string
     */
    public String getUA() {
        // Joins Build fields as KEY/value pairs separated by ";" after a leading "android"; the
        // values are inserted as they are, without escaping.
        String UA = "android" +
                ";MANUFACTURER/" + Build.MANUFACTURER +
                ";MODEL/" + Build.MODEL +
                ";BOARD/" + Build.BOARD +
                ";BRAND/" + Build.BRAND +
                ";DEVICE/" + Build.DEVICE +
                ";HARDWARE/" + Build.HARDWARE +
                ";PRODUCT/" + Build.PRODUCT;

       return UA;
    }

    /**
     * Uses {@link Build#SERIAL} to get the serial number
     * @return serial number
     */
    public String getSerial() {
        return Build.SERIAL;
    }

    /**
     * Re-queries the best enabled provider each call; if no fresh fix is found, it falls back to
     * the fix cached by this or an earlier call or by the constructor.
     */
    public Pair<Double, Double> getLocation() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            String provider = lm.getBestProvider(criteria, true);

            Location location = null;
            if (provider != null) {
                location = lm.getLastKnownLocation(provider);
            }
            if (location != null) {
                lastLocation = location;
            }


        } catch (Exception e) {
            Logger.error(TAG, "getLocationJSON: error = " + CommonUtils.getErrorMessage(e));
        }

        try {
            // The pair holds longitude first and latitude second; the result is null when no fix
            // has ever been seen.
            return (lastLocation != null ? new Pair<Double, Double>(lastLocation.getLongitude(), lastLocation.getLatitude()) : null);
        } catch (Exception e) {
            return null;
        }
    }

    public String getChecksum() {
        // Collects and hashes the device data synchronously on the calling thread, and overwrites
        // the field shared with the constructor's background thread.
        checksum = CommonUtils.hash(CommonUtils.collectDeviceData(context).toString());
        return checksum;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getAndroidId() {
        return androidId; // => Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
    }

    public String getOSName() {
        return "android";
    }

    public String getOSVersion() {
        String androidVersionName = Build.VERSION.RELEASE;
        // A release string that starts with a non-digit, such as a single preview letter, is
        // reported as "99.9"; an empty string is returned unchanged.
        if(androidVersionName.length() >= 1 && !Character.isDigit(androidVersionName.charAt(0))) {
            return "99.9";
        }
        else {
            return androidVersionName;
        }
    }

    public String getCarrier() {
        return carrierName;
    }

    public String getCarrierMNC() {
        return carrierMnc;
    }

    public String getCarrierMCC() {
        return carrierMcc;
    }

    public String getDnt() {
        // Returns "false" until the advertising-id task has run and found tracking limited, then
        // "true".
        return String.valueOf(limitAdTracking);
    }

    public boolean isAdvertisingIdReady() {
        return advertisingIdReady;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * Advertising id is collected in a background task when this object is created.
     * If it has not been collected yet, a new collection is started and the listener is
     * notified when it finishes; otherwise the listener is notified at once.
     */
    public void getAdvertisingIdAsync(GAIdTaskListener listener) {
        // Starts a new lookup only while there is no id and no task has finished, so a call made
        // while a task is still running starts another one. After any task has finished, the
        // listener is called at once on the caller's thread, even if the id is still null.
        if ( advertisingId == null && ( !advertisingIdReady ) ) {
            new AdvertisingIdTask(context, listener).execute();
        } else {
            if ( listener != null )
                listener.onFinished();
        }
    }

    /**
     * Reads the advertising id in doInBackground, because AdvertisingIdClient.getAdvertisingIdInfo
     * blocks and must not run on the main thread; the readiness flag and listener are handled in
     * onPostExecute on the main thread.
     */
    private class AdvertisingIdTask extends AsyncTask<Void, Void, Void> {
        Context context;
        final GAIdTaskListener listener;

        AdvertisingIdTask(Context context, GAIdTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            AdvertisingIdClient.Info adInfo = null;
            try{
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (adInfo != null) {
                    String gaid = adInfo.getId();
                    boolean limitAdTracking = adInfo.isLimitAdTrackingEnabled();

                    // With tracking allowed, the id is kept and the flag is false; with tracking
                    // limited, the id is cleared to null and the flag is set to true.
                    if (limitAdTracking == false) {
                        // Only keep the id when ad tracking is not limited.
                        SDKDeviceInfo.this.advertisingId = gaid;
                        SDKDeviceInfo.this.limitAdTracking = limitAdTracking;
                    } else {
                        // AdId is null when device has opted out of Ad tracking.
                        SDKDeviceInfo.this.advertisingId = null;
                        SDKDeviceInfo.this.limitAdTracking = true;
                    }
                }

            }catch(IOException e){
                // The four caught failures are only logged and leave the id and flag as they were;
                // any other runtime exception is not caught here.
                Logger.error(TAG, "Failed to get the advertising Info: " + e.toString());
            }catch(GooglePlayServicesRepairableException e){
                Logger.error(TAG, "Failed to initialize Google play Services: " + e.toString());
            }catch(GooglePlayServicesNotAvailableException e){
                Logger.error(TAG, "Failed to initialize Google play Services: " + e.toString());
            }catch( IllegalStateException e){
                Logger.error(TAG, "Failed to get the GAID: " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void returned) {
            finishAdvertisingId(returned);
        }

        protected void finishAdvertisingId(Void returned) {
            // Drops the context reference, then marks the id ready whatever the outcome, so
            // waiting callers proceed even when the id is null.
            context = null;
            advertisingIdReady = true;
            if ( this.listener != null )
                this.listener.onFinished();
        }
    }


    public String getLanguage() {
        return language;
    }

    /**
     * @return just the application's display name
     */
    public String getAppName() {
        return appLabel;
    }

    /**
     * @return just the application package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @return just the application version name i.e:'1.2.3.4' for release.
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * @return just the application version code
     */
    public String getVersionCode() {
        return versionCode;
    }


    /**
     * Here we check the status of the network SDK is running on.
     * @return the type of the active network
     */
    public String getConnectionTypeName() {
        // Returns "Unavailable" when no network is connected, "WIFI" or "ethernet" by network
        // type, "2G", "3G" or "4G" for mobile by subtype, and "Unknown" for anything else. For
        // example, mobile with subtype HSPA gives "3G", and a mobile subtype not listed gives
        // "Unknown".
        String type = "Unavailable";
        NetworkInfo activeNetwork = this.connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "WIFI";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
                type = "ethernet";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subtype = activeNetwork.getSubtype();
                Logger.debug(TAG, "network subtype = " + subtype);
                switch (subtype) {
                // 2G
                case (TelephonyManager.NETWORK_TYPE_EDGE):
                case (TelephonyManager.NETWORK_TYPE_CDMA):
                case (TelephonyManager.NETWORK_TYPE_GPRS):
                case (TelephonyManager.NETWORK_TYPE_IDEN):
                case (TelephonyManager.NETWORK_TYPE_1xRTT):
                    type = "2G";
                    break;
                // 3G
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    type = "3G";
                    break;
                // 4G
                case TelephonyManager.NETWORK_TYPE_LTE:
                    type = "4G";
                    break;
                default:
                    type = "Unknown";
                    break;
                }
            } else {
                type = "Unknown";
            }
        }

        return type;
    }

    public String getOrientationText() {
        // Undefined or any other orientation value yields an empty string.
        String orientationText = "";
        switch (getOrientation()) {
            case Configuration.ORIENTATION_PORTRAIT:
                orientationText = "portrait";
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                orientationText = "landscape";
                break;
            default:
                break;
        }

        return orientationText;
    }

    /**
     * @return the constant representing the screen orientation. This can be {@code Configuration#ORIENTATION_UNDEFINED},
     * {@code Configuration#ORIENTATION_PORTRAIT}, or {@code Configuration#ORIENTATION_LANDSCAPE}.
     */
    public int getOrientation() {
        if(this.context == null)
            return Configuration.ORIENTATION_UNDEFINED;
        Configuration deviceInfoConfig = this.context.getResources().getConfiguration();
        // Refreshes the cached orientation field on every call, as well as returning it.
        this.orientation = deviceInfoConfig.orientation;

        return this.orientation;
    }

    public float getScreenDensity() {
        return this.screenDensity;
    }

    /**
     * Reads the current display size and returns its width.
     */
    public int getCurrentScreenWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Both dimensions are cached, replacing the constructor's DisplayMetrics values, so later
        // getScreenWidth and getScreenHeight calls return these sizes.
        screenWidth = size.x;
        screenHeight = size.y;
        return screenWidth;
    }

    /**
     * Reads the current display size and returns its height.
     */
    public int getCurrentScreenHeight() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        return screenHeight;
    }

    /**
     * Returns the width from the resources' display metrics.
     */
    public int getResourceDisplayWidth() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Stored in separate resource fields, so these calls never change screenWidth or
        // screenHeight.
        resourceWidth = displayMetrics.widthPixels;
        resourceHeight = displayMetrics.heightPixels;
        return resourceWidth;
    }

    /**
     * Returns the height from the resources' display metrics.
     */
    public int getResourceDisplayHeight() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        resourceWidth = displayMetrics.widthPixels;
        resourceHeight = displayMetrics.heightPixels;
        return resourceHeight;
    }

    /**
     * Returns whichever value was stored last, either by the constructor or by a getCurrentScreen
     * call.
     */
    public int getScreenWidth() {
        return this.screenWidth;
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    public float getDpToPxRatio() {
        return this.dpToPxRatio;
    }

    public String getDeviceManufacturer() {
        final String manufacturer = Build.MANUFACTURER;

        return toTitleCase(manufacturer);
    }

    /**
     * @return the manufacturer and model of the device
     */
    public String getDeviceName() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;

        // The prefix check is case-sensitive: manufacturer "samsung" with model "samsung X"
        // title-cases the model alone, while model "SM-G" gives "Samsung SM-G".
        if (model.startsWith(manufacturer)) {
            return toTitleCase(model);
        } else {
            if (manufacturer.equalsIgnoreCase("HTC")) {
                // make sure "HTC" is fully capitalized.
                return "HTC " + model;
            } else {
                return toTitleCase(manufacturer) + " " + model;
            }
        }
    }
    private String toTitleCase(String s) {

        if (TextUtils.isEmpty(s)) {
            return s;
        }

        // Upper-cases the first letter at the start and after each whitespace, and leaves every
        // other character unchanged. A leading non-letter does not use up the capital, so "3com x"
        // becomes "3Com X".
        final char[] delimiters = s.toCharArray();
        boolean capitaliseNext = true;
        String title = "";

        for (final char c : delimiters) {
            if (capitaliseNext && Character.isLetter(c)) {
                title += Character.toUpperCase(c);
                capitaliseNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitaliseNext = true;
                }
                title += c;
            }
        }
        return title;
    }

    public String getIMSI() {
        // A cached non-empty value is returned without a new lookup.
        if (TextUtils.isEmpty(imsi) == false)
            return imsi;

        if (context == null)
            return "";

        // Set to "" before the lookup so that a denied permission, a null result or an exception
        // all yield "".
        imsi = "";

        try {
            // The subscriber id is read only when READ_PHONE_STATE is granted.
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                imsi = telephonyManager.getSubscriberId();

                if (TextUtils.isEmpty(imsi)) {
                    imsi = "";
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getIMSI: error = " + CommonUtils.getErrorMessage(e));
        }

        return imsi;
    }

    public String getIMEI() {
        // Same caching and fallback scheme as getIMSI: "" is stored first, and the device id is
        // read only with READ_PHONE_STATE.
        if (TextUtils.isEmpty(imei) == false)
            return imei;

        if (context == null)
            return "";

        imei = "";

        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                imei = telephonyManager.getDeviceId();

                if (TextUtils.isEmpty(imei))
                    imei = "";
            }
        } catch (Exception e) {
            Logger.error(TAG, "getIMEI: error = " + CommonUtils.getErrorMessage(e));
        }

        return imei;
    }

    public String getWifiMac() {

        // Same caching scheme as getIMSI, but it requires ACCESS_WIFI_STATE instead.
        if (TextUtils.isEmpty(wifiMac) == false)
            return wifiMac;

        if (context == null)
            return "";

        wifiMac = "";

        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                wifiMac = wifiManager.getConnectionInfo().getMacAddress();
                if (TextUtils.isEmpty(wifiMac)) {
                    wifiMac = "";

                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getWifiMac: error = " + CommonUtils.getErrorMessage(e));
        }

        return wifiMac;
    }

    public String getIPAddress() {
        // The method never writes the field itself; the constructor stores its first result there,
        // and later calls return that stored value.
        if (!TextUtils.isEmpty(ipAddress)) {
            return ipAddress;
        }

        if (context == null) {
            return "0.0.0.0";
        }

        try {
            WifiManager w = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            int addr = w.getConnectionInfo().getIpAddress();
            if (addr != 0) {
                return String.format(Locale.US, "%d.%d.%d.%d",
                        (addr & 0xff),
                        (addr >> 8 & 0xff),
                        (addr >> 16 & 0xff),
                        (addr >> 24 & 0xff));
            } else { // Check via NetworkInterfaces
                // A zero Wi-Fi address means there is none, so the first non-loopback address of
                // any interface is returned, which may be an IPv6 address.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getIPAddress: error = " + CommonUtils.getErrorMessage(e));
        }

        // Reached when no address is found or an exception was logged.
        return "0.0.0.0";
    }

    private String readAndroidId(Context c) {
        return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean isTablet() {
        return tablet;
    }

    public String getDeviceType() {
        return tablet ? "tablet" : "phone";
    }

    public boolean isNetworkRoaming() {
        // Stays false when the telephony query throws.
        boolean roaming = false;
        try {
            TelephonyManager tm = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE));
            roaming
                    = tm.isNetworkRoaming();
        } catch (Exception e) {
            Logger.error(TAG, "isNetworkRoaming: error = " + CommonUtils.getErrorMessage(e));
        }
        return roaming;

    }


    /**
     * @return the standard (raw) offset of the default time zone in hours, e.g. -3.5 for GMT-03:30
     */
    public double getTimeZone() {
        // The raw offset in milliseconds is divided by one hour and excludes daylight saving, e.g.
        // -12600000 ms gives -3.5.
        return TimeZone.getDefault().getRawOffset() / 3600000.0;
    }

    /**
     * @return the raw offset of the default time zone in hours
     */
    public long getTimeZoneLong() {
        GregorianCalendar c = new GregorianCalendar();
        int offset = c.getTimeZone().getRawOffset();
        // TimeUnit.convert truncates toward zero, so -3.5 hours becomes -3 and +5:45 becomes 5.
        return TimeUnit.HOURS.convert(offset, TimeUnit.MILLISECONDS);
    }

    /**
     * @return the application label string
     */
    public String getAppLabel(Context context) {

        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            // Looks up the app's own package; if it is not found, the label falls back to
            // "Unknown".
            ai = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "Unknown");

        return applicationName;
    }

    // ---------------------------------------------------------------------------------------------
    public void getLatestVersion(Context context, final VersionListener listener) {
        // The endpoint comes from a system property when one is set, and from the built-in default
        // otherwise; the request is sent with the user agent "SampleClient".
        String url = System.getProperty("adnsdk.release.url", "https://api.github.com/repos/example-org/android-sdk-3.0/releases/latest");
        RequestClient.getWithUserAgent(context, url, "SampleClient", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // optString returns "" when the response has no tag_name, so the listener may
                // receive an empty tag.
                String latest = response.optString("tag_name");
                if ( listener != null )
                    listener.onFinished(latest);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // Both failure overloads, whether the error body is JSON or text, call onFailed
                // with null.
                if ( listener != null )
                    listener.onFailed(null);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                if ( listener != null )
                    listener.onFailed(null);
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    public boolean isFingerPrintReady() {
        return fingerPrintReady;
    }

    public String getFingerPrint() {
    	return fingerPrint;
    }

    /**
     * Only marks the fingerprint ready; fingerPrint stays null unless FingerPrintWebViewClient
     * sets it.
     */
    @JavascriptInterface
    private void fingerPrint(Context context) {
        fingerPrintReady = true;
    }

    private class FingerPrintWebViewClient extends WebViewClient {
    	
        @Override
    	@JavascriptInterface
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Uses the text after the last "/" of the URL as the fingerprint, so "…/fp/abc123" gives
         * "abc123" and a trailing slash gives "". A URL with no slash gives "EMPTY". Returning
         * false lets the WebView load the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // the fingerprint is the last path segment of the url
            int index = url.lastIndexOf("/");
            String value;
            if (index >= 0)
            	value = url.substring(index + 1);
            else
            	value = "EMPTY";
            
            fingerPrintReady = true;
            fingerPrint = value;
            return false;
        }
    }

    /**
     * onFinished receives the release tag; within this class, onFailed is always called with null.
     */
    public interface VersionListener {
        public void onFinished(String latest);
        public void onFailed(String current);
    }

    /**
     * Called on the main thread after a lookup finishes, or directly from getAdvertisingIdAsync
     * when no new lookup is started.
     */
    public interface GAIdTaskListener {
        public void onFinished();
    }

}
