/*
 * Shows a two-column grid of categories that a settings event filters and renames. setCategoryList
 * must store the list while the fragment is attached, before the event arrives. The event handler
 * keeps only categories whose parameter appears as a key of the event's "categories" object, takes
 * each kept name from that object, then builds the adapter and hides the progress view. The
 * fragment registers with the default EventBus in onCreateView and unregisters in onDestroyView.
 */
package com.jalridex.tnl.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.tnl.Adapter.KindRecyclerAdapter;
import com.jalridex.tnl.Event.NewAPISettingEvent;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.Model.Category;
import com.jalridex.tnl.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class KindFragment extends Fragment {


    private EventBus mEventBus;
    private ArrayList<Category> categoryList;

    @Bind(R.id.Navigation)      RelativeLayout mNavigation;
    @Bind(R.id.ProgressBar)     View mProgressBar;
    @Bind(R.id.RecyclerView)    RecyclerView mRecyclerView;

    private KindRecyclerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_kind, container, false);

        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view);

        mEventBus = EventBus.getDefault();
        mEventBus.register(this);

        mNavigation.setPadding(0, MainActivity.StatusBarHeight, 0, 0);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops events from reaching views that unbind is about to clear.
        if(mEventBus != null)
            mEventBus.unregister(this);
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    /**
     *   [儲存類別名單]
     */
    public void setCategoryList(ArrayList<Category> categoryList) {
        // A call made while detached is dropped, which leaves categoryList as it was for the event
        // handler.
        if(!isAdded())
            return;
        this.categoryList = categoryList;
    }

    /**
     *   [側滑選單]
     */
    @OnClick(R.id.NavMenu)
    public void NavMenu(){
        // Finds MainFragment by its class-name tag and forwards the menu press to it; nothing
        // happens if it is absent.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        if(fragment != null) {
            ((MainFragment) fragment).NavMenu();
        }
    }


    /**
     *   [分類類別名稱]
     */
    @Subscribe
    public void onEventMainThread(NewAPISettingEvent event) {
        // The keys of this object are the parameters to keep, and each key's value is the display
        // name.
        JSONObject categories = event.jsonObject.optJSONObject("categories");

        ArrayList<String> categoriesList = new ArrayList<>();
        Iterator<String> iterator = categories.keys();
        while (iterator.hasNext()) {
            categoriesList.add(iterator.next());
        }

        // Removing an item shifts later ones left, so i steps back to recheck the same index;
        // removing index 2 of 5 leaves the next item at index 2.
        for(int i = 0; i < categoryList.size(); i++) {
            Category category = categoryList.get(i);
            if(categoriesList.contains(category.parameter)) {
                category.name = categories.optString(category.parameter);
            } else {
                categoryList.remove(category);
                i --;
            }
        }

        adapter = new KindRecyclerAdapter(getActivity(), categoryList);
        mRecyclerView.setAdapter(adapter);
        mProgressBar.setVisibility(View.GONE);
    }



}
