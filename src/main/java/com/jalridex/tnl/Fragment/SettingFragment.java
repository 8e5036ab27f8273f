/*
 * Builds the settings screen and applies each change at once. Push and lazy-push toggles are saved
 * locally and sent to the server only while online; the four domain boxes store a domain and
 * language and restart MainActivity; the three reading-mode boxes act as one choice stored through
 * API; the login row logs the user out or opens the personal page. Other screens are reached by
 * looking up MainFragment and MyFragment in the activity's fragment manager by class name, and
 * MainActivity supplies the status bar height, the connection check and the Google client.
 */
package com.jalridex.tnl.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.tnl.API;
import com.jalridex.tnl.FlurryTool;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.NewAPI;
import com.jalridex.tnl.ORM.AUTHORORM;
import com.jalridex.tnl.ORM.NEWSORM;
import com.jalridex.tnl.R;

import java.util.List;

public class SettingFragment extends Fragment
{

    @Bind(R.id.Navigation)
    RelativeLayout mNavigation;
    @Bind(R.id.IsPush)
    CheckBox mIsPush;
    @Bind(R.id.IsLazyPush)
    CheckBox mIsLazyPush;
    @Bind(R.id.FBLoginText)
    TextView mFBLoginText;

    @Bind(R.id.Domain_www)
    CheckBox mDomain_www;
    @Bind(R.id.Domain_hk)
    CheckBox mDomain_hk;
    @Bind(R.id.Domain_international)
    CheckBox mDomain_international;
    @Bind(R.id.Domain_asean)
    CheckBox mDomain_asean;

    @Bind({R.id.TextSizeAuto, R.id.TextSizeDay, R.id.TextSizeNight})
    List<CheckBox> TextSizeList;

