package com.valriria.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's shared tools: requests, logging, device checks and the file cache.
 */
public class Util {
	static final String TAG = "AdSdk";

	/**
	 * Posts params (a "k=v&k=v" form) to url. Gives {status code, body}; the code is always a
	 * number, "0" when no answer came, and the body then is "".
	 */
	public static String[] sendRequest(String url, String params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(params.getBytes(StandardCharsets.UTF_8));
			}
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null)
				copy(in, body);
			return new String[] { String.valueOf(code), body.toString("UTF-8") };
		} catch (Exception e) {
			logException(e);
			return new String[] { "0", "" };
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void logException(Throwable e) {
		Log.e(TAG, e.toString(), e);
	}

	public static void logError(String message) {
		Log.e(TAG, message);
	}

	public static void log(String message) {
		Log.d(TAG, message);
	}

	/** Opens url in the browser; the new task lets a non-Activity context start it. */
	public static void openBrowser(Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			logException(e);
		}
	}

	/** One of TelephonyManager's SIM_STATE_ values. */
	public static int getSimState(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
	}

	public static boolean isLineInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo("jp.naver.line.android", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The file in the app's cache folder that holds the download of url. */
	public static String getCachePath(Context context, String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
			return new File(context.getCacheDir(), BeaconScanner.bytesToHex(digest)).getPath();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String currentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Downloads url to its cache path before returning; a failed download leaves no file. index
	 * doesn't change the download.
	 */
	public static void downloadVideo(Context context, String url, int index) {
		File file = new File(getCachePath(context, url));
		try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(file)) {
			copy(in, out);
		} catch (IOException e) {
			logException(e);
			file.delete();
		}
	}

	/** Adds the square "AD" mark, sizePx wide, to layout. */
	public static void addLogo(Context context, int sizePx, ViewGroup layout, boolean visible) {
		TextView logo = new TextView(context);
		logo.setText("AD");
		logo.setGravity(Gravity.CENTER);
		logo.setTextColor(Color.WHITE);
		logo.setBackgroundColor(Color.DKGRAY);
		logo.setVisibility(visible ? View.VISIBLE : View.GONE);
		layout.addView(logo, new ViewGroup.LayoutParams(sizePx, sizePx));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int size;
		while ((size = in.read(buf)) > 0)
			out.write(buf, 0, size);
	}
}
