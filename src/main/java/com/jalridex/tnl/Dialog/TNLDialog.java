/*
 * Shows one full-window message dialog at a time, held in the static dialog field, with a title, a
 * body and an OK button that slide in with a spring animation. Calling showInstance while a dialog
 * is showing updates its text and listener in place instead of stacking a new one, unless the
 * current title equals the literal checked there. That title also reveals an offline-read button.
 * OK, Back and offline-read clear the static field and dismiss, and onDestroy clears it only if it
 * still points at this instance.
 */
package com.jalridex.tnl.Dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.OlisNumber;
import com.jalridex.olislibrary_v3.view.DialogFragment.OlisDialogFragment;
import com.jalridex.olislibrary_v3.view.OnSingleClickListener;
import com.jalridex.tnl.Fragment.MainFragment;
import com.jalridex.tnl.Fragment.NewsDetailMainFragment;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.R;

public class TNLDialog extends OlisDialogFragment {

    @Bind(R.id.Mask)
    View mMask;

    @Bind(R.id.Layout)
    View mLayout;
    @Bind(R.id.Title)
    TextView mTitle;
    @Bind(R.id.Content)
    TextView mContent;
    @Bind(R.id.OK)
    TextView mOK;
    @Bind(R.id.OfflineRead)
    TextView mOfflineRead;

    /**
     * Cleared in OK, OfflineRead and onDestroy. While it is non-null, showInstance never creates a
     * new dialog.
     */
    public static TNLDialog dialog;

    private String title;
    private String content;
    /**
     * When non-null, OK shows the alternative label and calls this listener with a null view.
     */
    private OnSingleClickListener listener;

    public static void showInstance(Activity mActivity, String title, String content) {
        showInstance(mActivity, title, content, null);
    }

    public static void showInstance(Activity mActivity, String title, String content, OnSingleClickListener listener) {
        if (dialog == null) {
            // Title and content go into the arguments so they survive recreation; the listener is
            // only a field.
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("content", content);
            dialog = new TNLDialog();
            dialog.setArguments(bundle);
            dialog.listener = listener;
            dialog.show(mActivity, TNLDialog.class.getName());
        } else {
            // A dialog with the special title is left unchanged, so a later message cannot replace
            // its offline-read choice. A dialog that is not yet added also ignores the call.
            if (dialog.isAdded() && !dialog.title.equals("提示")) {
                dialog.listener = listener;
                dialog.setContent(title, content);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JAVATool.setFullWindowScreenDialogFragment(this);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            content = getArguments().getString("content");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tnl, container, false);
        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view);
        // Reusing setContent means the first display and later updates follow the same rules.
        setContent(title, content);
        setDialogListener();
        super.onCreateView(inflater, container, savedInstanceState);
        setSpringConfig(40, 7);
        return view;
    }

    /**
     * Needs bound views and a non-null title. Each call recomputes the offline-read visibility
     * from the title and the OK label from whether a listener is set.
     */
    private void setContent(String title, String content) {
        this.title = title;
        this.content = content;
        mTitle.setText(title);
        mContent.setText(content);
        mOfflineRead.setVisibility(title.equals("提示") ? View.VISIBLE : View.GONE);
        if (listener != null) {
            mOK.setText("重新連線");
        } else {
            mOK.setText("好");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only this instance may clear the static field, so a newer dialog created after OK or
        // OfflineRead already cleared it stays reachable.
        if (dialog == this) {
            dialog = null;
        }
    }

    private void setDialogListener() {
        setDialogListener(new DialogListener() {
            @Override
            public void initSpring() {
                mMask.setAlpha(0f);
                mLayout.setTranslationY(OlisNumber.getScreenHeight());
                mLayout.setRotationX(90F);
            }

            @Override
            public void onSpringUpdate(Spring spring) {
                double mValue = spring.getCurrentValue();
                mMask.setAlpha((float) mValue);
                mLayout.setTranslationY((float) SpringUtil.mapValueFromRangeToRange(mValue, 0, 1, OlisNumber.getScreenHeight(), 0));
                mLayout.setRotationX((float) SpringUtil.mapValueFromRangeToRange(mValue, 0, 1, 90, 0));
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {
            }

            @Override
            public void onSpringAtRest(Spring spring) {

            }

            @Override
            public void onKeyBack() {
                // Back behaves exactly like OK, including the listener call.
                TNLDialog.this.OK();
            }
        });
    }

    /**
     * Backdrop taps are consumed without closing the dialog.
     */
    @OnClick(R.id.Mask)
    public void Mask() {
    }

    @OnClick(R.id.OK)
    public void OK() {
        if (listener != null) {
            listener.onClick(null);
        }
        // Cleared before dismissing so a showInstance call made right after creates a fresh dialog
        // instead of updating this one.
        dialog = null;
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.OfflineRead)
    public void OfflineRead() {
        ((MainActivity) getActivity()).hideLanding();
        // If a news detail fragment is present, one back press is issued to leave it before the
        // main fragment is switched.
        Fragment mFragment = ((MainActivity) getActivity()).getSupportFragmentManager().findFragmentByTag(NewsDetailMainFragment.class.getName());
        if (mFragment != null) {
            getActivity().onBackPressed();
        }
        // goMy(false) runs only when MainFragment is found; the host must be MainActivity for
        // these casts.
        mFragment = ((MainActivity) getActivity()).getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        if (mFragment != null) {
            ((MainFragment) mFragment).goMy(false);
        }
        // Cleared as in OK, so the next showInstance builds a new dialog.
        dialog = null;
        dismissAllowingStateLoss();
    }

}
