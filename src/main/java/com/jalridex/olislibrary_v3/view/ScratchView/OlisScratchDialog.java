/*
 * Shows a full-screen scratch-card dialog. The caller sets sizes, images, texts and listeners
 * through chained setters before showing it; onCreate fills in default sizes, and onCreateView
 * builds the layout, wires the scratch, edit and detail helper views and creates five Rebound
 * springs. Each spring drives one transition: showSpring scales the card in and out and performs
 * the real dismissal, rotateSpring flips between the scratch face and the back face,
 * detailInfoSpring cross-fades the entry form and the detail panel, uploadDataSpring locks the
 * form while sending, and infoSpring slides the card aside to reveal info text. After scratching,
 * the host calls setScratchFinal and then methods such as showUploadData or showDetailInfo to move
 * the flow forward.
 */
package com.jalridex.olislibrary_v3.view.ScratchView;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalridex.olislibrary_v3.R;
import com.jalridex.olislibrary_v3.image.ImageTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.OlisNumberObject;
import com.jalridex.olislibrary_v3.tool.ViewTools;

/**
 * The setters only store values in fields, and those fields are copied into views while
 * onCreateView builds the layout, so changes made after that do not reach the views already built;
 * each setter returns this so calls can be chained.
 */
public class OlisScratchDialog extends DialogFragment {

    /**
     * Converts design units for a 640 by 1136 reference screen into device pixels through getPX;
     * it is created in onCreate, so it is null before then.
     */
    private OlisNumberObject mOlisNumber;

    private ImageView BehindBack;

    private RelativeLayout ScratchLayout;

    /**
     * Selects which back face the flip reveals, 0 for the entry form and 1 for the detail panel;
     * the two constants also serve as the rotateSpring and detailInfoSpring end values, so spring
     * targets are compared against them directly.
     */
    private int NowViewToolMode = 0;
    private final int EditViewToolMode = 0;
    private final int DetailViewToolMode = 1;

    private EditViewTool mEditViewTool;
    private DetailViewTool mDetailViewTool;
    private ScratchViewTool mScratchViewTool;

    private ScrollView Scratch_Scroll;

    private ScrollView Info_Scroll;
    private TextView Info;
    private String InfoText = "";


    private RelativeLayout ControlLayout;

    private TextView Hint;

    private TextView Send;

    private ImageView icon_prev,icon_close;

    /**
     * False once the user has already submitted data, in which case the flip sends
     * detailInfoSpring straight to the detail side; set by setScratchFinal.
     */
    private boolean isFillData = true;

    //指定刮刮心刮開程度，0為都不用刮，直接顯示。1為全部刮開，0.5為刮一半刮開。
    private float ScratchEnough = 0;
    /**
     * All five springs are created in initSpring during onCreateView and are null until then,
     * which is why dismissAllowingStateLoss checks showSpring.
     */
    private Spring showSpring;
    private Spring rotateSpring;
    private Spring uploadDataSpring;
    private Spring detailInfoSpring;
    private Spring infoSpring;

    private boolean isBehindStatusBar = false;
    /**
     * Read from the arguments bundle in onCreate, so only showAddressAndBirth turns it on; it
     * shows two extra form fields, shrinks the hint text and selects the four-argument OnSend.
     */
    private boolean isAddressAndBirth = false;
    /**
     * Passed to ScratchViewTool together with the prize bitmap; it stays empty unless given
     * through showAddressAndBirth.
     */
    private String nohiturl = "";

    /**
     * White counts as unset: initSpring applies this color to BehindBack only when it differs from
     * white, then lays a bitmap over it as background if one was given.
     */
    private int dialog_BehindBackColor = Color.WHITE;
    private Bitmap dialog_BehindBackBitmap;
    /**
     * A size left at zero is replaced in init with a default: 500 by 800 for the card, 460 by 640
     * for the image and 30 for padding, all in 640-wide design units.
     */
    private int dialog_w,dialog_h;
    private int dialog_padding = 0;
    private int Image_w,Image_h;
    private Drawable dialog_ScratchCard;

    /**
     * initScratchViewTool prefers the bitmap over the URL, and if neither is present the dialog
     * closes itself.
     */
    private Bitmap ImageBitmap;
    private String ImageBitmapURL;
    private Drawable SliverDrawable;

