/*
 * Click handler that starts DownloadActivity from Main. The intent flag turns off the system
 * transition, and Main then plays its own open-enter and open-exit animations in its place.
 */
package fr.norsavo.bestguitarlessons.lite;

import android.content.Intent;
import android.view.View;

import fr.norsavo.webroxtablethandset.DownloadActivity;

/**
 * Opens the program's download screen.
 */
final class DownloadClickListener implements View.OnClickListener {

    final Main main;

    DownloadClickListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(main, DownloadActivity.class);
        // Without this flag the default transition would play as well as the override below; with
        // it, the override's pair is the only animation shown.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        main.startActivity(intent);
        main.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

}
