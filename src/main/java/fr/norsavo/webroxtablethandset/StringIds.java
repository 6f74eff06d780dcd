/*
 * Public constants mapping the names callers use to string resource ids.
 */
package fr.norsavo.webroxtablethandset;

/**
 * String ids under the names the code uses. Two names for one text share one id.
 */
public final class StringIds {
    /**
     * These are resource ids, not text, and callers resolve them through a Context.
     */
    public static final int ad_unit_id = R.string.ad_unit_id;
    public static final int premium_sku = R.string.premium_sku;
    public static final int public_key = R.string.public_key;
    public static final int free_version = R.string.free_version;
    public static final int license_flag = R.string.license_flag;
    public static final int splashText = R.string.splashText;
    public static final int already_purchased = R.string.already_purchased;
    public static final int purchase_success = R.string.purchase_success;
    public static final int video_error = R.string.video_error;
    public static final int networkUnavailable = R.string.networkUnavailable;
    /**
     * no_network is a second name for networkUnavailable, and both resolve to the same text.
     */
    public static final int no_network = R.string.networkUnavailable;
    public static final int storage_unavailable = R.string.storage_unavailable;
    public static final int downloadTitle = R.string.downloadTitle;
    public static final int homepageTitle = R.string.homepageTitle;
    public static final int allDownloaded = R.string.allDownloaded;
    /**
     * files_downloaded shares its id with allDownloaded, and files_not_downloaded below shares one
     * with notAllDownloaded. Editing one of these strings therefore changes the text for both
     * names.
     */
    public static final int files_downloaded = R.string.allDownloaded;
    public static final int notAllDownloaded = R.string.notAllDownloaded;
    public static final int files_not_downloaded = R.string.notAllDownloaded;
    public static final int clear_downloads_title = R.string.clear_downloads_title;
    public static final int clear_downloads_message = R.string.clear_downloads_message;
    public static final int downloads_cleared = R.string.downloads_cleared;
}
