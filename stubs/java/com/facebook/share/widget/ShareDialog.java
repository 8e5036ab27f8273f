// Stand-in for the Facebook SDK's ShareDialog (Facebook sharing is not rebuilt here): hands the link
// on to Android's share sheet (an ACTION_SEND chooser carrying the title, description and URL).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Only link content can be shared through the stand-in. */
    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void show(ShareLinkContent content) {
        share(activity, content);
    }

    static void share(Activity activity, ShareLinkContent content) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle())
                .putExtra(Intent.EXTRA_TEXT, content.getContentDescription() + "\n" + content.getContentUrl());
        activity.startActivity(Intent.createChooser(send, content.getContentTitle()));
    }
}