    /**
     * Threshold handed to ScratchViewTool; when its OnScratchMore callback fires, the hint text
     * switches to Hint_More.
     */
    private float ScratchMore = 0;

    private String Hint_Default = "", Hint_More = "", Hint_Final = "";
    private String Final_Title = "", Final_Content = "", Final_Hint = "";
    private int Final_Hint_Color = Color.WHITE;

    private String SendText = "";


    private OnInitListener mOnInitListener;
    private ScratchView.OnScratchListener mOnScratchListener;
    private OnSendListener mOnSendListener;

    private OnNextListener mOnNextListener;

    /**
     * Run from a view.post queued in onCreateView, so the springs and helper tools already exist
     * when the host receives it.
     */
    public interface OnInitListener{
        void OnInit();
    }

    /**
     * The two-argument form is used for the plain form and the four-argument form when
     * isAddressAndBirth is set.
     */
    public interface OnSendListener {
        void OnSend(String sName, String sPhone);
        void OnSend(String sName, String sPhone, String sAddress, String sBirth);
    }

    /**
     * Lets the host react after the card has turned to its back face.
     */
    public interface OnNextListener {
        void OnNext();
    }

    /**
     * 對話方塊會在最上層並遮住狀態列
     */
    public OlisScratchDialog setBehindStatusBar() {
        // Applied only in onCreateView, so it must be called before the dialog is shown.
        isBehindStatusBar = true;
        return this;
    }

    /**
     * 輸入地址與生日欄位
     */
    public static OlisScratchDialog showAddressAndBirth(String nohiturl) {

        // Only these two values travel in the arguments bundle, which the framework keeps across
        // fragment recreation; everything set through the chained setters lives in plain fields.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAddressAndBirth", true);
        bundle.putString("nohiturl", nohiturl);
        OlisScratchDialog mOlisScratchDialog = new OlisScratchDialog();
        mOlisScratchDialog.setArguments(bundle);

        return mOlisScratchDialog;
    }

    /**
     * Assumes onCreateView has run, since the springs are created there; detaching the listeners
     * stops later spring frames from touching the views being torn down.
     */
    @Override
    public void onDestroyView() {

        // Remove listeners from all springs.
        showSpring.removeAllListeners();
        rotateSpring.removeAllListeners();
        uploadDataSpring.removeAllListeners();
        detailInfoSpring.removeAllListeners();
        infoSpring.removeAllListeners();

        super.onDestroyView();
    }


    /**
     * A color and a bitmap may both be set; initSpring applies the color first and then the bitmap
     * as the background.
     */
    public OlisScratchDialog setDialogBehindBack(int dialog_BackColor) {
        dialog_BehindBackColor = dialog_BackColor;
        return this;
    }
    public OlisScratchDialog setDialogBehindBack(Bitmap dialog_BackBitmap) {
        dialog_BehindBackBitmap = dialog_BackBitmap;
        return this;
    }

    /**
     * Values are in pixels and are kept as given; any left at zero is replaced by a default when
     * init runs in onCreate, so call this before showing.
     */
    public OlisScratchDialog setWidthHeight(int dialog_w, int dialog_h, int Image_w, int Image_h, int dialog_padding) {
        this.dialog_w = dialog_w;
        this.dialog_h = dialog_h;
        this.Image_w = Image_w;
        this.Image_h = Image_h;
        this.dialog_padding = dialog_padding;
        return this;
    }

    public OlisScratchDialog setScratchCard(Drawable dialog_ScratchCard) {
        this.dialog_ScratchCard = dialog_ScratchCard;
        return this;
    }

    public OlisScratchDialog setImage(String ImageBitmapURL, Drawable SliverDrawable) {
        this.ImageBitmapURL = ImageBitmapURL;
        this.SliverDrawable = SliverDrawable;
        return this;
    }

    public OlisScratchDialog setImage(Drawable ImageBitmap, Drawable SliverDrawable) {
        // The drawable is converted to a bitmap at once, so initScratchViewTool uses it directly
        // instead of loading a URL.
        this.ImageBitmap = ImageTool.Drawable2Bitmap(ImageBitmap);
        this.SliverDrawable = SliverDrawable;
        return this;
    }

