/*
 * Fragment that shows a single headline from a HeadNews passed as a parcelable argument: its
 * image, its title and a category tag. The tag's width depends on both the category and the app
 * language, while its picture depends only on the category. Tapping the image logs an analytics
 * event and opens either the item's url in a web view dialog or a news detail fragment. When there
 * is no internet connection, the tap shows a no-internet dialog instead.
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
import com.jalridex.olislibrary_v3.tool.OlisNumber;
import com.jalridex.tnl.API;
import com.jalridex.tnl.FlurryTool;
import com.jalridex.tnl.Fragment.NewsDetailFragment;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.Model.HeadNews;
import com.jalridex.tnl.Model.News;
import com.jalridex.tnl.NewAPI;
import com.jalridex.tnl.R;

public class TopPage extends Fragment {

    private HeadNews headNews;
    @Bind(R.id.Image) ImageView mImage;
    @Bind(R.id.Title) TextView  mTitle;
    @Bind(R.id.Tag)   ImageView mTag;

    public static TopPage newInstance(HeadNews headNews) {
        Bundle  bundle = new Bundle();
        bundle.putParcelable("headNews", headNews);
        TopPage fragment = new TopPage();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView reads headNews fields without a null check, so the fragment has to be
        // created through newInstance.
        if (getArguments() != null) {
            headNews = getArguments().getParcelable("headNews");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_top, container, false);
        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view);

        ImageTool.LoadImage(mImage, headNews.image);
        mTitle.setText(headNews.title);

        // Tag width in units, English versus other languages: 104 versus 124 for 特別報導; 174 versus
        // 124 for 精選影音 and 熱門評論; 134 versus 124 for 焦點新聞; 124 versus 72 for 廣告. Any other category
        // keeps the width set in the layout.
        switch (headNews.category) {
            case "特別報導": {
                mTag.getLayoutParams().width = OlisNumber.getPX("en".equals(NewAPI.getLanguage(getActivity())) ? 104f : 124f);
                break;
            }
            case "精選影音":
            case "熱門評論": {
                mTag.getLayoutParams().width = OlisNumber.getPX("en".equals(NewAPI.getLanguage(getActivity())) ? 174f : 124f);
                break;
            }
            case "焦點新聞": {
                mTag.getLayoutParams().width = OlisNumber.getPX("en".equals(NewAPI.getLanguage(getActivity())) ? 134f : 124f);
                break;
            }
            case "廣告": {
                mTag.getLayoutParams().width = OlisNumber.getPX("en".equals(NewAPI.getLanguage(getActivity())) ? 124f : 72f);
                break;
            }
        }

        // The picture is chosen in a separate switch because it does not vary with language; a
        // category not listed keeps the layout's default image.
        switch (headNews.category) {
            case "特別報導": {
                mTag.setImageResource(R.mipmap.special_tag);
                break;
            }
            case "焦點新聞": {
                mTag.setImageResource(R.mipmap.news_tag);
                break;
            }
            case "熱門評論": {
                mTag.setImageResource(R.mipmap.review_tag);
                break;
            }
            case "精選影音": {
                mTag.setImageResource(R.mipmap.video_tag);
                break;
            }
            case "廣告": {
                mTag.setImageResource(R.mipmap.ad_tag);
                break;
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    //--------
    //| 事件 |
    //--------
    @OnClick(R.id.Image)
    public void Image() {
        //check net
        if (MainActivity.mInternetTool.isInternetConnection()) {
            // The event is logged before the branch, so it is recorded for both the web view path
            // and the detail path.
            FlurryTool.sendEvent("重點消息", "進入新聞", "id:" + headNews.idx + ", title:" + headNews.title);
            // A non-empty url takes priority; only without one is a detail fragment built from
            // headNews.target, which requires the host activity to be MainActivity.
            if(!JAVATool.isStringEmpty(headNews.url)){
                API.showWebViewDialog(getActivity(), headNews.url);
            }else{
                ((MainActivity) getActivity()).addFragment(NewsDetailFragment.newInstance(new News(headNews.target)), NewsDetailFragment.class.getName());
            }
        } else {
            ((MainActivity) getActivity()).showNoInternetDialog();
        }
    }

}
