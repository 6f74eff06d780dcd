/*
 * Builds the app's menu screen and handles its options menu. onCreate inflates the layout, binds
 * seven MyImageViewText buttons to click listeners, and applies UiHelper styling around the
 * inflation. The options menu has a language item and an info item. The language item opens a
 * radio-button dialog preselected from the stored LANGUAGE preference or, failing that, the device
 * locale. The info item shows a locale-specific HTML asset in a WebView, falling back to
 * info.html. restartActivity relaunches the current intent without transition animations.
 */
package fr.norsavo.bestguitarlessons.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Main activity displaying program menu.
 */
public class Main extends Activity {

    protected MyImageViewText lvl1Button;
    protected MyImageViewText lvl2Button;
    protected MyImageViewText lvl3Button;
    protected MyImageViewText lvl4Button;
    protected MyImageViewText infoButton;
    protected MyImageViewText downloadButton;
    protected MyImageViewText otherAppButton;

    /**
     * Item ids used both when adding items in onCreateOptionsMenu and as the case labels in
     * onOptionsItemSelected, so the two must stay in step.
     */
    final int menuLanguageId = 1;
    final int menuInfoId = 2;

    /**
     * Reuses the intent that started this activity. overridePendingTransition(0, 0) is called both
     * after finish and before startActivity so that neither the exit nor the enter transition is
     * animated.
     */
    public final void restartActivity() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These UiHelper calls run before super.onCreate and setContentView, so their window setup
        // precedes inflation of the layout.
        UiHelper.applyTheme(this);
        UiHelper.keepScreenOn(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // buttons binding
        lvl1Button = (MyImageViewText) findViewById(R.id.btnLvl1);
        // Each cast requires the matching layout id to be a MyImageViewText, or a
        // ClassCastException is thrown here.
        lvl2Button = (MyImageViewText) findViewById(R.id.btnLvl2);
        lvl3Button = (MyImageViewText) findViewById(R.id.btnLvl3);
        lvl4Button = (MyImageViewText) findViewById(R.id.btnLvl4);
        downloadButton = (MyImageViewText) findViewById(R.id.btnDownload);
        infoButton = (MyImageViewText) findViewById(R.id.btnInfo);
        otherAppButton = (MyImageViewText) findViewById(R.id.btnOtherApp);

        // event handlers binding
        MenuLevelClickListener levelListener = new MenuLevelClickListener(Main.this);
        // One listener instance is shared by all four level buttons and receives whichever view
        // was clicked.
        lvl1Button.setOnClickListener(levelListener);
        lvl2Button.setOnClickListener(levelListener);
        lvl3Button.setOnClickListener(levelListener);
        lvl4Button.setOnClickListener(levelListener);
        downloadButton.setOnClickListener(new DownloadClickListener(Main.this));
        otherAppButton.setOnClickListener(new OtherAppClickListener(Main.this));
        infoButton.setOnClickListener(new InfoClickListener(Main.this));

        // Runs after setContentView so the inflated views already exist.
        UiHelper.applyBackground(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        menu.add(0, menuLanguageId, 0, R.string.MenuLanguage);
        menu.add(0, menuInfoId, 0, R.string.Info);

        // Returning true makes the menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        View customView;
        AlertDialog.Builder alert;

        switch (item.getItemId()) {
            case menuLanguageId:
                customView = getLayoutInflater().inflate(R.layout.langdialog, null);
                alert = new AlertDialog.Builder(this);

                alert.setView(customView);
                RadioGroup radios = (RadioGroup) customView.findViewById(R.id.radioGroup1);
                String lang = Locale.getDefault().getLanguage();
                // A non-blank stored preference overrides the device locale. For example, pref
                // "fr" checks radio_FR, while a blank or null pref keeps the locale language.
                String pref = fr.norsavo.webroxtablethandset.billing.LessonLoader.getPreference(this, "LANGUAGE");
                if ((pref != null) && (pref.trim().length() > 0)) {
                    lang = pref;
                }
                if (lang.equals("de")) {
                    radios.check(R.id.radio_DE);
                } else if (lang.equals("fr")) {
                    radios.check(R.id.radio_FR);
                } else if (lang.equals("es")) {
                    radios.check(R.id.radio_ES);
                } else {
                    // Any language other than de, fr or es, including a stored value outside those
                    // three, preselects English.
                    radios.check(R.id.radio_EN);
                }

                // The radio group is passed in so the OK listener can read the selected button
                // when the dialog is confirmed.
                alert.setPositiveButton(android.R.string.ok, new LanguageOkListener(Main.this,
                        radios));

                alert.setOnCancelListener(new LanguageCancelListener(this));

                UiHelper.applyDialogStyle(this);
                alert.create().show();
                break;

            case menuInfoId:
                AssetManager assetManager = this.getResources().getAssets();
                customView = getLayoutInflater().inflate(R.layout.info, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(customView);
                builder.setTitle(R.string.Info);
                builder.setIcon(android.R.drawable.ic_dialog_info);

                WebView webView = (WebView) customView.findViewById(R.id.webView1);

                // Falls back to the default page when no localized one exists
                String infoPath = "info-" + Locale.getDefault().getLanguage() + ".html";
                try {
                    // list("") returns names at the asset root only, so a localized page is found
                    // only if it sits there. For example, locale "de" looks for info-de.html.
                    List<String> list = Arrays.asList(assetManager.list(""));
                    if (!list.contains(infoPath)) {
                        infoPath = "info.html"; // Default file
                    }
                } catch (IOException e) {
                    infoPath = "info.html"; // Default file
                }
                webView.loadUrl("file:///android_asset/" + infoPath);
                builder.setPositiveButton(android.R.string.ok, new InfoOkListener(this));
                builder.setOnCancelListener(new InfoCancelListener(this));

                UiHelper.applyDialogStyle(this);
                builder.create().show();
                break;

            default:
                break;

        }

        // Returns true for every item, including ids that fall to the default case.
        return true;
    }

}
