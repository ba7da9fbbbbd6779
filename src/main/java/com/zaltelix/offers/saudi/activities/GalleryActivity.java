package com.zaltelix.offers.saudi.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.LocaleChangerAppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltelix.offers.saudi.API.ApiClient;
import com.zaltelix.offers.saudi.R;
import com.zaltelix.offers.saudi.adapters.ItemAdapter;
import com.zaltelix.offers.saudi.fragments.GalleryGridViewFragment;
import com.zaltelix.offers.saudi.fragments.MoreOffersFragment;
import com.zaltelix.offers.saudi.fragments.SelectedBrandFragment;
import com.zaltelix.offers.saudi.models.OfferModelData;
import com.zaltelix.offers.saudi.models.PImageData;
import com.zaltelix.offers.saudi.models.PItemData;
import com.zaltelix.offers.saudi.uis.ThemeSettingsNew;
import com.zaltelix.offers.saudi.uis.TouchImageView;
import com.zaltelix.offers.saudi.utilities.Utils;
import com.zaltelix.offers.saudi.utilities.VolleySingleton;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity extends AppCompatActivity {

    private PItemData itemData;
    private SharedPreferences prefs;
    private ProgressBar MainProgressBar;
    ViewPager mViewPager;
    private int selectedItemId;
    private int selectedCityId;
    private int selectedImageId;
    private CardView btnBuyNow;
    private TextView btnBuyNowTxt;
    private RelativeLayout refreshLay;
    private Button dialogButton;
    private TextView dialogText;
    private ImagePagerAdapter adapter;


    private String pageCountText;
    private ArrayList<PImageData> imageArray;

    private SharedPreferences pref;
    private String link;
    private String couponCode;

    private JsonObjectRequest request;
    private JsonObjectRequest reqdoSubmit;
    private int saveSelectedCity;
    private String expireDate;
    private String titleStr;
    private String DescriptionStr;
    private String brandName;
    private String buyBtnTxt;
    private Disposable disposableOffersMoreData;
    private Configuration config;

    private FirebaseAnalytics mFirebaseAnalytics;

    private FrameLayout adContainerView;
    private AdView adView = null;
    private AdSize adSize;
    private boolean isBannerAdsShow = false;

    private CardView adViewCardView;

    private Handler handler = new Handler();

    private Fragment fragment = null;

    private int currentPosition;
    private Menu menuGallery;

    private BottomNavigationView mainnavigationButton;


    private Toolbar toolbar;
    private boolean inMoreOffers = false;


    private InterstitialAd mInterstitialAd;
    private AdRequest adRequestInt;
    private boolean fromOutOfApp = false;

    private static final int STORAGE_PERMISSION_CODE_SHARE = 101;
    private static final int STORAGE_PERMISSION_CODE_SAVE = 102;

    @Override
    public AppCompatDelegate getDelegate() {
        // The wrapper is created once, and the same instance is returned on every later call.
        if (localeChangerAppCompatDelegate == null) {
            localeChangerAppCompatDelegate = new LocaleChangerAppCompatDelegate(super.getDelegate());
        }
        return localeChangerAppCompatDelegate;
    }

    private LocaleChangerAppCompatDelegate localeChangerAppCompatDelegate;

    @Override
    protected void attachBaseContext(Context newBase) {
        Resources resources = newBase.getResources();
        Configuration newConfig = new Configuration(resources.getConfiguration());
        // A theme of -1 copies the system uiMode, 1 forces day and 2 forces night. Any other value
        // leaves the current uiMode.
        int theme = ThemeSettingsNew.getInstance(this).getCurrentTheme();
        if (theme == -1) {
            newConfig.uiMode = Resources.getSystem().getConfiguration().uiMode;

        } else if (theme == 1) {
            newConfig.uiMode = Configuration.UI_MODE_NIGHT_NO;
        } else if (theme == 2) {
            newConfig.uiMode = Configuration.UI_MODE_NIGHT_YES;
        }
        // The configuration is updated before super.attachBaseContext, so the activity starts with
        // the chosen night mode.
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        super.attachBaseContext(newBase);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);


        config = getResources().getConfiguration();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // bannerAdsOnCreate looks up its container view, so it must run after setContentView.
        bannerAdsOnCreate(getString(R.string.admob_bannar_GalleryActivity));

        prefs = getSharedPreferences("LANG_PREFS", MODE_PRIVATE);
        saveSelectedCity = prefs.getInt("lang_code", 0);

        pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        if (imageArray != null) {
            imageArray.clear();
        }
        imageArray = null;
        itemData = null;
        adapter = null;
        if (mViewPager != null) {
            mViewPager.removeAllViews();
        }
        mViewPager = null;
        expireDate = null;

        // Missing extras read as 0. A selectedImageId of 0 keeps the pager on the first image.
        selectedItemId = getIntent().getIntExtra("selected_item_id", 0);
        selectedCityId = getIntent().getIntExtra("selected_city_id", 0);
        expireDate = getIntent().getStringExtra("expire_date");
        selectedImageId = getIntent().getIntExtra("selected_image_id", 0);
        fromOutOfApp = getIntent().getBooleanExtra("from_out_of_app", false);

        adViewCardView = findViewById(R.id.ad_view_container_gallery_CardView);

        // initUI must run before initData, because the response handlers use the views it looks
        // up.
        initUI();
        initData();
        updateTouchCount(selectedItemId);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        menuGallery = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        // Menu actions do nothing until the item has loaded. Share and save are consumed but
        // ignored on the similar offers page, which has no image entry.
        if (itemData != null) {
            if (id == R.id.action_location) {
                website();
                return true;
            }
            if (id == R.id.action_share) {
                if (!inMoreOffers) {
                    sharing();
                }
                return true;
            }
            if (id == R.id.action_save) {
                if (!inMoreOffers) {
                    saving();
                }
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void updateFragment(Fragment newFragment) {

        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.replace(R.id.gallery_frame, newFragment, "TAG");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {


        // When a fragment opened from the bottom bar is set, back removes that fragment and keeps
        // the activity.
        if (fragment != null && fragment.getTag() == "TAG") {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();


        } else {
            super.onBackPressed(); /* Finish Activity for new fragment */
            overridePendingTransition(R.anim.blank_anim, R.anim.left_to_right);

            // When opened from outside the app, MainActivity is started after the interstitial is
            // dismissed or fails to show, or at once when no ad has loaded. Back therefore lands
            // in the app.
            if (fromOutOfApp) {
                if (mInterstitialAd != null) {

                    mInterstitialAd.show(GalleryActivity.this);

                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("mInterstitialAd.setFull", "onAdFailedToShowFullScreenContent");
                            Intent intent = new Intent(GalleryActivity.this, MainActivity.class);
                            startActivity(intent);

                            super.onAdFailedToShowFullScreenContent(adError);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("mInterstitialAd.setFull", "onAdDismissedFullScreenContent");
                            Intent intent = new Intent(GalleryActivity.this, MainActivity.class);
                            startActivity(intent);
                            super.onAdDismissedFullScreenContent();
                        }
                    });


                } else {
                    Log.d("mInterstitialAd.setFull", "NONE");
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
            } else {
                // Opened from inside the app, the interstitial is only shown, and back returns to
                // the previous screen.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(GalleryActivity.this);
                }
            }


        }
    }

    /**
     * Shows the interstitial when one has loaded, then finishes either way.
     */
    public void finishViewAds() {

        if (mInterstitialAd != null) {
            mInterstitialAd.show(GalleryActivity.this);
        }

        finish();

    }


    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public ImagePagerAdapter() {
            super();
            notifyDataSetChanged();
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {

            // One extra page at the end for the similar offers list
            if (imageArray != null) {
                // Three images give a count of 4. Pages 0 to 2 show images and page 3 shows
                // similar offers. Every check of the form position + 1 <= imageArray.size() relies
                // on this layout, so an image page's index is also its imageArray index.
                return imageArray.size() + 1;
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout;
            // Positions below the image count get an image page. The one last position gets the
            // similar offers list, which starts a new request every time the pager instantiates
            // that page again.
            if (position + 1 <= imageArray.size()) {

                imageLayout = inflater.inflate(R.layout.viewpager_item_gallery, view, false);

                final TouchImageView imageView = imageLayout.findViewById(R.id.image);
                final ProgressBar spinner = imageLayout.findViewById(R.id.loading);
                final CardView btnReload = imageLayout.findViewById(R.id.btn_reload_continue);
                getViewImage(position, imageView, spinner, btnReload);


            } else {
                imageLayout = inflater.inflate(R.layout.viewpager_item_more, view, false);
                final ProgressBar progressBarMoreView = imageLayout.findViewById(R.id.loading);
                RecyclerView rvMore = imageLayout.findViewById(R.id.more_recycler_view);

                rvMore.setHasFixedSize(true);
                final StaggeredGridLayoutManager mStaggeredLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                rvMore.setLayoutManager(mStaggeredLayoutManager);

                // The size is stored in the field because getDataMoreOffers reads it when it
                // builds the inline ads, so it must be set before that call. The list is not laid
                // out yet at this point, so the width usually falls back to the screen width.
                adSize = getAdSize(rvMore);

                ArrayList<Object> myDataset = new ArrayList<>();

                ItemAdapter mAdapter = new ItemAdapter(imageLayout.getContext(), myDataset, rvMore);
                rvMore.setAdapter(mAdapter);
                getDataMoreOffers("REFRESH", itemData.city_id, saveSelectedCity, 10, 0, progressBarMoreView, myDataset, mAdapter);
            }
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView((View) object);
        }
    }

    private void getViewImage(int position, TouchImageView imageView, ProgressBar spinner, CardView btnReload) {
        spinner.setVisibility(View.VISIBLE);
        // Images skip the memory cache but keep all disk-cache variants, so a page shown before
        // can be read back from disk. SIZE_ORIGINAL loads the full source resolution.
        Glide.with(this)
                .load("https://offers.example/uploads/" + imageArray.get(position).path)
                .placeholder(R.color.transparent)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .override(Target.SIZE_ORIGINAL).fitCenter()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        spinner.setVisibility(View.GONE);
                        btnReload.setVisibility(View.VISIBLE);
                        // Each failure installs a new click handler. A tap hides the button and
                        // starts the same request again into the same views.
                        btnReload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                btnReload.setVisibility(View.GONE);
                                getViewImage(position, imageView, spinner, btnReload);
                            }
                        });
                        // Returning false lets Glide carry on with its default handling, both on
                        // failure and when the drawable is ready.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        spinner.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);


    }


    private void getDataMoreOffers(final String loadtype, int cityId, int selectedCity, int limit_count, final int offset, final ProgressBar spinner, final List<Object> myDataset, final ItemAdapter mAdapter) {

        // A refresh disposes of the previous subscription, so an older response cannot fill the
        // list after a newer one.
        if (loadtype.equals("REFRESH")) {
            if (disposableOffersMoreData != null) {
                disposableOffersMoreData.dispose();
            }
        }

        ApiClient.getINSTANCE().getOffersList(cityId, selectedCity, limit_count, offset)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OfferModelData>() {

                    // Only the latest subscription is kept, so both onDestroy and the next refresh
                    // can cancel it.
                    public void onSubscribe(Disposable disposable) {
                        disposableOffersMoreData = disposable;
                    }

                    public void onNext(OfferModelData
                                               dataObj) {
                        try {
                            // On a load-more pass the last entry is dropped before the new page is
                            // appended. On an empty list this throws, and the catch below leaves
                            // the list unchanged.
                            if (loadtype.equals("LOADMORE")) {
                                myDataset.remove(myDataset.size() - 1);
                            } else if (loadtype.equals("REFRESH")) {
                                if (myDataset.size() > 0) {
                                    myDataset.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                            }

                            // The offer already open is left out of its own similar list, matched
                            // by id.
                            for (int i = 0; i < dataObj.getData().size(); i++) {
                                if (dataObj.getData().get(i).id != itemData.id) {
                                    myDataset.add(dataObj.getData().get(i));
                                }
                            }

                            // Insert a banner ad every fifth entry
                            for (int i = 1; i < myDataset.size(); i += 5) {

                                // Ads are inserted while the list grows, and the loop bound is
                                // read again on each pass. With 10 offers, ads land at indices 1,
                                // 6 and 11. That gives one offer, an ad, four offers, an ad, four
                                // offers, an ad, and one offer left at the end: 13 entries.
                                AdView adView = new AdView(GalleryActivity.this);
                                adView.setAdUnitId(getString(R.string.admob_bannar_content_gallery_moreoffers));
                                adView.setAdSize(adSize);
                                adView.loadAd(new AdRequest.Builder().build());

                                myDataset.add(i, adView);
                            }
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setLoaded();
                        } catch (Exception e) {

                        }
                    }

                    public void onError(Throwable e) {
                        // The spinner is hidden only when the stream ends, never from onNext.
                        spinner.setVisibility(View.GONE);
                    }

                    public void onComplete() {
                        spinner.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Uses the same width rule as getAdSize(), but measures the list and returns an inline
     * landscape size for ads inside it.
     */
    private AdSize getAdSize(RecyclerView referenceView) {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels;
        float density = outMetrics.density;
        if (referenceView.getWidth() == 0) {
            widthPixels = outMetrics.widthPixels;
        } else {
            widthPixels = referenceView.getWidth();
        }

        int adWidth = (int) (widthPixels / density);
        return AdSize.getLandscapeInlineAdaptiveBannerAdSize(this, adWidth);
    }


    private void initUI() {

        MainProgressBar = findViewById(R.id.main_loading);
        mViewPager = findViewById(R.id.view_pager);
        mainnavigationButton = findViewById(R.id.navigation);
        // The bottom menu is inflated in code, and items in group 0 are made non-checkable.
        mainnavigationButton.inflateMenu(R.menu.menu_bottom_gallery);
        mainnavigationButton.getMenu().setGroupCheckable(0, false, true);
        refreshLay = findViewById(R.id.lay_refresh);
        refreshLay.setVisibility(View.GONE);
        dialogText = findViewById(R.id.text);
        dialogText.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));

        dialogButton = findViewById(R.id.dialogButtonOK);
        btnBuyNow = findViewById(R.id.btn_buy);
        btnBuyNowTxt = findViewById(R.id.btn_buy_txt);
        btnBuyNowTxt.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));

    }

    private void initToolbar() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Sets link and couponCode for the page now shown and shows or hides the buy button to match.
     * It is called on the first bind and on every image page change.
     */
    private void hideBuyNow() {
        try {
            currentPosition = mViewPager.getCurrentItem();


            // The current image's own description, when set, is used as the link; otherwise the
            // item's coupon_link. The coupon code follows the same image-first order and is
            // upper-cased.
            if (imageArray.get(currentPosition).description != null && !imageArray.get(currentPosition).description.isEmpty()) {
                link = imageArray.get(currentPosition).description.trim();
            } else if (itemData.coupon_link != null && !itemData.coupon_link.isEmpty()) {
                link = itemData.coupon_link.trim();
            } else {
                link = null;
            }

            if (imageArray.get(currentPosition).coupon_code != null && !imageArray.get(currentPosition).coupon_code.isEmpty()) {
                couponCode = imageArray.get(currentPosition).coupon_code.trim().toUpperCase();
            } else if (itemData.coupon != null && !itemData.coupon.isEmpty()) {
                couponCode = itemData.coupon.trim().toUpperCase();
            } else {
                couponCode = null;
            }

            // With no link the buy button is hidden, so a coupon on its own never shows it.
            if (link == null || link.isEmpty()) {
                btnBuyNow.setVisibility(View.GONE);
            } else {

                final Bundle params = new Bundle();

                //  make visible
                btnBuyNow.setVisibility(View.VISIBLE);
                btnBuyNowTxt.setText(buyBtnTxt);
                btnBuyNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // With no coupon, the link opens in a custom tab with all whitespace
                        // removed. With a coupon, the popup is shown instead, and its buy button
                        // hands both code and link to Utils.setClipboardOpenLink.
                        if (couponCode == null || couponCode.isEmpty()) {
                            String link_clean = link.replaceAll("\\s+", "");

                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(ContextCompat.getColor(GalleryActivity.this, R.color.colorAccent));
                            Bitmap actionIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_offers);

                            // The first build only supplies the intent for the action button's
                            // PendingIntent. The tab is built again so that the launched intent
                            // carries the button. FLAG_IMMUTABLE is required for PendingIntents
                            // from API 31 on.
                            CustomTabsIntent customTabsIntent = builder.build();
                            builder.setActionButton(actionIcon, "shoooping", PendingIntent.getActivity(GalleryActivity.this, 100, customTabsIntent.intent, PendingIntent.FLAG_IMMUTABLE), true);
                            customTabsIntent = builder.build();

                            customTabsIntent.launchUrl(GalleryActivity.this, Uri.parse(link_clean));


                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("go_to_website_button", link);
                                mFirebaseAnalytics.logEvent("coupon_popup", bundle);
                            } catch (Exception e) {

                            }

                        } else {
                            final Dialog dialog = new Dialog(GalleryActivity.this);
                            dialog.setContentView(R.layout.coupon_popup);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            //adding text dynamically
                            TextView tvUse = dialog.findViewById(R.id.use_coupon);
                            tvUse.setTypeface(Utils.getTypeFace(getApplicationContext(), Utils.Fonts.ROBOTO));


                            TextView tvText = dialog.findViewById(R.id.title_txt);
                            tvText.setTypeface(Utils.getTypeFace(getApplicationContext(), Utils.Fonts.ROBOTO));
                            tvText.setText(titleStr);


                            TextView tvDescription = dialog.findViewById(R.id.Description_txt);
                            tvDescription.setTypeface(Utils.getTypeFace(getApplicationContext(), Utils.Fonts.ROBOTO));
                            tvDescription.setText(DescriptionStr);

                            final TextView tvHashCode = dialog.findViewById(R.id.coupon_txt);
                            tvHashCode.setTypeface(Utils.getTypeFace(getApplicationContext(), Utils.Fonts.ROBOTO));
                            tvHashCode.setText(couponCode);

                            String brand_name_coupon = "NONE";

                            try {
                                // cat_name holds names separated by "|", and the part after the
                                // last "|" is used. With no "|", lastIndexOf gives -1, so the
                                // whole name is kept. If this throws, the analytics text stays
                                // "NONE".
                                brand_name_coupon = itemData.cat_name.substring(itemData.cat_name.lastIndexOf("|") + 1);
                            } catch (Exception e) {

                            }

                            final String finalBrand_name_coupon = brand_name_coupon;
                            RelativeLayout copy_code = dialog.findViewById(R.id.copy_code_lay);
                            copy_code.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Utils.setClipboard(getApplicationContext(), couponCode);
                                    tvHashCode.setText(getString(R.string.code_copied));


                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("copy_code_button", finalBrand_name_coupon + " : " + couponCode);
                                        mFirebaseAnalytics.logEvent("coupon_popup", bundle);
                                    } catch (Exception e) {

                                    }
                                }
                            });


                            final CardView btn_buy_popup = dialog.findViewById(R.id.btn_buy_popup);
                            TextView btn_buy_popup_txt = dialog.findViewById(R.id.btn_buy_popup_txt);
                            btn_buy_popup_txt.setTypeface(Utils.getTypeFace(getApplicationContext(), Utils.Fonts.ROBOTO));

                            btn_buy_popup.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Utils.setClipboardOpenLink(GalleryActivity.this, couponCode, link);

                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("go_to_website_button", link);
                                        mFirebaseAnalytics.logEvent("coupon_popup", bundle);
                                    } catch (Exception e) {

                                    }
                                }
                            });


                            ImageButton dialog_exit = dialog.findViewById(R.id.exit);
                            dialog_exit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });


                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("popup_views", finalBrand_name_coupon + " | " + itemData.name);
                                mFirebaseAnalytics.logEvent("coupon_popup", bundle);
                            } catch (Exception e) {

                            }


                            dialog.show();


                        }


                    }
                });
            }
        } catch (Exception e) {
            // Any failure, such as the current page having no image entry, is reported to
            // Crashlytics, and the button keeps its previous state.
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().log("Log a custom message: " + e.getMessage());

        }
    }

    public void setCurrentPageView(int selectedPos) {
        mViewPager.setCurrentItem(selectedPos);
    }

    private void initData() {
        // A user id of 0 is sent when no one is logged in.
        requestData("https://offers.example/index.php/rest/items/get/id/" + selectedItemId + "/city_id/" + selectedCityId + "/user_id/" + pref.getInt("_login_user_id", 0));
    }

    private void requestData(String uri) {

        request = new JsonObjectRequest(uri,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("success")) {

                                Gson gson = new Gson();
                                Type type = new TypeToken<PItemData>() {
                                }.getType();
                                itemData = gson.fromJson(response.getString("data"), type);

                                // A success with no data leaves the main progress bar visible and
                                // binds nothing.
                                if (itemData != null) {
                                    imageArray = itemData.images;
                                    MainProgressBar.setVisibility(View.GONE);
                                    bindData();
                                }

                            } else {

                                // When opened from outside the app with nothing loaded yet, a
                                // failed status sends the user to MainActivity and closes this
                                // screen.
                                if (fromOutOfApp) {

                                    if (imageArray == null) {
                                        Intent intent = new Intent(GalleryActivity.this, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                }

                                // A failed status and a network error both show the refresh
                                // layout, whose button runs initData again.
                                refreshLayout();
                                Utils.psLog("Error in loading.");


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                refreshLayout();
            }
        });
        // Uses a 15 second timeout and no retries. With caching off, every open fetches fresh
        // data.
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    private void bindData() {
        // The toolbar and its up arrow are set up only once data has arrived.
        initToolbar();

        String catName = itemData.cat_name;
        boolean contains = false;

        if (catName.contains("|")) {
            contains = true;
        }

        // RTL uses name, description, btn_txt_arabic and the part of cat_name after the last "|".
        // Otherwise it uses eng_name, address, btn_txt_eng and the part before the first "|", and
        // the title is set only when a "|" is present. Example: "A|B" gives "B" in RTL and "A"
        // otherwise.
        try {
            if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                titleStr = itemData.name.trim();
                DescriptionStr = itemData.description.trim();

                // currentPosition is still 0 on the first bind, so the buy label comes from the
                // first image.
                buyBtnTxt = imageArray.get(currentPosition).btn_txt_arabic.trim();
                brandName = catName.substring(catName.lastIndexOf("|") + 1);
                toolbar.setTitle(Utils.getSpannableString(this, brandName));

            } else {
                titleStr = itemData.eng_name.trim();
                DescriptionStr = itemData.address.trim();

                buyBtnTxt = imageArray.get(currentPosition).btn_txt_eng.trim();
                if (contains) {
                    brandName = catName.substring(0, catName.indexOf("|"));
                    toolbar.setTitle(Utils.getSpannableString(this, brandName));

                }
            }
        } catch (Exception e) {
            // A null field ends here with brandName empty. Fields assigned before the failure keep
            // their values.
            brandName = "";
        }

        adapter = new ImagePagerAdapter();
        mViewPager.setAdapter(adapter);
        // The selected image must be applied before hideBuyNow and the page count, because both
        // read the pager's current item. A selectedImageId that matches no image leaves the pager
        // on page 0.
        if (selectedImageId != 0) {
            for (int i = 0; i < imageArray.size(); i++) {
                if (imageArray.get(i).id == selectedImageId) {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
        }

        hideBuyNow();

        // Example: on the second of five images the text is "2", R.string.from and "5", joined by
        // spaces.
        pageCountText = String.format(mViewPager.getCurrentItem() + 1 + " " + getString(R.string.from) + " " + imageArray.size());
        if (toolbar != null) {
            toolbar.setSubtitle(" " + Utils.getSpannableString(getApplicationContext(), pageCountText) + "   " + Utils.getSpannableString(getApplicationContext(), expireDate));
        }
        // This listener is added after the initial setCurrentItem, so that first jump never
        // reaches onPageSelected. That is why the subtitle, buy button and bookmark icon for the
        // starting page are set directly in this method.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {


            }

            public void onPageSelected(int pos) {

                // Image pages restore the ad card and the bottom bar. The last page hides them and
                // the buy button, and sets inMoreOffers, which blocks the share, save, favourite
                // and brand actions.
                if (pos + 1 <= imageArray.size()) {
                    inMoreOffers = false;

                    if (imageArray != null) {
                        int posShow = pos >= imageArray.size() ? pos % imageArray.size() : pos;
                        pageCountText = String.format(posShow + 1 + " " + getString(R.string.from) + " " + imageArray.size());
                        if (toolbar != null) {
                            toolbar.setSubtitle(" " + Utils.getSpannableString(getApplicationContext(), pageCountText) + "   " + Utils.getSpannableString(getApplicationContext(), expireDate));
                        }
                        hideBuyNow();

                        // Set Item select button background whether item is bookmark or not when Position change
                        if (imageArray != null && mViewPager != null) {
                            if (imageArray.get(mViewPager.getCurrentItem()).is_bookmark == 0) {
                                // Menu item 0 carries the bookmark icon. An is_bookmark of 0 shows
                                // the outline; any other value shows the filled icon.
                                mainnavigationButton.getMenu().getItem(0).setIcon(R.drawable.ic_favorite_border);
                            } else {
                                mainnavigationButton.getMenu().getItem(0).setIcon(R.drawable.ic_favorite_orang);
                            }
                        }

                    }

                    if (adViewCardView != null) {
                        adViewCardView.setVisibility(View.VISIBLE);
                    }
                    if (mainnavigationButton != null) {
                        mainnavigationButton.setVisibility(View.VISIBLE);
                    }

                } else {
                    inMoreOffers = true;
                    toolbar.setSubtitle(Utils.getSpannableString(getApplicationContext(), getString(R.string.similar_offers)));
                    mainnavigationButton.getMenu().getItem(0).setIcon(R.drawable.ic_favorite_border);
                    if (adViewCardView != null) {
                        adViewCardView.setVisibility(View.GONE);
                    }
                    if (mainnavigationButton != null) {
                        mainnavigationButton.setVisibility(View.GONE);
                    }
                    if (btnBuyNow != null) {
                        btnBuyNow.setVisibility(View.GONE);
                    }
                }
            }
        });


        try {
            // Set Item select button background whether item is bookmark or not at the beginning
            if (imageArray != null && mViewPager != null) {
                if (imageArray.get(mViewPager.getCurrentItem()).is_bookmark == 0) {
                    mainnavigationButton.getMenu().getItem(0).setIcon(R.drawable.ic_favorite_border);
                } else {
                    mainnavigationButton.getMenu().getItem(0).setIcon(R.drawable.ic_favorite_orang);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

        }

        try {

            mainnavigationButton.getMenu().findItem(R.id.action_brand).setTitle(Utils.getSpannableString(this, brandName));
            // The brand cover is loaded at 220 by 220 into the brand item's icon. A null cat_cover
            // throws here and is only reported.
            if (!itemData.cat_cover.isEmpty()) {
                Glide.with(this)
                        .asDrawable()
                        .apply(new RequestOptions().override(220, 220))
                        .load("https://offers.example/uploads/" + itemData.cat_cover)
                        .into(new CustomTarget<Drawable>() {

                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                mainnavigationButton.getMenu().findItem(R.id.action_brand).setIcon(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
        } catch (
                Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        mainnavigationButton.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                openFragment(item.getItemId());
                return true;
            }
        });
    }

    /**
     * Similar, grid and brand replace the gallery_frame content and store the fragment so back can
     * remove it. Favourite only sends a request on an image page.
     */
    public void openFragment(int itemId) {
        switch (itemId) {

            case R.id.action_similar:
                fragment = new MoreOffersFragment(itemData.city_id, saveSelectedCity);
                updateFragment(fragment);
                break;
            case R.id.action_fav:
                if (!inMoreOffers) {
                    doFavouriteImage();
                }
                break;

            case R.id.action_grid:
                fragment = new GalleryGridViewFragment(imageArray);
                updateFragment(fragment);
                break;
            case R.id.action_brand:

                if (!inMoreOffers) {
                    fragment = new SelectedBrandFragment(itemData.cat_id, saveSelectedCity, brandName, selectedCityId);
                }
                updateFragment(fragment);
                break;

        }
    }

    /**
     * Posts a view count on each onCreate, with the user id (0 when not logged in) and the city
     * id.
     */
    private void updateTouchCount(int id) {
        try {
            String uri = "https://offers.example/index.php/rest/items/touch/id/" + id;

            Utils.psLog(uri);
            HashMap<String, String> params = new HashMap<>();
            params.put("appuser_id", String.valueOf(pref.getInt("_login_user_id", 0)));
            params.put("city_id", selectedCityId + "");
            doSubmit(uri, params, "touch");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fromwhere selects the success handling. "like" shows a toast, "favourite" flips the shown
     * page's is_bookmark and its icon, and "touch" does nothing further. Errors are only logged.
     */
    private void doSubmit(String uri, HashMap<String, String> map, final String fromwhere) {

        reqdoSubmit = new JsonObjectRequest(uri, new JSONObject(map),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("success")) {
                                if (fromwhere.equals("like")) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.likesـadded), Toast.LENGTH_SHORT).show();
                                } else if (fromwhere.equals("favourite")) {
                                    // Toggle the bookmark icon and state of the current image

                                    if (imageArray != null && mViewPager != null) {
                                        if (imageArray.get(mViewPager.getCurrentItem()).is_bookmark == 1) {
                                            mainnavigationButton.getMenu().getItem(0).setIcon(R.drawable.ic_favorite_border);
                                            imageArray.get(mViewPager.getCurrentItem()).is_bookmark = 0;

                                        } else if (imageArray.get(mViewPager.getCurrentItem()).is_bookmark == 0) {
                                            mainnavigationButton.getMenu().getItem(0).setIcon(R.drawable.ic_favorite_orang);
                                            imageArray.get(mViewPager.getCurrentItem()).is_bookmark = 1;

                                            // Only adding a bookmark shows a toast; removing one
                                            // is silent.
                                            Toast.makeText(getApplicationContext(), getString(R.string.added_image_to_favorite), Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // handle your error
                VolleyLog.e("Error: ", error.getMessage());
            }
        });
        reqdoSubmit.setShouldCache(false);
        VolleySingleton.getInstance(GalleryActivity.this).addToRequestQueue(reqdoSubmit);
    }


    public void doFavouriteImage() {
        try {
            // A stored user id of 0 means no login, so the user is asked to log in instead. The
            // image id goes in the path and the item id in the body.
            if (pref.getInt("_login_user_id", 0) != 0) {
                currentPosition = mViewPager.getCurrentItem();
                HashMap<String, String> params = new HashMap<>();
                params.put("item_id", "" + selectedItemId);
                params.put("appuser_id", String.valueOf(pref.getInt("_login_user_id", 0)));
                params.put("city_id", selectedCityId + "");
                params.put("platformName", "android");
                String uri = "https://offers.example/index.php/rest/MyAPI_Image/favourite/id/" + imageArray.get(currentPosition).id;
                doSubmit(uri, params, "favourite");
            } else {
                Utils.askToLogin(GalleryActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the retry layout. Its button hides the layout and repeats the item request.
     */
    private void refreshLayout() {
        try {
            refreshLay.setVisibility(View.VISIBLE);

            dialogButton.setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
            dialogButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (refreshLay != null) {
                        refreshLay.setVisibility(View.GONE);
                    }
                    initData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void bannerAdsOnCreate(String adsUrl) {
        // Create an ad request.
        AdRequest adRequestBanner = new AdRequest.Builder().build();

        adContainerView = findViewById(R.id.ad_view_container_gallery);

        adView = new AdView(this);
        adView.setAdUnitId(adsUrl);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);


        adView.loadAd(adRequestBanner);
    }

    /**
     * Resume re-attaches the listener that onPause cleared, and requests a banner only if none has
     * loaded yet. A failed load retries every 4 seconds for as long as no banner has been shown.
     */
    private void bannerAdsOnResume() {
        if (adView != null) {
            adView.resume();

            if (!isBannerAdsShow) {
                AdRequest adRequestBanner = new AdRequest.Builder().build();
                adView.loadAd(adRequestBanner);
            }

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.

                    isBannerAdsShow = true;

                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Code to be executed when an ad request fails.


                    if (!isBannerAdsShow) {

                        handler.postDelayed(loadAdRunnable, 4000);
                    }
                }
            });
        }
    }

    private Runnable loadAdRunnable = new Runnable() {
        public void run() {
            adView.loadAd(new AdRequest.Builder().build());
        }
    };

    private void bannerAdsOnPause() {
        if (adView != null) {
            adView.setAdListener(null);
            adView.pause();
        }
    }

    private void bannerAdsOnDestroy() {
        // The pending retry is removed before the AdView is destroyed, so the runnable never calls
        // loadAd on a destroyed view.
        handler.removeCallbacks(loadAdRunnable);
        if (adView != null) {
            adView.destroy();
        }
    }


    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The width is converted to dp. Example: a 1080 px container at density 3.0 gives 360.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void website() {
        try {
            // When is_online is 0, opens a Google Maps search for the brand part of cat_name with
            // a fixed suffix appended. Online items only show a toast, and an empty cat_name does
            // nothing.
            if (itemData.is_online == 0) {
                String address = itemData.cat_name;
                if (!address.isEmpty()) {
                    address = address.substring(address.lastIndexOf("|") + 1).trim();
                    address += " السعودية";
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/search/" + address));
                    startActivity(browse);
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.no_location), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every onResume drops the previous ad and loads a new one. mInterstitialAd stays null until
     * onAdLoaded, which is why every caller checks it.
     */
    private void initInterstitialAd() {
        adRequestInt = null;
        mInterstitialAd = null;
        adRequestInt = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequestInt,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;


                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerAdsOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
        initInterstitialAd();
        bannerAdsOnResume();

    }

    private void recordScreenView() {
        Bundle bundle = new Bundle();
        // The screen name comes from an intent extra and is null when the caller did not set it.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, getIntent().getStringExtra("analytics_offer_title"));
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Outstanding requests and the similar offers subscription are cancelled so their
        // callbacks cannot touch this activity's views after destroy.
        if (request != null) {
            request.cancel();
        }
        if (reqdoSubmit != null) {
            reqdoSubmit.cancel();
        }
        if (disposableOffersMoreData != null) {
            disposableOffersMoreData.dispose();
        }

        Glide.get(this).clearMemory();

        bannerAdsOnDestroy();
        mInterstitialAd = null;

        Utils.psLog("========Clearing Objects on Destroy GalleryActivity");
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveTask extends AsyncTask<String, String, String> {
        URL  myFileUrl;
        Bitmap bmImg = null;
        File file;
        private ProgressDialog pDialog;
        private Context context;

        public SaveTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage(getResources().getString(R.string.download_image));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                myFileUrl = new URL(args[0]);
                HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(myFileUrl.openConnection());
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                // decodeStream gives null for data it cannot decode. The compress call then
                // throws, and the task returns null.
                bmImg = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            try {

                String path = myFileUrl.getPath();
                String idStr = path.substring(path.lastIndexOf('/') + 1);


                String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
                File folder = new File(extStorageDirectory + getString(R.string.download_dir));
                folder.mkdirs();
                file = new File(folder, idStr);
                try (FileOutputStream outStream = new FileOutputStream(file)) {
                    // The image is always re-encoded as JPEG at quality 75, whatever the source
                    // format, under the original file name.
                    bmImg.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
                    outStream.flush();
                }
                // The media scan lets other apps see the new file; the callback has nothing to do.
                MediaScannerConnection.scanFile(GalleryActivity.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        // result is the saved file's path, or null when the download or the write failed.
        @Override
        protected void onPostExecute(String result) {
            Toast.makeText(getBaseContext(), getResources().getString(result != null ? R.string.image_save_success : R.string.image_save_failed), Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }


    private void sharing() {
        try {
            Utils.generateContentLinkShare(this, itemData.id, itemData.cat_id, titleStr, brandName, DescriptionStr, imageArray.get(mViewPager.getCurrentItem()).path, mViewPager.getCurrentItem());

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(GalleryActivity.this, R.string.no_photos, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 101 and 102 route the result back to sharing or saving. On a grant, the action
        // runs for the page shown at that moment.
        if(requestCode == STORAGE_PERMISSION_CODE_SHARE){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                generateContentLinkShare();
            }
            else{
                Toast.makeText(GalleryActivity.this, R.string.no_permission, Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode == STORAGE_PERMISSION_CODE_SAVE){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                currentPosition = mViewPager.getCurrentItem();
                SaveTask save = new SaveTask(GalleryActivity.this);
                save.execute("https://offers.example/uploads/" + imageArray.get(currentPosition).path);
            }
            else{
                Toast.makeText(GalleryActivity.this, R.string.no_permission, Toast.LENGTH_SHORT).show();
            }
        }



    }


    private void saving() {
        try {
            currentPosition = mViewPager.getCurrentItem();
            // From API 33 the save starts without the WRITE_EXTERNAL_STORAGE check. Below that,
            // the permission is requested first, and the save resumes in
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                SaveTask save = new SaveTask(GalleryActivity.this);
                save.execute("https://offers.example/uploads/" + imageArray.get(currentPosition).path);
            } else {
                if (ContextCompat.checkSelfPermission(GalleryActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(GalleryActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE_SAVE);
                } else {
                    SaveTask save = new SaveTask(GalleryActivity.this);
                    save.execute("https://offers.example/uploads/" + imageArray.get(currentPosition).path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(GalleryActivity.this, R.string.no_photos, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds a short dynamic link to the item, using the current image's thumbnail as the preview.
     * The progress dialog is closed in both outcomes. Success shares the short link as text;
     * failure shares the full image URL as a stream along with fixed link text.
     */
    public void generateContentLinkShare() {
        final ProgressDialog pDialog = new ProgressDialog(GalleryActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
        pDialog.setMessage(getResources().getString(R.string.share_dialog_ok));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

        FirebaseDynamicLinks
                .getInstance()
                .createDynamicLink()
                .setLink(Uri.parse("https://offers.example/id/" + itemData.id + "/city_id/" + itemData.cat_id))
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder(getPackageName())
                                .setMinimumVersion(19)
                                .build())
                .setGoogleAnalyticsParameters(
                        new DynamicLink.GoogleAnalyticsParameters.Builder()
                                .setSource("Waffer_app")
                                .setMedium("apps")
                                .setCampaign("fromgallery-promo")
                                .build())
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle(titleStr + " - " + brandName)
                                .setDescription(DescriptionStr)
                                .setImageUrl(Uri.parse("https://offers.example/uploads/thumbnail/" + imageArray.get(mViewPager.getCurrentItem()).path))
                                .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {


                        if (task.isSuccessful()) {
                            pDialog.dismiss();
                            Uri shortLink = task.getResult().getShortLink();
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
                            sendIntent.setType("text/plain");
                            Intent intents = Intent.createChooser(sendIntent, null);
                            startActivity(intents);
                        } else {
                            pDialog.dismiss();
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("https://offers.example/uploads/" + imageArray.get(mViewPager.getCurrentItem()).path));
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "\nhttps://links.example/sharewithfriend");
                            sendIntent.setType("image/jpeg");
                            startActivity(sendIntent);
                        }
                    }
                });
    }


}
