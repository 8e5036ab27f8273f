package com.core.adnsdk;

public final class R {

    public static final class attr {
        public static final int adSize = 2130772001;
        public static final int adSizes = 2130772002;
        public static final int adUnitId = 2130772003;
        public static final int reverseLayout = 2130772237;
        public static final int spanCount = 2130772236;
        public static final int stackFromEnd = 2130772238;
        public static final int layoutManager = 2130772235;
        public static final int circleCrop = 2130772199;
        public static final int imageAspectRatio = 2130772198;
        public static final int imageAspectRatioAdjust = 2130772197;
   }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame=2131361907;
        public static final int item_touch_helper_swipe_escape_velocity=2131361909;
        public static final int item_touch_helper_swipe_escape_max_velocity=2131361908;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone=2130837624;
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation=2131689485;
        public static final int none=2131689503;
        public static final int adjust_width=2131689519;
        public static final int adjust_height=2131689518;
    }

    public static final class integer {
        public static final int google_play_services_version=2131755014;
    }

    public static final class string {
        public static final int common_google_play_services_enable_text=2131296294;
        public static final int common_google_play_services_enable_title=2131296295;
        public static final int common_google_play_services_install_button=2131296296;
        public static final int common_google_play_services_install_title=2131296298;
        public static final int common_google_play_services_notification_ticker=2131296299;
        public static final int common_google_play_services_unsupported_text=2131296301;
        public static final int common_google_play_services_update_button=2131296302;
        public static final int common_google_play_services_update_title=2131296304;
        public static final int common_google_play_services_updating_text=2131296305;
        public static final int common_google_play_services_enable_button=2131296293;
        public static final int common_open_on_phone=2131296307;
        public static final int create_calendar_message=2131296310;
        public static final int create_calendar_title=2131296311;
        public static final int accept=2131296275;
        public static final int store_picture_message=2131296320;
        public static final int common_google_play_services_unknown_issue=2131296300;
        public static final int common_google_play_services_update_text=2131296303;
        public static final int store_picture_title=2131296321;
        public static final int decline=2131296316;
   }

    public static final class style {
        public static final int Theme_IAPTheme=2131427638;
    }

    public static final class styleable {
        /**  Attributes that can be used with a AdsAttrs.
             <p>Includes the following attributes:</p>
             <table>
             <colgroup align="left" />
             <colgroup align="left" />
             <tr><th>Attribute</th><th>Description</th></tr>
             <tr><td><code>{@link #AdsAttrs_adSize com.core.adnsdk:adSize}</code></td><td></td></tr>
             <tr><td><code>{@link #AdsAttrs_adSizes com.core.adnsdk:adSizes}</code></td><td></td></tr>
             <tr><td><code>{@link #AdsAttrs_adUnitId com.core.adnsdk:adUnitId}</code></td><td></td></tr>
             </table>
             @see #AdsAttrs_adSize
             @see #AdsAttrs_adSizes
             @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs = {2130772001, 2130772002, 2130772003};

        /**
          <p>This symbol is the offset where the {@link com.core.adnsdk.R.attr#adSize}
          attribute's value can be found in the {@link #AdsAttrs} array.

      @attr name com.core.adnsdk:adSize
        */
        public static final int AdsAttrs_adSize = 0x00000000;

        /**
          <p>This symbol is the offset where the {@link com.core.adnsdk.R.attr#adSizes}
          attribute's value can be found in the {@link #AdsAttrs} array.

      @attr name com.core.adnsdk:adSizes
        */
        public static final int AdsAttrs_adSizes = 0x00000001;

        /**
          <p>This symbol is the offset where the {@link com.core.adnsdk.R.attr#adUnitId}
          attribute's value can be found in the {@link #AdsAttrs} array.

      @attr name com.core.adnsdk:adUnitId
        */
        public static final int AdsAttrs_adUnitId = 0x00000002;

        /**  Attributes that can be used with a LoadingImageView.
             <p>Includes the following attributes:</p>
             <table>
             <colgroup align="left" />
             <colgroup align="left" />
             <tr><th>Attribute</th><th>Description</th></tr>
             <tr><td><code>{@link #LoadingImageView_circleCrop com.core.adnsdk:circleCrop}</code></td><td></td></tr>
             <tr><td><code>{@link #LoadingImageView_imageAspectRatio com.core.adnsdk:imageAspectRatio}</code></td><td></td></tr>
             <tr><td><code>{@link #LoadingImageView_imageAspectRatioAdjust com.core.adnsdk:imageAspectRatioAdjust}</code></td><td></td></tr>
             </table>
             @see #LoadingImageView_circleCrop
             @see #LoadingImageView_imageAspectRatio
             @see #LoadingImageView_imageAspectRatioAdjust
         */
        public static final int[] LoadingImageView = {2130772197, 2130772198, 2130772199};

        /**
          <p>This symbol is the offset where the {@link com.core.adnsdk.R.attr#circleCrop}
          attribute's value can be found in the {@link #LoadingImageView} array.

          @attr name com.core.adnsdk:circleCrop
        */
        public static final int LoadingImageView_circleCrop = 0x00000002;

        /**
          <p>This symbol is the offset where the {@link com.core.adnsdk.R.attr#imageAspectRatio}
          attribute's value can be found in the {@link #LoadingImageView} array.

          @attr name com.core.adnsdk:imageAspectRatio
        */
        public static final int LoadingImageView_imageAspectRatio = 0x00000001;

        /**
          <p>This symbol is the offset where the {@link com.core.adnsdk.R.attr#imageAspectRatioAdjust}
          attribute's value can be found in the {@link #LoadingImageView} array.

          @attr name com.core.adnsdk:imageAspectRatioAdjust
        */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0x00000000;

        /**  Attributes that can be used with a RecyclerView.
             @see #RecyclerView_android_orientation
             @see #RecyclerView_layoutManager
             @see #RecyclerView_reverseLayout
             @see #RecyclerView_spanCount
             @see #RecyclerView_stackFromEnd
         */
        public static final int[] RecyclerView = {16842948, 16842993, 2130772235, 2130772236, 2130772237, 2130772238};

        /**
          <p>This symbol is the offset where the {@link com.core.adnsdk.R.attr#reverseLayout}
          attribute's value can be found in the {@link #RecyclerView} array.

          @attr name com.core.adnsdk:reverseLayout
        */
        public static final int RecyclerView_reverseLayout = 0x00000004;

        /**
          <p>This symbol is the offset where the {@link com.core.adnsdk.R.attr#spanCount}
          attribute's value can be found in the {@link #RecyclerView} array.

          @attr name com.core.adnsdk:spanCount
        */
        public static final int RecyclerView_spanCount = 0x00000003;

        /**
          <p>This symbol is the offset where the {@link com.core.adnsdk.R.attr#stackFromEnd}
          attribute's value can be found in the {@link #RecyclerView} array.

          @attr name com.core.adnsdk:stackFromEnd
        */
        public static final int RecyclerView_stackFromEnd = 0x00000005;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#orientation}
         * attribute's value can be found in the {@link #RecyclerView} array.
         * @attr name android:orientation
         */
        public static final int RecyclerView_android_orientation = 0;

        /**
          <p>This symbol is the offset where the {@link com.core.adnsdk.R.attr#layoutManager}
          attribute's value can be found in the {@link #RecyclerView} array.

          @attr name com.core.adnsdk:layoutManager
         */
        public static final int RecyclerView_layoutManager = 2;

    }
}
