package com.zaltelix.offers.saudi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.franmontiel.localechanger.LocaleChanger;
import com.zaltelix.offers.saudi.activities.GalleryActivity;
import com.zaltelix.offers.saudi.activities.MainActivity;
import com.zaltelix.offers.saudi.fragments.LastOffersFragment_NEW;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import stubserver.AppLauncher;

/** Jobs 1 and 8: launch and routing, look and language. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends WithServer {

    /**
     * Taken once at class load and restored after each test, since a test sets the default locale
     * to Arabic.
     */
    private static final Locale DEVICE_LOCALE = Locale.getDefault();

    @After
    public void restoreDeviceLocale() {
        Locale.setDefault(DEVICE_LOCALE);
    }

    static Activity openLink(String link) throws InterruptedException {
        return AppLauncher.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * The city extra defaults to -1, so an expected 0 must really be in the intent.
     * from_out_of_app must be set to true.
     */
    static void assertGallery(Activity activity, int item, int city) {
        assertTrue(activity instanceof GalleryActivity);
        assertEquals(item, activity.getIntent().getIntExtra("selected_item_id", 0));
        assertEquals(city, activity.getIntent().getIntExtra("selected_city_id", -1));
        assertTrue(activity.getIntent().getBooleanExtra("from_out_of_app", false));
    }

    @Test
    public void plainLaunchOpensMainActivityOnLatestOffers() throws Exception {
        Activity main = AppLauncher.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(main instanceof MainActivity);
        assertTrue(((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof LastOffersFragment_NEW);
    }

    @Test
    public void notificationAndLinksOpenTheOfferAndMalformedOnesOpenMain() throws Exception {
        // A notification's OFFER_ID_ extra opens its offer with city 0. Links need
        // /id/N/city_id/M, may carry more segments, and may come wrapped in a link query
        // parameter.
        assertGallery(AppLauncher.launch(new Intent(Intent.ACTION_MAIN).putExtra("OFFER_ID_", "4")), 4, 0);
        assertGallery(openLink("https://offers-shop.example/id/7/city_id/1/page/1"), 7, 1);
        assertGallery(openLink("https://offers-shop.example/id/9/city_id/3"), 9, 3);
        assertGallery(openLink("https://deeplinks.example/?link=" + Uri.encode("https://offers-shop.example/id/12/city_id/3")), 12, 3);

        // A non-numeric id, another path, a missing city, or a wrapper without a usable link opens
        // the main screen instead.
        assertTrue(AppLauncher.launch(new Intent(Intent.ACTION_MAIN).putExtra("OFFER_ID_", "x")) instanceof MainActivity);
        assertTrue(openLink("https://offers-shop.example/id/abc/city_id/1") instanceof MainActivity);
        assertTrue(openLink("https://offers-shop.example/offers/7") instanceof MainActivity);
        assertTrue(openLink("https://offers-shop.example/id/7") instanceof MainActivity);
        assertTrue(openLink("https://deeplinks.example/?other=1") instanceof MainActivity);
        assertTrue(openLink("https://deeplinks.example/?link=" + Uri.encode("https://offers-shop.example/home")) instanceof MainActivity);
    }

    @Test
    public void firstOpenSetsTheLocaleFromTheDeviceLanguageOnceAndArabicShowsArabicNames() throws Exception {
        Locale.setDefault(new Locale("ar"));
        Activity main = LatestOffersTest.openMain(1);
        // The first open maps Arabic to ar-SA, saves it, sets firstopenapp_1 and turns the layout
        // right-to-left.
        assertEquals(new Locale("ar", "SA"), LocaleChanger.getLocale());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("firstopenapp_1", false));
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.getResources().getConfiguration().getLayoutDirection());
        RecyclerView list = LatestOffersTest.waitForRows(main, 9);
        View row = LatestOffersTest.row(list, 0);
        assertEquals("باندا", LatestOffersTest.text(row, R.id.category_name));
        assertEquals("خصم 30% على الخضار والفواكه", LatestOffersTest.text(row, R.id.item_name));

        // The device default is still Arabic, so en-US surviving the relaunch shows the device
        // language is applied only on first open.
        LocaleChanger.setLocale(new Locale("en", "US"));
        main = LatestOffersTest.openMain(1);
        assertEquals(new Locale("en", "US"), LocaleChanger.getLocale());
        assertEquals("Panda", LatestOffersTest.text(LatestOffersTest.row(LatestOffersTest.waitForRows(main, 9), 0), R.id.category_name));
    }

    @Test
    public void eachActivityAppliesTheSavedThemeSetting() throws Exception {
        // Setting 2 gives night mode and setting 1 day mode. The gallery is checked too, so each
        // activity must apply the setting on its own.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("theme_setting", 2).commit();
        Activity main = LatestOffersTest.openMain(1);
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("theme_setting", 1).commit();
        Activity gallery = GalleryTest.openGallery(1, 1, false);
        assertEquals(Configuration.UI_MODE_NIGHT_NO, gallery.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }
}
