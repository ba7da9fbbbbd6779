package com.zaltelix.offers.saudi.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.LocaleChangerAppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zaltelix.offers.saudi.R;
import com.zaltelix.offers.saudi.fragments.FavouritesBrandFragment;
import com.zaltelix.offers.saudi.fragments.FavouritesImagesFragment;
import com.zaltelix.offers.saudi.fragments.LastOffersFragment_NEW;
import com.zaltelix.offers.saudi.uis.ThemeSettingsNew;

/**
 * The start screen that SplashActivity opens: a bottom bar between the latest offers, the followed
 * brands and the favourite images.
 */
public class MainActivity extends AppCompatActivity {

    private LocaleChangerAppCompatDelegate localeChangerAppCompatDelegate;

    @Override
    public AppCompatDelegate getDelegate() {
        if (localeChangerAppCompatDelegate == null) {
            localeChangerAppCompatDelegate = new LocaleChangerAppCompatDelegate(super.getDelegate());
        }
        return localeChangerAppCompatDelegate;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Resources resources = newBase.getResources();
        Configuration newConfig = new Configuration(resources.getConfiguration());
        int theme = ThemeSettingsNew.getInstance(this).getCurrentTheme();
        if (theme == -1) {
            newConfig.uiMode = Configuration.UI_MODE_NIGHT_MASK;
        } else if (theme == 1) {
            newConfig.uiMode = Configuration.UI_MODE_NIGHT_NO;
        } else if (theme == 2) {
            newConfig.uiMode = Configuration.UI_MODE_NIGHT_YES;
        }
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navigation = findViewById(R.id.main_navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_followed_brands) {
                    showFragment(new FavouritesBrandFragment());
                } else if (id == R.id.action_fav_images) {
                    showFragment(new FavouritesImagesFragment());
                } else {
                    showFragment(new LastOffersFragment_NEW());
                }
                return true;
            }
        });
        if (savedInstanceState == null) {
            showFragment(new LastOffersFragment_NEW());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fragment).commit();
    }

    public int getSaveSelectedCity() {
        return getSharedPreferences("LANG_PREFS", MODE_PRIVATE).getInt("lang_code", 0);
    }
}
