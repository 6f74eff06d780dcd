/*
 * Confirm handler for the language dialog. It maps the checked radio button to a language code,
 * stores that code through LessonLoader, reloads the lessons, and then restarts Main so the menu
 * shows them.
 */
package fr.norsavo.bestguitarlessons.lite;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import fr.norsavo.webroxtablethandset.billing.LessonLoader;

/**
 * Stores the chosen language, reads the lessons again in that language (which applies its locale),
 * and restarts the menu.
 */
final class LanguageOkListener implements DialogInterface.OnClickListener {

    final Main main;
    final RadioGroup radios;

    LanguageOkListener(Main main, RadioGroup radios) {
        this.main = main;
        this.radios = radios;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String lang;
        // getCheckedRadioButtonId gives -1 when nothing is checked. That case, like any id other
        // than FR, ES or DE, falls through to "en", so the stored value is always one of four
        // codes.
        int checked = radios.getCheckedRadioButtonId();
        if (checked == R.id.radio_FR) {
            lang = "fr";
        } else if (checked == R.id.radio_ES) {
            lang = "es";
        } else if (checked == R.id.radio_DE) {
            lang = "de";
        } else {
            lang = "en";
        }
        // The order matters: the preference is written first, then the lessons are cleared and
        // read again in that language, and only then is Main restarted to display them.
        LessonLoader.putPreference(main, "LANGUAGE", lang);
        LessonLoader.reset();
        LessonLoader.loadLessons(main);
        main.restartActivity();
    }

}
