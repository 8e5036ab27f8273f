/*
 * Shows a list of activities fetched from the server. onCreateView inflates and binds the layout,
 * pads the navigation bar below the status bar and sets a layout manager. GetActivity, called from
 * outside, starts the single request; its response is parsed with Gson into Activity objects and
 * handed to an ActivityRecyclerAdapter. The empty view and progress bar are toggled from the
 * result, and NavMenu forwards menu taps to the MainFragment found by tag.
 */
package com.jalridex.tnl.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jalridex.olislibrary_v3.json.JsonTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.view.RecyclerView.OlisLayoutManager;
import com.jalridex.tnl.API;
import com.jalridex.tnl.Adapter.ActivityRecyclerAdapter;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.Model.Activity;
import com.jalridex.tnl.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFragment extends Fragment {
    @Bind(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.Empty)
    View mEmpty;
    @Bind(R.id.ProgressBar)
    View mProgressBar;
    @Bind(R.id.Navigation)
    RelativeLayout mNavigation;

    /**
     * Flipped once by GetActivity so the list is requested at most once per fragment instance.
     */
    private final AtomicBoolean isInited = new AtomicBoolean(false);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity, container, false);
        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view);
        // Top padding equals the status bar height so the navigation content sits below the status
        // bar.
        mNavigation.setPadding(0, MainActivity.StatusBarHeight, 0, 0);
        mRecyclerView.setLayoutManager(new OlisLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void GetActivity() {
        // Needs the fragment attached; compareAndSet turns repeat calls into no-ops, and nothing
        // in this class resets the flag.
        if (isAdded() && isInited.compareAndSet(false, true)) {
            API.GetActivity(getActivity(), new JsonTool.OnJsonSuccessListener() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    // The fragment may have been detached while the request ran, in which case no
                    // view is touched.
                    if (isAdded()) {
                        // Rows are only parsed when JAVATool.isJsonCode500 returns true; otherwise
                        // only the progress bar is hidden.
                        if (JAVATool.isJsonCode500(response)) {
                            JSONArray data = response.optJSONArray("data");
                            Gson gson = new Gson();
                            ArrayList<Activity> ActivityList = new ArrayList<>();
                            int length = data.length();
                            for (int i = 0; i < length; i++) {
                                // Each element is turned back into a JSON string and parsed on its
                                // own into an Activity.
                                ActivityList.add(gson.fromJson(data.optJSONObject(i).toString(), Activity.class));
                            }
                            // With zero rows the empty view is shown; with, say, 3 rows it is
                            // hidden and the adapter gets all 3.
                            mEmpty.setVisibility(length > 0 ? View.GONE : View.VISIBLE);
                            mRecyclerView.setAdapter(new ActivityRecyclerAdapter(getActivity(), ActivityList));
                        }
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @OnClick(R.id.NavMenu)
    public void NavMenu() {
        // MainFragment is looked up with its class name as the tag; if none is found the tap does
        // nothing.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        if (fragment != null) {
            ((MainFragment) fragment).NavMenu();
        }
    }
}
