/*
 * Exercises LoginDialog against the app's local news backend. The Google test seeds a user with a
 * liked article and a followed author over HTTP, then signs in. It checks the stored ids, the
 * restored likes and each label showing the name, then logs out from settings and checks all of it
 * is cleared. The other test makes the server refuse the login and checks that its progress dialog
 * still closes. Both tests start past the intro, wait for a device id, and open the dialog with
 * the My button.
 */
package com.jalridex.tnl.Dialog;

import static com.jalridex.tnl.AppScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ViewFlipper;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.tnl.AppLauncher;
import com.jalridex.tnl.Fragment.MyFragment;
import com.jalridex.tnl.Fragment.SettingFragment;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.ORM.AUTHORORM;
import com.jalridex.tnl.ORM.NEWSORM;
import com.jalridex.tnl.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Logging in with Facebook (its stand-in can't complete) and with Google, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    /**
     * The same address is the Google account added to the account manager and the seed of the user
     * id the server is given, so the sign-in result and the seeded user match.
     */
    private static final String ACCOUNT = "reader@example.com";

    /** A form POST to the news stand-in, as the app's requests are sent; returns the answer. */
    private static JSONObject post(String path, String form) throws Exception {
        // Setting doOutput makes the connection send a POST with the UTF-8 form body. The whole
        // answer is parsed as JSON, and an error status throws from getInputStream.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.portal.example/" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * With nobody logged in, tapping My brings up LoginDialog. The helper waits until the dialog
     * is added under its class name, then returns it.
     */
    private static LoginDialog loginDialog(MainActivity activity) {
        activity.findViewById(R.id.My).performClick();
        AppLauncher.waitFor(() -> activity.getFragmentManager().findFragmentByTag(LoginDialog.class.getName()) != null);
        return (LoginDialog) activity.getFragmentManager().findFragmentByTag(LoginDialog.class.getName());
    }

    @Test
    public void googleLoginRestoresTheUsersLikesAndLogoutClearsThem() throws Exception {
        AppLauncher.server();
        // nameUUIDFromBytes gives the same name-based UUID on every run. The test later expects
        // getFBID to return it, so the app must derive the id from the address the same way.
        String id = UUID.nameUUIDFromBytes(ACCOUNT.getBytes()).toString();
        String user = post("create_user", "data=" + URLEncoder.encode("{\"id\":\"" + id + "\",\"type\":\"google\"}", "UTF-8")).getString("user_id");
        // The user likes post 1003 and follows author 12. A login that restores likes must then
        // bring back one liked news row and the author writer-b.
        post("user/likeArticle", "user_id=" + user + "&post_id=1003");
        post("user/likeAuthor", "user_id=" + user + "&author_id=12");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(ACCOUNT, "com.google"));
        MainActivity activity = AppLauncher.launchAfterIntro();
        // The login request carries this device id; the second test changes it to make the server
        // refuse.
        AppLauncher.waitFor(() -> JAVATool.isHaveDid(activity));
        ViewFlipper pages = activity.findViewById(R.id.MainViewFlipper);

        // The plain Login button closes the dialog without logging in: no user id is saved and the
        // flipper stays on its first child.
        loginDialog(activity).getView().findViewById(R.id.Login).performClick();
        AppLauncher.waitFor(() -> activity.getFragmentManager().findFragmentByTag(LoginDialog.class.getName()) == null);
        assertFalse(JAVATool.isHaveUidx(activity));
        assertEquals(0, pages.getDisplayedChild());

        loginDialog(activity).getView().findViewById(R.id.GoogleLogin).performClick();
        // Google sign-in starts for a result. The test builds SignInHubActivity from that intent
        // and hands its result code and intent back to MainActivity itself.
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).create().get();
        shadowOf(activity).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        // After the success toast, the checks cover the user id, the name and the id saved on the
        // device. They also cover the server's device record now linked to the user, the restored
        // news and author rows, flipper child 8, and the name in the drawer and on the My page.
        AppLauncher.waitFor(() -> "登入成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(user, JAVATool.getUidx(activity));
        assertEquals(ACCOUNT, JAVATool.getName(activity));
        assertEquals(id, JAVATool.getFBID(activity));
        assertEquals(user, AppLauncher.server().device(JAVATool.getDid(activity)).get("user_id"));
        assertEquals(1, NEWSORM.count(NEWSORM.class, "isliked = ?", new String[]{"1"}));
        assertEquals(1, AUTHORORM.count(AUTHORORM.class, "nicename = ?", new String[]{"writer-b"}));
        assertEquals(8, pages.getDisplayedChild());
        assertEquals(ACCOUNT, text(activity.findViewById(R.id.Drawer), R.id.SlidingName));
        assertEquals(ACCOUNT, text(activity.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName()).getView().findViewById(R.id.TopLayout), R.id.Name));
        View settings = activity.getSupportFragmentManager().findFragmentByTag(SettingFragment.class.getName()).getView();
        assertEquals("登出", text(settings, R.id.FBLoginText));

        // The same settings button now logs out. It shows its toast, drops the user id, empties
        // the news and author tables, and puts back the login label and the guest name in the
        // drawer.
        settings.findViewById(R.id.FBLogin).performClick();
        assertEquals("登出成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(JAVATool.isHaveUidx(activity));
        assertEquals(0, NEWSORM.count(NEWSORM.class, "", null) + AUTHORORM.count(AUTHORORM.class, "", null));
        assertEquals("登入", text(settings, R.id.FBLoginText));
        assertEquals("訪客", text(activity.findViewById(R.id.Drawer), R.id.SlidingName));
    }

    @Test
    public void aLoginTheServerRefusesClosesItsProgressDialog() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(ACCOUNT, "com.google"));
        MainActivity activity = AppLauncher.launchAfterIntro();
        AppLauncher.waitFor(() -> JAVATool.isHaveDid(activity));
        // a device the server doesn't know: it answers the login with code 404
        JAVATool.setDid(activity, "0");

        loginDialog(activity).getView().findViewById(R.id.GoogleLogin).performClick();
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).create().get();
        shadowOf(activity).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        // First the ProgressDialog has to appear, then stop showing. A login answered with 404
        // still dismisses it and saves no user id.
        AppLauncher.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        AppLauncher.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(JAVATool.isHaveUidx(activity));
    }
}
