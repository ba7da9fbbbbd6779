package com.zaltelix.offers.saudi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zaltelix.offers.saudi.activities.GalleryActivity;
import com.zaltelix.offers.saudi.activities.MainActivity;
import com.zaltelix.offers.saudi.fragments.GalleryGridViewFragment;
import com.zaltelix.offers.saudi.fragments.MoreOffersFragment;
import com.zaltelix.offers.saudi.fragments.SelectedBrandFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import stubserver.AppLauncher;

/** Job 5: the offer gallery. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends WithServer {

    /** Opens the gallery with the extras an offer row puts, and waits for the offer. */
    static GalleryActivity openGallery(int item, int city, boolean fromOutOfApp) throws InterruptedException {
        // The extra names must match what GalleryActivity reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("selected_item_id", item).putExtra("selected_city_id", city)
                .putExtra("expire_date", "Valid").putExtra("from_out_of_app", fromOutOfApp);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        // The result is ignored, so callers can get a gallery whose pager has no adapter yet.
        AppLauncher.idleUntil(() -> pager.getAdapter() != null, 10000);
        return gallery;
    }

    static void logIn(int userId) {
        // commit writes at once, so an activity started right after sees the user id.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("_login_user_id", userId).commit();
    }

    static String subtitle(Activity gallery) {
        // Throws if the toolbar has no subtitle.
        return ((Toolbar) gallery.findViewById(R.id.toolbar)).getSubtitle().toString();
    }

    static Fragment panel(Activity gallery) {
        return ((AppCompatActivity) gallery).getSupportFragmentManager().findFragmentById(R.id.gallery_frame);
    }

    @Test
    public void offerOpensFromItsRowWithOnePagePerImageAndSimilarOffersLast() throws Exception {
        // Half-price vitamins: city 4, main category 2; the row's city_id carries the main category.
        Activity main = LatestOffersTest.openMain(4);
        RecyclerView list = LatestOffersTest.waitForRows(main, 5);
        assertEquals(Arrays.asList("Weekend deals", "Half-price vitamins", "ad", "Books discount", "White Friday"), LatestOffersTest.rows(list));
        LatestOffersTest.row(list, 1).performClick();
        Activity gallery = AppLauncher.next(main);
        // The main list was opened with city 4, yet the gallery gets 2.
        assertEquals(2, gallery.getIntent().getIntExtra("selected_city_id", 0));
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        AppLauncher.idleUntil(() -> pager.getAdapter() != null, 10000);

        // Four pages: three images plus the similar offers page last. That is why the subtitle
        // counts "of 3".
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Nahdi", ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(" 1 of 3   Valid for 11 day", subtitle(gallery));
        // Opening the offer sends exactly one touch request for item 14.
        assertEquals(1, server.requestCount("/items/touch/id/14"));

        pager.setCurrentItem(1);
        assertEquals(" 2 of 3   Valid for 11 day", subtitle(gallery));
        pager.setCurrentItem(3);
        assertEquals("Similar offers", subtitle(gallery));
        // The bottom navigation is hidden on the similar offers page.
        assertEquals(View.GONE, gallery.findViewById(R.id.navigation).getVisibility());
        RecyclerView similar = gallery.findViewById(R.id.more_recycler_view);
        assertTrue(AppLauncher.idleUntil(() -> similar.getAdapter().getItemCount() == 3, 10000));
        // The similar page leaves out the opened offer but keeps the ad row.
        assertEquals(Arrays.asList("Weekend deals", "ad", "White Friday"), LatestOffersTest.rows(similar));

        pager.setCurrentItem(0);
        gallery.findViewById(R.id.action_similar).performClick();
        AppLauncher.idleUntil(() -> panel(gallery) != null, 5000);
        RecyclerView panelList = panel(gallery).getView().findViewById(R.id.my_recycler_view);
        assertTrue(AppLauncher.idleUntil(() -> panelList.getAdapter().getItemCount() == 3, 10000));
        // The similar panel, unlike the page, lists the opened offer and no ad.
        assertEquals(Arrays.asList("Weekend deals", "Half-price vitamins", "White Friday"), LatestOffersTest.rows(panelList));
    }

    @Test
    public void buyButtonOpensTheLinkOrTheCouponPopup() throws Exception {
        GalleryActivity gallery = openGallery(1, 1, false);
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        View buy = gallery.findViewById(R.id.btn_buy);

        // Page 0 has a coupon, so the buy button opens the popup instead of the link.
        buy.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView code = popup.findViewById(R.id.coupon_txt);
        assertEquals("PANDA30", code.getText().toString());
        popup.findViewById(R.id.copy_code_lay).performClick();
        ClipboardManager clipboard = (ClipboardManager) gallery.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PANDA30", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // After copying, the code text is replaced by a confirmation.
        assertEquals("Code copied", code.getText().toString());
        popup.findViewById(R.id.btn_buy_popup).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(gallery).getNextStartedActivity().getAction());
        popup.findViewById(R.id.exit).performClick();
        assertFalse(popup.isShowing());

        pager.setCurrentItem(1);
        // The second image has no buy action, so the button is hidden.
        assertEquals(View.GONE, buy.getVisibility());
        pager.setCurrentItem(2);
        buy.performClick();
        Intent tab = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        // The third image has a link only, so buy opens it directly.
        assertTrue(tab.getDataString().startsWith("https://shop.example/"));
    }

    @Test
    public void favouriteTogglesTheImageOnTheServerOrAsksToLogIn() throws Exception {
        GalleryActivity gallery = openGallery(1, 1, false);
        gallery.findViewById(R.id.action_fav).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // While logged out, the prompt appears and no favourite request is sent.
        assertEquals(0, server.requestCount("MyAPI_Image/favourite"));

        logIn(8);
        gallery = openGallery(1, 1, false);
        BottomNavigationView navigation = gallery.findViewById(R.id.navigation);
        gallery.findViewById(R.id.action_fav).performClick();
        assertTrue(AppLauncher.idleUntil(() -> "Image added to your favourites".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(R.drawable.ic_favorite_orang, shadowOf(navigation.getMenu().getItem(0).getIcon()).getCreatedFromResId());

        // A fresh gallery must show the favourite state kept on the server. Tapping again clears
        // it.
        gallery = openGallery(1, 1, false);
        navigation = gallery.findViewById(R.id.navigation);
        assertEquals(R.drawable.ic_favorite_orang, shadowOf(navigation.getMenu().getItem(0).getIcon()).getCreatedFromResId());
        gallery.findViewById(R.id.action_fav).performClick();
        BottomNavigationView shown = navigation;
        assertTrue(AppLauncher.idleUntil(() -> shadowOf(shown.getMenu().getItem(0).getIcon()).getCreatedFromResId() == R.drawable.ic_favorite_border, 10000));
    }

    @Test
    public void panelsShowSimilarOffersGridAndBrandAndBackClosesThemFirst() throws Exception {
        GalleryActivity gallery = openGallery(1, 1, false);
        ViewPager pager = gallery.findViewById(R.id.view_pager);

        gallery.findViewById(R.id.action_similar).performClick();
        AppLauncher.idleUntil(() -> panel(gallery) != null, 5000);
        assertTrue(panel(gallery) instanceof MoreOffersFragment);
        // Back closes an open panel first and leaves the gallery running.
        gallery.onBackPressed();
        AppLauncher.idleUntil(() -> panel(gallery) == null, 5000);
        assertFalse(gallery.isFinishing());

        gallery.findViewById(R.id.action_grid).performClick();
        AppLauncher.idleUntil(() -> panel(gallery) != null, 5000);
        RecyclerView grid = gallery.findViewById(R.id.grid_recycler_view);
        AppLauncher.idleUntil(() -> grid.findViewHolderForAdapterPosition(2) != null, 5000);
        // Tapping the third grid cell moves the pager to page 2 and closes the grid.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppLauncher.idleUntil(() -> panel(gallery) == null, 5000);
        assertEquals(2, pager.getCurrentItem());

        gallery.findViewById(R.id.action_brand).performClick();
        AppLauncher.idleUntil(() -> panel(gallery) != null, 5000);
        assertTrue(panel(gallery) instanceof SelectedBrandFragment);
        RecyclerView brandOffers = panel(gallery).getView().findViewById(R.id.my_recycler_view);
        assertTrue(AppLauncher.idleUntil(() -> brandOffers.getAdapter().getItemCount() == 3, 10000));
        gallery.onBackPressed();
        AppLauncher.idleUntil(() -> panel(gallery) == null, 5000);
        assertFalse(gallery.isFinishing());
        gallery.onBackPressed();
        // With no panel open, back finishes the gallery.
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void menuOpensMapsOrSaysOnlineOnlySharesALinkAndSavesTheImage() throws Exception {
        GalleryActivity gallery = openGallery(1, 1, false);
        shadowOf(gallery).clickMenuItem(R.id.action_location);
        assertTrue(shadowOf(gallery).getNextStartedActivity().getDataString().startsWith("https://www.google.com/maps/search/"));

        shadowOf(gallery).clickMenuItem(R.id.action_share);
        AppLauncher.idleUntil(() -> shadowOf(gallery).peekNextStartedActivity() != null, 5000);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared short link carries the offer's deep link in its "link" query parameter.
        assertEquals("https://offers-shop.example/id/1/city_id/1/page/0", Uri.parse(link).getQueryParameter("link"));

        shadowOf(gallery).clickMenuItem(R.id.action_save);
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/OffersKSA/offer_1_1.png");
        assertTrue(AppLauncher.idleUntil(() -> saved.length() > 0 && "Image saved".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A failing server must give the failure toast. Turning failure off again keeps later
        // loads working.
        server.setFailing(true);
        shadowOf(gallery).clickMenuItem(R.id.action_save);
        assertTrue(AppLauncher.idleUntil(() -> "The image could not be saved".equals(ShadowToast.getTextOfLatestToast()), 10000));
        server.setFailing(false);

        // Offer 10 has no location, so the location item only shows a toast.
        GalleryActivity online = openGallery(10, 1, false);
        shadowOf(online).clickMenuItem(R.id.action_location);
        assertEquals("This shop is online only, so it has no location.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLoadShowsTheRetryPanelAndBackFromOutsideOpensMain() throws Exception {
        // A failing first load shows the retry panel. Its OK button reloads once the server works
        // again.
        server.setFailing(true);
        GalleryActivity gallery = openGallery(4, 1, true);
        View retryPanel = gallery.findViewById(R.id.lay_refresh);
        assertTrue(AppLauncher.idleUntil(() -> retryPanel.getVisibility() == View.VISIBLE, 10000));
        server.setFailing(false);
        gallery.findViewById(R.id.dialogButtonOK).performClick();
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        assertTrue(AppLauncher.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 10000));

        // Opened from outside the app, back starts MainActivity instead of only finishing.
        gallery.onBackPressed();
        assertTrue(AppLauncher.next(gallery) instanceof MainActivity);
    }
}
