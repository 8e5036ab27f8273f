/*
 * Hosts the app's single fragment stack and the landing and intro overlays drawn over it. onCreate
 * runs init (shared tools, locale, Facebook token tracking, view binding, interstitial ad, intro
 * state), then builds the Google sign-in client and pushes MainFragment. Screens are pushed
 * through addFragment, which hides the current top fragment, and the back-stack listener refreshes
 * and re-shows whichever fragment ends up on top. The landing overlays fade out after the second
 * LoadDone call or on offline reading, and the first-run intro moves through IntroNext stages 1 to
 * 4, tracked by the static introStage counter.
 */
package com.jalridex.tnl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.iid.InstanceID;
import com.jalridex.olislibrary_v3.image.ImageTool;
import com.jalridex.olislibrary_v3.json.JsonTool;
import com.jalridex.olislibrary_v3.tool.GoogleTool;
import com.jalridex.olislibrary_v3.tool.InternetTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.JJLog;
import com.jalridex.olislibrary_v3.tool.OlisNumber;
import com.jalridex.olislibrary_v3.view.OnSingleClickListener;
import com.jalridex.tnl.Dialog.DomainDialog;
import com.jalridex.tnl.Dialog.TNLDialog;
import com.jalridex.tnl.Event.GoogleLoginEvent;
import com.jalridex.tnl.Fragment.AuthorDetailFragment;
import com.jalridex.tnl.Fragment.HomePageFragment;
import com.jalridex.tnl.Fragment.KindCellFragment;
import com.jalridex.tnl.Fragment.MainFragment;
import com.jalridex.tnl.Fragment.NewsDetailFragment;
import com.jalridex.tnl.Fragment.NewsDetailMainFragment;
import com.jalridex.tnl.Fragment.OlisFragment;
import com.jalridex.tnl.Model.News;
import com.jalridex.tnl.Tool.ActivityListener;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends AppCompatActivity implements ActivityListener {
    /**
     * Filled in by init from JAVATool.getStatusBarHeight and used to offset the intro star and the
     * intro animations.
     */
    public static int StatusBarHeight;
    /**
     * Set to this in init, so it refers to the most recently created instance.
     */
    public static MainActivity mMainActivity;
    /**
     * Created in init; onCreate's connection check reads it, so init has to run before that check.
     */
    public static InternetTool mInternetTool;
    @Bind(R.id.DomainLanding)
    View mDomainLanding;
    @Bind(R.id.Landing)
    View mLanding;
    @Bind(R.id.OfflineRead)
    View mOfflineRead;
    @Bind(R.id.IntroLayout)
    View mIntroLayout;
    @Bind(R.id.IntroFloat)
    View mIntroFloat;
    @Bind(R.id.IntroMask)
    View mIntroMask;
    @Bind(R.id.IntroMaskTop)
    View mIntroMaskTop;
    @Bind(R.id.IntroMaskBottom)
    View mIntroMaskBottom;
    @Bind(R.id.IntroRectangle)
    View mIntroRectangle;
    @Bind(R.id.IntroStar)
    ImageView mIntroStar;
    @Bind(R.id.IntroTitle)
    TextView mIntroTitle;
    @Bind(R.id.IntroPage)
    TextView mIntroPage;
    @Bind(R.id.IntroNext)
    TextView mIntroNext;
    @Bind(R.id.IntroNextIcon)
    ImageView mIntroNextIcon;
    /**
     * Written only by the access token tracker's callback, so it stays null until the tracker
     * reports a change.
     */
    public static AccessToken currentAccessToken;
    private AccessTokenTracker accessTokenTracker;
    public GoogleApiClient mGoogleApiClient;
    /**
     * Receives every onActivityResult so the Facebook SDK can finish its login flows.
     */
    public static CallbackManager callbackManager;
    /**
     * True while the intro overlay is up; onBackPressed does nothing while it is true.
     */
    public boolean isIntro = true;
    /**
     * Registered for connectivity broadcasts in init and unregistered in onDestroy; the two calls
     * must stay paired.
     */
    private final OlisInternetStateListener mInternetStateListener = new OlisInternetStateListener();

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with GoogleTool.easyStop in onStop.
        GoogleTool.easyStart(this);

        // The Flurry session opened here is closed by onEndSession in onStop.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleTool.easyStop(this);
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // addFragment uses the class name as the tag, so this finds the news detail pager if it
        // was ever pushed; its web views resume with the activity.
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(NewsDetailMainFragment.class.getName());
        if (mFragment != null) {
            ((NewsDetailMainFragment) mFragment).resumeCurrentWebView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Web views are paused whenever the activity leaves the foreground, matching the resume in
        // onResume.
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(NewsDetailMainFragment.class.getName());
        if (mFragment != null) {
            ((NewsDetailMainFragment) mFragment).pauseAllWebView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init calls ButterKnife.bind, which looks the
        // views up in it.
        this.setContentView(R.layout.activity_main);
        init();
        // Runs after init, so mLanding and mDomainLanding are already bound here.
        JAVATool.initViewGroupFromXML(mLanding);
        JAVATool.initViewGroupFromXML(mDomainLanding);

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle.
        // A failed connection is only logged.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        JJLog.e("onConnectionFailed");
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build())
                .build();

        // MainFragment becomes the first back-stack entry, tagged with its class name so later
        // lookups by that tag find it.
        addFragment(new MainFragment(), MainFragment.class.getName());

        // With no connection at launch, the dialog's button starts a fresh MainActivity and
        // finishes this one, so the app restarts once the user taps it.
        if (!mInternetTool.isInternetConnection()) {
            TNLDialog.showInstance(this, "提示", "偵測不到您的網路連線", new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    startActivity(new Intent(MainActivity.this, MainActivity.class));
                    finish();
                }
            });
        }

        // The launch intent goes through the same push handling as intents delivered later.
        onNewIntent(getIntent());

        // A launch with action "Domain" shows the domain landing overlay in place of the normal
        // one.
        if (getIntent() != null && getIntent().getAction() != null && "Domain".equals(getIntent().getAction())) {
            mLanding.setVisibility(View.GONE);
            mDomainLanding.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the step that the next IntroNext call will run. init resets it to 1, and IntroSkip
     * sets it to 5, which matches no case.
     */
    public static int introStage = 1;
    /**
     * Set when a push intent carries t = "3".
     */
    public static boolean isLazy = false;
    /**
     * Set by the offline-read button.
     */
    public static boolean isOfflineRead = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The "t" extra selects the action: "2" pushes a news detail for the "id" extra; "3" sets
        // isLazy and switches MainFragment to its Lazy view. Any other value, or a missing "t",
        // does nothing.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("t")) {
            String t = intent.getExtras().getString("t");
            if ("2".equals(t)) {
                addFragment(NewsDetailFragment.newInstance(new News(intent.getExtras().getString("id"))), NewsDetailFragment.class.getName());
            }
            else if ("3".equals(t)) {
                isLazy = true;
                Fragment mFragment = getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
                if (mFragment != null) {
                    ((MainFragment) mFragment).Lazy();
                }
            }
        }
    }

    private void init() {
        mMainActivity = this;
        // Resetting here means every new instance starts the intro at step 1, even though the
        // field is static.
        introStage = 1;
        getPushToken();
        //默認螢幕解析度設計初始化
        OlisNumber.init(MainActivity.this, 640, 1136);
        // Configures the shared image loader before any fragment uses it.
        ImageTool.init(this);
        ImageTool.setIsAllDifferent(false);
        //log開關
        JJLog.setIsLog(false);
        //網路data取得錯誤時顯示無網路連線的對話框
        JsonTool.setStaticFailureListener(new JsonTool.OnFailureListener() {
            @Override
            public void onFailure() {
                showNoInternetDialog();
            }
        });

        GoogleTool.InitGATool(this, "YOUR_GA_TRACKING_ID");
        mInternetTool = new InternetTool(this);
        // Connectivity changes are delivered to mInternetStateListener until onDestroy unregisters
        // it.
        registerReceiver(mInternetStateListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        Resources res = this.getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // English is chosen only when NewAPI.getLanguage returns "en"; any other value gives
        // Taiwan Chinese. Resource lookups made after updateConfiguration use this locale.
        conf.locale = "en".equals(NewAPI.getLanguage(MainActivity.this)) ? Locale.ENGLISH : Locale.TAIWAN;
        res.updateConfiguration(conf, dm);

        // The SDK is initialized before the CallbackManager and the token tracker are created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                MainActivity.currentAccessToken = currentAccessToken;
            }
        };
        // Tracking started here is stopped in onDestroy.
        accessTokenTracker.startTracking();

        // Binds the @Bind fields. Every use of those views below this line depends on it.
        ButterKnife.bind(this);

        JAVATool.setBehindStatusBar(MainActivity.this, 0);
        JAVATool.initViewGroupFromXML(mIntroLayout);
        setInterstitialAd();

        StatusBarHeight = JAVATool.getStatusBarHeight(MainActivity.this);
        ((RelativeLayout.LayoutParams) mIntroStar.getLayoutParams()).topMargin = StatusBarHeight;
        addOnBackStackChangedListener();
        // The "intro" record defaults to true, so a first launch shows the intro and hides the
        // offline-read button. After IntroSkip stores false, later launches hide the intro and
        // keep the button.
        if (!JAVATool.getRecord(MainActivity.this).getBoolean("intro", true)) {
            isIntro = false;
            mIntroLayout.setVisibility(View.GONE);
        }
        else {
            mOfflineRead.setVisibility(View.GONE);
        }
    }

    public void showNoInternetDialog() {
        // Also called from the JsonTool failure listener set in init.
        TNLDialog.showInstance(MainActivity.this, "無網路連線", "請檢查您的網路連線");
    }

    private void getPushToken() {
        // The token is fetched on a background thread because InstanceID.getToken does network
        // I/O. On IOException the token stays null and nothing is stored.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String token = null;
                try {
                    InstanceID instanceID = InstanceID.getInstance(MainActivity.this);
                    token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                            "GCM", null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return token;
            }

            @Override
            protected void onPostExecute(String token) {
                super.onPostExecute(token);
                // The token is stored and the device registered only when a token came back and
                // the activity is not finishing.
                if (token != null && !isFinishing()) {
                    JAVATool.setPush(MainActivity.this, token);
                    API.CreateDevice(MainActivity.this);
                }
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accessTokenTracker.stopTracking();
        unregisterReceiver(mInternetStateListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the Facebook callback manager first. Request code 900 is
        // also parsed as a Google sign-in result and posted on the default EventBus as a
        // GoogleLoginEvent, which any subscriber can pick up.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 900) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            EventBus.getDefault().post(new GoogleLoginEvent(result));
        }
    }

    @Override
    public void onBackPressed() {
        // While the intro is showing, back is ignored. Otherwise the top fragment, if it is an
        // OlisFragment, may consume back by returning true from onBack; in every other case the
        // stack is popped.
        if (!isIntro) {
            Fragment currentFragment = (Fragment) JAVATool.getLastFragmentFromBackEntry(getSupportFragmentManager());
            //onBack結果會決定是否用getSupportFragmentManager().popBackStack()取代
            if (currentFragment == null || !(currentFragment instanceof OlisFragment && ((OlisFragment) currentFragment).onBack())) {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    private void addOnBackStackChangedListener() {
        // After every stack change, the new top fragment is refreshed: lists reload their data,
        // and detail screens resume their web views and re-subscribe.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                Fragment mFragment = (Fragment) JAVATool.getLastFragmentFromBackEntry(getSupportFragmentManager());
                if (mFragment != null) {
                    if (mFragment instanceof MainFragment) {
                        ((MainFragment) mFragment).HomePageNotifyDataChanged();
                    }
                    else if (mFragment instanceof KindCellFragment) {
                        ((KindCellFragment) mFragment).KindCellNotifyDataChanged();
                    }
                    else if (mFragment instanceof NewsDetailMainFragment) {
                        ((NewsDetailMainFragment) mFragment).resumeCurrentWebView();
                        ((NewsDetailMainFragment) mFragment).initSubscribe();
                    }
                    else if (mFragment instanceof NewsDetailFragment) {
                        ((NewsDetailFragment) mFragment).resumeWebView();
                        ((NewsDetailFragment) mFragment).initSubscribe();
                    }
                    else if (mFragment instanceof AuthorDetailFragment) {
                        ((AuthorDetailFragment) mFragment).initSubscribe();
                    }
                    // Undoes the hide that addFragment applied to this fragment when another one
                    // was pushed over it.
                    getSupportFragmentManager().beginTransaction().show(mFragment).commitAllowingStateLoss();
                }
            }
        });
    }

    public void addFragment(Fragment targetFragment, String tag) {
        // Pushes the fragment into the main R.id.Content container.
        addFragment(R.id.Content, targetFragment, tag);
    }

    public void addFragment(int Layout, Fragment targetFragment, String tag) {
        // The four animations are push enter, push exit, pop enter and pop exit. The tag serves as
        // both the fragment tag and the back-stack entry name.
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                .add(Layout, targetFragment, tag)
                .addToBackStack(tag);
        // The top entry is read before the commit, so it is the fragment about to be covered. Its
        // web views are paused, and it is hidden so that only the new fragment is visible.
        Fragment mFragment = (Fragment) JAVATool.getLastFragmentFromBackEntry(getSupportFragmentManager());
        if (mFragment != null) {
            if (mFragment instanceof NewsDetailMainFragment) {
                ((NewsDetailMainFragment) mFragment).pauseAllWebView();
            }
            else if (mFragment instanceof NewsDetailFragment) {
                ((NewsDetailFragment) mFragment).pauseWebView();
            }
            mFragmentTransaction.hide(mFragment);
        }
        // commitAllowingStateLoss does not throw when called after the activity state is saved,
        // but the change can then be lost when that state is restored.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Counts LoadDone calls. The first call (count 1) does nothing, and the second (count 2) and
     * every later one call hideLanding.
     */
    private int LoadDoneCounter = 0;

    @Override
    public void LoadDone() {
        LoadDoneCounter++;
        if (LoadDoneCounter >= 2) {
            hideLanding();
        }
    }

    @OnClick(R.id.OfflineRead)
    public void OfflineRead() {
        // Sets the flag and fades the landing before MainFragment switches to goMy(false).
        isOfflineRead = true;
        hideLanding();
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        if (mFragment != null) {
            ((MainFragment) mFragment).goMy(false);
        }
    }

    public void hideLanding() {
        // The alpha check makes repeat calls do nothing once a fade has begun, because the fade
        // moves alpha below 1. The fade lasts 1000 ms with an accelerating curve, then the view is
        // set to GONE; the null check covers a listener that fires after the views are unbound.
        if (mLanding != null && mLanding.getAlpha() == 1 && mLanding.getVisibility() == View.VISIBLE) {
            mLanding.animate().setDuration(1000).setInterpolator(new AccelerateInterpolator()).alpha(0).setListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mLanding != null) {
                        mLanding.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Both overlays are faded, so whichever one is visible goes away.
        hideDomainLanding();
    }

    public void hideDomainLanding() {
        if (mDomainLanding != null && mDomainLanding.getAlpha() == 1 && mDomainLanding.getVisibility() == View.VISIBLE) {
            mDomainLanding.animate().setDuration(1000).setInterpolator(new AccelerateInterpolator()).alpha(0).setListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mDomainLanding != null) {
                        mDomainLanding.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void IntroSkip(View v) {
        // Stage 5 makes further IntroNext calls fall through the switch. Storing "intro" = false
        // makes init hide the intro on later launches, and then the domain dialog is shown.
        isIntro = false;
        introStage = 5;
        mIntroLayout.setVisibility(View.GONE);
        JAVATool.getRecordEditor(MainActivity.this).putBoolean("intro", false).commit();
        DomainDialog.showInstance(this);
    }

    public void IntroNext(View v) {
        // Switches on the current stage, then increments it. For example, at stage 1 case 1 runs
        // and leaves introStage at 2; case 4 ends through IntroSkip, which sets 5.
        switch (introStage++) {
            case 1:
                // Step 1 opens a news page in HomePageFragment and shows tip 2 of 4.
                Fragment mFragment = getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName());
                if (mFragment != null) {
                    ((HomePageFragment) mFragment).introGoNewsPage();
                }
                mIntroTitle.setText("點按此鈕可以收藏該文章，收藏後可在個人資訊區進行離線閱讀");
                mIntroPage.setText("TIP 2/4");

                // Spring tension 40, friction 7, with end value 1. Each update maps the spring's
                // value linearly between the start and end values; for example, at 0.5 the mask's
                // Y scale is 2, halfway from 1 to 3.
                SpringSystem.create().createSpring().setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(40, 7)).addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        // Updates stop once the activity is finishing or the views are unbound,
                        // because the spring can keep running after that.
                        if (!isFinishing() && mIntroFloat != null) {
                            double currentValue = spring.getCurrentValue();
                            mIntroMask.setTranslationY((float) SpringUtil.mapValueFromRangeToRange(currentValue, 0, 1, 0, OlisNumber.getScreenHeight() / 2 - OlisNumber.getPX(284)));
                            mIntroMask.setScaleY((float) SpringUtil.mapValueFromRangeToRange(currentValue, 0, 1, 1, 3));

                            mIntroRectangle.setTranslationX((float) SpringUtil.mapValueFromRangeToRange(currentValue, 0, 1, 0, OlisNumber.getPX(376)));
                            mIntroRectangle.setTranslationY((float) SpringUtil.mapValueFromRangeToRange(currentValue, 0, 1, 0, StatusBarHeight - OlisNumber.getPX(568)));
                            // The start size is read from the view on each frame, and the end size
                            // is 88 design units through OlisNumber.getPX.
                            mIntroRectangle.getLayoutParams().width = (int) SpringUtil.mapValueFromRangeToRange(currentValue, 0, 1, mIntroRectangle.getWidth(), OlisNumber.getPX(88));
                            mIntroRectangle.getLayoutParams().height = (int) SpringUtil.mapValueFromRangeToRange(currentValue, 0, 1, mIntroRectangle.getHeight(), OlisNumber.getPX(88));
                            mIntroRectangle.requestLayout();

                            // The star fades in along with the spring's progress.
                            mIntroStar.setAlpha((float) currentValue);
                        }
                    }
                }).setEndValue(1);
                break;

            case 2:
                // Step 2 moves the rectangle from 376 to 552 design units along X and the star by
                // 176, with the text-size icon shown.
                mIntroTitle.setText("點按此鈕可進行閱讀介面的調整");
                mIntroPage.setText("TIP 3/4");
                mIntroStar.setImageResource(R.mipmap.nav_text_size);

                SpringSystem.create().createSpring().setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(40, 7)).addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        if (!isFinishing() && mIntroFloat != null) {
                            double currentValue = spring.getCurrentValue();
                            mIntroRectangle.setTranslationX((float) SpringUtil.mapValueFromRangeToRange(currentValue, 0, 1, OlisNumber.getPX(376), OlisNumber.getPX(552)));
                            mIntroStar.setTranslationX((float) SpringUtil.mapValueFromRangeToRange(currentValue, 0, 1, 0, OlisNumber.getPX(176)));
                        }
                    }
                }).setEndValue(1);
                break;

            case 3:
                // Step 3 pops the news page opened in step 1, switches MainFragment to Lazy, and
                // turns the next button into a finish button.
                getSupportFragmentManager().popBackStack();
                Fragment mFragment2 = getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
                if (mFragment2 != null) {
                    ((MainFragment) mFragment2).Lazy();
                }
                mIntroTitle.setText("閱讀懶人包時，點按卡片可進入閱讀文章，沒有興趣的文章可以向上滑動暫時忽略");
                mIntroPage.setText("TIP 4/4");
                mIntroNext.setText("完成");
                mIntroNextIcon.setImageResource(R.mipmap.finish);
                // The top mask covers the status bar plus 88 and 32 design units. The bottom mask
                // takes the screen height minus the top mask minus RPX(844), which leaves an
                // 844-unit window between them.
                mIntroMaskTop.getLayoutParams().height = StatusBarHeight + OlisNumber.getPX(88) + OlisNumber.getRPX(32);
                mIntroMaskBottom.getLayoutParams().height = OlisNumber.getScreenHeight() - mIntroMaskTop.getLayoutParams().height - OlisNumber.getRPX(844);

                SpringSystem.create().createSpring().setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(40, 7)).addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        if (!isFinishing() && mIntroFloat != null) {
                            double currentValue = spring.getCurrentValue();
                            // At the end, the float panel's bottom edge sits 326 design units
                            // above the bottom of the screen.
                            mIntroFloat.setTranslationY((float) SpringUtil.mapValueFromRangeToRange(currentValue, 0, 1, 0, OlisNumber.getScreenHeight() - OlisNumber.getPX(326) - mIntroFloat.getHeight()));
                            // The star and the full mask fade out while the top and bottom masks
                            // fade in.
                            mIntroStar.setAlpha((float) (1 - currentValue));

                            mIntroMask.setAlpha((float) (1 - currentValue));
                            mIntroMaskTop.setAlpha((float) currentValue);
                            mIntroMaskBottom.setAlpha((float) currentValue);

                            ((RelativeLayout.LayoutParams) mIntroRectangle.getLayoutParams()).topMargin = (int) SpringUtil.mapValueFromRangeToRange(currentValue, 0, 1, OlisNumber.getPX(568), 0);
                            mIntroRectangle.setTranslationX((float) SpringUtil.mapValueFromRangeToRange(currentValue, 0, 1, OlisNumber.getPX(552), 0));
                            mIntroRectangle.setTranslationY((float) SpringUtil.mapValueFromRangeToRange(currentValue, 0, 1, StatusBarHeight - OlisNumber.getPX(568), StatusBarHeight + OlisNumber.getPX(88) + OlisNumber.getRPX(32)));
                            mIntroRectangle.getLayoutParams().width = (int) SpringUtil.mapValueFromRangeToRange(currentValue, 0, 1, OlisNumber.getPX(88), OlisNumber.getScreenWidth());
                            mIntroRectangle.getLayoutParams().height = (int) SpringUtil.mapValueFromRangeToRange(currentValue, 0, 1, OlisNumber.getPX(88), OlisNumber.getRPX(844));
                            mIntroRectangle.requestLayout();
                        }
                    }
                }).setEndValue(1);
                break;

            case 4:
                // Step 4 returns MainFragment to its home page and ends the intro through
                // IntroSkip.
                Fragment mFragment3 = getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
                if (mFragment3 != null) {
                    ((MainFragment) mFragment3).HomePage();
                }
                IntroSkip(null);
                break;
        }
    }

    /**
     * Created during field initialization, with this activity as its context.
     */
    private final PublisherInterstitialAd mPublisherInterstitialAd = new PublisherInterstitialAd(this);
    /**
     * Marks a show that was requested while no ad was loaded; onAdLoaded shows the ad once and
     * clears the mark.
     */
    private final AtomicBoolean isShowAD = new AtomicBoolean(false);
    /**
     * Set when the last load failed, so doInterstitialAd knows it has to reload.
     */
    private final AtomicBoolean isADFail = new AtomicBoolean(false);

    private void setInterstitialAd() {
        mPublisherInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_unit_id));
        mPublisherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                isADFail.set(true);
                JJLog.e("InterstitialAD", "onAdFailedToLoad " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                JJLog.e("InterstitialAD", "onAdLoaded");
                if (mPublisherInterstitialAd != null) {
                    synchronized (mPublisherInterstitialAd) {
                        // compareAndSet ensures one pending request produces exactly one show.
                        // Locking on the ad object serializes this with doInterstitialAd.
                        if (mPublisherInterstitialAd.isLoaded() && isShowAD.compareAndSet(true, false)) {
                            mPublisherInterstitialAd.show();
                        }
                    }
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (mPublisherInterstitialAd != null) {
                    // A new ad is loaded after each close, so the next request can show one at
                    // once.
                    mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
                }
            }
        });
        // The first load starts during init.
        mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
    }

    public void doInterstitialAd() {
        JJLog.e("InterstitialAD", "doInterstitialAd");
        if (mPublisherInterstitialAd == null) {
            isShowAD.set(true);
            return;
        }
        synchronized (mPublisherInterstitialAd) {
            // After a failed load, the flag is cleared, a show is marked as pending, and the ad is
            // reloaded; onAdLoaded then shows it. If an ad is already loaded, it is shown now.
            // While a load is still in progress, this call shows nothing.
            if (isADFail.compareAndSet(true, false)) {
                isShowAD.set(true);
                mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
            }
            else if (mPublisherInterstitialAd.isLoaded()) {
                mPublisherInterstitialAd.show();
            }
        }
    }
}
