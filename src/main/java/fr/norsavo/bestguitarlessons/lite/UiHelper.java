/*
 * Static helpers that each lite screen calls on its own activity: the theme before creation, then
 * the window flag and the tiled background. The typeface field is static state shared by all
 * callers.
 */
package fr.norsavo.bestguitarlessons.lite;

import android.app.Activity;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;

import fr.norsavo.webroxtablethandset.MainActivity;

/**
 * Look of the lite screens.
 */
public final class UiHelper {

    /** Typeface for the MyImageViewText labels; null keeps the default. */
    public static Typeface typeface = null;

    /** Must run before super.onCreate. */
    public static void applyTheme(Activity activity) {
        // Takes MainActivity.theme, so the lite screens use the same theme as the rest of the
        // program.
        activity.setTheme(MainActivity.theme);
    }

    public static void keepScreenOn(Activity activity) {
        // The flag belongs to this window only and stops applying once the window goes away.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** The app's tile, repeated over the whole window. */
    public static void applyBackground(Activity activity) {
        // The cast holds only while tile_background is a bitmap. Repeating it on both axes fills a
        // window of any size from one tile.
        BitmapDrawable background = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.tile_background);
        background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        activity.getWindow().setBackgroundDrawable(background);
    }

    /** Nothing to do: the dialogs take the theme set by applyTheme. */
    public static void applyDialogStyle(Activity activity) {
    }

}
