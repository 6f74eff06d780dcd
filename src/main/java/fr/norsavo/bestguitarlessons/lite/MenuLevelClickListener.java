/*
 * Shared click handler for Main's four level buttons. It tells the buttons apart by object
 * identity, then opens MainActivity with the level index and the level title as extras, using the
 * same no-animation flag and override pair as the other buttons.
 */
package fr.norsavo.bestguitarlessons.lite;

import android.content.Intent;
import android.view.View;

import fr.norsavo.webroxtablethandset.MainActivity;

/**
 * Opens the lesson list of the clicked level (buttons 1..4 give index 0..3), as the program's
 * main menu does for a level row.
 */
final class MenuLevelClickListener implements View.OnClickListener {

    final Main main;

    MenuLevelClickListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(View v) {
        int index;
        int title;
        // Buttons are compared by reference. Any view that is not one of the first three,
        // lvl4Button included, lands in the last branch as index 3. For example, lvl2Button gives
        // index 1 with the level2 title.
        if (v == main.lvl1Button) {
            index = 0;
            title = R.string.level1;
        } else if (v == main.lvl2Button) {
            index = 1;
            title = R.string.level2;
        } else if (v == main.lvl3Button) {
            index = 2;
            title = R.string.level3;
        } else {
            index = 3;
            title = R.string.level4;
        }
        Intent intent = new Intent();
        intent.setClass(main, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("index", index);
        // The title is resolved to text here, so the opened screen receives a String, not a
        // resource id.
        intent.putExtra("title", main.getString(title));
        main.startActivity(intent);
        main.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

}
