/*
 * Lists authors as tappable cells whose spacing is computed per position. The first three
 * positions get a large top margin. The last position gets bottom padding that shrinks as the item
 * count grows. Every other position gets back the counter padding saved from the layout. Tapping a
 * cell opens the author detail page when a connection exists, and otherwise shows a dialog.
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

public class MyAuthorListBottomRecyclerAdapter extends RecyclerView.Adapter<MyAuthorListBottomRecyclerAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<Author> AuthorList;

    public MyAuthorListBottomRecyclerAdapter(Activity activity, ArrayList<Author> AuthorList) {
        this.activity = activity;
        this.AuthorList = AuthorList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_author_list_bottom, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((RecyclerView.LayoutParams) holder.view.getLayoutParams()).topMargin = position / 3 == 0 ? OlisNumber.getPX(692) : 0;
        final Author author = AuthorList.get(position);
        holder.mFeed.setVisibility(View.VISIBLE);
        // A solid placeholder color shows until the avatar load finishes.
        holder.mImage.setImageResource(R.color.DefaultImageColor);
        ImageTool.LoadImage(holder.mImage, author.avatar_url);
        holder.mName.setText(author.display_name);
        // The count is followed by a space and the localized article word.
        holder.mCounter.setText(author.post_count + " " + activity.getString(R.string.article));
        // Java evaluates getPX(288) * count before dividing by 3. As an example, with screen
        // height 1920, status bar 72, and getPX returning 115 and 288 for 6 items: 1920 - 72 - 115
        // - 576 = 1157. Math.max keeps the result from going below 0 once the subtracted terms
        // reach the screen height.
        if (position == getItemCount() - 1)
            holder.mCounter.setPadding(0, 0, 0, Math.max(0, OlisNumber.getScreenHeight() - MainActivity.StatusBarHeight - OlisNumber.getPX(115) - OlisNumber.getPX(288) * getItemCount() / 3));
        else
            holder.mCounter.setPadding(holder.counterPadding[0], holder.counterPadding[1], holder.counterPadding[2], holder.counterPadding[3]);
        holder.view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The connectivity check runs at tap time. Without a connection, the detail
                // fragment is never created.
                if (MainActivity.mInternetTool.isInternetConnection())
                    ((MainActivity) activity).addFragment(AuthorDetailFragment.newInstance(author), AuthorDetailFragment.class.getName());
                else
                    ((MainActivity) activity).showNoInternetDialog();
            }
        });
    }

    @Override
    public int getItemCount() {
        return AuthorList == null ? 0 : AuthorList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        @Bind(R.id.Feed)
        LinearLayout mFeed;
        @Bind(R.id.Image)
        ImageView mImage;
        @Bind(R.id.Name)
        TextView mName;
        @Bind(R.id.Counter)
        TextView mCounter;
        /**
         * The counter's original padding is captured once per holder, after binding and the layout
         * setup, so onBindViewHolder can restore it.
         */
        final int[] counterPadding;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            ButterKnife.bind(this, view);
            JAVATool.initViewGroupFromXML(view);
            counterPadding = new int[]{mCounter.getPaddingLeft(), mCounter.getPaddingTop(), mCounter.getPaddingRight(), mCounter.getPaddingBottom()};
        }
    }
}
