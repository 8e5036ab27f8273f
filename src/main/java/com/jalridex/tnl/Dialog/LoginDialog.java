/*
 * Shows a full-window login dialog that offers Facebook login, Google sign-in or a decline button,
 * animating in with a spring and dismissing itself on a choice or a backdrop tap. showInstance
 * puts the title in the arguments and sets the two callbacks as plain fields. onCreateView fills
 * the title into the content text, makes the text from index 41 onward a link to the stored
 * privacy URL, and registers on the default EventBus until onDestroyView. Facebook login runs
 * through the static FBLogin and newMeRequest, which capture only the Activity and the success
 * listener, and both login paths end in API.CreateUser with that listener.
 */
package com.jalridex.tnl.Dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;
import com.google.android.gms.auth.api.Auth;
import com.jalridex.olislibrary_v3.json.JsonTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.JJLog;
import com.jalridex.olislibrary_v3.tool.OlisNumber;
import com.jalridex.olislibrary_v3.view.DialogFragment.OlisDialogFragment;
import com.jalridex.tnl.API;
import com.jalridex.tnl.Event.GoogleLoginEvent;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.R;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class LoginDialog extends OlisDialogFragment {
    @Bind(R.id.Mask)
    View mMask;

    @Bind(R.id.Layout)
    View mLayout;
    @Bind(R.id.Content)
    TextView mContent;

    /**
     * Read from the arguments in onCreate; it must be non-null by onCreateView, where it is used
     * as replacement text.
     */
    private String title;
    /**
     * Optional; Not calls it with the dialog's root view before dismissing.
     */
    private View.OnClickListener listener;
    private EventBus mEventBus;
    /**
     * Handed to API.CreateUser by both the Facebook and the Google paths.
     */
    private JsonTool.OnJsonSuccessListener onJsonSuccessListener;


    /**
     * The callbacks are set on the new instance rather than saved in the Bundle, so if the system
     * recreates the fragment only the title comes back and both callbacks are null.
     */
    public static void showInstance(Activity mActivity, String title,JsonTool.OnJsonSuccessListener onJsonSuccessListener, View.OnClickListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        LoginDialog dialog = new LoginDialog();
        dialog.setArguments(bundle);
        dialog.listener = listener;
        dialog.onJsonSuccessListener = onJsonSuccessListener;
        dialog.show(mActivity, LoginDialog.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JAVATool.setFullWindowScreenDialogFragment(this);
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, container, false);
        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view);
        mEventBus = EventBus.getDefault();
        mEventBus.register(this);
        // Every literal occurrence of the text "title" in the layout's content string is replaced
        // by the title argument; a null title throws here.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(String.valueOf(mContent.getText()).replace("title", title));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // Opens a web view with the value stored under privacy_url, or an empty string
                // when none is stored.
                API.showWebViewDialog(getActivity(), JAVATool.getRecord(getActivity()).getString("privacy_url", ""));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFF31B8F8);
                // A transparent highlight stops the link from showing a colored background when
                // pressed, and with no underline only the color marks the link.
                mContent.setHighlightColor(Color.TRANSPARENT);
                ds.setUnderlineText(false);
            }
        };
        // The link span runs from character index 41 to the end, so the text after replacement
        // must be at least 41 characters long or setSpan throws.
        stringBuilder.setSpan(clickableSpan, 41, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContent.setText(stringBuilder);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
        setDialogListener();
        super.onCreateView(inflater, container, savedInstanceState);
        setSpringConfig(40, 7);
        return view;
    }


    @Override
    public void onDestroyView() {
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void setDialogListener() {
        setDialogListener(new DialogListener() {
            @Override
            public void initSpring() {
                mMask.setAlpha(0f);
                // These starting values match spring value 0: a transparent mask, and the panel
                // pushed one screen height below and tilted 90 degrees on the X axis.
                mLayout.setTranslationY(OlisNumber.getScreenHeight());
                mLayout.setRotationX(90F);
            }

            @Override
            public void onSpringUpdate(Spring spring) {
                double mValue = spring.getCurrentValue();
                mMask.setAlpha((float) mValue);
                // The spring value maps linearly to the pose. At 0.5 the mask alpha is 0.5, the
                // panel sits half a screen height down and is tilted 45 degrees. At 1 the panel is
                // fully in place.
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
                // Back closes the dialog without calling either callback.
                dismissAllowingStateLoss();
            }
        });
    }

    @OnClick(R.id.Mask)
    public void Mask() {
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.Login)
    public void Login() {
        // The dialog is dismissed right after starting Facebook login; the result is handled by
        // callbacks that hold the Activity and listener, not this fragment.
        FBLogin(getActivity(),onJsonSuccessListener);
        dismissAllowingStateLoss();
    }

    public static void FBLogin(Activity mActivity,JsonTool.OnJsonSuccessListener onJsonSuccessListener) {
        LoginManager mLoginManager = LoginManager.getInstance();
        // The callback is registered through MainActivity.callbackManager, so the activity must
        // forward its activity results to that manager for these callbacks to run.
        mLoginManager.registerCallback(MainActivity.callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The token is kept in MainActivity's static field, which newMeRequest
                        // reads.
                        MainActivity.currentAccessToken = loginResult.getAccessToken();
                        newMeRequest(mActivity, onJsonSuccessListener);
                    }

                    @Override
                    public void onCancel() {
                        // On cancel the profile request is still attempted, but newMeRequest does
                        // nothing unless a token was stored earlier.
                        newMeRequest(mActivity, onJsonSuccessListener);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });
        mLoginManager.logInWithReadPermissions(mActivity, Arrays.asList("email", "public_profile", "user_friends"));
    }

    private static void newMeRequest(final Activity mActivity, final JsonTool.OnJsonSuccessListener onJsonSuccessListener){
        if (MainActivity.currentAccessToken != null) {
            GraphRequest request = GraphRequest.newMeRequest(
                    MainActivity.currentAccessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(final JSONObject object, GraphResponse response) {
                            // A null object means the Graph call returned no profile; the error is
                            // logged and no user is created.
                            if (object == null) {
                                JJLog.e("FB " + response.getError());
                                return;
                            }
                            JJLog.e("FB " + object.toString());
                            API.CreateUser(mActivity, object, onJsonSuccessListener);
                        }
                    });
            Bundle parameters = new Bundle();
            // Only these profile fields are requested, and API.CreateUser receives the JSON object
            // as returned.
            parameters.putString("fields", "id,name,link,gender,birthday,email,first_name,last_name");
            request.setParameters(parameters);
            // The request runs asynchronously, and onCompleted is invoked when the response
            // arrives.
            request.executeAsync();
        }
    }

    @OnClick(R.id.GoogleLogin)
    public void GoogleLogin() {
        // The host must be MainActivity or the cast fails. Because the activity starts the
        // sign-in, its result comes back to the activity under request code 900, not to this
        // fragment.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(((MainActivity) getActivity()).mGoogleApiClient);
        getActivity().startActivityForResult(signInIntent, 900);
    }

    @Subscribe
    public void onEventMainThread(GoogleLoginEvent googleLoginEvent) {
        // An empty display name restarts Google sign-in with the same request code and keeps the
        // dialog open. A null name is not equal to "", so it goes on to user creation.
        if("".equals(googleLoginEvent.result.getSignInAccount().getDisplayName())){
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(((MainActivity) getActivity()).mGoogleApiClient);
            getActivity().startActivityForResult(signInIntent, 900);
        }else {
            API.CreateUser(getActivity(), googleLoginEvent.result.getSignInAccount(),onJsonSuccessListener);
            dismissAllowingStateLoss();
        }
    }

    @OnClick(R.id.Not)
    public void Not() {
        if (listener != null) {
            listener.onClick(getView());
        }
        dismissAllowingStateLoss();
    }
}
