package com.quarerio.dslr4k.pro;

/**
 * The view ids and styleables the code looks up, under the names it uses.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class ViewIds {
        public static final int splashBackground = R.id.splashBackground;
        public static final int flashButton = R.id.flashButton;
        public static final int gridButton = R.id.gridButton;
        public static final int delayButton = R.id.delayButton;
        public static final int formatButton = R.id.formatButton;
        public static final int externalLensButton = R.id.externalLensButton;
        public static final int cameraSettingsChangedSnackbar = R.id.cameraSettingsChangedSnackbar;
        public static final int galleryButtonPreview = R.id.galleryButtonPreview;
        public static final int galleryButtonPreviewSpinner = R.id.galleryButtonPreviewSpinner;
        public static final int advancedCameraSettingsSlider = R.id.advancedCameraSettingsSlider;
        public static final int textView = R.id.textView;
        public static final int slider = R.id.slider;
        public static final int decreaseValue = R.id.decreaseValue;
        public static final int increaseValue = R.id.increaseValue;
        public static final int photoPagerContainer = R.id.photoPagerContainer;
        public static final int infoPreview = R.id.infoPreview;
        public static final int view_pager = R.id.view_pager;
        public static final int mainTitleButton = R.id.mainTitleButton;
        public static final int upNavigationButton = R.id.upNavigationButton;
        public static final int spinner = R.id.spinner;
        public static final int sliding_layout = R.id.sliding_layout;
        public static final int mediaPreviewDataTxt = R.id.mediaPreviewDataTxt;
        public static final int formatIcon = R.id.formatIcon;
        public static final int deleteButton = R.id.deleteButton;
        public static final int shareButton = R.id.shareButton;
        public static final int infoButton = R.id.infoButton;
        public static final int mediaInfoContainer = R.id.mediaInfoContainer;
        public static final int mediaLabel = R.id.mediaLabel;
        public static final int mediaValue = R.id.mediaValue;
        public static final int settingsContainer = R.id.settingsContainer;
        public static final int mainImage = R.id.mainImage;
        public static final int mainText = R.id.mainText;
        public static final int toggle = R.id.toggle;
        public static final int scrollView = R.id.scrollView;
        public static final int titleText = R.id.titleText;
        public static final int rightTextButton = R.id.rightTextButton;
    }

    public static final class Styleables {
        public static final int[] UnderlinedTextView = R.styleable.UnderlinedTextView;
    }
}
