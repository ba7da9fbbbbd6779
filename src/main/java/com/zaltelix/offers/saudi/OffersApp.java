package com.zaltelix.offers.saudi;

import android.app.Application;

import com.zaltelix.offers.saudi.uis.ThemeSettingsNew;

/**
 * onCreate runs before any activity is created, so the theme instance exists when BaseActivity
 * asks for it.
 */
public class OffersApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here with the application context, so activities can read the theme from
        // attachBaseContext before they have a context of their own.
        ThemeSettingsNew.getInstance(this);
    }
}
