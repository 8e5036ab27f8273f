/*
 * Builds link-share content and shows it in the platform's share or message dialog from an
 * activity. Each public share method first checks canShow for ShareLinkContent and does nothing
 * when that check fails, so the caller gets no result either way. All of them build their content
 * through getShareLinkContent.
 */
package com.jalridex.olislibrary_v3.tool;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

public class FBTool {
    public static void sharePost(Activity activity, String Title, String Description, String Url) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog shareDialog = new ShareDialog(activity);
            // The four-argument form passes an empty image URL, so no preview image is attached.
            shareDialog.show(getShareLinkContent(Title, Description, Url, ""));

        }
    }

    public static void sharePost(Activity activity, String Title, String Description, String Url, String ImageUrl) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.show(getShareLinkContent(Title, Description, Url, ImageUrl));

        }
    }

    public static void shareMessage(Activity activity, String Title, String Description, String Url, String ImageUrl) {
        if (MessageDialog.canShow(ShareLinkContent.class)) {
            MessageDialog shareDialog = new MessageDialog(activity);
            MessageDialog.show(activity, getShareLinkContent(Title, Description, Url, ImageUrl));

        }
    }

    /**
     * Url goes through Uri.parse and becomes the content URL; an image URL is attached only when
     * JAVATool.isStringEmpty does not report it as empty.
     */
    public static ShareLinkContent getShareLinkContent(String Title, String Description, String Url, String ImageUrl) {
        ShareLinkContent.Builder content = new ShareLinkContent.Builder()
                .setContentTitle(Title)
                .setContentDescription(Description)
                .setContentUrl(Uri.parse(Url));
        if (!JAVATool.isStringEmpty(ImageUrl))
            content.setImageUrl(Uri.parse(ImageUrl));
        return content.build();
    }
}
