/*
 * Opens WebViewDialog on a bare Activity through its static showInstance and finds it by the
 * class-name tag it is added under. It then checks that its WebView loaded the given URL and that
 * a back key removes the dialog. After each step the main looper runs for three simulated seconds,
 * so posted fragment transactions and delayed work take effect before the checks.
 */
package com.jalridex.olislibrary_v3.view.DialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.jalridex.olislibrary_v3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebViewDialogTest
{
    @Test
    public void loadsThePageOnceOpenAndTheBackKeyClosesIt()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://www.site.example/page";
        WebViewDialog.showInstance(activity, Color.BLUE, url, "Title");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The lookup goes through the platform fragment manager, not the support one, so
        // showInstance must add the dialog there under its class name.
        WebViewDialog dialog = (WebViewDialog) activity.getFragmentManager().findFragmentByTag(WebViewDialog.class.getName());
        WebView webView = dialog.getView().findViewById(R.id.WebView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // Only an ACTION_UP back event is sent, and the fragment is gone afterwards, so the key
        // release by itself is enough to close the dialog.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(activity.getFragmentManager().findFragmentByTag(WebViewDialog.class.getName()));
    }
}