    public SettingFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view);

        // Top padding equals MainActivity.StatusBarHeight, which must already be set when this
        // view is built.
        mNavigation.setPadding(0, MainActivity.StatusBarHeight, 0, 0);

        // With no stored value the box starts checked.
        mIsPush.setChecked(JAVATool.getRecord(getActivity()).getBoolean("isPush", true));
        mIsPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                // The preference and the server change only while a connection is available; the
                // server takes "1" for on and "0" for off.
                if(MainActivity.mInternetTool.isInternetConnection())
                {
                    FlurryTool.sendEvent("設定", "推播", b ? "開" : "關");
                    JAVATool.getRecordEditor(getActivity()).putBoolean("isPush", b).commit();
                    API.UpdatePushEnable(getActivity(), b ? "1" : "0");
                }
                else
                {
                    mIsPush.setChecked(!b);
                    ((MainActivity) getActivity()).showNoInternetDialog();
                }
            }
        });

        // Same rules as isPush, under the isLazyPush key and its own server call.
        mIsLazyPush.setChecked(JAVATool.getRecord(getActivity()).getBoolean("isLazyPush", true));
        mIsLazyPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if(MainActivity.mInternetTool.isInternetConnection())
                {
                    FlurryTool.sendEvent("設定", "懶人包推播", b ? "開" : "關");
                    JAVATool.getRecordEditor(getActivity()).putBoolean("isLazyPush", b).commit();
                    API.UpdateLazyPushEnable(getActivity(), b ? "1" : "0");
                }
                else
                {
                    mIsLazyPush.setChecked(!b);
                    ((MainActivity) getActivity()).showNoInternetDialog();
                }
            }
        });

        initDomain();
        setTextSizeStyle();
        initLoginState();

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void initDomain()
    {
        // Boxes are checked here before any listener is attached, so restoring the stored domain
        // triggers no restart; a domain matching no case leaves all four unchecked.
        switch (NewAPI.getDomain(getActivity()))
        {
            case "www":
                mDomain_www.setChecked(true);
                break;
            case "hk":
                mDomain_hk.setChecked(true);
                break;
            case "international":
                mDomain_international.setChecked(true);
                break;
            case "asean":
                mDomain_asean.setChecked(true);
                break;
        }

        // Each listener writes its domain and language whenever its box changes, checked or
        // unchecked, but restart acts only when b is true.
        mDomain_www.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                NewAPI.setDomain(getActivity(), "www");
                NewAPI.setLanguage(getActivity(), "zh_TW");
                restart(b);
            }
        });
        mDomain_hk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                NewAPI.setDomain(getActivity(), "hk");
                NewAPI.setLanguage(getActivity(), "zh_TW");
                restart(b);
            }
        });
        mDomain_international.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                NewAPI.setDomain(getActivity(), "international");
                // international is paired with "en"; the other three domains use "zh_TW".
                NewAPI.setLanguage(getActivity(), "en");
                restart(b);
            }
        });
        mDomain_asean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                NewAPI.setDomain(getActivity(), "asean");
                NewAPI.setLanguage(getActivity(), "zh_TW");
                restart(b);
            }
        });
    }

    /**
     * Finishes the current activity and starts MainActivity with action "Domain"; the zero
     * transitions around finish suppress the exit animation.
     */
    private void restart(boolean b)
    {
        if(b)
        {
            Activity activity = getActivity();
            activity.overridePendingTransition(0, 0);
            activity.finish();
            activity.overridePendingTransition(0, 0);
            startActivity(new Intent(activity, MainActivity.class).setAction("Domain"));
        }
    }

    public void initLoginState()
    {
        // ButterKnife.unbind nulls mFBLoginText once the view is destroyed, so calls from outside
        // then do nothing.
        if(mFBLoginText != null)
            mFBLoginText.setText(JAVATool.isHaveUidx(getActivity()) ? R.string.Facebook_Log_Out : R.string.Facebook_Log_In);
    }

    public void setTextSizeStyle()
    {
        // Reads the stored style and applies it, skipping the call while the fragment is not
        // attached to an activity.
        if(isAdded()) setTextSizeStyle(API.getTextSizeStyle(getActivity()));
    }

    @OnClick(R.id.NavMenu)
    public void NavMenu()
    {
        // MainFragment is found with its class name as tag; if it is absent nothing happens.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        if(fragment != null)
            ((MainFragment) fragment).NavMenu();
    }

    @OnClick(R.id.TextSizeAuto)
    public void TextSizeAuto()
    {
        FlurryTool.sendEvent("設定", "閱讀模式", "自動");
        setTextSizeStyle(0);
    }

    @OnClick(R.id.TextSizeDay)
    public void TextSizeDay()
    {
        FlurryTool.sendEvent("設定", "閱讀模式", "日間");
        setTextSizeStyle(1);
    }

    @OnClick(R.id.TextSizeNight)
    public void TextSizeNight()
    {
        FlurryTool.sendEvent("設定", "閱讀模式", "夜間");
        setTextSizeStyle(2);
    }

    /**
     * Makes the three boxes one choice: all are cleared, then only the box at position is checked
     * and position is stored. A CheckBox toggles itself on click, so re-checking here keeps a
     * tapped, already checked box checked. position must be 0, 1 or 2; e.g. TextSizeNight passes
     * 2, the third box.
     */
    private void setTextSizeStyle(int position)
    {
        for(CheckBox mCheckBox : TextSizeList)
            mCheckBox.setChecked(false);

        TextSizeList.get(position).setChecked(true);

        API.setTextSizeStyle(getActivity(), position);
    }

    @OnClick(R.id.FBLogin)
    public void FBLogin()
    {
        // A stored uidx means logged in: this branch logs out of Facebook and Google, resets the
        // name, sets uidx to "-1", removes every NEWSORM and AUTHORORM record, then refreshes this
        // label, the MainFragment menu user and the MyFragment user info when those screens exist.
        if(JAVATool.isHaveUidx(getActivity()))
        {
            LoginManager.getInstance().logOut();
            googleLogout();

            JAVATool.setName(getActivity(), "訪客");
            JAVATool.setUidx(getActivity(), "-1");

            NEWSORM.deleteAll(NEWSORM.class);
            AUTHORORM.deleteAll(AUTHORORM.class);

            // Runs after setUidx so the label reads the logged-out state.
            initLoginState();
            Fragment fragment1 = getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
            if(fragment1 != null)
                ((MainFragment) fragment1).setMenuUser();
            Fragment fragment2 = getActivity().getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName());
            if(fragment2 != null)
                ((MyFragment) fragment2).initUserInfo();
            Toast.makeText(getActivity(), "登出成功！", Toast.LENGTH_LONG).show();
        }
        else
        {//未登入，到個人頁
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
            if(fragment != null)
                ((MainFragment) fragment).My();
        }
    }

    private void googleLogout()
    {
        // The host activity must be a MainActivity, since its mGoogleApiClient is used.
        MainActivity activity = ((MainActivity) getActivity());

        // Both results are ignored; signOut and revokeAccess are only requested.
        Auth.GoogleSignInApi.signOut(activity.mGoogleApiClient).setResultCallback(new ResultCallback<Status>()
        {
            @Override
            public void onResult(Status status)
            {
            }
        });

        Auth.GoogleSignInApi.revokeAccess(activity.mGoogleApiClient).setResultCallback(new ResultCallback<Status>()
        {
            @Override
            public void onResult(Status status)
            {
            }
        });
    }
}
