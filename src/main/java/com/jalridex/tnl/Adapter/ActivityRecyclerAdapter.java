/*
 * Shows a list of activity items, each as an image and a title, and opens an item's url in a web
 * view dialog when its row is tapped. onCreateViewHolder inflates item_activity and wraps it in a
 * ViewHolder, which binds its fields through ButterKnife. onBindViewHolder then loads the item's
 * image and title and attaches the tap handler. The constructor keeps the caller's list reference,
 * so changes made there show once the adapter is notified.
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

import com.jalridex.olislibrary_v3.image.ImageTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.view.OnSingleClickListener;
import com.jalridex.tnl.API;
import com.jalridex.tnl.FlurryTool;
import com.jalridex.tnl.R;

import java.util.ArrayList;

public class ActivityRecyclerAdapter extends RecyclerView.Adapter<ActivityRecyclerAdapter.ViewHolder> {

    private Activity activity;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private ArrayList<com.jalridex.tnl.Model.Activity> ActivityList;

    public ActivityRecyclerAdapter(Activity activity, ArrayList<com.jalridex.tnl.Model.Activity> mActivityList) {
        this.activity = activity;
        this.ActivityList = mActivityList;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.Image) ImageView mImage;
        @Bind(R.id.Title) TextView  mTitle;

        /**
         * Root of the row, kept so onBindViewHolder can attach the click handler to the whole row.
         */
        View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            ButterKnife.bind(this , view);
            JAVATool.initViewGroupFromXML(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final com.jalridex.tnl.Model.Activity mActivity = ActivityList.get(position);
        ImageTool.LoadImage(holder.mImage, mActivity.image);

        holder.mTitle.setText(mActivity.title);

        holder.view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                FlurryTool.sendEvent("特別報導",mActivity.title,"");
                // Looks the item up again by the holder's layout position at click time instead of
                // using the item captured at bind time.
                API.showWebViewDialog(activity, ActivityList.get(holder.getLayoutPosition()).url);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ActivityList == null ? 0 : ActivityList.size();
    }
}