    public OlisScratchDialog setHint(String Hint_Default, String Hint_Final) {
        this.Hint_Default = Hint_Default;
        this.Hint_Final = Hint_Final;
        return this;
    }
    public OlisScratchDialog setScratchMore(float ScratchMore, String Hint_More) {
        this.ScratchMore = ScratchMore;
        this.Hint_More = Hint_More;
        return this;
    }

    public OlisScratchDialog setFinalText(String Final_Title, String Final_Content, String Final_Hint) {
        this.Final_Title = Final_Title;
        this.Final_Content = Final_Content;
        this.Final_Hint = Final_Hint;
        return this;
    }
    /**
     * Delegates to the three-argument form, then replaces the default white hint color.
     */
    public OlisScratchDialog setFinalText(String Final_Title, String Final_Content, String Final_Hint, int Final_Hint_Color) {
        setFinalText(Final_Title, Final_Content, Final_Hint);
        this.Final_Hint_Color = Final_Hint_Color;
        return this;
    }


    public OlisScratchDialog setInfoText(String InfoText) {
        this.InfoText = InfoText;
        return this;
    }


    /**
     * The threshold and listener are stored here and handed to ScratchViewTool by
     * initScratchViewTool.
     */
    public OlisScratchDialog setOnScratchListener(float ScratchEnough, ScratchView.OnScratchListener listener) {
        this.ScratchEnough = ScratchEnough;
        mOnScratchListener = listener;
        return this;
    }

    /**
     * SendText labels the Send button; the listener is called only when no form field reports
     * empty.
     */
    public OlisScratchDialog setOnSendListener(String SendText, OnSendListener listener) {
        this.SendText = SendText;
        mOnSendListener = listener;
        return this;
    }

    public OlisScratchDialog setOnNextListener(OnNextListener mOnNextListener) {
        this.mOnNextListener = mOnNextListener;
        return this;
    }

    public OlisScratchDialog setOnInitListener (OnInitListener listener) {
        mOnInitListener = listener;
        return this;
    }

    public OlisScratchDialog show(Activity activity) {
        try {
            // Any exception while committing is printed and swallowed, so callers still get this
            // back for chaining; the class name is the fragment tag.
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();

            show(ft, OlisScratchDialog.class.getName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Must be called after onCreateView because it uses the helper tools and Hint. isHit picks the
     * path: a hit turns Hint into a next arrow that flips the card and arms Send, while a miss
     * turns it into a close icon that dismisses.
     */
    public void setScratchFinal(boolean isHit, boolean isFillData) {

        this.isFillData = isFillData;

        if (!isFillData) {
            // Prepares the detail panel for a returning user; because isFillData is now false, the
            // flip later jumps straight to that panel.
            mDetailViewTool.setNotNeedFillData();

            if (Final_Hint.equals("")) {
                //已經填答過且沒有提示字，不顯示提示。
                mDetailViewTool.Detail_Info_Hint.setVisibility(View.GONE);
            }
        } else {
            //未填答過，隱藏提示hint。
            mDetailViewTool.Detail_Info_Hint.setVisibility(View.GONE);
        }

        if (isHit) {
            Drawable draw = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_next, null);
            // The arrow is 24 by 40 design units, narrower than the 40 by 40 close icon used for a
            // miss.
            draw.setBounds(0, 0, mOlisNumber.getPX(24), mOlisNumber.getPX(40));
            Hint.setCompoundDrawables(null, null, draw, null);


            Hint.setText(Hint_Final);
            // Both toggle rotateSpring, but Hint is visible only on the front face and icon_prev
            // only on the back, so in practice Hint flips forward and icon_prev flips back.
            Hint.setOnClickListener(OnClickRotateSpring);
            icon_prev.setOnClickListener(OnClickRotateSpring);

            Send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Every field is checked rather than stopping at the first, so all empty
                    // fields shake at once.
                    boolean isEmpty = false;

                    // The arithmetic is integer: with padding 30, 30 * 2 / 3 gives 20 before it
                    // becomes a float.
                    float shakeMove = dialog_padding *2 / 3;

                    if (mEditViewTool.isEmptyName()) {
                        isEmpty = true;
                        mEditViewTool.shakeName(shakeMove);
                    }


                    if (mEditViewTool.isEmptyPhone()) {
                        isEmpty = true;
                        mEditViewTool.shakePhone(shakeMove);
                    }

                    if (mEditViewTool.isEmptyAddress()) {
                        isEmpty = true;
                        mEditViewTool.shakeAddress(shakeMove);
                    }
                    if (mEditViewTool.isEmptyBirth()) {
                        isEmpty = true;
                        mEditViewTool.shakeBirth(shakeMove);
                    }

                    // Without a listener nothing is sent and the form keeps its values.
                    if (!isEmpty && mOnSendListener != null) {
                        if (isAddressAndBirth)
                            mOnSendListener.OnSend(mEditViewTool.getName(),mEditViewTool.getPhone(), mEditViewTool.getAddress(), mEditViewTool.getBirth());
                        else
                            mOnSendListener.OnSend(mEditViewTool.getName(), mEditViewTool.getPhone());

                        // The fields are cleared right after the listener returns, so the listener
                        // must keep whatever it needs from the arguments it received.
                        mEditViewTool.emptyAll();
                    }
                }
            });
        } else {
            //未中獎，點提示即關閉。
            Drawable draw = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_close, null);
            draw.setBounds(0, 0, mOlisNumber.getPX(40), mOlisNumber.getPX(40));
            Hint.setCompoundDrawables(null, null, draw, null);
            Hint.setText(Hint_Final);
            Hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This goes through the overridden dismissal, so the card animates out before
                    // it closes.
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    public void removeScratchView() {
        // Hides the tool's ScratchView widget while the rest of the scratch face stays in place.
        mScratchViewTool.mScratchView.setVisibility(View.GONE);
    }

