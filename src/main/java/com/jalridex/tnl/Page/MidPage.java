/*
 * Shows one tab label for a parent pager and turns a click on it into a page change. The parent
 * type decides the text: under HomePageFragment it shows the title argument, and under
 * AuthorListFragment it shows a fixed label for positions 0 to 2. In both cases position 0 starts
 * selected. isSelected keeps the selection so setNormal and setStickied can swap the text color
 * selector and reapply it.
 */
package com.jalridex.tnl.Page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.tnl.Fragment.AuthorListFragment;
import com.jalridex.tnl.Fragment.HomePageFragment;
import com.jalridex.tnl.R;

public class MidPage extends Fragment {
    private int position;
    private String title;
    @Bind(R.id.Text)
    TextView mText;

    /**
     * Keeps the selection across color changes, since setNormal and setStickied reapply it after
     * swapping the selector.
     */
    private boolean isSelected = false;

    /**
     * Assigned directly on the instance, not through the arguments; the click handler checks it
     * for null.
     */
    private Fragment ParentFragment;

    public static MidPage newInstance(int position, Fragment ParentFragment, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("title", title);
        MidPage obj = new MidPage();
        obj.setArguments(bundle);
        obj.ParentFragment = ParentFragment;
        return obj;
    }
    /**
     * Leaves title out of the bundle, so onCreate reads it as an empty string.
     */
    public static MidPage newInstance(int position, Fragment ParentFragment) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        MidPage obj = new MidPage();
        obj.setArguments(bundle);
        obj.ParentFragment = ParentFragment;
        return obj;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            position = getArguments().getInt("position");
            title = getArguments().getString("title", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.page_mid, container, false);
        ButterKnife.bind(this, v);
        JAVATool.initViewGroupFromXML(v);

        if (ParentFragment instanceof HomePageFragment) {
            mText.setText(title);
            isSelected = position == 0;
        } else if (ParentFragment instanceof AuthorListFragment) {
            // Positions other than 0 to 2 leave the text unset and unselected.
            switch (position){
                case 0:
                    mText.setText("全部作者");
                    isSelected = true;
                    break;
                case 1:
                    mText.setText("專欄作者");
                    break;
                case 2:
                    mText.setText("合作轉載");
                    break;
            }
        }
        // Applies the initial state; setSelected returns early when the fragment is not added.
        setSelected(isSelected);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void setNormal() {
        if (!isAdded())
            return;

        // Swaps the color selector, then restores the selection state on the text.
        JAVATool.setTextColorSelector(getActivity(), mText, R.drawable.mid_text_selector);
        mText.setSelected(isSelected);
    }
    public void setStickied() {
        if (!isAdded())
            return;

        JAVATool.setTextColorSelector(getActivity(), mText, R.drawable.mid_text_sticked_selector);
        // Goes through setSelected, which also writes isSelected back.
        setSelected(isSelected);
    }
    public void setSelected(boolean b) {
        if (!isAdded())
            return;

        isSelected = b;
        mText.setSelected(b);
    }

    @OnClick(R.id.TextLayout)
    public void TextLayout() {
        if (ParentFragment != null) {
            if (ParentFragment instanceof HomePageFragment) {
                ((HomePageFragment) ParentFragment).setCurrentItem(position);
            } else if (ParentFragment instanceof AuthorListFragment) {
                ((AuthorListFragment) ParentFragment).setCurrentItem(position);
            }
        }
    }
}
