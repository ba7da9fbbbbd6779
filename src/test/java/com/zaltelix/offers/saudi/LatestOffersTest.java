package com.zaltelix.offers.saudi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltelix.offers.saudi.activities.GalleryActivity;
import com.zaltelix.offers.saudi.activities.SelectedBrandActivity;
import com.google.gson.Gson;
import com.zaltelix.offers.saudi.adapters.ItemAdapter;
import com.zaltelix.offers.saudi.models.PItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubserver.AppLauncher;

/** Jobs 2, 3 and 4: the latest offers screen, an offer row, a brand's page. */
@RunWith(RobolectricTestRunner.class)
public class LatestOffersTest extends WithServer {

    /**
     * Stores the city under "lang_code" with commit(), which writes at once, so the launch already
     * sees it. 0 leaves no city chosen, and the city picker shows.
     */
    static Activity openMain(int city) throws InterruptedException {
        RuntimeEnvironment.getApplication().getSharedPreferences("LANG_PREFS", 0).edit().putInt("lang_code", city).commit();
        return AppLauncher.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * Waits up to 10 s for at least that many rows and returns the list either way, so a timeout
     * shows up as a later failed assertion.
     */
    static RecyclerView waitForRows(Activity activity, int rows) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        AppLauncher.idleUntil(() -> list.getAdapter().getItemCount() >= rows, 10000);
        return list;
    }

