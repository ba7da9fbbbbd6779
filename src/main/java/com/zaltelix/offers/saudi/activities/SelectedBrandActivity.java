package com.zaltelix.offers.saudi.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.zaltelix.offers.saudi.R;
import com.zaltelix.offers.saudi.fragments.SelectedBrandFragment;
import com.zaltelix.offers.saudi.utilities.Utils;

/**
 * A brand's page, opened from a brand tile or an offer row with the extras they put: that brand's
 * offers in the city, shown by SelectedBrandFragment under a toolbar with the brand's name.
 */
public class SelectedBrandActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_brand);
        // Missing extras read as 0, and a missing name becomes empty, so the split below never
        // sees null.
        int brandId = getIntent().getIntExtra("selected_brand_id", 0);
        int cityId = getIntent().getIntExtra("selected_city_id", 0);
        String brandName = getIntent().getStringExtra("selected_brand_name");
        if (brandName == null) {
            brandName = "";
        }
        int lang = getResources().getConfiguration().getLayoutDirection();
        // The name is "English|Arabic": right-to-left keeps the part after the last bar, otherwise
        // the part before the first. "Acme|Akmi" gives "Akmi" or "Acme"; a name without a bar
        // stays whole.
        if (lang == View.LAYOUT_DIRECTION_RTL) {
            brandName = brandName.substring(brandName.lastIndexOf("|") + 1);
        } else if (brandName.contains("|")) {
            brandName = brandName.substring(0, brandName.indexOf("|"));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Utils.getSpannableString(this, brandName));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (savedInstanceState == null) {
            // Brand offers are requested for this saved city, not for the selected_city_id extra.
            int saveSelectedCity = getSharedPreferences("LANG_PREFS", MODE_PRIVATE).getInt("lang_code", 0);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.brand_frame, new SelectedBrandFragment(brandId, saveSelectedCity, brandName, cityId))
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Slides the page out, mirroring the right_to_left animation used when a brand tile opens
        // it.
        super.onBackPressed();
        overridePendingTransition(R.anim.blank_anim, R.anim.left_to_right);
    }
}
