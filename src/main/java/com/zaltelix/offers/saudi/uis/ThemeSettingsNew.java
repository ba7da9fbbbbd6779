package com.zaltelix.offers.saudi.uis;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's theme choice: -1 follows the system, 1 is light, 2 is dark.
 * <p>
 * OffersApp creates the instance with the application context, so activities can read the
 * theme in attachBaseContext, before they have a base context of their own.
 */
public class ThemeSettingsNew {

    private static final String KEY_THEME = "theme_setting";
    private static ThemeSettingsNew instance;
    private final Context appContext;

    private ThemeSettingsNew(Context appContext) {
        this.appContext = appContext;
    }

    /** The application that starts names the context; activities get the instance it made. */
    public static synchronized ThemeSettingsNew getInstance(Context context) {
        // An Application context always replaces the instance; any other context only makes one
        // when none exists. The application context is what is kept, so no activity is held.
        if (instance == null || context instanceof Application) {
            instance = new ThemeSettingsNew(context.getApplicationContext());
        }
        return instance;
    }

    /** Read on every call, so a changed setting applies to the next activity. */
    public int getCurrentTheme() {
        // -1 when nothing has been saved, so the system setting applies.
        return PreferenceManager.getDefaultSharedPreferences(appContext).getInt(KEY_THEME, -1);
    }
}
