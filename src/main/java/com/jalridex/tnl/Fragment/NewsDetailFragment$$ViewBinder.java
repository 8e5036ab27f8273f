/*
 * Connects a NewsDetailFragment to the views of its inflated layout and later clears that
 * connection. bind looks up each id in source through the Finder and stores the view on a field of
 * target. Where the field type is narrower than View, bind first converts the view with castView.
 * Ids tied to a handler get a DebouncingOnClickListener that calls the matching public method on
 * target. unbind nulls the same fields that bind set, so both methods must be edited together
 * whenever a bound field is added to or removed from the fragment.
 */
package com.jalridex.tnl.Fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalridex.tnl.R;

/**
 * The type parameter lets any NewsDetailFragment subtype use this binder. Because it reads and
 * writes the target's fields directly, those fields must stay non-private in the fragment.
 */
public class NewsDetailFragment$$ViewBinder<T extends NewsDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each assignment replaces the previous view. A
        // listener block therefore has to follow straight after the lookup of the view it belongs
        // to.
        View view;
        // findRequiredView fails with an error that quotes this description if the id is absent
        // from the layout. The description string only feeds that message; it does not affect
        // which view is found.
        view = (View) finder.findRequiredView(source, R.id.Back, "field 'mBack'");
        // Fields declared as plain View take the found view as is. No castView step is needed for
        // them.
        target.mBack = view;
        view = (View) finder.findRequiredView(source, R.id.SystemBar, "field 'mSystemBar'");
        target.mSystemBar = view;
        view = (View) finder.findRequiredView(source, R.id.Navigation, "field 'Navigation'");
        target.Navigation = view;
        // This view is both stored in a field and given a click handler, so its description names
        // both. A missing view is reported against both uses.
        view = (View) finder.findRequiredView(source, R.id.NavStar, "field 'mNavStar' and method 'NavStar'");
        target.mNavStar = view;
        // target is a final parameter so the anonymous listener can capture it. Each click is
        // forwarded to target.NavStar() with no arguments; the clicked view is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.NavStar();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ImageLayout, "field 'mImageLayout'");
        // castView converts the found view to the field's declared type, RelativeLayout here. If
        // the layout puts a different widget class under this id, binding fails at this line with
        // the same description.
        target.mImageLayout = finder.castView(view, R.id.ImageLayout, "field 'mImageLayout'");
        view = (View) finder.findRequiredView(source, R.id.Image, "field 'mImage'");
        target.mImage = finder.castView(view, R.id.Image, "field 'mImage'");
        view = (View) finder.findRequiredView(source, R.id.ReflectImageLayout, "field 'mReflectImageLayout'");
        target.mReflectImageLayout = finder.castView(view, R.id.ReflectImageLayout, "field 'mReflectImageLayout'");
        view = (View) finder.findRequiredView(source, R.id.ReflectImage, "field 'mReflectImage'");
        target.mReflectImage = finder.castView(view, R.id.ReflectImage, "field 'mReflectImage'");
        view = (View) finder.findRequiredView(source, R.id.ReflectImageMask, "field 'mReflectImageMask'");
        target.mReflectImageMask = view;
        view = (View) finder.findRequiredView(source, R.id.ReflectImageMaskBottom, "field 'mReflectImageMaskBottom'");
        target.mReflectImageMaskBottom = view;
        view = (View) finder.findRequiredView(source, R.id.OlisScrollView, "field 'mOlisScrollView'");
        target.mOlisScrollView = finder.castView(view, R.id.OlisScrollView, "field 'mOlisScrollView'");
        view = (View) finder.findRequiredView(source, R.id.Title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.Title, "field 'mTitle'");
        view = (View) finder.findRequiredView(source, R.id.PushTime, "field 'mPushTime'");
        target.mPushTime = finder.castView(view, R.id.PushTime, "field 'mPushTime'");
        view = (View) finder.findRequiredView(source, R.id.PushFrom, "field 'mPushFrom'");
        target.mPushFrom = finder.castView(view, R.id.PushFrom, "field 'mPushFrom'");
        view = (View) finder.findRequiredView(source, R.id.WhyYouToKnowLayout, "field 'mWhyYouToKnowLayout'");
        target.mWhyYouToKnowLayout = finder.castView(view, R.id.WhyYouToKnowLayout, "field 'mWhyYouToKnowLayout'");
        view = (View) finder.findRequiredView(source, R.id.WhyYouToKnow, "field 'mWhyYouToKnow'");
        target.mWhyYouToKnow = finder.castView(view, R.id.WhyYouToKnow, "field 'mWhyYouToKnow'");
        view = (View) finder.findRequiredView(source, R.id.ProgressBar, "field 'mProgressBar'");
        target.mProgressBar = view;
        view = (View) finder.findRequiredView(source, R.id.WebViewLayout, "field 'mWebViewLayout'");
        target.mWebViewLayout = view;
        view = (View) finder.findRequiredView(source, R.id.Sponsor, "field 'mSponsor'");
        target.mSponsor = view;
        view = (View) finder.findRequiredView(source, R.id.WebView, "field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.WebView, "field 'mWebView'");
        view = (View) finder.findRequiredView(source, R.id.TagLayout, "field 'mTagLayout'");
        target.mTagLayout = finder.castView(view, R.id.TagLayout, "field 'mTagLayout'");
        // mTag is both a TextView field and the source of Tag() clicks. The fragment also makes
        // spans inside this text clickable, so a tap can reach either the span or this listener.
        view = (View) finder.findRequiredView(source, R.id.Tag, "field 'mTag' and method 'Tag'");
        target.mTag = finder.castView(view, R.id.Tag, "field 'mTag'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Tag();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ProjectLayout, "field 'mProjectLayout'");
        target.mProjectLayout = finder.castView(view, R.id.ProjectLayout, "field 'mProjectLayout'");
        view = (View) finder.findRequiredView(source, R.id.ProjectCover, "field 'mProjectCover'");
        target.mProjectCover = finder.castView(view, R.id.ProjectCover, "field 'mProjectCover'");
        view = (View) finder.findRequiredView(source, R.id.ProjectMask, "field 'mProjectMask'");
        target.mProjectMask = finder.castView(view, R.id.ProjectMask, "field 'mProjectMask'");
        view = (View) finder.findRequiredView(source, R.id.ProjectTitle, "field 'mProjectTitle'");
        target.mProjectTitle = finder.castView(view, R.id.ProjectTitle, "field 'mProjectTitle'");
        // Author, AuthorInfo and AuthorLayout all route to the same target.Author(). This matches
        // the three ids on that method's @OnClick.
        view = (View) finder.findRequiredView(source, R.id.Author, "field 'mAuthor' and method 'Author'");
        target.mAuthor = finder.castView(view, R.id.Author, "field 'mAuthor'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Author();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.AuthorIcon, "field 'mAuthorIcon'");
        target.mAuthorIcon = finder.castView(view, R.id.AuthorIcon, "field 'mAuthorIcon'");
        view = (View) finder.findRequiredView(source, R.id.AuthorName, "field 'mAuthorName'");
        target.mAuthorName = finder.castView(view, R.id.AuthorName, "field 'mAuthorName'");
        // This second Author binding uses the AuthorInfo view. Only mAuthorInfo is stored here;
        // the handler is shared with the Author and AuthorLayout views.
        view = (View) finder.findRequiredView(source, R.id.AuthorInfo, "field 'mAuthorInfo' and method 'Author'");
        target.mAuthorInfo = finder.castView(view, R.id.AuthorInfo, "field 'mAuthorInfo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Author();
            }
        });
        // Subscribe both fills mSubscribe and forwards clicks to Subscribe(). The fragment reads
        // mSubscribe.isSelected() to decide which way a click toggles the subscription.
        view = (View) finder.findRequiredView(source, R.id.Subscribe, "field 'mSubscribe' and method 'Subscribe'");
        target.mSubscribe = finder.castView(view, R.id.Subscribe, "field 'mSubscribe'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Subscribe();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ArticleMsg, "field 'mArticleMsg'");
        target.mArticleMsg = finder.castView(view, R.id.ArticleMsg, "field 'mArticleMsg'");
        view = (View) finder.findRequiredView(source, R.id.ArticleMsgLayout1, "field 'mArticleMsgLayout1'");
        target.mArticleMsgLayout1 = view;
        view = (View) finder.findRequiredView(source, R.id.ArticleMsgIcon1, "field 'mArticleMsgIcon1'");
        target.mArticleMsgIcon1 = finder.castView(view, R.id.ArticleMsgIcon1, "field 'mArticleMsgIcon1'");
        view = (View) finder.findRequiredView(source, R.id.ArticleMsgAuthor1, "field 'mArticleMsgAuthor1'");
        target.mArticleMsgAuthor1 = finder.castView(view, R.id.ArticleMsgAuthor1, "field 'mArticleMsgAuthor1'");
        view = (View) finder.findRequiredView(source, R.id.ArticleMsgContent1, "field 'mArticleMsgContent1'");
        target.mArticleMsgContent1 = finder.castView(view, R.id.ArticleMsgContent1, "field 'mArticleMsgContent1'");
        view = (View) finder.findRequiredView(source, R.id.ArticleMsgLine, "field 'mArticleMsgLine'");
        target.mArticleMsgLine = view;
        view = (View) finder.findRequiredView(source, R.id.ArticleMsgLayout2, "field 'mArticleMsgLayout2'");
        target.mArticleMsgLayout2 = view;
        view = (View) finder.findRequiredView(source, R.id.ArticleMsgIcon2, "field 'mArticleMsgIcon2'");
        target.mArticleMsgIcon2 = finder.castView(view, R.id.ArticleMsgIcon2, "field 'mArticleMsgIcon2'");
        view = (View) finder.findRequiredView(source, R.id.ArticleMsgAuthor2, "field 'mArticleMsgAuthor2'");
        target.mArticleMsgAuthor2 = finder.castView(view, R.id.ArticleMsgAuthor2, "field 'mArticleMsgAuthor2'");
        view = (View) finder.findRequiredView(source, R.id.ArticleMsgContent2, "field 'mArticleMsgContent2'");
        target.mArticleMsgContent2 = finder.castView(view, R.id.ArticleMsgContent2, "field 'mArticleMsgContent2'");
        // mArticleMsgMore is stored so the fragment can change its label after the comments
        // request. Its clicks go to ArticleMsgMore().
        view = (View) finder.findRequiredView(source, R.id.ArticleMsgMore, "field 'mArticleMsgMore' and method 'ArticleMsgMore'");
        target.mArticleMsgMore = finder.castView(view, R.id.ArticleMsgMore, "field 'mArticleMsgMore'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ArticleMsgMore();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.AlsoLikeTitleLayout, "field 'mAlsoLikeTitleLayout'");
        target.mAlsoLikeTitleLayout = view;
        view = (View) finder.findRequiredView(source, R.id.AlsoLikeTitle, "field 'mAlsoLikeTitle'");
        target.mAlsoLikeTitle = finder.castView(view, R.id.AlsoLikeTitle, "field 'mAlsoLikeTitle'");
        view = (View) finder.findRequiredView(source, R.id.AlsoLikeLayout, "field 'mAlsoLikeLayout'");
        target.mAlsoLikeLayout = finder.castView(view, R.id.AlsoLikeLayout, "field 'mAlsoLikeLayout'");
        // The text-size container is both a field and a click target. A tap on it calls
        // TextSizeLayout(), which closes the panel.
        view = (View) finder.findRequiredView(source, R.id.TextSizeLayout, "field 'mTextSizeLayout' and method 'TextSizeLayout'");
        target.mTextSizeLayout = finder.castView(view, R.id.TextSizeLayout, "field 'mTextSizeLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.TextSizeLayout();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.TextSizeContent, "field 'mTextSizeContent'");
        target.mTextSizeContent = finder.castView(view, R.id.TextSizeContent, "field 'mTextSizeContent'");
        view = (View) finder.findRequiredView(source, R.id.TextSizeNavigation, "field 'mTextSizeNavigation'");
        target.mTextSizeNavigation = view;
        view = (View) finder.findRequiredView(source, R.id.SeekBar, "field 'mSeekBar'");
        target.mSeekBar = finder.castView(view, R.id.SeekBar, "field 'mSeekBar'");
        // The ad view is cast to PublisherAdView. The fragment calls loadAd, pause, resume and
        // destroy on it through this field.
        view = (View) finder.findRequiredView(source, R.id.ADView, "field 'mADView'");
        target.mADView = finder.castView(view, R.id.ADView, "field 'mADView'");
        // From here on, the ids carry only a handler and no field. Each view is looked up and
        // given a listener, but nothing is stored on target, so unbind has nothing to clear for
        // them.
        view = (View) finder.findRequiredView(source, R.id.NavBack, "method 'NavBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.NavBack();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.NavShare, "method 'NavShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.NavShare();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.NavCheck, "method 'NavCheck'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.NavCheck();
            }
        });
        // TextSizeAuto, TextSizeDay and TextSizeNight are each looked up twice: once here to
        // attach their click handlers, and again below to build TextSizeList.
        view = (View) finder.findRequiredView(source, R.id.TextSizeAuto, "method 'TextSizeAuto'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.TextSizeAuto();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.TextSizeDay, "method 'TextSizeDay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.TextSizeDay();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.TextSizeNight, "method 'TextSizeNight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.TextSizeNight();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.NavTextSize, "method 'NavTextSize'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.NavTextSize();
            }
        });
        // AuthorLayout has no field of its own. Its clicks share target.Author() with Author and
        // AuthorInfo.
        view = (View) finder.findRequiredView(source, R.id.AuthorLayout, "method 'Author'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Author();
            }
        });
        // listOf keeps argument order, so index 0 is Auto, 1 is Day and 2 is Night. The fragment's
        // setTextSizeStyle(int) selects an entry by style number, so this order must match the
        // numbering 0, 1, 2.
        target.TextSizeList = ButterKnife.Finder.listOf(
                (View) finder.findRequiredView(source, R.id.TextSizeAuto, "field 'TextSizeList'"),
                (View) finder.findRequiredView(source, R.id.TextSizeDay, "field 'TextSizeList'"),
                (View) finder.findRequiredView(source, R.id.TextSizeNight, "field 'TextSizeList'")
        );
    }

    /**
     * Sets every field that bind stored back to null, in the same order, so the fragment holds no
     * view references after its view is destroyed. Listeners attached in bind remain on the views
     * themselves. Handler-only ids have no field and are not touched here.
     */
    @Override
    public void unbind(T target) {
        target.mBack = null;
        target.mSystemBar = null;
        target.Navigation = null;
        target.mNavStar = null;
        target.mImageLayout = null;
        target.mImage = null;
        target.mReflectImageLayout = null;
        target.mReflectImage = null;
        target.mReflectImageMask = null;
        target.mReflectImageMaskBottom = null;
        target.mOlisScrollView = null;
        target.mTitle = null;
        target.mPushTime = null;
        target.mPushFrom = null;
        target.mWhyYouToKnowLayout = null;
        target.mWhyYouToKnow = null;
        target.mProgressBar = null;
        target.mWebViewLayout = null;
        target.mSponsor = null;
        target.mWebView = null;
        target.mTagLayout = null;
        target.mTag = null;
        target.mProjectLayout = null;
        target.mProjectCover = null;
        target.mProjectMask = null;
        target.mProjectTitle = null;
        target.mAuthor = null;
        target.mAuthorIcon = null;
        target.mAuthorName = null;
        target.mAuthorInfo = null;
        target.mSubscribe = null;
        target.mArticleMsg = null;
        target.mArticleMsgLayout1 = null;
        target.mArticleMsgIcon1 = null;
        target.mArticleMsgAuthor1 = null;
        target.mArticleMsgContent1 = null;
        target.mArticleMsgLine = null;
        target.mArticleMsgLayout2 = null;
        target.mArticleMsgIcon2 = null;
        target.mArticleMsgAuthor2 = null;
        target.mArticleMsgContent2 = null;
        target.mArticleMsgMore = null;
        target.mAlsoLikeTitleLayout = null;
        target.mAlsoLikeTitle = null;
        target.mAlsoLikeLayout = null;
        target.mTextSizeLayout = null;
        target.mTextSizeContent = null;
        target.mTextSizeNavigation = null;
        target.mSeekBar = null;
        target.mADView = null;
        // Only the field is dropped; the list object is not emptied. Code that iterates
        // TextSizeList after unbind would meet null rather than an empty list.
        target.TextSizeList = null;
    }
}
