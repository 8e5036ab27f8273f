/*
 * Presents a full-screen domain picker that slides up and unfolds as its spring value runs from 0
 * to 1. Picking a domain stores it through NewAPI. For www the dialog just closes. Any other
 * choice finishes the current activity without animation and starts MainActivity with the action
 * "Domain", switching the language to "en" first for international. Views are bound before the
 * dialog listener is set, because its callbacks read mMask and mLayout.
 */
package com.jalridex.tnl.Dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.OlisNumber;
import com.jalridex.olislibrary_v3.view.DialogFragment.OlisDialogFragment;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.NewAPI;
import com.jalridex.tnl.R;

public class DomainDialog extends OlisDialogFragment {
    @Bind(R.id.Mask)
    View mMask;
    @Bind(R.id.Layout)
    View mLayout;
    @Bind(R.id.www)
    View mwww;

    public static void showInstance(Activity activity) {
        DomainDialog mDomainDialog = new DomainDialog();
        mDomainDialog.show(activity, DomainDialog.class.getName());
    }

    public DomainDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JAVATool.setFullWindowScreenDialogFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_domain, container, false);
        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view);

        setDialogListener();

        super.onCreateView(inflater, container, savedInstanceState);
        setSpringConfig(40, 7);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void setDialogListener() {
        setDialogListener(new DialogListener() {
            @Override
            public void initSpring() {
                mMask.setAlpha(0);
                mLayout.setTranslationY(OlisNumber.getScreenHeight());
                mLayout.setRotationX(90);
            }

            @Override
            public void onSpringUpdate(Spring spring) {
                double value = spring.getCurrentValue();
                mMask.setAlpha((float) value);
                // Maps the spring value linearly. At 0.5 the mask is half opaque and the layout
                // sits half a screen height below its place, tilted 45 degrees. At 1 it is opaque,
                // in place and flat.
                mLayout.setTranslationY((float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, OlisNumber.getScreenHeight(), 0));
                mLayout.setRotationX((float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, 90, 0));
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {

            }

            @Override
            public void onSpringAtRest(Spring spring) {

            }

            @Override
            public void onKeyBack() {
            }
        });
    }

    @OnClick({R.id.www, R.id.hk, R.id.international, R.id.asean})
    public void DomainClick(View v) {
        // The domain name comes from the clicked view's tag, so each of the four buttons must
        // carry a tag. The domain is saved before the branch, so both paths store it.
        String domain = v.getTag().toString();
        NewAPI.setDomain(getActivity(), domain);
        if ("www".equals(domain)) {
            dismissAllowingStateLoss();
        } else {
            if ("international".equals(domain)) {
                NewAPI.setLanguage(getActivity(), "en");
            }

            // Disabling the transition on both sides of finish keeps the switch to the restarted
            // MainActivity from animating.
            getActivity().overridePendingTransition(0, 0);
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
            startActivity(new Intent(getActivity(), MainActivity.class).setAction("Domain"));
        }

    }

    @OnClick(R.id.Mask)
    public void Mask() {
    }
}
