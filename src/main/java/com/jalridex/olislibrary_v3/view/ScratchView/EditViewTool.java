/*
 * Runs an editable contact form inside a given root view: name and phone fields, optional address
 * and birth fields, and a progress bar. The constructor finds the views, makes a tap on birth open
 * a DatePickerFragment started from its current text, and prepares layout the way DetailViewTool
 * does. showAddressAndBirth switches to four fields and sets the flag that the address and birth
 * empty checks depend on. Callers read values with the getters, check them with the isEmpty
 * methods and mark bad fields with the shake methods. setEnabled and setAlpha handle the progress
 * state.
 */
package com.jalridex.olislibrary_v3.view.ScratchView;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalridex.olislibrary_v3.R;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.OlisNumberObject;
import com.jalridex.olislibrary_v3.view.DialogFragment.DatePickerFragment;
import com.jalridex.olislibrary_v3.view.OnSingleClickListener;

public class EditViewTool {

    public View view;
    private OlisNumberObject mOlisNumber;

    private TextView Detail_Edit_Title;
    private TextView Detail_Edit_Content;
    private TextView Detail_Edit_Hint;

    private EditText Detail_Edit_Name;

    private EditText Detail_Edit_Phone;

    private EditText Detail_Edit_Address;

    private TextView Detail_Edit_Birth;

    /**
     * Set to true only by showAddressAndBirth, and no method here sets it back. While it is false,
     * isEmptyAddress and isEmptyBirth report false, so hidden fields are never reported empty.
     */
    public boolean isAddressAndBirth = false;

    private ProgressBar mProgressBar;

