/*
 * Public aliases for drawable resources: a play and a slow image for each of levels 1 to 4, the
 * tab background and icons, and the two states of a toggle.
 */
package fr.norsavo.webroxtablethandset;

/**
 * Drawable ids under the names the code uses.
 */
public final class DrawableIds {
    /** A bitmap: the code casts it to BitmapDrawable. */
    public static final int tileBackground = R.drawable.tile_background;
    /**
     * Levels 1 to 4 each have a play drawable here and a slow drawable below, in the same order.
     */
    public static final int playLevel1 = R.drawable.play_level1;
    public static final int playLevel2 = R.drawable.play_level2;
    public static final int playLevel3 = R.drawable.play_level3;
    public static final int playLevel4 = R.drawable.play_level4;
    public static final int slowLevel1 = R.drawable.slow_level1;
    public static final int slowLevel2 = R.drawable.slow_level2;
    public static final int slowLevel3 = R.drawable.slow_level3;
    public static final int slowLevel4 = R.drawable.slow_level4;
    public static final int tabBackground = R.drawable.tab_background;
    public static final int tabIconImage = R.drawable.tab_icon_image;
    public static final int tabIconDescription = R.drawable.tab_icon_description;
    /**
     * One drawable for each toggle state, checked and unchecked.
     */
    public static final int toggleChecked = R.drawable.toggle_checked;
    public static final int toggleUnchecked = R.drawable.toggle_unchecked;
}
