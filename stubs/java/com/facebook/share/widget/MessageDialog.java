// Stand-in for the Facebook SDK's MessageDialog (sending a link through Messenger is not rebuilt
// here): hands the link on to Android's share sheet, like the stand-in ShareDialog.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public final class MessageDialog {
    public MessageDialog(Activity activity) {
    }

    /** Messenger can't be had here, so nothing can be sent through it. */
    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public static void show(Activity activity, ShareLinkContent content) {
        ShareDialog.share(activity, content);
    }
}