    public void showUploadData() {
        // Retargeting fires onSpringEndStateChange, which disables the form and icon_prev, while
        // each update passes the current value to mEditViewTool.setAlpha.
        uploadDataSpring.setEndValue(1.0);
    }

    public void hideUploadData() {
        // Targeting 0 re-enables the form and icon_prev; detailInfoSpring does the same reset
        // itself when it rests on the detail side.
        uploadDataSpring.setEndValue(0.0);
    }

    public void showDetailInfo (String sName, String sPhone) {
        // Uses white text by default.
        showDetailInfo(sName, sPhone, Color.WHITE);
    }
    public void showDetailInfo (String sName, String sPhone, String sAddress, String sBirth, int TextColor) {
        // Each of these steps only sets a spring target or text, so the flip, the fill and the
        // cross-fade play out together over the following frames.
        rotateToDetail();
        mDetailViewTool.setInfo(sName, sPhone, sAddress, sBirth, TextColor);
        showDetailInfo();
    }
    public void showDetailInfo (String sName, String sPhone, int TextColor) {
        rotateToDetail();
        mDetailViewTool.setInfo(sName, sPhone, TextColor);
        showDetailInfo();
    }
    /**
     * Unlike the other overloads, this fills blank name and phone and does not move
     * detailInfoSpring, so the panel appears only if the flip's isFillData check or a later
     * showDetailInfo call sends it there.
     */
    public void showDetailInfo (int TextColor) {
        rotateToDetail();
        mDetailViewTool.setInfo("", "", TextColor);
    }
    public void rotateToDetail() {
        rotateSpring.setEndValue(1.0);
    }
    public void showDetailInfo() {
        detailInfoSpring.setEndValue(1.0);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate, before the dialog's view is created.
        JAVATool.setFullScreenDialogFragment(this);

        if (getArguments() != null) {
            // A missing key falls back to false and to an empty URL.
            isAddressAndBirth = getArguments().getBoolean("isAddressAndBirth", false);
            nohiturl = getArguments().getString("nohiturl", "");
        }


        // The 640 by 1136 reference size is the basis for every getPX value used below.
        mOlisNumber = new OlisNumberObject().init(getActivity(), 640f, 1136f);

        // init needs mOlisNumber, so it has to run after the line above.
        init();
    }


    /**
     * Each dimension still at zero gets a default given in design units and converted to pixels,
     * while values passed to setWidthHeight are kept as pixels.
     */
    private void init  () {

        if (dialog_w  == 0)
            dialog_w = mOlisNumber.getPX(500);

        if (dialog_h  == 0)
            dialog_h = mOlisNumber.getPX(800);

        if (Image_w  == 0)
            Image_w = mOlisNumber.getPX(460);

        if (Image_h  == 0)
            Image_h = mOlisNumber.getPX(640);

        if (dialog_padding  == 0)
            dialog_padding = mOlisNumber.getPX(30);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.olis_scratch_dialog, container, false);

