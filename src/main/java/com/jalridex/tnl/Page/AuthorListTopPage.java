/*
 * Presents one author and, on a tap of the picture, pushes that author's detail fragment through
 * MainActivity, or shows MainActivity's no-network dialog when offline. newInstance stores the
 * Author parcelable in the arguments, onCreate reads it back, and both onCreateView and the tap
 * handler use it.
 */
package com.jalridex.tnl.Page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalridex.olislibrary_v3.image.ImageTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.tnl.Fragment.AuthorDetailFragment;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.Model.Author;
import com.jalridex.tnl.R;

/**
 * Shows one author: picture and name. A tap opens the author's page.
 */
public class AuthorListTopPage extends Fragment {

    /**
     * Set only from the arguments, so newInstance is the way to supply it; onCreateView reads its
     * fields without a null check.
     */
    private Author author;
    @Bind(R.id.Image) ImageView mImage;
    @Bind(R.id.Name)  TextView  mName;

    public static AuthorListTopPage newInstance(Author author) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("author", author);
        AuthorListTopPage fragment = new AuthorListTopPage();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            author = getArguments().getParcelable("author");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_author_list_top, container, false);
        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view);

        ImageTool.LoadImage(mImage, author.avatar_url);
        mName.setText(author.display_name);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.Image)
    public void Image() {
        // Checked at tap time rather than at creation, so the choice follows the connection as it
        // is now.
        if (MainActivity.mInternetTool.isInternetConnection()) {
            ((MainActivity) getActivity()).addFragment(AuthorDetailFragment.newInstance(author), AuthorDetailFragment.class.getName());
        } else {
            ((MainActivity) getActivity()).showNoInternetDialog();
        }
    }
}
