/*
 * Hosts the app's main screen: a drawer of navigation entries beside a ViewFlipper whose children
 * hold one content fragment each. onCreateView binds the views, adds the page fragments to the
 * activity's fragment manager under their class names, sets up the drawer and starts an
 * asynchronous fetch of basic data. When that fetch returns, its results are stored in preferences
 * and passed to the page fragments, which are found again by tag; a settings request is then sent.
 * Each menu click picks a flipper child, marks one MenuList entry as selected and closes the
 * drawer. Flipper child indices and MenuList indices differ from AuthorList onward, so both must
 * be kept in step when pages change.
 */
package com.jalridex.tnl.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalridex.olislibrary_v3.image.ImageTool;
import com.jalridex.olislibrary_v3.json.JsonTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.OlisNumber;
import com.jalridex.olislibrary_v3.view.OnSingleClickListener;
import com.jalridex.tnl.API;
import com.jalridex.tnl.Event.NewAPISettingEvent;
import com.jalridex.tnl.FlurryTool;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.Model.Category;
import com.jalridex.tnl.Model.HeadNews;
import com.jalridex.tnl.Model.LazyPack;
import com.jalridex.tnl.NewAPI;
import com.jalridex.tnl.R;
import com.jalridex.tnl.Tool.ActivityListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends OlisFragment {
    @Bind(R.id.DrawerLayout)
    DrawerLayout mDrawerLayout;
    @Bind(R.id.MainViewFlipper)
    ViewFlipper mMainViewFlipper;
    @Bind(R.id.Drawer)
    View mDrawer;
    @Bind(R.id.DrawerScrollView)
    View mDrawerScrollView;
    @Bind(R.id.DynamicMenuLayout)
    LinearLayout mDynamicMenuLayout;
    @Bind(R.id.SlidingBG)
    ImageView mSlidingBG;
    @Bind(R.id.SlidingIcon)
    ImageView mSlidingIcon;
    @Bind(R.id.SlidingName)
    TextView mSlidingName;
    @Bind(R.id.SlidingLevel)
    TextView mSlidingLevel;
    @Bind(R.id.LazyCounter)
    public TextView mLazyCounter;

    /**
     * The order of these ids is the index order used by setMenu: 0 HomePage, 1 Lazy, 2
     * VideoChannel, 3 Kind, 4 Activity, 5 AuthorList, 6 Setting, 7 My.
     */
    @Bind({R.id.HomePage, R.id.Lazy, R.id.VideoChannel, R.id.Kind, R.id.Activity, R.id.AuthorList, R.id.Setting, R.id.My})
    List<View> MenuList;

    /**
     * Kept as fields so HomePageNotifyDataChanged can reach these three pages directly; the other
     * page fragments are only found through the fragment manager by tag.
     */
    private HomePageFragment mHomePageFragment;
    private LazyFragment mLazyFragment;
    private MyFragment mMyFragment;
    private ActivityListener activityListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is cast to MainActivity, so attaching this fragment to any other
        // activity throws ClassCastException.
        activityListener = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Binding has to come first, since every step below reads the bound view fields.
        ButterKnife.bind(this, view);

        // The top margin pushes the drawer's scroll content below the status bar, using the height
        // MainActivity stores.
        JAVATool.initViewGroupFromXML(view);
        initFragment();
        initDrawerLayout();

        ((RelativeLayout.LayoutParams) mDrawerScrollView.getLayoutParams()).topMargin = MainActivity.StatusBarHeight;
        setMenuUser();
        GetBasicData();
        // MainActivity.isLazy picks the first page shown; Lazy() clears the flag, so only one
        // creation opens on that page.
        if (MainActivity.isLazy) Lazy();
        else HomePage();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; setMenuUser checks mSlidingIcon for null so it can be
        // called after this point.
        ButterKnife.unbind(this);
    }

    /**
     * Each page is added under its class name as tag, and that tag is how GetBasicData and the
     * click handlers later find the page again. They go into the activity's fragment manager, not
     * a child manager.
     */
    private void initFragment() {
        mHomePageFragment = new HomePageFragment();
        mLazyFragment = new LazyFragment();
        mMyFragment = new MyFragment();
        addFragment(R.id.HomePageFragment, mHomePageFragment, HomePageFragment.class.getName());
        addFragment(R.id.LazyFragment, mLazyFragment, LazyFragment.class.getName());
        addFragment(R.id.VideoFragment, new VideoFragment(), VideoFragment.class.getName());
        addFragment(R.id.KindFragment, new KindFragment(), KindFragment.class.getName());
        addFragment(R.id.ActivityFragment, new ActivityFragment(), ActivityFragment.class.getName());
        addFragment(R.id.AuthorListFragment, new AuthorListFragment(), AuthorListFragment.class.getName());
        addFragment(R.id.SettingFragment, new SettingFragment(), SettingFragment.class.getName());
        addFragment(R.id.MyFragment, mMyFragment, MyFragment.class.getName());
    }

    /**
     * Does nothing once the fragment is detached. Child 8 of the flipper is the My page, so
     * MyFragment's pager is rebuilt only while that page is showing.
     */
    public void HomePageNotifyDataChanged() {
        if (isAdded()) {
            if (mHomePageFragment != null) mHomePageFragment.notifyDataChanged();
            if (mLazyFragment != null) mLazyFragment.notifyDataChanged();
            if (mMainViewFlipper.getDisplayedChild() == 8 && mMyFragment != null)
                mMyFragment.initFeedBottomViewPager();

            ADCounter();
        }
    }

    /**
     * Shows an interstitial ad once the stored counter reaches the threshold at the current step
     * of the stored rule list. Example: ad_rule "3,5,10", ad_order 0, ad_counter 4 gives 4 >= 3,
     * so the ad is shown, ad_order becomes 1 and ad_counter is stored as 3. The next ad then waits
     * for the counter to reach 5. Once ad_order equals the rule count no further ads are shown.
     */
    private void ADCounter() {
        int ad_counter = JAVATool.getRecord(getActivity()).getInt("ad_counter", 0);
        String[] ad_rule = JAVATool.getRecord(getActivity()).getString("ad_rule", "").split(",");
        int ad_order = JAVATool.getRecord(getActivity()).getInt("ad_order", 0);
        // An empty stored rule splits into a single empty element, and that is how this check
        // detects no rule. A non-numeric element would make Integer.valueOf throw
        // NumberFormatException.
        if (!ad_rule[0].equals("")) {
            if (ad_order < ad_rule.length) {
                if (ad_counter >= Integer.valueOf(ad_rule[ad_order])) {
                    ((MainActivity) getActivity()).doInterstitialAd();
                    JAVATool.getRecordEditor(getActivity()).putInt("ad_order", ad_order + 1).putInt("ad_counter", Integer.valueOf(ad_rule[ad_order])).apply();
                }
            }
        }
    }

    private void addFragment(int Layout, Fragment fragment, String tag) {
        // commitAllowingStateLoss schedules the transaction rather than running it at once, so a
        // tag lookup made right after this may not find the fragment yet; every lookup in this
        // class checks for null.
        getActivity().getSupportFragmentManager().beginTransaction().add(Layout, fragment, tag).commitAllowingStateLoss();
    }

    private void GetBasicData() {
        API.GetBasicData(getActivity(), new JsonTool.OnJsonSuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // The response can arrive after the fragment is detached, and getActivity would
                // then be null, so the callback stops here.
                if (!isAdded()) return;
                if (JAVATool.isJsonCode500(jsonObject)) {
                    final JSONObject data = jsonObject.optJSONObject("data");
                    setAsset_version(data);
                    setAd_rule(data);
                    final JSONArray menus = data.optJSONArray("menu");
                    Gson gson = new Gson();
                    // For each menu entry, one row is inflated with its title. Tapping it logs the
                    // title, opens its url in a web view dialog and closes the drawer.
                    for (int i = 0, max = menus.length(); i < max; i++) {
                        final JSONObject menu = menus.optJSONObject(i);
                        View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dynamic_menu, mDynamicMenuLayout, false);
                        ((TextView) menuView.findViewById(R.id.Menu)).setText(menu.optString("title"));
                        menuView.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                FlurryTool.sendEvent("動態menu", menu.optString("title"), "");
                                API.showWebViewDialog(getActivity(), menu.optString("url"));
                                mDrawerLayout.closeDrawer(mDrawer);
                            }
                        });
                        mDynamicMenuLayout.addView(menuView);
                        JAVATool.initViewGroupFromXML(mDynamicMenuLayout);
                    }

                    // The stored email is what Report later reads to decide whether a feedback
                    // mail can be composed.
                    JAVATool.getRecordEditor(getActivity()).putString("email", data.optString("email")).putString("privacy_url", data.optString("privacy_url")).apply();

                    ArrayList<Category> categoryList = new ArrayList<>();
                    // Categories are keyed by the domain NewAPI.getDomain returns; when that key
                    // is missing, category is null and the loop runs zero times, so KindFragment
                    // gets an empty list.
                    JSONArray category = data.optJSONObject("new_category").optJSONArray(NewAPI.getDomain(getActivity()));
                    for (int i = 0, max = category == null ? 0 : category.length(); i < max; i++) {
                        categoryList.add(gson.fromJson(String.valueOf(category.optJSONObject(i)), Category.class));
                    }
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(KindFragment.class.getName());
                    if (fragment != null) ((KindFragment) fragment).setCategoryList(categoryList);

                    JSONArray headnews = data.optJSONArray("headnews");
                    ArrayList<HeadNews> HeadNewsList = new ArrayList<>();
                    for (int i = 0, max = headnews.length(); i < max; i++) {
                        HeadNewsList.add(gson.fromJson(headnews.optJSONObject(i).toString(), HeadNews.class));
                    }
                    Fragment fragment1 = getActivity().getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName());
                    if (fragment1 != null) ((HomePageFragment) fragment1).initFeedTopViewPager(HeadNewsList);

                    JSONArray lazypack_detail = data.optJSONArray("lazypack_detail");
                    ArrayList<LazyPack> lazyPackList = new ArrayList<>();
                    for (int i = 0, max = lazypack_detail.length(); i < max; i++) {
                        lazyPackList.add(gson.fromJson(lazypack_detail.getJSONObject(i).toString(), LazyPack.class));
                    }
                    Fragment fragment2 = getActivity().getSupportFragmentManager().findFragmentByTag(LazyFragment.class.getName());
                    if (fragment2 != null) ((LazyFragment) fragment2).initLazy(lazyPackList);
                }
                // The settings request is sent whether or not the check above passed. Its result
                // is posted on the default EventBus, and the activity listener is told that
                // loading is done.
                NewAPI.GetSetting(getActivity(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        super.onSuccess(statusCode, headers, jsonObject);
                        EventBus.getDefault().post(new NewAPISettingEvent(jsonObject));
                        if (activityListener != null) activityListener.LoadDone();
                    }
                });
            }
        });
    }

    /**
     * The version is stored before the js and css downloads finish. If a download fails, the old
     * version is stored again, so the next call fetches again. An empty "asset_version" makes parseFloat
     * throw.
     */
    private void setAsset_version(JSONObject data) {
        // The activity is captured once so the download callbacks can write preferences even if
        // the fragment is detached by the time they run.
        final Activity activity = getActivity();
        // Comparison example: a stored value of 1.2 and a server value "1.3" store 1.3 and start
        // both downloads; a stored value of 1.3 or higher skips everything. With nothing stored
        // the default is 0.
        final float asset_version = JAVATool.getRecord(activity).getFloat("asset_version", 0);
        if (Float.parseFloat(data.optString("asset_version")) > asset_version) {
            JAVATool.getRecordEditor(activity).putFloat("asset_version", Float.parseFloat(data.optString("asset_version"))).apply();
            JsonTool.Get(data.optString("js"), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    JAVATool.getRecordEditor(activity).putString("js", new String(responseBody)).apply();
                    // Only the js download is logged; the css success path stores its body without
                    // logging.
                    Log.e("JsonTool", "js " + new String(responseBody));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    JAVATool.getRecordEditor(activity).putFloat("asset_version", asset_version).apply();
                }
            });
            JsonTool.Get(data.optString("css"), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    JAVATool.getRecordEditor(activity).putString("css", new String(responseBody)).apply();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    JAVATool.getRecordEditor(activity).putFloat("asset_version", asset_version).apply();
                }
            });
        }
    }

    /**
     * Joins the array into a comma-separated string in the form ADCounter splits, so [3,5,10] is
     * stored as "3,5,10" and an empty array as an empty string. getJSONArray throws JSONException
     * if "ad_rule" is missing, and that exception leaves the enclosing onSuccess before the menu
     * and page data are handled.
     */
    private void setAd_rule(JSONObject data) throws JSONException {
        JSONArray ad_rule = data.getJSONArray("ad_rule");
        String adrule = "";
        for (int i = 0; i < ad_rule.length(); i++) {
            if (!adrule.equals("")) adrule += ",";
            adrule += ad_rule.optString(i);
        }
        JAVATool.getRecordEditor(getActivity()).putString("ad_rule", adrule).apply();
    }

    private void initDrawerLayout() {
        // The drawer starts locked closed so it cannot be swiped open. It is unlocked while open
        // so the user can drag it shut, and locked again once closed.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawer);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Moves the content alongside the drawer in proportion to the slide; at offset 0.5
                // the flipper is shifted by half of OlisNumber.getPX(540f), and at 0 it returns to
                // its place.
                mMainViewFlipper.setTranslationX(OlisNumber.getPX(540f) * slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mDrawer);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawer);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Clears every entry before marking one, so exactly one MenuList entry is selected afterwards.
     * position must be a MenuList index (0 to 7), not a flipper child index; anything else throws
     * IndexOutOfBoundsException.
     */
    private void setMenu(int position) {
        for (View view : MenuList) {
            view.setSelected(false);
        }
        MenuList.get(position).setSelected(true);
    }

    public void setMenuUser() {
        // Returns early when detached or after onDestroyView has nulled the bound views, so
        // callers may invoke it at any time.
        if (!isAdded()) return;
        if (mSlidingIcon == null) return;
        // A uidx of "-1" selects the visitor placeholders. Any other value loads the background
        // and round avatar from the image URL built from JAVATool.getFBID, and shows the stored
        // name.
        if (!JAVATool.getUidx(getActivity()).equals("-1")) {
            ImageTool.LoadBackImage(getActivity(), mSlidingBG, ImageTool.getFBImageUrl(JAVATool.getFBID(getActivity()), 200, 200), true);
            ImageTool.LoadCircleImage(mSlidingIcon, ImageTool.getFBImageUrl(JAVATool.getFBID(getActivity()), 300, 300), Integer.MAX_VALUE);
            mSlidingName.setText(JAVATool.getName(getActivity()));
            mSlidingLevel.setText(R.string.Profile);
        } else {
            mSlidingBG.setImageResource(R.mipmap.sliding_bg);
            mSlidingIcon.setImageResource(R.mipmap.sliding_icon);
            mSlidingName.setText(R.string.Visitor);
            mSlidingLevel.setText(R.string.Log_in_with_Facebook);
        }
    }

    public boolean isMy() {
        // True only while the flipper shows child 8, the My page; a null flipper counts as not
        // showing it.
        return mMainViewFlipper != null && mMainViewFlipper.getDisplayedChild() == 8;
    }

    /**************
     * OnClick *
     **************/
    @OnClick(R.id.My)
    public void My() {
        // goMy runs at once when checkLogined returns true. The two listeners passed in also call
        // goMy, so the page still opens from either of those callbacks.
        if (API.checkLogined(getActivity(), "查看個人資訊", new JsonTool.OnJsonSuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) throws JSONException {
                        goMy();
                    }
                }, new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        goMy();
                    }
                })) goMy();
    }

    public void goMy() {
        goMy(true);
    }

    /**
     * isShowMenu true shows MyFragment's menu button and hides its back button; false does the
     * opposite. The pager is rebuilt before the flipper switches, and only if the fragment is
     * already attached under its tag.
     */
    public void goMy(boolean isShowMenu) {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName());
        if (fragment != null) {
            ((MyFragment) fragment).mNavMenu.setVisibility(isShowMenu ? View.VISIBLE : View.GONE);
            ((MyFragment) fragment).mNavBack.setVisibility(isShowMenu ? View.GONE : View.VISIBLE);
            ((MyFragment) fragment).initFeedBottomViewPager();
        }
        // Flipper child 8 pairs with MenuList index 7.
        setDisplayedChild(8);
        setMenu(7);
        FlurryTool.sendView("個人資訊");
        FlurryTool.sendEvent("個人資訊", "閱讀", "");
    }

    @OnClick(R.id.HomePage)
    public void HomePage() {
        setDisplayedChild(0);
        setMenu(0);
        FlurryTool.sendView("首頁");
    }

    @OnClick(R.id.Lazy)
    public void Lazy() {
        // Clearing the flag makes later view creations open on the home page instead.
        MainActivity.isLazy = false;
        setDisplayedChild(1);
        setMenu(1);
        FlurryTool.sendView("懶人包");
    }

    @OnClick(R.id.VideoChannel)
    public void VideoChannel() {
        // Video data is requested each time this entry is picked, before the page is shown.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(VideoFragment.class.getName());
        if (fragment != null) ((VideoFragment) fragment).GetVideo();
        setDisplayedChild(2);
        setMenu(2);
        FlurryTool.sendView("影音頻道");
    }

    @OnClick(R.id.Kind)
    public void Kind() {
        setDisplayedChild(3);
        setMenu(3);
        FlurryTool.sendView("分類列表");
    }

    @OnClick(R.id.Activity)
    public void Activity() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(ActivityFragment.class.getName());
        if (fragment != null) ((ActivityFragment) fragment).GetActivity();
        setDisplayedChild(4);
        setMenu(4);
        FlurryTool.sendView("特別報導");
    }

    @OnClick(R.id.AuthorList)
    public void AuthorList() {
        // Child 6 pairs with MenuList index 5 here; the two index ranges part from this entry
        // onward.
        setDisplayedChild(6);
        setMenu(5);
        FlurryTool.sendView("作者列表");
        FlurryTool.sendEvent("作者列表", "全部作者", "");
    }

    @OnClick(R.id.Report)
    public void Report() {
        // The email comes from GetBasicData. If it has not arrived or was empty, no mail is
        // composed, but the drawer still closes.
        String email = JAVATool.getRecord(getActivity()).getString("email", "");
        if (!email.equals("")) {
            JAVATool.intentToEmail(getActivity(), email, "Sample Reader 範例讀報 APP 意見回饋", "\n— 由 Sample Reader 範例讀報 APP 送出");
        }
        mDrawerLayout.closeDrawer(mDrawer);
    }

    @OnClick(R.id.Setting)
    public void Setting() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(SettingFragment.class.getName());
        // Text size styling is reapplied each time the settings page is opened.
        if (fragment != null) ((SettingFragment) fragment).setTextSizeStyle();
        setDisplayedChild(7);
        setMenu(6);
        FlurryTool.sendView("設定");
    }

    private void setDisplayedChild(int position) {
        // The flipper is only switched when the child differs, so picking the page already shown
        // does not switch again. The drawer is closed in both cases.
        if (mMainViewFlipper.getDisplayedChild() != position)
            mMainViewFlipper.setDisplayedChild(position);
        mDrawerLayout.closeDrawer(mDrawer);
    }

    public void NavMenu() {
        mDrawerLayout.openDrawer(mDrawer);
    }

    @Override
    public boolean onBack() {
        // Always returns true, so the back press is always handled here: an open drawer is closed,
        // and otherwise the host activity is finished.
        if (mDrawerLayout.isDrawerOpen(mDrawer)) mDrawerLayout.closeDrawer(mDrawer);
        else getActivity().finish();
        return true;
    }
}
