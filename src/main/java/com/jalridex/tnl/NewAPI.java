/*
 * Builds request URLs for a news portal's HTTP API and hands them, with optional page or user
 * parameters, to JsonTool's GET and POST helpers. Most read endpoints first put the stored site
 * domain, read by getDomain from the shared preference record, in place of the literal "domain" in
 * their path, so setDomain must run before requests aimed at a site other than the default. Author
 * likes keep the local AUTHORORM table in step with the server: a like refetches the author by
 * nicename and saves it, and an unlike deletes the matching rows. GetAllLike stores the user's
 * liked articles and authors locally, then refreshes whichever account screens are currently
 * found.
 */
package com.jalridex.tnl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalridex.olislibrary_v3.json.JsonTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.tnl.Fragment.MainFragment;
import com.jalridex.tnl.Fragment.MyFragment;
import com.jalridex.tnl.Fragment.SettingFragment;
import com.jalridex.tnl.Model.SingleNews;
import com.jalridex.tnl.ORM.AUTHORORM;
import com.jalridex.tnl.ORM.NEWSORM;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAPI {
    // "domain" and "key" in these paths are placeholders replaced at request time
    private static final String GetSetting          = "http://api.portal.example/domain/setting";
    private static final String GetLatest           = "http://api.portal.example/domain/all/latest";
    private static final String GetHot              = "http://api.portal.example/domain/all/hot/week";
    private static final String GetNews             = "http://api.portal.example/domain/key";
    /**
     * Post, multi-post and author-search paths have no domain segment, so their methods never call
     * getDomain, and their final argument is appended to the path exactly as the caller passes it.
     */
    private static final String GetSingleNews       = "http://api.portal.example/post/";
    private static final String GetMultiNews        = "http://api.portal.example/posts?ids=";
    private static final String SearchNews          = "http://api.portal.example/domain/search?keyword=";
    private static final String GetAuthors          = "http://api.portal.example/domain/authors/";
    private static final String GetSingleAuthor     = "http://api.portal.example/domain/author/";
    private static final String GetAuthorsByNicename    = "http://api.portal.example/domain/authorbynice/";
    private static final String SearchAuthor        = "http://api.portal.example/authorsearch?keyword=";
    private static final String GetCategory         = "http://api.portal.example/domain/category/";
    private static final String GetTag              = "http://api.portal.example/domain/tag/";

    /**
     * User like endpoints are all sent by POST and identify the user with JAVATool.getUidx; none
     * of them depends on the stored domain.
     */
    private static final String LikeArticle         = "http://api.portal.example/user/likeArticle";
    private static final String LikeAuthor          = "http://api.portal.example/user/likeAuthor";
    private static final String UnlikeArticle       = "http://api.portal.example/user/unlikeArticle";
    private static final String UnlikeAuthor        = "http://api.portal.example/user/unlikeAuthor";
    private static final String GetAllLike          = "http://api.portal.example/user/getAllLike";

    /**
     * Fetches the settings of the current domain; like GetLatest and GetHot it sends no extra
     * request parameters.
     */
    public static void GetSetting(Activity activity, JsonHttpResponseHandler JsonHandler){
        JsonTool.Get(GetSetting.replace("domain", getDomain(activity)), JsonHandler);
    }

    public static void GetLatest(Activity activity, JsonHttpResponseHandler JsonHandler){
        JsonTool.Get(GetLatest.replace("domain", getDomain(activity)), JsonHandler);
    }

    public static void GetHot(Activity activity, JsonHttpResponseHandler JsonHandler){
        JsonTool.Get(GetHot.replace("domain", getDomain(activity)), JsonHandler);
    }

    /**
     * Pages a news list: with the default domain "www", key "hot" and page 2, the path becomes
     * www/hot and page=2 goes along as a request parameter.
     */
    public static void GetNews(Activity activity, String key, int page, JsonHttpResponseHandler JsonHandler){
        RequestParams JsonParams = new RequestParams();
        JsonParams.put("page",page);

        JsonTool.Get(GetNews.replace("domain", getDomain(activity)).replace("key", key), JsonParams, JsonHandler);
    }

    public static void GetSingleNews(Activity activity, String id, JsonHttpResponseHandler JsonHandler){
        JsonTool.Get(GetSingleNews + id, JsonHandler);
    }

    /**
     * ids is appended after "ids=" unchanged, so the caller must already supply it in the list
     * format the server expects.
     */
    public static void GetMultiNews(Activity activity, String ids, JsonHttpResponseHandler JsonHandler){
        JsonTool.Get(GetMultiNews + ids, JsonHandler);
    }

    /**
     * The domain is substituted, but the keyword is simply appended after "keyword=" as given.
     */
    public static void SearchNews(Activity activity, String key, JsonHttpResponseHandler JsonHandler){
        JsonTool.Get(SearchNews.replace("domain", getDomain(activity)) + key, JsonHandler);
    }

    public static void GetAuthors(Activity activity, String category, int page, JsonHttpResponseHandler JsonHandler){
        RequestParams JsonParams = new RequestParams();
        JsonParams.put("page", page);

        JsonTool.Get(GetAuthors.replace("domain", getDomain(activity)) + category, JsonParams, JsonHandler);
    }

    public static void GetSingleAuthor(Activity activity, String nicename, int page, JsonHttpResponseHandler JsonHandler){
        RequestParams JsonParams = new RequestParams();
        JsonParams.put("page", page);

        JsonTool.Get(GetSingleAuthor.replace("domain", getDomain(activity)) + nicename, JsonParams, JsonHandler);
    }

    /**
     * An empty nicenames string skips the network and reports success at once with status 0, null
     * headers and an empty JSONObject; otherwise the fetched authors are saved locally before the
     * caller's handler runs. JsonHandler may be null, in which case the call only updates the
     * local table.
     */
    public static void GetAuthorsByNicename(final Context context, String nicenames, JsonHttpResponseHandler JsonHandler){
        if ("".equals(nicenames)){
            if (JsonHandler != null) {
                JsonHandler.onSuccess(0, null, new JSONObject());
            }
        } else {
            JsonTool.Get(GetAuthorsByNicename.replace("domain", getDomain(context)) + nicenames,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            // The base call keeps the handler's default behaviour; the parsing and
                            // saving follow it.
                            super.onSuccess(statusCode, headers, response);

                            JSONArray authorList = response.optJSONArray("author");
                            // A response without an "author" array stops here, so nothing is saved
                            // and the caller's handler is never called.
                            if (authorList == null) return;

                            ArrayList<AUTHORORM> AUTHORORMList = new ArrayList<>();
                            // Each element is mapped field by field; a missing field becomes an
                            // empty string through optString, and the whole list is written in one
                            // batch by saveInTx.
                            for (int i = 0; i < authorList.length(); i++) {
                                JSONObject author = authorList.optJSONObject(i);
                                AUTHORORM mAUTHORORM = new AUTHORORM();
                                mAUTHORORM.author_idx = author.optString("id");
                                mAUTHORORM.nicename = author.optString("nicename");
                                mAUTHORORM.displayName = author.optString("display_name");
                                mAUTHORORM.postCount = author.optString("post_count");
                                mAUTHORORM.avatarUrl = author.optString("avatar_url");
                                AUTHORORMList.add(mAUTHORORM);
                            }AUTHORORM.saveInTx(AUTHORORMList);

                            // The caller is told of success only after the batch save, and
                            // receives status 0 and null headers rather than the real ones.
                            if (JsonHandler != null) {
                                JsonHandler.onSuccess(0, null, response);
                            }
                        }
                    });
        }
    }

    /**
     * Unlike SearchNews, the author search is not tied to the stored domain.
     */
    public static void SearchAuthor(Activity activity, String key, JsonHttpResponseHandler JsonHandler){
        JsonTool.Get(SearchAuthor + key, JsonHandler);
    }

    public static void GetCategory(Activity activity, String category, int page, JsonHttpResponseHandler JsonHandler){
        RequestParams JsonParams = new RequestParams();
        JsonParams.put("page", page);

        JsonTool.Get(GetCategory.replace("domain", getDomain(activity)) + category, JsonParams, JsonHandler);
    }

    public static void GetTag(Activity activity, String tag, JsonHttpResponseHandler JsonHandler){
        JsonTool.Get(GetTag.replace("domain", getDomain(activity)) + tag, JsonHandler);
    }

    /**
     * Sends the current user's id with the post id; the caller's listener is handed straight to
     * JsonTool.Post, so no local table is touched here.
     */
    public static void LikeArticle(Activity activity, String _article_idx, JsonTool.OnJsonSuccessListener listener){
        RequestParams JsonParams = new RequestParams();
        JsonParams.put("user_id", JAVATool.getUidx(activity));
        JsonParams.put("post_id", _article_idx);

        JsonTool.Post(LikeArticle, JsonParams, listener);
    }

    public static void UnlikeArticle(Activity activity, String _article_idx, JsonTool.OnJsonSuccessListener listener){
        RequestParams JsonParams = new RequestParams();
        JsonParams.put("user_id", JAVATool.getUidx(activity));
        JsonParams.put("post_id", _article_idx);

        JsonTool.Post(UnlikeArticle, JsonParams, listener);
    }

    /**
     * Takes no listener: after a successful like, the author is refetched by nicename and stored
     * through GetAuthorsByNicename with no handler to notify.
     */
    public static void LikeAuthor(final Activity activity, final String _author_idx, final String nicename){
        RequestParams JsonParams = new RequestParams();
        JsonParams.put("user_id", JAVATool.getUidx(activity));
        JsonParams.put("author_id", _author_idx);

        JsonTool.Post(LikeAuthor, JsonParams, new JsonTool.OnJsonSuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // An empty nicename takes GetAuthorsByNicename's early path, so in that case
                // nothing is fetched or stored.
                NewAPI.GetAuthorsByNicename(activity, nicename, null);
            }
        });
    }

    /**
     * Mirrors LikeAuthor, but on success it deletes every local AUTHORORM row whose nicename
     * matches instead of fetching anything.
     */
    public static void UnlikeAuthor(Activity activity, final String _author_idx, final String nicename){
        RequestParams JsonParams = new RequestParams();
        JsonParams.put("user_id", JAVATool.getUidx(activity));
        JsonParams.put("author_id", _author_idx);

        JsonTool.Post(UnlikeAuthor, JsonParams, new JsonTool.OnJsonSuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                AUTHORORM.deleteAll(AUTHORORM.class, "nicename = ?", nicename);
            }
        });
    }

    /**
     * On success it saves the liked articles and authors, refreshes the account screens, shows a
     * toast, calls listener and then dismisses progressDialog; on failure it dismisses the dialog
     * and shows MainActivity's no-internet dialog. Both paths cast activity to MainActivity, so it
     * must be one, while progressDialog and listener may be null.
     */
    public static void GetAllLike(final Activity activity, final ProgressDialog progressDialog, final JsonTool.OnJsonSuccessListener listener){
        RequestParams JsonParams = new RequestParams();
        JsonParams.put("user_id", JAVATool.getUidx(activity));

        JsonTool.Post(GetAllLike, JsonParams, new JsonTool.OnJsonSuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                Gson gson = new Gson();

                //Store Article
                if (jsonObject.has("like_article")
                        && jsonObject.get("like_article") instanceof JSONArray){
                    // Testing has and instanceof first means a missing or non-array "like_article"
                    // skips this block instead of throwing from get.
                    JSONArray like_article = jsonObject.optJSONArray("like_article");

                    ArrayList<NEWSORM> newsList = new ArrayList<>();
                    // Each liked article is parsed by Gson into SingleNews, wrapped in a NEWSORM
                    // marked as liked, and all of them are saved in one batch.
                    for (int i = 0; i < like_article.length(); i++) {
                        newsList.add(new NEWSORM(gson.fromJson(
                                like_article.optJSONObject(i).toString(),
                                SingleNews.class)
                        ).setLiked());
                    }NEWSORM.saveInTx(newsList);
                }

                //Store Author
                if (jsonObject.has("like_author")
                        && jsonObject.get("like_author") instanceof JSONArray){
                    JSONArray like_author = jsonObject.optJSONArray("like_author");

                    ArrayList<AUTHORORM> AUTHORORMList = new ArrayList<>();
                    // Uses the same field mapping as GetAuthorsByNicename, so authors stored by
                    // either path have the same shape.
                    for (int i = 0; i < like_author.length(); i++) {
                        JSONObject author = like_author.optJSONObject(i);
                        AUTHORORM mAUTHORORM = new AUTHORORM();
                        mAUTHORORM.author_idx = author.optString("id");
                        mAUTHORORM.nicename = author.optString("nicename");
                        mAUTHORORM.displayName = author.optString("display_name");
                        mAUTHORORM.postCount = author.optString("post_count");
                        mAUTHORORM.avatarUrl = author.optString("avatar_url");
                        AUTHORORMList.add(mAUTHORORM);
                    }AUTHORORM.saveInTx(AUTHORORMList);
                }

                //Refresh Account
                Fragment fragment = ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
                // Each screen is looked up by its class name used as the tag and refreshed only if
                // the fragment manager finds it; screens that are not present are skipped.
                if (fragment != null) {
                    ((MainFragment) fragment).setMenuUser();
                }

                Fragment fragment1 = ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName());
                if (fragment1 != null) {
                    ((MyFragment) fragment1).initUserInfo();
                }

                Fragment fragment2 = ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag(SettingFragment.class.getName());
                if (fragment2 != null) {
                    ((SettingFragment) fragment2).initLoginState();
                }

                // The toast is shown on every successful reply, even when neither like array was
                // present.
                Toast.makeText(activity, "登入成功！", Toast.LENGTH_LONG).show();

                // The caller's listener runs after the local saves and screen refreshes; a
                // JSONException from it is printed and does not stop the dialog dismissal below.
                if (listener != null){
                    try { listener.onSuccess(jsonObject);
                    } catch (JSONException e) { e.printStackTrace(); }}

                if (progressDialog != null) progressDialog.dismiss();
            }
        }, new JsonTool.OnFailureListener() {
            @Override
            public void onFailure() {
                // The dialog is closed before the no-internet dialog appears, so both are never
                // shown together.
                if (progressDialog != null) progressDialog.dismiss();
                ((MainActivity) activity).showNoInternetDialog();
            }
        });
    }

    /**
     * Stored under "domain" in the shared record and read by every domain-based request at the
     * time it is built.
     */
    public static void setDomain(Context context, String domain){
        JAVATool.getRecordEditor(context).putString("domain", domain).apply();
    }

    /**
     * Returns "www" when no domain has been stored.
     */
    public static String getDomain(Context context){
        return JAVATool.getRecord(context).getString("domain", "www");
    }

    /**
     * Kept under the "Language" key of the same record; getLanguage falls back to "zh_TW" when
     * none is set.
     */
    public static void setLanguage(Context context, String language){
        JAVATool.getRecordEditor(context).putString("Language", language).apply();
    }

    public static String getLanguage(Context context){
        return JAVATool.getRecord(context).getString("Language", "zh_TW");
    }
}
