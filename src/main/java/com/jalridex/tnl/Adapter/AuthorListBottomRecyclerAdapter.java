/*
 * Lists authors as rows with avatar, display name and post count, and opens an author's detail
 * fragment when a row is tapped. onBindViewHolder sets the row's top margin, resets and loads the
 * avatar, fills both texts and attaches the tap handler. The hosting Activity must be a
 * MainActivity, because the handler casts it to add the fragment or show the no-internet dialog.
 */
package com.jalridex.tnl.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalridex.olislibrary_v3.image.ImageTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.OlisNumber;
import com.jalridex.olislibrary_v3.view.OnSingleClickListener;
import com.jalridex.tnl.Fragment.AuthorDetailFragment;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.Model.Author;
import com.jalridex.tnl.R;

import java.util.ArrayList;

public class AuthorListBottomRecyclerAdapter extends RecyclerView.Adapter<AuthorListBottomRecyclerAdapter.ViewHolder> {
    private Activity activity;
    /**
     * Kept by reference from the caller; a null list gives zero rows.
     */
    private ArrayList<Author> AuthorList;

    public AuthorListBottomRecyclerAdapter(Activity activity, ArrayList<Author> mAuthorList) {
        this.activity = activity;
        this.AuthorList = mAuthorList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.Feed) LinearLayout mFeed;
        @Bind(R.id.Image) ImageView   mImage;
        @Bind(R.id.Name) TextView     mName;
        @Bind(R.id.Counter) TextView        mCounter;

        public View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            ButterKnife.bind(this, view);
            JAVATool.initViewGroupFromXML(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_author_list_bottom, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.view.getLayoutParams();
        // Positions 0 to 2 give position/3 == 0 and get a top margin of OlisNumber.getPX(50);
        // position 3 gives 1 and gets 0, so only the first three rows carry the extra margin.
        params.topMargin = position/3 == 0?OlisNumber.getPX(50):0;

        final Author author = AuthorList.get(position);
        holder.mFeed    .setVisibility(View.VISIBLE);
        // Resets the image to the default colour before loading, so a recycled row does not keep
        // the previous author's picture if the load has not set one yet.
        holder.mImage   .setImageResource(R.color.DefaultImageColor);
        ImageTool.LoadImage (holder.mImage, author.avatar_url);
        holder.mName    .setText(author.display_name);
        // The counter reads as the post count, a space, then the R.string.article text.
        holder.mCounter .setText(author.post_count + " " + activity.getString(R.string.article));

        holder.view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Connectivity is checked only at tap time; without a connection the dialog is
                // shown instead of adding the detail fragment.
                if (MainActivity.mInternetTool.isInternetConnection()) {
                    ((MainActivity) activity).addFragment(AuthorDetailFragment.newInstance(author)
                            , AuthorDetailFragment.class.getName());
                } else {
                    ((MainActivity) activity).showNoInternetDialog();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return AuthorList == null ? 0 : AuthorList.size();
    }
}
