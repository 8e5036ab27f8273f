/*
 * Binds each Category to a cell showing its name. A tap in the cell, limited by
 * OnSingleClickListener, checks the connection. With a connection it adds a KindCellFragment for
 * that category through MainActivity; without one it shows MainActivity's no-connection dialog.
 */
package com.jalridex.tnl.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.view.OnSingleClickListener;
import com.jalridex.tnl.Fragment.KindCellFragment;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.Model.Category;
import com.jalridex.tnl.R;

import java.util.ArrayList;

/**
 * One cell per category in KindFragment's grid. A tap opens that category's news list.
 */
public class KindRecyclerAdapter extends RecyclerView.Adapter<KindRecyclerAdapter.ViewHolder> {

    /**
     * Cast to MainActivity on every tap, so it must be one.
     */
    private Activity activity;
    /**
     * The caller's list itself is kept; later changes show once the adapter is notified. Null is
     * read as empty.
     */
    private ArrayList<Category> CategoryList;

    public KindRecyclerAdapter(Activity activity, ArrayList<Category> mCategoryList) {
        this.activity = activity;
        this.CategoryList = mCategoryList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.Name) TextView mName;

        View view;

        public ViewHolder(View view) {
            super(view);
            // Kept so onBindViewHolder can set the click listener on the whole cell.
            this.view = view;
            ButterKnife.bind(this, view);
            JAVATool.initViewGroupFromXML(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kind, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener uses the category of this bind, even after the holder is
        // recycled.
        final Category category = CategoryList.get(position);
        holder.mName.setText(category.name);

        // Each bind replaces the cell's listener, so a recycled cell never opens its old category.
        holder.view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The connection is checked at tap time, not at bind time.
                if (MainActivity.mInternetTool.isInternetConnection()) {
                    ((MainActivity) activity).addFragment(KindCellFragment.newInstance(category), KindCellFragment.class.getName());
                } else {
                    ((MainActivity) activity).showNoInternetDialog();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        return CategoryList == null ? 0 : CategoryList.size();
    }
}
