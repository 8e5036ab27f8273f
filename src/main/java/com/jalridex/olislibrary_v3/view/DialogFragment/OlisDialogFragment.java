package com.jalridex.olislibrary_v3.view.DialogFragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

/**
 * Base of the spring-animated dialogs. A subclass sets its DialogListener, then calls
 * super.onCreateView: the listener sets the start pose (initSpring), DialogSpring runs from 0 to 1
 * (open) and reports to the listener, and the BACK key goes to onKeyBack. Closing runs the spring
 * back to 0 and dismisses at the end.
 */
public class OlisDialogFragment extends DialogFragment {

    public interface DialogListener {
        void initSpring();

        void onSpringUpdate(Spring spring);

        void onSpringEndStateChange(Spring spring);

        void onSpringAtRest(Spring spring);

        void onKeyBack();
    }

    protected Spring DialogSpring;
    private DialogListener mDialogListener;

    /**
     * Call before super.onCreateView.
     */
    protected void setDialogListener(DialogListener listener) {
        mDialogListener = listener;
    }

    /**
     * An exception from the transaction (such as showing after state was saved) is printed, and
     * the dialog is not shown.
     */
    public void show(Activity activity, String tag) {
        try {
            show(activity.getFragmentManager().beginTransaction(), tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mDialogListener != null) {
            mDialogListener.initSpring();
            DialogSpring = SpringSystem.create().createSpring()
                    .addListener(new SimpleSpringListener() {
                        @Override
                        public void onSpringUpdate(Spring spring) {
                            // The first update at or below 0 while closing ends the dialog.
                            if (spring.getEndValue() == 0 && spring.getCurrentValue() <= 0) {
                                spring.setAtRest();
                                OlisDialogFragment.super.dismissAllowingStateLoss();
                            } else {
                                mDialogListener.onSpringUpdate(spring);
                            }
                        }

                        @Override
                        public void onSpringEndStateChange(Spring spring) {
                            mDialogListener.onSpringEndStateChange(spring);
                        }

                        @Override
                        public void onSpringAtRest(Spring spring) {
                            mDialogListener.onSpringAtRest(spring);
                        }
                    })
                    .setEndValue(1);
        }
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode != KeyEvent.KEYCODE_BACK) return false;
                    if (event.getAction() == KeyEvent.ACTION_UP && mDialogListener != null) {
                        mDialogListener.onKeyBack();
                    }
                    return true;
                }
            });
        }
        return null;
    }

    /**
     * Call after super.onCreateView.
     */
    protected void setSpringConfig(int tension, int friction) {
        DialogSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(tension, friction));
    }

    @Override
    public void onDestroyView() {
        // The views are going: springs still moving must not reach them.
        if (DialogSpring != null) {
            DialogSpring.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    /**
     * Animated: the spring runs to 0 and then the dialog is dismissed. Without a moving spring the
     * dialog closes at once.
     */
    @Override
    public void dismissAllowingStateLoss() {
        if (DialogSpring == null || DialogSpring.getCurrentValue() <= 0) {
            super.dismissAllowingStateLoss();
        } else {
            DialogSpring.setEndValue(0);
        }
    }
}
