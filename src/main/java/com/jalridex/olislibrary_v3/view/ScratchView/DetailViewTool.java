/*
 * Finds the text and divider views of a detail card inside a given root view and fills them. The
 * constructor looks up every child once. init then hands JAVATool.initViewGroupFromXML either the
 * inner Detail_Info_Layout group or, if there is none, the root itself, and asks for a new layout
 * pass. Callers then fill the card with setFinalText and one of the setInfo overloads, or hide the
 * contact rows with setNotNeedFillData.
 */
package com.jalridex.olislibrary_v3.view.ScratchView;

import android.view.View;
import android.widget.TextView;

import com.jalridex.olislibrary_v3.R;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.OlisNumberObject;

public class DetailViewTool {
    public View view;

    private TextView Detail_Info_Title;
    private TextView Detail_Info_Content;
    public TextView Detail_Info_Hint;

    private TextView Detail_Info_Name;
    private View Detail_Info_line1;
    private TextView Detail_Info_Phone;
    private View Detail_Info_line2;
    private TextView Detail_Info_Address;
    private View Detail_Info_line3;
    private TextView Detail_Info_Birth;
    private View Detail_Info_line4;

    public TextView Detail_Info_Edit;
    public TextView Detail_Info_Info;

    /**
     * Besides init, setNotNeedFillData uses it for the getPX(25.0F) bottom padding.
     */
    private OlisNumberObject mOlisNumber;

    public DetailViewTool(View view, OlisNumberObject mOlisNumber) {
        this.view = view;
        this.mOlisNumber = mOlisNumber;
        // findViewById returns null for an id the layout lacks, and the setters below would then
        // throw. The given view must therefore contain every one of these ids.
        Detail_Info_Title = (TextView) view.findViewById(R.id.Detail_Info_Title);
        Detail_Info_Content = (TextView) view.findViewById(R.id.Detail_Info_Content);
        Detail_Info_Hint = (TextView) view.findViewById(R.id.Detail_Info_Hint);

        Detail_Info_Name = (TextView) view.findViewById(R.id.Detail_Info_Name);
        Detail_Info_line1 = view.findViewById(R.id.Detail_Info_line1);
        Detail_Info_Phone = (TextView) view.findViewById(R.id.Detail_Info_Phone);
        Detail_Info_line2 = view.findViewById(R.id.Detail_Info_line2);
        Detail_Info_Address = (TextView) view.findViewById(R.id.Detail_Info_Address);
        Detail_Info_line3 = view.findViewById(R.id.Detail_Info_line3);
        Detail_Info_Birth = (TextView) view.findViewById(R.id.Detail_Info_Birth);
        Detail_Info_line4 = view.findViewById(R.id.Detail_Info_line4);

        Detail_Info_Edit = (TextView) view.findViewById(R.id.Detail_Info_Edit);
        Detail_Info_Info = (TextView) view.findViewById(R.id.Detail_Info_Info);

        init(view);
    }

    private void init(View view) {
        // The root is used when it has no Detail_Info_Layout child, so one tool serves layouts
        // that wrap the card in that group and layouts that do not.
        if (view.findViewById(R.id.Detail_Info_Layout) != null)
            JAVATool.initViewGroupFromXML(view.findViewById(R.id.Detail_Info_Layout), mOlisNumber);
        else
            JAVATool.initViewGroupFromXML(view, mOlisNumber);
        view.requestLayout();
    }

    public void setFinalText(String Final_Title, String Final_Content, String Final_Hint, int Final_Hint_Color) {
        Detail_Info_Title.setText(Final_Title);
        Detail_Info_Content.setText(Final_Content);
        Detail_Info_Hint.setText(Final_Hint);
        // 0 (transparent) keeps the current hint colour.
        if (Final_Hint_Color != 0)
            Detail_Info_Hint.setTextColor(Final_Hint_Color);
    }

    /**
     * Four-field form. It makes address, birth and dividers 3 and 4 visible again, which undoes
     * setNotNeedFillData for those rows only; name, phone, edit and dividers 1 and 2 stay hidden.
     * A TextColor of 0 leaves the edit and info label colours as they are.
     */
    public void setInfo(String name, String phone, String address, String birth, int TextColor) {
        if (TextColor != 0) {
            Detail_Info_Edit.setTextColor(TextColor);
            Detail_Info_Info.setTextColor(TextColor);
        }
        Detail_Info_Name.setText(name);
        Detail_Info_Phone.setText(phone);
        Detail_Info_line3.setVisibility(View.VISIBLE);
        Detail_Info_line4.setVisibility(View.VISIBLE);
        Detail_Info_Address.setVisibility(View.VISIBLE);
        Detail_Info_Birth.setVisibility(View.VISIBLE);
        Detail_Info_Address.setText(address);
        Detail_Info_Birth.setText(birth);
    }

    /**
     * Two-field form. It sets only the name and phone text and changes no visibility, so the
     * address and birth rows keep whatever state the layout or an earlier call gave them.
     */
    public void setInfo(String name, String phone, int TextColor) {
        if (TextColor != 0) {
            Detail_Info_Edit.setTextColor(TextColor);
            Detail_Info_Info.setTextColor(TextColor);
        }
        Detail_Info_Name.setText(name);
        Detail_Info_Phone.setText(phone);
    }

    /**
     * Hides every contact row, every divider and the edit label, leaving title, content, hint and
     * the info label. setPadding sets all four sides, so any left, top or right padding that
     * content and hint had becomes 0.
     */
    public void setNotNeedFillData() {
        Detail_Info_Content.setPadding(0, 0, 0, mOlisNumber.getPX(25.0F));
        Detail_Info_Hint.setPadding(0, 0, 0, mOlisNumber.getPX(25.0F));
        Detail_Info_line1.setVisibility(View.GONE);
        Detail_Info_line2.setVisibility(View.GONE);
        Detail_Info_line3.setVisibility(View.GONE);
        Detail_Info_line4.setVisibility(View.GONE);
        Detail_Info_Name.setVisibility(View.GONE);
        Detail_Info_Phone.setVisibility(View.GONE);
        Detail_Info_Address.setVisibility(View.GONE);
        Detail_Info_Birth.setVisibility(View.GONE);
        Detail_Info_Edit.setVisibility(View.GONE);
    }
}
