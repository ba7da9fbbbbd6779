package com.zaltelix.offers.saudi.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zaltelix.offers.saudi.R;
import com.zaltelix.offers.saudi.fragments.FavouritesBrandFragment;
import com.zaltelix.offers.saudi.fragments.FavouritesImagesFragment;
import com.zaltelix.offers.saudi.fragments.LastOffersFragment_NEW;

/**
 * The start screen that SplashActivity opens: a bottom bar between the latest offers, the followed
 * brands and the favourite images.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navigation = findViewById(R.id.main_navigation);
        // Returning true marks the tapped item as selected. Each tap builds a new fragment, and
        // every item but the two named ones shows the latest offers.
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
        // After a recreation the fragment manager restores the shown fragment, so the default goes
        // in only on first creation.
        if (savedInstanceState == null) {
            showFragment(new LastOffersFragment_NEW());
        }
    }

    /**
     * replace keeps a single fragment in main_frame; nothing is put on the back stack.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fragment).commit();
    }

    /**
     * The saved city is stored under the key lang_code in LANG_PREFS; 0 when none has been saved.
     */
    public int getSaveSelectedCity() {
        return getSharedPreferences("LANG_PREFS", MODE_PRIVATE).getInt("lang_code", 0);
    }
}
