/*
 * Turns a list of NEWSORM records into a date-grouped RecyclerView list and renders each entry
 * with one row layout. The constructor builds a flat list, inserting a label entry before each run
 * of records that share a parsed order time, or a single null entry when there are no records.
 * onBindViewHolder then gives each entry one of three looks: an empty-state row for null, a date
 * label for an entry without newsid, or a tappable news row that opens a detail fragment through
 * the host MainActivity.
 */
package com.jalridex.tnl.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.OlisNumber;
import com.jalridex.olislibrary_v3.view.OnSingleClickListener;
import com.jalridex.tnl.Fragment.NewsDetailFragment;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.Model.SingleNews;
import com.jalridex.tnl.ORM.NEWSORM;
import com.jalridex.tnl.R;
import com.jalridex.tnl.Tool.ParseTool;

import java.util.ArrayList;
import java.util.List;

public class MyBottomRecyclerAdapter extends RecyclerView.Adapter<MyBottomRecyclerAdapter.ViewHolder> {

    private List<NEWSORM> NEWSORMList;

    private Activity activity;

    public MyBottomRecyclerAdapter(Activity mActivity, List<NEWSORM> mNEWSORMList) {
        super();
        activity = mActivity;
        // Builds a new list rather than keeping the caller's, so the inserted labels never touch
        // the input. Example: records whose times parse to labels A, A, B yield [label A, record,
        // record, label B, record].
        NEWSORMList = new ArrayList<>();
        if (mNEWSORMList.isEmpty()) {
            NEWSORMList.add(null);
        } else {
            String time_tag = "";
            for (NEWSORM mNEWSORM : mNEWSORMList) {
                // Dashes become slashes before parsing. A label entry is added only when the
                // parsed value differs from the previous one, so equal times that are not adjacent
                // in the input each get their own label.
                String orderTime = ParseTool.parseAuthorTime(mNEWSORM.orderTime.replace("-", "/"));
                if (!time_tag.equals(orderTime)) {
                    time_tag = orderTime;
                    NEWSORM temp = new NEWSORM();
                    temp.title = orderTime;
                    NEWSORMList.add(temp);
                }
                NEWSORMList.add(mNEWSORM);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_bottom, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Holders are recycled, so height, padding and visibility are reset on every bind before
        // the entry type decides what to show. The header spacer appears only above the first row.
        holder.mHeader.getLayoutParams().height = OlisNumber.getPX(642);

        holder.view.setPadding(0, 0, 0, 0);
        holder.view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        holder.mHeader.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        final NEWSORM mNEWSORM = NEWSORMList.get(position);
        holder.mTime.setPadding(0, 0, 0, 0);

        if (mNEWSORM == null) {
            // Empty state: the row is pushed down by the header height and made tall enough to
            // fill the screen below the status bar, less getPX(115).
            holder.view.setPadding(0, OlisNumber.getPX(642), 0, 0);
            holder.view.getLayoutParams().height = OlisNumber.getPX(642) + OlisNumber.getScreenHeight() - OlisNumber.getPX(115) - MainActivity.StatusBarHeight;
            holder.mHeader.setVisibility(View.GONE);
            holder.mDate.setVisibility(View.GONE);
            holder.mEmpty.setVisibility(View.VISIBLE);
            holder.mMsgLayout.setVisibility(View.VISIBLE);
        } else {
            if (mNEWSORM.newsid == null) {
                holder.mDate.setVisibility(View.VISIBLE);
                holder.mMsgLayout.setVisibility(View.GONE);
                holder.mDate.setText(mNEWSORM.title);
                // Label rows clear any click listener left over from a news row this holder showed
                // before.
                holder.view.setOnClickListener(null);
            } else {
                holder.mDate.setVisibility(View.GONE);

                holder.mMsgLayout.setVisibility(View.VISIBLE);
                holder.mMsg.setText(mNEWSORM.title);
                if (!JAVATool.isStringEmpty(mNEWSORM.postDate)) {
                    // Takes the first five characters after the first space, e.g. "12:34" from a
                    // postDate ending in " 12:34:56". postDate must contain a space followed by at
                    // least five characters.
                    holder.mTime.setText(mNEWSORM.postDate.split(" ")[1].substring(0, 5));
                } else {
                    holder.mTime.setText("");
                }
                holder.view.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        ((MainActivity) activity).addFragment(NewsDetailFragment.newInstance(new SingleNews(mNEWSORM)), NewsDetailFragment.class.getName());
                    }
                });
                if (position == getItemCount() - 1) {
                    // Bottom padding on the last row lets a short list still reach the screen
                    // bottom. With a 1920 screen, a 60 status bar, getPX(115)=115, getPX(110)=110
                    // and 5 entries, the padding is 1920-60-115-550=1195. Longer lists get 0
                    // through Math.max.
                    holder.mTime.setPadding(0, 0, 0, Math.max(0, OlisNumber.getScreenHeight() - MainActivity.StatusBarHeight - OlisNumber.getPX(115) - OlisNumber.getPX(110) * getItemCount()));
                }

            }
        }


    }

    @Override
    public int getItemCount() {
        return NEWSORMList == null ? 0 : NEWSORMList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public ViewHolder(View v) {
            super(v);
            view = v;
            ButterKnife.bind(this, view);
            JAVATool.initViewGroupFromXML(view);
        }

        @Bind(R.id.Header)
        View mHeader;
        @Bind(R.id.MsgLayout)
        LinearLayout mMsgLayout;
        @Bind(R.id.Date)
        TextView mDate;
        @Bind(R.id.Msg)
        TextView mMsg;
        @Bind(R.id.Time)
        TextView mTime;
        @Bind(R.id.Empty)
        TextView mEmpty;


    }

}