    public EditViewTool(final Activity activity, View view, OlisNumberObject mOlisNumber) {
        this.view = view;
        this.mOlisNumber = mOlisNumber;

        Detail_Edit_Title = (TextView) view.findViewById(R.id.Detail_Edit_Title);
        Detail_Edit_Content = (TextView) view.findViewById(R.id.Detail_Edit_Content);
        Detail_Edit_Hint = (TextView) view.findViewById(R.id.Detail_Edit_Hint);
        Detail_Edit_Name = (EditText) view.findViewById(R.id.Detail_Edit_Name);
        Detail_Edit_Phone = (EditText) view.findViewById(R.id.Detail_Edit_Phone);
        Detail_Edit_Address = (EditText) view.findViewById(R.id.Detail_Edit_Address);
        Detail_Edit_Birth = (TextView) view.findViewById(R.id.Detail_Edit_Birth);

        mProgressBar = (ProgressBar) view.findViewById(R.id.ProgressBar);
        // The picker opens with the field's current text, and the date string it hands back
        // replaces that text. The date format comes from DatePickerFragment.
        Detail_Edit_Birth.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                DatePickerFragment.showInstance(activity, Detail_Edit_Birth.getText().toString(), new DatePickerFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day, String date) {
                        Detail_Edit_Birth.setText(date);
                    }
                });
            }
        });
        init(view);
    }

    public void showAddressAndBirth() {
        isAddressAndBirth = true;
        Detail_Edit_Phone.setBackgroundColor(Color.WHITE);
        Detail_Edit_Address.setVisibility(View.VISIBLE);
        Detail_Edit_Birth.setVisibility(View.VISIBLE);
    }

    private void init(View view) {
        // Falls back to the root when no EditView child exists, the same way DetailViewTool
        // handles Detail_Info_Layout.
        if (view.findViewById(R.id.EditView) != null)
            JAVATool.initViewGroupFromXML(view.findViewById(R.id.EditView), mOlisNumber);
        else
            JAVATool.initViewGroupFromXML(view, mOlisNumber);
        view.requestLayout();
    }

    public void setFinalText(String Final_Title, String Final_Content, String Final_Hint, int Final_Hint_Color) {
        Detail_Edit_Title.setText(Final_Title);
        Detail_Edit_Content.setText(Final_Content);
        Detail_Edit_Hint.setText(Final_Hint);
        if (Final_Hint_Color != 0)
            Detail_Edit_Hint.setTextColor(Final_Hint_Color);
        // Final_Hint must not be null, because equals is called on it. An empty hint hides the
        // hint view, and nothing in this class shows it again.
        if (Final_Hint.equals(""))
            Detail_Edit_Hint.setVisibility(View.GONE);
    }

    public String getName() {
        return Detail_Edit_Name.getText().toString();
    }

    public String getPhone() {
        return Detail_Edit_Phone.getText().toString();
    }

    public String getAddress() {
        return Detail_Edit_Address.getText().toString();
    }

    public String getBirth() {
        return Detail_Edit_Birth.getText().toString();
    }

    public boolean isEmptyName() {
        return JAVATool.isStringAllEmpty(Detail_Edit_Name);
    }

    public boolean isEmptyPhone() {
        return JAVATool.isStringAllEmpty(Detail_Edit_Phone);
    }

    public boolean isEmptyAddress() {
        // Returns false without reading the field unless showAddressAndBirth has run.
        return isAddressAndBirth ? JAVATool.isStringAllEmpty(Detail_Edit_Address) : false;
    }

    public boolean isEmptyBirth() {
        return isAddressAndBirth ? JAVATool.isStringAllEmpty(Detail_Edit_Birth) : false;
    }

    public void shakeName(float shakeMove) {
        shakeAnimation(Detail_Edit_Name, shakeMove);
    }

    public void shakePhone(float shakeMove) {
        shakeAnimation(Detail_Edit_Phone, shakeMove);
    }

    public void shakeAddress(float shakeMove) {
        shakeAnimation(Detail_Edit_Address, shakeMove);
    }

    public void shakeBirth(float shakeMove) {
        shakeAnimation(Detail_Edit_Birth, shakeMove);
    }

    /**
     * Oscillates between -shakeMove and +shakeMove for 1 + 4 repeats of 80 ms each, reversing
     * direction every pass, which is 400 ms in total. With shakeMove 10 the view swings from -10
     * to 10. On end it animates from shakeMove back to 0 over another 80 ms.
     */
    private void shakeAnimation(final View view, final float shakeMove) {
        //Shake
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(view, "translationX", -shakeMove, shakeMove);
        shakeAnimator.setRepeatCount(4);
        shakeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        shakeAnimator.setDuration(80);

        shakeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The shake runs 1 + 4 = 5 passes in reverse mode: -s to s, s to -s, -s to s, s to
                // -s, then -s to s. An odd count ends on the end value, so the view rests at
                // shakeMove, and this second animation starts from there.
                if (view != null) {
                    ObjectAnimator.ofFloat(view, "translationX", shakeMove, 0).setDuration(80).start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        shakeAnimator.start();
    }

    /**
     * Clears all four fields, including address and birth while they are hidden.
     */
    public void emptyAll() {
        Detail_Edit_Name.setText("");
        Detail_Edit_Phone.setText("");
        Detail_Edit_Address.setText("");
        Detail_Edit_Birth.setText("");
    }

    /**
     * Birth is a plain TextView, so disabling it is what stops taps from opening the date picker.
     */
    public void setEnabled(boolean isEnable) {
        Detail_Edit_Name.setEnabled(isEnable);
        Detail_Edit_Phone.setEnabled(isEnable);
        Detail_Edit_Address.setEnabled(isEnable);
        Detail_Edit_Birth.setEnabled(isEnable);
    }

    /**
     * Cross-fades the progress bar against the fields. Alpha 1 shows only the bar and 0 shows only
     * the fields; 0.25 gives the bar 0.25 and each field 0.75. Title, content and hint are not
     * changed.
     */
    public void setAlpha(float alpha) {
        mProgressBar.setAlpha(alpha);
        Detail_Edit_Name.setAlpha(1 - alpha);
        Detail_Edit_Phone.setAlpha(1 - alpha);
        Detail_Edit_Address.setAlpha(1 - alpha);
        Detail_Edit_Birth.setAlpha(1 - alpha);
    }
}
