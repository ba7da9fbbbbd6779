package com.zaltelix.offers.saudi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaltelix.offers.saudi.activities.FavImagesGalleryActivity;
import com.zaltelix.offers.saudi.activities.GalleryActivity;
import com.zaltelix.offers.saudi.adapters.BrandAdapter;
import com.zaltelix.offers.saudi.adapters.ImageFavAdapter;
import com.zaltelix.offers.saudi.models.PCategoryData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.AppLauncher;

/** Jobs 6 and 7: followed brands and favourite images. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends WithServer {

    static Activity openTab(int city, int tab) throws InterruptedException {
        Activity main = LatestOffersTest.openMain(city);
        main.findViewById(tab).performClick();
        // The condition is never true, so this is a fixed 300 ms wait for the tab to load.
        AppLauncher.idleUntil(() -> false, 300);
        return main;
    }

    static String message(Activity main) {
        TextView message = main.findViewById(R.id.no_offer);
        // A hidden message reads as "", so a shown text is told apart from none.
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : "";
    }

    static RecyclerView.ViewHolder holder(RecyclerView list, int position) throws InterruptedException {
        // Waits up to 10 s for the row to be laid out. It can still return null after the timeout.
        AppLauncher.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 10000);
        return list.findViewHolderForAdapterPosition(position);
    }

    static String followText(RecyclerView brands, int position) throws InterruptedException {
        return LatestOffersTest.text(holder(brands, position).itemView, R.id.follow_txt);
    }

    @Test
    public void followedBrandsShowTheirFollowStateAndOffersOrAMessage() throws Exception {
        // Logged out.
        assertEquals("Sign in and follow stores to see their offers here.", message(openTab(0, R.id.action_followed_brands)));

        GalleryTest.logIn(8);
        // User 8 is signed in, but the tab still shows the same sign-in message.
        assertEquals("Sign in and follow stores to see their offers here.", message(openTab(0, R.id.action_followed_brands)));

        GalleryTest.logIn(7);
        Activity main = openTab(3, R.id.action_followed_brands);
        RecyclerView brands = main.findViewById(R.id.brand_recycler_view);
        RecyclerView offers = main.findViewById(R.id.my_recycler_view);
        // User 7 in city 3 has two brand rows and one offer.
        assertTrue(AppLauncher.idleUntil(() -> brands.getAdapter().getItemCount() == 2 && offers.getAdapter().getItemCount() == 1, 10000));
        assertEquals("Laptop offers", LatestOffersTest.rows(offers).get(0));
        assertTrue(AppLauncher.idleUntil(() -> "Following".equals(LatestOffersTest.text(brands.getChildAt(1), R.id.follow_txt)), 10000));

        // Tapping the follow icon of the followed brand unfollows it.
        holder(brands, 1).itemView.findViewById(R.id.follow_img).performClick();
        assertTrue(AppLauncher.idleUntil(() -> "Follow store".equals(LatestOffersTest.text(brands.getChildAt(1), R.id.follow_txt)), 10000));

        main = openTab(3, R.id.action_followed_brands);
        // A separate final copy is needed because main is reassigned and the lambda can't capture
        // it.
        Activity reopened = main;
        assertTrue(AppLauncher.idleUntil(() -> "No offers yet".equals(message(reopened)), 10000));
        // After the unfollow, the reload shows one brand and the empty-offers message.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.brand_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void brandRowShowsOnlyItsOwnBrandAndFollowsTheTappedBrand() throws Exception {
        GalleryTest.logIn(7);
        Activity main = LatestOffersTest.openMain(3);
        // Gson parses unquoted keys and single quotes leniently. The second brand has an empty
        // cover image.
        List<PCategoryData> brands = new Gson().fromJson("[{id: 2, city_id: 3, name: 'eXtra|اكسترا', cover_image_file: 'brand_extra.png'},"
                + " {id: 7, city_id: 3, name: 'Tamimi', cover_image_file: ''}]", new TypeToken<List<PCategoryData>>() { }.getType());
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        BrandAdapter adapter = new BrandAdapter(main, brands, list, new Picasso.Builder(main).build());
        // One holder is bound to brand 0 and then to brand 1. This checks that the row keeps
        // nothing of the first brand and that a click starts no activity.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 1);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals("Tamimi", LatestOffersTest.text(row.itemView, R.id.category_name));
        assertEquals(View.GONE, row.itemView.findViewById(R.id.loading).getVisibility());
        row.itemView.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        PCategoryData extra = brands.get(0);
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.follow_img).performClick();
        // The data is cleared right after the tap. The follow result must still reach the object
        // held in extra.
        adapter.clearData();
        assertTrue(AppLauncher.idleUntil(() -> extra.is_favourite == 1, 10000));
    }

    @Test
    public void favouriteImagesShowTheirStateAndOpenThePagerOnTheOffer() throws Exception {
        assertEquals("Sign in to see your favourite images", message(openTab(0, R.id.action_fav_images)));

        GalleryTest.logIn(7);
        Activity main = openTab(0, R.id.action_fav_images);
        RecyclerView images = main.findViewById(R.id.my_recycler_view);
        assertTrue(AppLauncher.idleUntil(() -> images.getAdapter().getItemCount() == 2, 10000));
        View first = holder(images, 0).itemView;
        assertEquals("eXtra", LatestOffersTest.text(first, R.id.brand_name_txt));
        assertEquals("Valid for 15 day", LatestOffersTest.text(first, R.id.expire));
        // GlobalData.itemsDatas is static, shared state filled by the favourite images load.
        assertTrue(AppLauncher.idleUntil(() -> GlobalData.itemsDatas.get(0).is_favourite == 1, 10000));
        // Tapping the heart unfavourites the image. The icon must switch to the border drawable.
        first.findViewById(R.id.fav_btn).performClick();
        assertTrue(AppLauncher.idleUntil(() -> GlobalData.itemsDatas.get(0).is_favourite == 0, 10000));
        assertEquals(R.drawable.ic_favorite_border, shadowOf(((android.widget.ImageView) first.findViewById(R.id.fav_btn)).getDrawable()).getCreatedFromResId());

        first.findViewById(R.id.item_image).performClick();
        Activity pager = AppLauncher.next(main);
        assertTrue(pager instanceof FavImagesGalleryActivity);
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.view_pager)).getAdapter().getCount());
        pager.findViewById(R.id.btn_buy).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The buy button shows the coupon popup, and its buy button opens the shop link.
        assertEquals("EXTRA15", ((TextView) popup.findViewById(R.id.coupon_txt)).getText().toString());
        popup.findViewById(R.id.btn_buy_popup).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(pager).getNextStartedActivity().getAction());

        pager.findViewById(R.id.goto_lay).performClick();
        Intent offer = shadowOf(pager).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), offer.getComponent().getClassName());
        // Going to the offer passes its item id 4 and image id 42.
        assertEquals(4, offer.getIntExtra("selected_item_id", 0));
        assertEquals(42, offer.getIntExtra("selected_image_id", 0));

        // A row rebound to an offer without images or expiry keeps nothing of the earlier offer.
        ImageFavAdapter adapter = (ImageFavAdapter) images.getAdapter();
        // The shared data is changed before the holder is rebound, so the second bind sees an
        // offer with no images or expiry.
        GlobalData.itemsDatas.get(1).images.clear();
        GlobalData.itemsDatas.get(1).expiry_date = "";
        RecyclerView.ViewHolder reused = adapter.createViewHolder(images, 1);
        adapter.bindViewHolder(reused, 0);
        adapter.bindViewHolder(reused, 1);
        assertEquals("", LatestOffersTest.text(reused.itemView, R.id.expire));
        reused.itemView.findViewById(R.id.item_image).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        RecyclerView linear = new RecyclerView(main);
        linear.setLayoutManager(new LinearLayoutManager(main));
        // A list holding only null. Binding it must not throw.
        ImageFavAdapter loading = new ImageFavAdapter(main, new ArrayList<>(Collections.singletonList(null)), linear);
        loading.bindViewHolder(loading.createViewHolder(linear, loading.getItemViewType(0)), 0);
    }
}
