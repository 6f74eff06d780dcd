/*
 * Opens HomepageActivity from Main. The flag suppresses the default transition and the open-enter
 * and open-exit pair replaces it, the same pattern as the download button.
 */
package fr.norsavo.bestguitarlessons.lite;

import android.content.Intent;
import android.view.View;

import fr.norsavo.webroxtablethandset.HomepageActivity;

/**
 * Opens the program's page of other apps.
 */
final class OtherAppClickListener implements View.OnClickListener {

    final Main main;

    OtherAppClickListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(main, HomepageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        main.startActivity(intent);
        main.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

}
