/*
 * Sets up a scratch card from an image, a ScratchView cover and a progress bar found inside a
 * given root view. The constructor gives all three the same width and height, so the cover lines
 * up with the image beneath it. setImageBitmap shows the loaded image, hides the progress bar and
 * makes a tap open a WebViewDialog for the given address when it is not empty. The other setters
 * pass their input on to the ScratchView only when it is usable.
 */
package com.jalridex.olislibrary_v3.view.ScratchView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalridex.olislibrary_v3.R;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.view.DialogFragment.WebViewDialog;

public class ScratchViewTool {

    public View view;
    private Activity activity;

    public ImageView Image;
    public ScratchView mScratchView;

    public ProgressBar mProgressBar;

    public ScratchViewTool(Activity activity, View view, int w, int h) {
        this.activity = activity;
        this.view = view;
        Image = (ImageView) view.findViewById(R.id.Image);
        mScratchView = (ScratchView) view.findViewById(R.id.mScratchView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.ProgressBar);
        init(w, h);

    }

    private void init(int w, int h) {
        // The layout params objects are changed in place without calling setLayoutParams, so the
        // new sizes apply at the next layout pass.
        ViewGroup.LayoutParams Image_LayoutParams = Image.getLayoutParams();
        ViewGroup.LayoutParams mScratchView_LayoutParams = mScratchView.getLayoutParams();
        ViewGroup.LayoutParams ProgressBar_LayoutParams = mProgressBar.getLayoutParams();
        ProgressBar_LayoutParams.width = w;
        mScratchView_LayoutParams.width = w;
        Image_LayoutParams.width = w;

        Image_LayoutParams = Image.getLayoutParams();
        mScratchView_LayoutParams = mScratchView.getLayoutParams();
        ProgressBar_LayoutParams = mProgressBar.getLayoutParams();
        ProgressBar_LayoutParams.height = h;
        mScratchView_LayoutParams.height = h;
        Image_LayoutParams.height = h;

    }

    public void setImageBitmap(Bitmap bitmap, final String nohiturl) {
        Image.setImageBitmap(bitmap);
        mProgressBar.setVisibility(View.GONE);
        Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!JAVATool.isStringEmpty(nohiturl)) {
                    WebViewDialog.showInstance(activity, -11677471, nohiturl, "", false);
                }
            }
        });
    }

    public void setScratchSurfaceDrawable(Drawable ScratchDrawable) {
        // A null drawable is ignored here, so the cover keeps its current drawable and ScratchView
        // never gets the null that would make it throw.
        if (ScratchDrawable != null) {
            mScratchView.setScratchSurfaceDrawable(ScratchDrawable);
        }
    }

    public void setOnScratchMoreListener(float ScratchMore, ScratchView.OnScratchMoreListener listener) {
        // A threshold of 0 or less is dropped, leaving any earlier listener and threshold in
        // place.
        if (ScratchMore > 0) {
            mScratchView.setOnScratchMoreListener(ScratchMore, listener);
        }
    }

    public void setOnScratchListener(float ScratchEnough, ScratchView.OnScratchListener listener) {
        // Same rule as above: a threshold of 0 or less is ignored.
        if (ScratchEnough > 0) {
            mScratchView.setOnScratchListener(ScratchEnough, listener);
        }
    }
}
