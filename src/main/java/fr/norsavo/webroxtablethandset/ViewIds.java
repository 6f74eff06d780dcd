/*
 * Public aliases for view ids, grouped by the layout that declares them. Several pairs of names
 * map to one id, so looking up either name finds the same view.
 */
package fr.norsavo.webroxtablethandset;

/**
 * View ids under the names the code uses. Two names for one view share one id.
 */
public final class ViewIds {
    // activity_main (two-pane variant in layout-large)
    public static final int main_fragment = R.id.left_fragment;
    public static final int side_panel = R.id.side_panel;
    /**
     * header is the same id as side_panel, and headerDivider below is the same id as divider.
     */
    public static final int header = R.id.side_panel;
    public static final int divider = R.id.divider;
    public static final int headerDivider = R.id.divider;
    /**
     * adView points at the two-pane banner id, which is distinct from adContainer, the banner slot
     * inside each fragment layout.
     */
    public static final int adView = R.id.ad_view_two_pane;

    // banner container of a fragment (fragment_main, download, homepage)
    public static final int adContainer = R.id.ad_view;

    // menu_item, lesson_item
    public static final int itemText = R.id.title;

    // fragment_details
    public static final int details_bar = R.id.details_bar;
    /**
     * detailsHeader is the same id as details_bar, and lessonPager below is the same id as
     * view_pager.
     */
    public static final int detailsHeader = R.id.details_bar;
    public static final int view_pager = R.id.view_pager;
    public static final int lessonPager = R.id.view_pager;
    /**
     * pagerTabStrip has one name only.
     */
    public static final int pagerTabStrip = R.id.pagerTabStrip;

    // lesson_page
    public static final int videoFrame = R.id.videoFrame;
    /**
     * The lesson_page ids cover the video area with its view, progress and buttons, a title, then
     * a tab host with an image tab and a description tab.
     */
    public static final int videoView = R.id.videoView;
    public static final int videoProgress = R.id.videoProgress;
    public static final int videoLayout = R.id.videoLayout;
    /**
     * Each of the two play buttons has its own progress id: videoProgress for the normal video and
     * slowProgress for the slow one.
     */
    public static final int playVideoButton = R.id.playVideoButton;
    public static final int playSlowButton = R.id.playSlowButton;
    public static final int slowProgress = R.id.slowProgress;
    public static final int videoButton = R.id.videoButton;
    public static final int controlsLayout = R.id.controlsLayout;
    public static final int titleText = R.id.titleText;
    public static final int tabHost = R.id.tabHost;
    public static final int imageTab = R.id.imageTab;
    /**
     * The image tab holds the image view, a toggle, a button, a retry button and two separate
     * progress ids, imageProgress and imageWaitBar.
     */
    public static final int touchImage = R.id.touchImage;
    public static final int imageToggle = R.id.imageToggle;
    public static final int imageButton = R.id.imageButton;
    public static final int retryButton = R.id.retryButton;
    public static final int imageProgress = R.id.imageProgress;
    public static final int imageWaitBar = R.id.imageWaitBar;
    public static final int descriptionTab = R.id.descriptionTab;
    public static final int descriptionText = R.id.descriptionText;

    // download
    public static final int levelSpinner = R.id.levelSpinner;
    /**
     * From the download layout: the status line and two buttons, one to download and one to clear.
     */
    public static final int statusText = R.id.statusText;
    public static final int downloadButton = R.id.downloadButton;
    public static final int clearButton = R.id.clearButton;

    // homepage and download: other apps
    public static final int levelAImage = R.id.levelAImage;
    public static final int levelIImage = R.id.levelIImage;
    public static final int levelIColorsFamilyImage = R.id.levelIColorsFamilyImage;
    public static final int levelITechnoImage = R.id.levelITechnoImage;
    public static final int levelIRicImage = R.id.levelIRicImage;
    public static final int levelITensImage = R.id.levelITensImage;
    public static final int levelIEnfImage = R.id.levelIEnfImage;
    public static final int levelIEnfColorsFamilyImage = R.id.levelIEnfColorsFamilyImage;
    public static final int levelALayout = R.id.levelALayout;
    public static final int levelILayout = R.id.levelILayout;
    public static final int levelIColorsFamilyLayout = R.id.levelIColorsFamilyLayout;
    public static final int levelITechnoLayout = R.id.levelITechnoLayout;
    public static final int levelIRicLayout = R.id.levelIRicLayout;
    public static final int levelITensLayout = R.id.levelITensLayout;
    public static final int levelIEnfLayout = R.id.levelIEnfLayout;
    public static final int levelIEnfColorsFamilyLayout = R.id.levelIEnfColorsFamilyLayout;
}
