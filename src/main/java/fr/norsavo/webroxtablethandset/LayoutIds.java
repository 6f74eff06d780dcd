/*
 * Public names for the splash, lesson page, download and homepage layouts, so screens can inflate
 * them without R.
 */
package fr.norsavo.webroxtablethandset;

/**
 * Layout ids under the names the code uses.
 */
public final class LayoutIds {
    public static final int splashLayout = R.layout.splash;
    public static final int lessonPage = R.layout.lesson_page;
    public static final int downloadLayout = R.layout.download;
    public static final int homepageLayout = R.layout.homepage;
}
