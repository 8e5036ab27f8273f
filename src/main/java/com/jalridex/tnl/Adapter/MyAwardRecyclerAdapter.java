/*
 * Shows one cell per reading milestone in AwardList, captioned with that count. The read count is
 * taken once, in the constructor. Each cell compares it with its milestone and sets the image
 * alpha to 1 when reached, otherwise 0.3.
 */
package com.jalridex.tnl.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.tnl.ORM.NEWSORM;
import com.jalridex.tnl.R;

/**
 * The award grid of the profile page: one award per reading milestone, earned once the reading
 * history holds that many articles. Earned awards show at full strength, the others faded.
 */
public class MyAwardRecyclerAdapter extends RecyclerView.Adapter<MyAwardRecyclerAdapter.ViewHolder> {

    /**
     * Milestones in ascending order; cell i shows AwardList[i], and the cell count is this array's
     * length.
     */
    private static final int[] AwardList = {1, 10, 30, 50, 100, 200, 300, 500, 1000};

    /**
     * Fixed at construction, so reads made later show only in a new adapter.
     */
    private long ReadCount;

    public MyAwardRecyclerAdapter(Activity activity) {
        ReadCount = NEWSORM.count(NEWSORM.class, "", null);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.Image) ImageView mImage;
        @Bind(R.id.Title) TextView  mTitle;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            JAVATool.initViewGroupFromXML(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_award, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mTitle.setText("閱讀 " + AwardList[position] + " 篇");
        // With ReadCount 35 the cells for 1, 10 and 30 are at full alpha, and those from 50 up are
        // at 0.3.
        holder.mImage.setAlpha(ReadCount >= AwardList[position] ? 1f : 0.3f);
    }

    @Override
    public int getItemCount() {
        return AwardList.length;
    }
}
