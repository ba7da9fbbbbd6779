package com.zaltelix.offers.saudi.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.LocaleChangerAppCompatDelegate;

import com.zaltelix.offers.saudi.uis.ThemeSettingsNew;

/**
 * Applies the saved theme setting and the chosen locale, as GalleryActivity does, to the screens
 * that extend it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private LocaleChangerAppCompatDelegate localeChangerAppCompatDelegate;

    @Override
    public AppCompatDelegate getDelegate() {
        // Created once and reused: AppCompatActivity asks for the delegate many times and must get
        // the same one.
        if (localeChangerAppCompatDelegate == null) {
            localeChangerAppCompatDelegate = new LocaleChangerAppCompatDelegate(super.getDelegate());
        }
        return localeChangerAppCompatDelegate;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Resources resources = newBase.getResources();
        Configuration newConfig = new Configuration(resources.getConfiguration());
        // Relies on OffersApp having made the instance, since this activity has no base context
        // yet.
        int theme = ThemeSettingsNew.getInstance(this).getCurrentTheme();
        // Any value other than -1, 1 or 2 leaves the mode as it is.
        if (theme == -1) {
            newConfig.uiMode = Resources.getSystem().getConfiguration().uiMode;
        } else if (theme == 1) {
            newConfig.uiMode = Configuration.UI_MODE_NIGHT_NO;
        } else if (theme == 2) {
            newConfig.uiMode = Configuration.UI_MODE_NIGHT_YES;
        }
        // Done before super.attachBaseContext so the activity inflates in the chosen mode from the
        // start.
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        super.attachBaseContext(newBase);
    }
}
