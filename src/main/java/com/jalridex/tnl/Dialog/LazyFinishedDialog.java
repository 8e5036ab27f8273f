/*
 * Shows a full-screen completion dialog for the item named by idx, with a view spinning endlessly
 * while it is open. showInstance passes idx in the arguments and onCreate reads it back. The OK
 * button writes a "lazy_" + idx record before dismissing. The panel enters with a spring-driven
 * slide and unfold, and the back key dismisses it without writing the record.
 */
package com.jalridex.tnl.Dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.OlisNumber;
import com.jalridex.olislibrary_v3.view.DialogFragment.OlisDialogFragment;
import com.jalridex.tnl.R;

public class LazyFinishedDialog extends OlisDialogFragment {
    @Bind(R.id.Mask)
    View mMask;
    @Bind(R.id.Layout)
    View mLayout;
    @Bind(R.id.Finished)
    View mFinished;
    private String idx;
    /**
     * Kept so onDestroyView can cancel the endless rotation; otherwise the infinite animator keeps
     * running and holding mFinished after the view is gone.
     */
    private ObjectAnimator mRotationAn;

    public static void showInstance(Activity activity, String idx) {
        Bundle bundle = new Bundle();
        bundle.putString("idx", idx);
        LazyFinishedDialog mLazyFinishedDialog = new LazyFinishedDialog();
        mLazyFinishedDialog.setArguments(bundle);
        mLazyFinishedDialog.show(activity, LazyFinishedDialog.class.getName());
    }

    public LazyFinishedDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JAVATool.setFullWindowScreenDialogFragment(this);
        // Without arguments, idx stays null, and OK would then write under the key "lazy_null".
        if (getArguments() != null) {
            idx = getArguments().getString("idx");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lazy_finished, container, false);
        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view);

        // Rotation must follow ButterKnife.bind, since it animates mFinished.
        Rotation();
        setDialogListener();


        super.onCreateView(inflater, container, savedInstanceState);
        setSpringConfig(40, 7);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRotationAn != null) {
            mRotationAn.cancel();
            mRotationAn = null;
        }
        ButterKnife.unbind(this);
    }

    private void Rotation() {
        // One full turn every 3000 ms at constant speed, restarting from 0 each cycle with no end.
        ObjectAnimator rotationAn = ObjectAnimator.ofFloat(mFinished, "rotation", 0f, 360f).setDuration(3000);
        mRotationAn = rotationAn;
        rotationAn.setInterpolator(new LinearInterpolator());
        rotationAn.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAn.setRepeatMode(ObjectAnimator.RESTART);
        rotationAn.start();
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
                // Value 0 hides the mask and puts the panel one screen height down, tilted 90
                // degrees. Value 1 shows it in place and flat, with values between mapped
                // linearly.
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
                // Back closes the dialog without storing the record that OK writes.
                dismissAllowingStateLoss();
            }
        });
    }

    @OnClick(R.id.Mask)
    public void Mask() {
    }

    @OnClick(R.id.OK)
    public void OK() {
        // The key and the stored value both contain idx: idx "7" stores "7" under "lazy_7". commit
        // is called before the dialog is dismissed.
        JAVATool.getRecordEditor(getActivity()).putString("lazy_" + idx, idx).commit();
        dismissAllowingStateLoss();
    }


}
