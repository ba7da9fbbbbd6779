// Stand-in for the LocaleChanger library (not served by any registry here): remembers the chosen locale, in memory and in the default preferences.
package com.franmontiel.localechanger;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;
import java.util.Locale;

public final class LocaleChanger {
    private static final String KEY = "locale_changer_locale";
    private static Locale locale;
    // The application the in-memory locale belongs to; a new one (new process, new test) reads preferences again.
    private static Context owner;

    private LocaleChanger() {
    }

    public static synchronized void setLocale(Locale newLocale) {
        Context app = currentApplication();
        locale = newLocale;
        owner = app;
        if (app != null) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(KEY, newLocale.toLanguageTag()).apply();
        }
    }

    /** The chosen locale, or null when none has been chosen. */
    public static synchronized Locale getLocale() {
        Context app = currentApplication();
        if (app != null && app != owner) {
            String tag = PreferenceManager.getDefaultSharedPreferences(app).getString(KEY, null);
            locale = tag == null ? null : Locale.forLanguageTag(tag);
            owner = app;
        }
        return locale;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w("LocaleChanger", "no current application", e);
            return null;
        }
    }
}
