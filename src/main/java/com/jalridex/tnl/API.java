/*
 * Static helpers that fill RequestParams and post them through JsonTool to the backend, plus
 * SharedPreferences accessors for text settings. CreateDevice registers the device once and stores
 * the returned device id. After that, each call to it only refreshes the push token. Login runs
 * CreateUser (from a Facebook JSON object or a Google account), then the private UpdateUser, which
 * links the new user id to the stored device id, saves the profile locally and hands off to
 * NewAPI.GetAllLike. UpdateUser posts only when a device id is stored, so CreateDevice must have
 * succeeded first. Without one, login ends without a dialog or a callback.
 */
package com.jalridex.tnl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.loopj.android.http.RequestParams;
import com.jalridex.olislibrary_v3.image.ImageTool;
import com.jalridex.olislibrary_v3.json.JsonTool;
import com.jalridex.olislibrary_v3.json.JsonTool.OnJsonSuccessListener;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.view.DialogFragment.WebViewDialog;
import com.jalridex.tnl.Dialog.LoginDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class API {
	private static final String GetBasicData = "http://app.portal.example:8888/api_Basic/GetBasicData";
	private static final String GetActivity = "http://app.portal.example:8888/api_Basic/GetActivity";
	private static final String CreateDevice = "http://app.portal.example:8888/User/CreateDevice";
	private static final String UpdateUser = "http://app.portal.example:8888/User/UpdateUser";
	private static final String CreateUser = "http://api.portal.example/create_user";
	private static final String GetArticleMsg = "http://app.portal.example:8888/Disqus/GetArticleMsg";

	private static final String TextSizeStyle = "TextSizeStyle";
	private static final String TextSize = "TextSize";
	public static final String API_2 = "http://app.portal.example:8888/";

	public static void GetBasicData(final Activity activity, JsonTool.OnJsonSuccessListener listener) {
		RequestParams JsonParams = new RequestParams();
		// The device id is sent only when one is stored, so a first launch requests basic data
		// with the domain alone.
		if (JAVATool.isHaveDid(activity))
			JsonParams.put("_device_idx", JAVATool.getDid(activity));
		JsonParams.put("domain", NewAPI.getDomain(activity));
		JsonTool.Post(GetBasicData, JsonParams, listener);
	}

	public static void GetActivity(final Activity activity, JsonTool.OnJsonSuccessListener listener) {
		RequestParams JsonParams = new RequestParams();
		JsonParams.put("domain", NewAPI.getDomain(activity));
		JsonTool.Post(GetActivity, JsonParams, listener);
	}

	public static void CreateDevice(final Context context) {
		// Registration happens only once. A stored device id turns this call into a push-token
		// refresh.
		if (JAVATool.isHaveDid(context) == false) {
			RequestParams JsonParams = new RequestParams();

			JsonParams.put("push_token", JAVATool.getPush(context));
			JsonParams.put("phone_type", "Android");
			JsonParams.put("os", Build.VERSION.RELEASE);
			JsonParams.put("app_version", JAVATool.getVersionName(context));

			JsonTool.Post(CreateDevice, JsonParams, new OnJsonSuccessListener() {
				@Override
				public void onSuccess(JSONObject jsonObject) throws JSONException {
					// The returned device_id is stored only when the isJsonCode500 check passes.
					// Otherwise no id is stored, and the next call tries to register again.
					if (JAVATool.isJsonCode500(jsonObject))
						JAVATool.setDid(context, jsonObject.optString("device_id"));
				}
			});
		} else {
			UpdatePushToken(context);
		}
	}

	public static void UpdatePushToken(Context context) {
		if (JAVATool.isHaveDid(context)) {
			RequestParams JsonParams = new RequestParams();

			JsonParams.put("_device_idx", JAVATool.getDid(context));
			// All three profile updates send action "1" with the device id. Linking a login
			// account sends action "2".
			JsonParams.put("action", "1");
			JsonParams.put("push_token", JAVATool.getPush(context));
			JsonParams.put("app_version", JAVATool.getVersionName(context));

			// The post has no listener, so the outcome of the token update is not observed.
			JsonTool.Post(UpdateUser, JsonParams);
		}
	}

	public static void UpdatePushEnable(final Context context, String notify_enable) {
		if (JAVATool.isHaveDid(context)) {
			RequestParams JsonParams = new RequestParams();

			JsonParams.put("_device_idx", JAVATool.getDid(context));
			JsonParams.put("action", "1");
			JsonParams.put("notify_enable", notify_enable);
			JsonParams.put("app_version", JAVATool.getVersionName(context));

			JsonTool.Post(UpdateUser, JsonParams);
		}
	}


	public static void UpdateLazyPushEnable(final Context context, String notify_lazypack) {
		if (JAVATool.isHaveDid(context)) {
			RequestParams JsonParams = new RequestParams();

			JsonParams.put("_device_idx", JAVATool.getDid(context));
			JsonParams.put("action", "1");
			JsonParams.put("notify_lazypack", notify_lazypack);
			JsonParams.put("app_version", JAVATool.getVersionName(context));

			JsonTool.Post(UpdateUser, JsonParams);
		}
	}

	public static void CreateUser(final Activity activity, final JSONObject FBJsonObject, final OnJsonSuccessListener listener) {
		// If a user id is already stored, nothing is posted and the listener is never called.
		if (JAVATool.isHaveUidx(activity) == false) {
			RequestParams JsonParams = new RequestParams();

			try {
				// Adds the field to the caller's own JSONObject, and that object is later read
				// back for the name, id and email.
				FBJsonObject.put("type", "fb");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			JsonParams.put("data", FBJsonObject.toString());

			JsonTool.Post(CreateUser, JsonParams, new OnJsonSuccessListener() {
				@Override
				public void onSuccess(JSONObject jsonObject) throws JSONException {
					// Missing fields become empty strings through optString. The name is trimmed
					// before it is sent and stored.
					API.UpdateUser(activity, jsonObject.optString("user_id"), FBJsonObject.optString("name").trim(), FBJsonObject.optString("id"), FBJsonObject.optString("email"), listener);
				}
			});
		}
	}

	public static void CreateUser(final Activity activity, final GoogleSignInAccount account, final OnJsonSuccessListener listener) {
		if (JAVATool.isHaveUidx(activity) == false) {
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("id", account.getId());
				jsonObject.put("name", account.getDisplayName());
				jsonObject.put("email", account.getEmail());
				// Builds the same id, name, email and type shape that the Facebook overload
				// receives, so both paths share UpdateUser.
				jsonObject.put("type", "google");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			RequestParams JsonParams = new RequestParams();
			JsonParams.put("data", jsonObject.toString());

			JsonTool.Post(CreateUser, JsonParams, new OnJsonSuccessListener() {
				@Override
				public void onSuccess(JSONObject response) throws JSONException {
					API.UpdateUser(activity, response.optString("user_id"), jsonObject.optString("name").trim(), jsonObject.optString("id"), jsonObject.optString("email"), listener);
				}
			});
		}
	}

	private static void UpdateUser(final Activity activity, final String uidx, final String name, final String fb_id, final String email, final OnJsonSuccessListener listener) {
		if (JAVATool.isHaveDid(activity)) {
			// The non-cancelable progress dialog stays up through the whole restore. It is
			// dismissed on failure or on a response that fails the check; otherwise it is passed
			// on to GetAllLike.
			final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "還原資料中...", true, false);

			RequestParams JsonParams = new RequestParams();
			JsonParams.put("_device_idx", JAVATool.getDid(activity));
			JsonParams.put("action", "2");
			JsonParams.put("idx", uidx);
			JsonParams.put("name", name);
			JsonParams.put("fb_id", fb_id);
			// The avatar URL is built from the id at 300×300 even for Google sign-ins, whose
			// account id arrives here as fb_id.
			JsonParams.put("image", ImageTool.getFBImageUrl(fb_id, 300, 300));

			JsonTool.Post(UpdateUser, JsonParams, new OnJsonSuccessListener() {
				@Override
				public void onSuccess(JSONObject jsonObject) throws JSONException {
					// Local user id, id, name and email are written only after the server accepts
					// the link, so a failed link leaves the user logged out.
					if (JAVATool.isJsonCode500(jsonObject)) {
						JAVATool.setUidx(activity, uidx);
						JAVATool.setFBID(activity, fb_id);
						JAVATool.setName(activity, name);
						JAVATool.setEmail(activity, email);
						NewAPI.GetAllLike(activity, progressDialog, listener);
					} else {
						progressDialog.dismiss();
					}
				}
			}, new JsonTool.OnFailureListener() {
				@Override
				public void onFailure() {
					// Requires the activity to be a MainActivity for the no-internet dialog.
					progressDialog.dismiss();
					((MainActivity) activity).showNoInternetDialog();
				}
			});
		}
	}

	/**
	 * 確認 Uidx，登入用
	 */

	public static boolean checkLogined(final Activity activity, String FlurryFromSource, final OnJsonSuccessListener onJsonSuccessListener) {
		return checkLogined(activity, FlurryFromSource, onJsonSuccessListener, null);
	}

	/**
	 * Returns true at once when a user id is stored. Otherwise it shows the login dialog (online)
	 * or the no-internet dialog and returns false, so callers go on only on true. The success
	 * listener and the close handler are given to LoginDialog.
	 */
	public static boolean checkLogined(final Activity activity, String FlurryFromSource, final OnJsonSuccessListener onJsonSuccessListener, View.OnClickListener closeOnClickListener) {
		if (JAVATool.isHaveUidx(activity)) {
			return true;
		} else {
			if (MainActivity.mInternetTool.isInternetConnection()) {
				LoginDialog.showInstance(activity, FlurryFromSource, onJsonSuccessListener, closeOnClickListener);
			} else {
				((MainActivity) activity).showNoInternetDialog();
			}

			return false;
		}

	}


	/**
	 * Disqus
	 */

	public static final String DisqusURL = API_2 + "Disqus/index/";

	public static void GetArticleMsg(String post_id, OnJsonSuccessListener listener) {
		RequestParams JsonParams = new RequestParams();

		JsonParams.put("post_id", post_id);

		JsonTool.Post(GetArticleMsg, JsonParams, listener);
	}


	/**
	 * Text Size Style
	 */

	public static void setTextSizeStyle(Activity activity, int TextSize) {
		// commit() writes synchronously. The style defaults to 0 when never set.
		JAVATool.getRecordEditor(activity).putInt(TextSizeStyle, TextSize).commit();
	}

	public static int getTextSizeStyle(Activity activity) {
		return JAVATool.getRecord(activity).getInt(TextSizeStyle, 0);
	}


	/**
	 * Text Size
	 */

	public static void setTextSize(Activity activity, int size) {
		JAVATool.getRecordEditor(activity).putInt(TextSize, size).commit();
	}

	public static int getTextSize(Activity activity) {
		// Returns 3 when no size has been saved.
		return JAVATool.getRecord(activity).getInt(TextSize, 3);
	}


	/**
	 * 開啟自訂 Dialog 來顯示網頁
	 */

	public static void showWebViewDialog(Activity activity, String URL, String title) {
		// Logs an analytics event with the URL as its action, then opens the page in a dialog
		// tinted with the app colour.
		if (MainActivity.mInternetTool.isInternetConnection()) {
			FlurryTool.sendEvent("WebView", URL, "");
			WebViewDialog.showInstance(activity, activity.getResources().getColor(R.color.TNLColor), URL, title);
		} else {
			((MainActivity) activity).showNoInternetDialog();
		}
	}
	/**
	 * Opens the dialog with an empty title.
	 */
	public static void showWebViewDialog(Activity activity, String URL) {
		showWebViewDialog(activity, URL, "");
	}
}
