/*
 * Feeds a RecyclerView of news rows from a shared list. Position 0 is a header slot, and every
 * other position is a news card. A list of exactly one element is shown as a loading row.
 * onBindViewHolder sets visibility, padding and height again on each bind, because holders are
 * recycled. It marks rows as read from NEWSORM records and attaches click handlers. Those handlers
 * open the news detail or author detail through MainActivity.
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
import com.jalridex.tnl.Fragment.NewsDetailMainFragment;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.Model.Author;
import com.jalridex.tnl.Model.News;
import com.jalridex.tnl.NewAPI;
import com.jalridex.tnl.ORM.NEWSORM;
import com.jalridex.tnl.R;
import com.jalridex.tnl.Tool.ParseTool;

import java.util.ArrayList;

public class FeedRecyclerAdapter extends RecyclerView.Adapter<FeedRecyclerAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<News> newsList;
    /**
     * When true, this is a compact cell: the header and the large loading padding are skipped. It
     * is set only by the second constructor.
     */
    private boolean isKindCell = false;
    /**
     * This stays at -1 unless the first constructor supplies a page position. Only values above 1
     * set the banner text.
     */
    private int FeedPagePosition = -1;
    private String title;

    public FeedRecyclerAdapter(Activity activity, ArrayList<News> newsList, int position, String title) {
        this.activity = activity;
        this.newsList = newsList;
        this.FeedPagePosition = position;
        this.title = title;
    }

    public FeedRecyclerAdapter(Activity activity, ArrayList<News> newsList, boolean isKindCell) {
        this.activity = activity;
        this.newsList = newsList;
        this.isKindCell = isKindCell;
    }


    @Override
    public FeedRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false for the last argument keeps the row out of the parent. RecyclerView
        // attaches it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main2, viewGroup, false);
        return new FeedRecyclerAdapter.ViewHolder(activity, view);
    }

    @Override
    public void onBindViewHolder(final FeedRecyclerAdapter.ViewHolder holder, int i) {
        // The bound index: under the ad SDK's adapter the layout position counts the ads too.
        final int position = i;
        // A single-element list is treated as still loading. The header and card are hidden and
        // only the progress bar shows. Outside compact cells, the row is also padded by getPX(600)
        // plus the status bar height and made getPX(542) taller than the screen.
        if (newsList.size() == 1) {
            if (!isKindCell) {
                holder.view.setPadding(0, OlisNumber.getPX(600) + MainActivity.StatusBarHeight, 0, 0);
                holder.view.getLayoutParams().height = OlisNumber.getPX(542) + OlisNumber.getScreenHeight();
            }
            holder.mHeader.setVisibility(View.GONE);
            holder.mFeed.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.VISIBLE);
        } else {
            // Recycled holders may still carry the loading row's padding and height, so both are
            // reset before any other row is drawn.
            holder.view.setPadding(0, 0, 0, 0);
            holder.view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.mRefresh.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.GONE);
            // Index 0 is always the header, so the list's first element never appears as a card.
            if (position == 0) {
                if (!isKindCell) {
                    // Changing the layout params alone does not trigger a new layout pass, so
                    // requestLayout follows.
                    holder.mHeader.getLayoutParams().height = OlisNumber.getPX(634) - OlisNumber.dp2px(67);
                    holder.mHeader.requestLayout();
                    holder.mRefresh.setVisibility(View.VISIBLE);
                }
                holder.mHeader.setVisibility(isKindCell ? View.GONE : View.VISIBLE);
                holder.mFeed.setVisibility(View.GONE);
            } else {
                // Positions stay below newsList.size(), so the modulo leaves the index unchanged.
                // For example, position 3 of 5 gives 3.
                News news = newsList.get(position % newsList.size());
                if (news != null) {
                    // An entry without an id becomes an empty row. The early return also skips the
                    // click listeners set further down.
                    if (JAVATool.isStringEmpty(news.id)) {
                        holder.mHeader.setVisibility(View.GONE);
                        holder.mFeed.setVisibility(View.GONE);
                        holder.mProgressBar.setVisibility(View.GONE);
                        return;
                    }
                    // Any stored NEWSORM row with this news id counts as read and shows the read
                    // marker.
                    final long count = NEWSORM.count(NEWSORM.class, "newsid = ?", new String[]{news.id});
                    if (count > 0) {
                        holder.mRead.setVisibility(View.VISIBLE);
                    } else {
                        holder.mRead.setVisibility(View.GONE);
                    }
                    holder.mHeader.setVisibility(View.GONE);
                    holder.mFeed.setVisibility(View.VISIBLE);
                    // The placeholder goes in before the load starts, so a recycled holder does
                    // not briefly show the previous row's picture.
                    holder.mImage.setImageResource(R.mipmap.no_img);
                    ImageTool.LoadImage(holder.mImage, ParseTool.parsePicURL(news.pic_url, 500), true);
                    holder.mPlay.setVisibility(news.category_type.contains("video") ? View.VISIBLE : View.GONE);
                    holder.mTitle.setText(news.title);
                    holder.mAuthor.setText(news.author_display_name);
                    holder.mPush.setText(news.social_total_count);
                    holder.mTime.setText(news.post_date);

                    // The banner is shown only for today's entries past index 1. Its text is
                    // rewritten only when FeedPagePosition is above 1. With the default -1, the
                    // TextView keeps whatever text it already had.
                    if (news.isTodayNews && position > 1) {
                        if (FeedPagePosition > 1) {
                            // An "en" language setting gives the English sentence. Any other
                            // setting gives the Chinese sentence built from title.
                            if ("en".equals(NewAPI.getLanguage(activity))) {
                                holder.mTodayNews.setText("Today’s " + title + " Ends Here");
                            } else {
                                holder.mTodayNews.setText("以上為今日" + title);
                            }
                        }
                        holder.mTodayNewsLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTodayNewsLayout.setVisibility(View.GONE);
                    }
                    // Sponsored rows show the sponsor label and put the whole row in the selected
                    // state. Other rows clear that state, which matters when a holder is recycled.
                    if (news.is_sponsor) {
                        holder.mSponsor.setVisibility(View.VISIBLE);
                        holder.view.setSelected(true);
                    } else {
                        holder.mSponsor.setVisibility(View.GONE);
                        holder.view.setSelected(false);
                    }
                } else {
                    // A null element is drawn like the loading row.
                    holder.mHeader.setVisibility(View.GONE);
                    holder.mFeed.setVisibility(View.GONE);
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        }
        // The detail page receives the whole list plus the index.
        holder.view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The element is read at tap time, so it reflects the list as it is then, not as
                // it was at bind time.
                final News news = newsList.get(position);
                // Taps on the loading row or on entries without an id do nothing.
                if (news != null && !JAVATool.isStringEmpty(news.id)) {
                    ((MainActivity) activity).addFragment(NewsDetailMainFragment.newInstance(newsList, position), NewsDetailMainFragment.class.getName());
                }
            }
        });
        // An Author is built from the tapped news entry and handed to the author detail fragment.
        holder.mAuthor.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                ((MainActivity) activity).addFragment(AuthorDetailFragment.newInstance(new Author(newsList.get(position))), AuthorDetailFragment.class.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, not an exception.
        return newsList == null ? 0 : newsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        @Bind(R.id.Header)
        public View mHeader;
        @Bind(R.id.Refresh)
        View mRefresh;
        @Bind(R.id.ImageLayout)
        public View mImageLayout;
        @Bind(R.id.Feed)
        public LinearLayout mFeed;
        @Bind(R.id.Image)
        public ImageView mImage;
        @Bind(R.id.Read)
        public View mRead;
        @Bind(R.id.Play)
        public ImageView mPlay;
        @Bind(R.id.AuthorLayout)
        public View mAuthorLayout;
        @Bind(R.id.Author)
        public TextView mAuthor;
        @Bind(R.id.Push)
        public TextView mPush;
        @Bind(R.id.Time)
        public TextView mTime;
        @Bind(R.id.Title)
        public TextView mTitle;
        @Bind(R.id.TodayNewsLayout)
        public View mTodayNewsLayout;
        @Bind(R.id.TodayNews)
        public TextView mTodayNews;
        @Bind(R.id.Sponsor)
        public View mSponsor;
        @Bind(R.id.ProgressBar)
        public View mProgressBar;

        public ViewHolder(Activity activity, View view) {
            super(view);
            this.view = view;
            ButterKnife.bind(this, view);
            JAVATool.initViewGroupFromXML(view);
        }
    }
}