    /** Binds the offer row at a position as the list does. */
    static View row(RecyclerView list, int position) {
        ItemAdapter adapter = (ItemAdapter) list.getAdapter();
        // A fresh holder of the position's view type, so rows off screen can be read and the rows
        // on screen stay as they are.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The titles of the offer rows, and "ad" for each banner row. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int type = list.getAdapter().getItemViewType(i);
            // Type 1 is an offer and type 3 a banner. Any other type counts as "loading", which
            // the paging test waits to see disappear.
            rows.add(type == 1 ? text(row(list, i), R.id.item_name) : type == 3 ? "ad" : "loading");
        }
        return rows;
    }

    @Test
    public void latestOffersShowBrandsAndOffersWithBannersAndAppendTheNextOffers() throws Exception {
        Activity main = openMain(0);
        RecyclerView list = waitForRows(main, 12);
        RecyclerView brands = main.findViewById(R.id.brand_recycler_view);
        assertEquals(6, brands.getAdapter().getItemCount());
        List<String> firstPage = rows(list);
        // Ten offers, with banners at positions 2 and 7.
        assertEquals(Arrays.asList("Laptop offers", "30% off fruit and vegetables", "ad", "Noon mega sale", "Phone discounts",
                "Weekend deals", "Half-price vitamins", "ad", "Back to school", "Buy one get one free", "50 SAR off", "TV sale"), firstPage);

        List<Integer> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.addAll(Arrays.asList(start, count));
            }
        });
        // Showing the last row of the first page is what asks for the next page.
        list.scrollToPosition(11);
        AppLauncher.idleUntil(() -> list.getAdapter().getItemCount() == 20 && !rows(list).contains("loading"), 10000);
        // A loading row is inserted at 12, then the 8 rows of page two at 12. The loading row's
        // removal is not recorded, since only insertions are observed.
        assertEquals(Arrays.asList(12, 1, 12, 8), inserted);
        List<String> all = rows(list);
        assertEquals(firstPage, all.subList(0, 12));
        // Banners go on at 12 and 17, every fifth row across the page join.
        assertEquals(Arrays.asList("ad", "Winter fashion", "Kitchen appliances reduced", "Books discount", "White Friday",
                "ad", "Skin care offers", "Clothing sale"), all.subList(12, 20));
        // The 20 rows are 16 offers and 4 "ad". The set keeps one "ad", so 17 + 3 = 20 holds only
        // if no title repeats across the pages.
        assertEquals(16 + 4, new HashSet<>(all).size() + 3);
    }

    @Test
    public void failedLoadShowsTheRetryPanelWhoseButtonReloads() throws Exception {
        server.setFailing(true);
        Activity main = openMain(1);
        View retryPanel = main.findViewById(R.id.lay_refresh);
        assertTrue(AppLauncher.idleUntil(() -> retryPanel.getVisibility() == View.VISIBLE, 10000));
        server.setFailing(false);
        main.findViewById(R.id.dialogButtonOK).performClick();
        // The panel hides at once on the click, before the reload finishes. City 1 then shows 9
        // rows.
        assertEquals(View.GONE, retryPanel.getVisibility());
        assertEquals(9, rows(waitForRows(main, 9)).size());
    }

    @Test
    public void cityPickerShowsWhileNoCityIsChosenAndFiltersByTheChosenCity() throws Exception {
        Activity main = openMain(0);
        RecyclerView list = waitForRows(main, 12);
        assertEquals(View.VISIBLE, main.findViewById(R.id.select_city_lay).getVisibility());
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(3);
        AppLauncher.idleUntil(() -> list.getAdapter().getItemCount() == 4, 10000);
        // Picking spinner entry 3 reloads the list: three offers, with the banner at 2.
        assertEquals(Arrays.asList("Laptop offers", "50 SAR off", "ad", "Kitchen appliances reduced"), rows(list));

        // With a city stored before launch, the picker is hidden.
        assertEquals(View.GONE, openMain(3).findViewById(R.id.select_city_lay).getVisibility());
    }

    @Test
    public void offerRowShowsItsTextsAndOpensTheGalleryOrTheBrand() throws Exception {
        Activity main = openMain(1);
        RecyclerView list = waitForRows(main, 9);
        View expired = row(list, 8);
        assertEquals("Clothing sale", text(expired, R.id.item_name));
        assertEquals("Centrepoint", text(expired, R.id.category_name));
        assertEquals("2", text(expired, R.id.img_number));
        assertEquals("25", text(expired, R.id.view_count));
        // Row 8 of city 1 has ended: its age in days plus "Expired", in dark red, with the expired
        // banner.
        assertEquals("Added 8 days Expired", text(expired, R.id.add_date));
        assertEquals(Color.parseColor("#750900"), ((TextView) expired.findViewById(R.id.add_date)).getCurrentTextColor());
        assertEquals(View.VISIBLE, expired.findViewById(R.id.expired_banner).getVisibility());

        View today = row(list, 0);
        // Row 0 was added today and ends today: orange text and no banner.
        assertEquals("Added today Valid today only", text(today, R.id.add_date));
        assertEquals(Color.parseColor("#FF5722"), ((TextView) today.findViewById(R.id.add_date)).getCurrentTextColor());
        assertEquals(View.GONE, today.findViewById(R.id.expired_banner).getVisibility());

        today.performClick();
        // getNextStartedActivity takes the intent off the queue, so each call sees only later
        // starts, and null when there are none.
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The city extra is the one stored at launch, and expire_date is the expiry half of the
        // date text.
        assertEquals(1, gallery.getIntExtra("selected_item_id", 0));
        assertEquals(1, gallery.getIntExtra("selected_city_id", 0));
        assertEquals("Valid today only", gallery.getStringExtra("expire_date"));

        today.findViewById(R.id.brand_lay).performClick();
        Intent brand = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectedBrandActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals(1, brand.getIntExtra("selected_brand_id", 0));

        // A row rebound after an expired offer to one without dates, then to one without images.
        String yesterday = LocalDate.now().minusDays(1).toString();
        // Gson reads this lenient JSON. The dates are yesterday's whatever day the test runs, so
        // the first offer has ended.
        ItemAdapter adapter = new ItemAdapter(main, new ArrayList<>(Arrays.asList(new Gson().fromJson("[{id: 15, eng_name: 'Clothing sale',"
                + " added: '" + yesterday + " 10:00:00', expiry_date: '" + yesterday + "', images: [{id: 151}]},"
                + " {id: 16, eng_name: 'Winter fashion', images: [{id: 161}]}, {id: 17, eng_name: 'No pages', images: []}]", PItemData[].class))), list);
        RecyclerView.ViewHolder reused = adapter.createViewHolder(list, 1);
        adapter.bindViewHolder(reused, 0);
        // Rebinding the holder must clear the previous row's date text and expired banner.
        adapter.bindViewHolder(reused, 1);
        assertEquals("", text(reused.itemView, R.id.add_date));
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.expired_banner).getVisibility());
        reused.itemView.performClick();
        assertEquals("", shadowOf(main).getNextStartedActivity().getStringExtra("expire_date"));
        adapter.bindViewHolder(reused, 2);
        reused.itemView.performClick();
        // An offer without images starts nothing when clicked.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void brandTileOpensTheBrandsPageWithItsOffers() throws Exception {
        Activity main = openMain(0);
        RecyclerView brands = main.findViewById(R.id.brand_recycler_view);
        // Waits until tile 2 is laid out, since only then does it have a view holder to click.
        AppLauncher.idleUntil(() -> brands.findViewHolderForAdapterPosition(2) != null, 10000);
        brands.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity brandPage = AppLauncher.next(main);
        assertTrue(brandPage instanceof SelectedBrandActivity);
        assertEquals("Jarir", ((Toolbar) brandPage.findViewById(R.id.toolbar)).getTitle().toString());
        // The brand page shows its three offers with no banner row.
        assertEquals(Arrays.asList("Laptop offers", "Back to school", "Books discount"), rows(waitForRows(brandPage, 3)));
    }
}