        // Applied here rather than in the setter because the dialog window exists by this point.
        if (isBehindStatusBar) JAVATool.setDialogFragmentBehindStatusBar(this);

        // getLayout must run first because setLayout, initSpring and setBackListener all use the
        // views and tools it finds; the click listeners set in setLayout read springs that
        // initSpring creates right after, before any tap can arrive.
        getLayout(view);
        setLayout();

        initSpring();
        setBackListener();


        // Posted so OnInit runs after this method returns and the view is attached, when the host
        // can safely call methods such as setScratchFinal.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (mOnInitListener != null) mOnInitListener.OnInit();
            }
        });

        return view;
    }

    private void getLayout(View view) {

        BehindBack = (ImageView) view.findViewById(R.id.BehindBack);
        Info_Scroll = (ScrollView) view.findViewById(R.id.Info_Scroll);
        Info = (TextView) view.findViewById(R.id.Info);
        Scratch_Scroll = (ScrollView) view.findViewById(R.id.Scratch_Scroll);
        ScratchLayout = (RelativeLayout) view.findViewById(R.id.ScratchLayout);


        // Each tool wraps one face of the card, and the flip and fade springs switch between their
        // views.
        mScratchViewTool = new ScratchViewTool(getActivity(), view.findViewById(R.id.ScratchView), Image_w, Image_h);
        mEditViewTool = new EditViewTool(getActivity(), view.findViewById(R.id.EditView), mOlisNumber);
        mDetailViewTool = new DetailViewTool(view.findViewById(R.id.DetailView), mOlisNumber);

        if (isAddressAndBirth) mEditViewTool.showAddressAndBirth();


        ControlLayout = (RelativeLayout) view.findViewById(R.id.ControlLayout);

        Hint = (TextView) view.findViewById(R.id.Hint);
        Send = (TextView) view.findViewById(R.id.Send);

        icon_prev = (ImageView) view.findViewById(R.id.icon_prev);
        icon_close = (ImageView) view.findViewById(R.id.icon_close);
    }

    private void setLayout() {

        // The bottom padding is zero so the control strip under the image can fill the rest of the
        // card.
        ScratchLayout.setPadding(dialog_padding,dialog_padding,dialog_padding, 0);
        ScratchLayout.getLayoutParams().width = dialog_w;
        ScratchLayout.getLayoutParams().height = dialog_h;

        ScratchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoSpring.setEndValue(0);
            }
        });

        if (dialog_ScratchCard != null) JAVATool.setBackground(ScratchLayout, dialog_ScratchCard);



        ((RelativeLayout.LayoutParams) Hint.getLayoutParams()).topMargin = dialog_padding / 2;
        // With the two extra fields the hint uses 24 design units instead of 30.
        Hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, mOlisNumber.getPX( isAddressAndBirth ? 24 : 30));
        Hint.setText(Hint_Default);

        // A 64-unit width with 40 units of right padding leaves 24 for the icon, matching the
        // 24-wide arrow bounds used on a hit.
        icon_prev.setPadding(0, 0, mOlisNumber.getPX(40), 0);
        icon_prev.getLayoutParams().width = mOlisNumber.getPX(64);
        icon_prev.getLayoutParams().height = mOlisNumber.getPX(40);

        icon_close.getLayoutParams().width = icon_close.getLayoutParams().height = mOlisNumber.getPX(40);
        icon_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap collapses an open info panel and a later tap dismisses.
                if (infoSpring.getEndValue() != 0) {
                    infoSpring.setEndValue(0);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });


        ((RelativeLayout.LayoutParams) Send.getLayoutParams()).topMargin = dialog_padding / 2;
        Send.setTextSize(TypedValue.COMPLEX_UNIT_PX, mOlisNumber.getPX(30));
        Send.setText(SendText);

        // With the defaults, 800 - 640 - 30 leaves 130 design units for the control strip below
        // the image.
        ControlLayout.getLayoutParams().height = dialog_h - Image_h - dialog_padding;


        // These run after the sizes and texts above are applied, since they also read the stored
        // fields.
        initScratchViewTool();
        initEditViewTool();
        initDetailViewTool();


        setInfoLayout();
    }


    private void initScratchViewTool() {


        if (ImageBitmap != null) {
            // The bitmap is used right away, together with nohiturl.
            mScratchViewTool.setImageBitmap(ImageBitmap, nohiturl);
        } else if (!JAVATool.isStringEmpty(ImageBitmapURL)) {
            // The URL loads asynchronously and only a completed load sets the image, so the
            // scratch face has no image until then.
            ImageTool.getInstance().loadImage(ImageBitmapURL,new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mScratchViewTool.setImageBitmap(loadedImage, nohiturl);
                }
            });
        } else {
            // This runs from setLayout before initSpring, so showSpring is still null and the
            // override closes the dialog at once, without animation.
            dismissAllowingStateLoss();
        }
        // The scratch surface, threshold and listeners are set whatever the image source was.
        mScratchViewTool.setScratchSurfaceDrawable(SliverDrawable);
        mScratchViewTool.setOnScratchMoreListener(ScratchMore, new ScratchView.OnScratchMoreListener() {
            @Override
            public void OnScratchMore() {
                Hint.setText(Hint_More);
            }
        });

        mScratchViewTool.setOnScratchListener(ScratchEnough, mOnScratchListener);
    }

    private void initEditViewTool() {

        mEditViewTool.setFinalText(Final_Title, Final_Content, Final_Hint, Final_Hint_Color);

    }

    private void initDetailViewTool() {

        mDetailViewTool.setFinalText(Final_Title, Final_Content, Final_Hint, Final_Hint_Color);

        // The edit button fades back from the detail panel to the entry form.
        mDetailViewTool.Detail_Info_Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailInfoSpring.setEndValue(0);
            }
        });

        // Tapping the info entry slides the card aside and shows the info text.
        mDetailViewTool.Detail_Info_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfo();
            }
        });
    }

    public void showInfo() {
        // infoSpring's update shifts the card left and scales Info_Scroll up in step with it.
        infoSpring.setEndValue(1);
    }

    private void setInfoLayout() {

        // The info text starts scaled to zero and stays hidden until infoSpring grows it.
        ViewTools.setScale(Info_Scroll, 0);
        // For example, a 1136-pixel screen with an 800-pixel card gives 168 pixels of top and
        // bottom padding, so the text band lines up with the card's height.
        int Info_TB_padding = ( mOlisNumber.getScreenHeight() - dialog_h ) / 2;
        Info.setTextSize(TypedValue.COMPLEX_UNIT_PX,mOlisNumber.getPX(24));
        Info.setPadding(mOlisNumber.getPX(145), Info_TB_padding, mOlisNumber.getPX(45), Info_TB_padding);
        Info.setText(InfoText);
        // Tapping the text or the card collapses the info panel.
        Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoSpring.setEndValue(0);
            }
        });
    }


    private View.OnClickListener OnClickRotateSpring = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Comparing the target rather than the current value means a tap during a flip
            // reverses it.
            if (rotateSpring.getEndValue() == EditViewToolMode) {
                rotateSpring.setEndValue(DetailViewToolMode);
            } else {
                rotateSpring.setEndValue(EditViewToolMode);
            }

        }
    };

    private void initSpring() {

        // The backdrop is styled here, just before showSpring starts fading it in.
        if (dialog_BehindBackColor != Color.WHITE) BehindBack.setBackgroundColor(dialog_BehindBackColor);
        if (dialog_BehindBackBitmap != null)
            JAVATool.setBackground(BehindBack, ImageTool.Bitmap2Drawable(getActivity(), dialog_BehindBackBitmap));

        // The spring starts at 0 and is aimed at 1 at once, so the backdrop fades in and the card
        // grows when the dialog opens; aiming it back at 0 is how the dialog closes.
        showSpring = SpringSystem.create().createSpring()
                .setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 10))
                .addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {

                        float value = (float)spring.getCurrentValue();

                        // Low friction can carry the value past zero; the first update at or below
                        // 0 while heading to 0 stops the spring and calls the superclass
                        // dismissal, skipping the override, which would only retarget the spring.
                        if (spring.getEndValue() == 0 && value <= 0) {
                            spring.setAtRest();
                            OlisScratchDialog.super.dismissAllowingStateLoss();
                        } else {
                            // Frames that arrive after the fragment is detached are ignored.
                            if (!isAdded()) return;

                            BehindBack.setAlpha(value);
                            ViewTools.setScale(ScratchLayout, value);
                        }

                    }
                })
                .setEndValue(1);



        rotateSpring = SpringSystem.create().createSpring()
                .setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(40, 6))
                .addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {

                        float value = (float)spring.getCurrentValue();

                        if (!isAdded()) return;

                        //value 0 to 1;(DetailViewTool)
                        float rotate;

                        // The faces swap at the halfway point, where the card is edge-on: from 0
                        // to 0.5 the front turns from 0 to -90 degrees, and from 0.5 to 1 the back
                        // turns from 90 to 0; for example, 0.75 maps to 45 degrees.
                        if (value >= 0.5f) {
                            //顯示編輯框

                            //Edit to Detail
                            rotate = (float)SpringUtil.mapValueFromRangeToRange(value, 0, 1, 180, 0);

                            //顯示資料主頁。
                            mScratchViewTool.view.setVisibility(View.GONE);

                            // NowViewToolMode, set by detailInfoSpring, decides which back face
                            // and which button appear.
                            switch  (NowViewToolMode) {
                                case EditViewToolMode:
                                    mEditViewTool.view.setVisibility(View.VISIBLE);

                                    Send.setVisibility(View.VISIBLE);
                                    break;
                                case DetailViewToolMode:
                                    mDetailViewTool.view.setVisibility(View.VISIBLE);
                                    icon_close.setVisibility(View.VISIBLE);
                                    break;
                            }



                            Hint.setVisibility(View.INVISIBLE);

                            //滑頁icon。
                            icon_prev.setVisibility(View.VISIBLE);

                            // Applies only when data is already filled and the panel is not yet
                            // targeted: starting 0.1 below 1 makes detailInfoSpring reach the
                            // detail side almost at once, and its end-state change sets
                            // NowViewToolMode.
                            if (!isFillData && detailInfoSpring.getEndValue() != DetailViewToolMode) {

                                //沒有填答資料。已經註冊，直接到詳細頁已填答資料。(註冊戶沒有提示字，只要顯示填答結果即可)
                                detailInfoSpring.setCurrentValue((float)(DetailViewToolMode) - 0.1f).setEndValue(DetailViewToolMode);
                            }

                        } else {
                            //顯示刮刮框

                            rotate = (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, 0, -180);

                            //顯示刮刮頁。
                            mScratchViewTool.view.setVisibility(View.VISIBLE);
                            mEditViewTool.view.setVisibility(View.GONE);
                            mDetailViewTool.view.setVisibility(View.GONE);
                            Hint.setVisibility(View.VISIBLE);
                            icon_prev.setVisibility(View.GONE);
                            icon_close.setVisibility(View.GONE);
                            Send.setVisibility(View.GONE);
                        }

                        // Y rotation gives the card-flip effect around its vertical axis.
                        ScratchLayout.setRotationY(rotate);

                    }

                    @Override
                    public void onSpringAtRest(Spring spring) {
                        // OnNext is reported once per flip, when it comes to rest on the detail side.
                        if (spring.getEndValue() == DetailViewToolMode && mOnNextListener != null) mOnNextListener.OnNext();
                    }
                });


        uploadDataSpring = SpringSystem.create().createSpring()
                .setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(40, 6))
                .addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {

                        //上傳資料

                        double value = spring.getCurrentValue();

                        if (!isAdded()) return;

                        // Each frame passes the current value to the edit tool.
                        mEditViewTool.setAlpha((float)value);
                    }

                    @Override
                    public void onSpringEndStateChange(Spring spring) {
                        super.onSpringEndStateChange(spring);
                        if (!isAdded()) return;

                        // The form and back arrow are locked while the target is 1 and unlocked
                        // for any other target.
                        if (spring.getEndValue() == 1) {
                            //顯示上傳中
                            mEditViewTool.setEnabled(false);
                            icon_prev.setEnabled(false);
                        } else {
                            mEditViewTool.setEnabled(true);
                            icon_prev.setEnabled(true);
                        }
                    }

                });


        detailInfoSpring = SpringSystem.create().createSpring()
                .setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(50, 6))
                .addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {

                        //value 0 to 1
                        double value = (float) spring.getCurrentValue();

                        if (!isAdded()) return;

                        // Cross-fade: a value of 0.3 gives the form 0.7 alpha and the panel, close
                        // icon and Send their matching shares.
                        mEditViewTool.view.setAlpha((float)(1 - value));
                        mDetailViewTool.view.setAlpha((float)(value));
                        icon_close.setAlpha((float)(value));

                        Send.setAlpha((float)(1 - value));
                    }

                    @Override
                    public void onSpringEndStateChange(Spring spring) {
                        super.onSpringEndStateChange(spring);
                        if (!isAdded()) return;

                        //value 0 to 1
                        double value = spring.getEndValue();
                        // The incoming view is made visible here, before the fade starts, and
                        // onSpringAtRest hides the outgoing one once the fade ends.
                        if (value == 1) {
                            //顯示已編輯資料，滑到詳細頁。
                            NowViewToolMode = DetailViewToolMode;

                            //to DetailViewTool (註冊會員資料)
                            mDetailViewTool.view.setVisibility(View.VISIBLE);


                            icon_close.setVisibility(View.VISIBLE);
                            icon_close.setEnabled(true);
                            Send.setEnabled(false);
                        } else {
                            //to EditViewTool
                            NowViewToolMode = EditViewToolMode;

                            mEditViewTool.view.setVisibility(View.VISIBLE);
                            Send.setVisibility(View.VISIBLE);

                            icon_close.setEnabled(false);
                            Send.setEnabled(true);
                        }
                    }

                    @Override
                    public void onSpringAtRest(Spring spring) {
                        super.onSpringAtRest(spring);
                        if (!isAdded()) return;

                        if (spring.getEndValue() == 1) {
                            // Resetting from 0.1 toward 0 fires the upload end-state change, which
                            // re-enables the form for its next appearance.
                            if (uploadDataSpring.getEndValue() != 0) uploadDataSpring.setCurrentValue(0.1f).setEndValue(0);

                            mEditViewTool.view.setVisibility(View.GONE);
                            Send.setVisibility(View.GONE);
                        } else {
                            if (spring.getEndValue() == 0) {
                                mDetailViewTool.view.setVisibility(View.GONE);
                                icon_close.setVisibility(View.GONE);
                            }
                        }
                    }
                });


        infoSpring = SpringSystem.create().createSpring()
                .setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(40, 6))
                .addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {

                        float value = (float)spring.getCurrentValue();

                        if (!isAdded()) return;



                        // Scratch_toX is -480 design units, the distance the card slides left
                        // while Info_Scroll scales up from 0 to 1.
                        float Scratch_fromX = 0, Scratch_toX = -480;

                        float x = (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, Scratch_fromX, mOlisNumber.getPX(Scratch_toX));
                        Scratch_Scroll.setTranslationX(x);

                        ViewTools.setScale(Info_Scroll, value);
                    }

                    @Override
                    public void onSpringEndStateChange(Spring spring) {
                        super.onSpringEndStateChange(spring);

                        // The info text scrolls back to the top as the panel closes, so it opens
                        // at the top next time.
                        if (spring.getEndValue() == 0) Info_Scroll.smoothScrollTo(0,0);

                    }
                });
    }


    private void setBackListener() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                boolean isListener = false;

                // Back is handled on key release and consumed even when no spring moves, so the
                // default handling never closes the dialog; an open info panel closes first, then
                // a flipped card turns back.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        isListener = true;

                        if (infoSpring.getEndValue() == 1) infoSpring.setEndValue(0);
                        else if (rotateSpring.getEndValue() == 1) rotateSpring.setEndValue(0);
                    }
                }

                return isListener;
            }
        });
    }


    @Override
    public void dismiss() {
        // Routed through the animated close below.
        dismissAllowingStateLoss();
    }


    @Override
    public void dismissAllowingStateLoss() {

        //動畫尚未建立時直接關閉。
        if (showSpring == null) {
            super.dismissAllowingStateLoss();
            return;
        }

        //以動畫關閉，動畫結束後才真正關閉 dialog。
        if (showSpring.getEndValue() != 0) {
            showSpring.setEndValue(0);
        }
    }


}
