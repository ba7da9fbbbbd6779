package com.zaltelix.offers.saudi.fragments;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.zaltelix.offers.saudi.API.ApiClient;
import com.zaltelix.offers.saudi.R;
import com.zaltelix.offers.saudi.activities.MainActivity;
import com.zaltelix.offers.saudi.adapters.BrandLastOffersAdapter;
import com.zaltelix.offers.saudi.adapters.ItemAdapter;
import com.zaltelix.offers.saudi.models.BrandModel;
import com.zaltelix.offers.saudi.models.BrandModelData;
import com.zaltelix.offers.saudi.models.OfferModelData;
import com.zaltelix.offers.saudi.utilities.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the latest offers for one city: a horizontal brand strip on top and a vertical offer list
 * below it, with banner ads placed between offers.
 */
public class LastOffersFragment_NEW extends Fragment {

    //region Variables

    private TextView dialogText;
    private Button dialogButton;
    private Picasso picasso;

    private List<Object> myDataset;
    private ArrayList<BrandModel> BrandDataSet;
    private ItemAdapter mAdapter;
    private BrandLastOffersAdapter mAdapterBrand;
    private int currentSize;
    private int offersCount;
    private StaggeredGridLayoutManager mLayoutManager;

    private RecyclerView mRecyclerView;
    private RecyclerView BrandRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout refreshLay;
    private FloatingActionButton fabBackToTop;
    private Disposable disposableOfferData;
    private Disposable disposableBrandsData;
    private String jsonStatusSuccessString;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AdSize adSize;

    private int saveSelectedCity;

    //endregion Variables

    //region Initial Method

    public LastOffersFragment_NEW() {
        currentSize = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Initializing the inflater object and inflating fragment_last_offers xml layout
        View rootView = inflater.inflate(R.layout.fragment_last_offers, container, false);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());

        // After recreation the city comes from the saved state. On a first start it is read from
        // MainActivity, so the host must be a MainActivity.
        if (savedInstanceState != null) {
            saveSelectedCity = savedInstanceState.getInt("SAVE_SELECTED_CITY");
        } else
            saveSelectedCity = ((MainActivity) getActivity()).getSaveSelectedCity();

        // Both lists must exist before initRecyclerView hands them to the adapters and before
        // bindData fills them.
        myDataset = new ArrayList<>();
        BrandDataSet = new ArrayList<>();
        // Runs first so startLoading can show the spinner during the first load.
        initSwipeRefreshLayout(rootView);
        initData();
        // Must come after the lists are created and before bindData, because responses notify
        // mAdapter and mAdapterBrand.
        initRecyclerView(rootView);
        bindData();
        // Finds the error panel used by refreshLayout when the offers request fails.
        initUI(rootView);
        viewCityToolbar(rootView);
        return rootView;
    }

    // Save Selected City On Screen OrientationChange
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreateView.
        outState.putInt("SAVE_SELECTED_CITY", saveSelectedCity);
    }

    //endregion Initial Method

    //region Init Method

    // Initialize Objects and Variable that are related to DialogUi
    private void initUI(View rootView) {
        refreshLay = rootView.findViewById(R.id.lay_refresh);
        refreshLay.setVisibility(View.GONE);
        dialogText = rootView.findViewById(R.id.text);
        dialogText.setTypeface(Utils.getTypeFace(getActivity(), Utils.Fonts.ROBOTO));
        dialogButton = rootView.findViewById(R.id.dialogButtonOK);

        fabBackToTop = rootView.findViewById(R.id.fab_backto_up);
        fabBackToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mRecyclerView.scrollToPosition(0);
                    fabBackToTop.setVisibility(View.GONE);
                } catch (Exception e) {
                    Utils.psErrorLogE("Error in initUI.", e);
                }
            }
        });
    }

    private void viewCityToolbar(View root) {
        // City 0 means no city chosen yet. Only then is the picker shown.
        if (saveSelectedCity == 0) {
            CardView selectCityLay = root.findViewById(R.id.select_city_lay);
            selectCityLay.setVisibility(View.VISIBLE);
            List<String> Ksa = Arrays.asList(getResources().getStringArray(R.array.ksa_cities));
            Spinner spinner = root.findViewById(R.id.spinner);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, Ksa);
            arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(arrayAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Spinner position 0 is ignored. Any other position is used directly as the
                    // city id and reloads both lists.
                    switch (position) {
                        case 0:
                            break;
                        default:
                            saveSelectedCity = position;
                            bindData();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
        }
    }

    private void initSwipeRefreshLayout(View rootView) {
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doReloadItems();
            }
        });
        startLoading();
    }

    public void initRecyclerView(View view) {

        // This fragment builds its own Picasso instance once, so onDestroy shuts it down.
        if (picasso == null) {
            picasso = new Picasso.Builder(getActivity()).build();
        }
        // Find the brand list in the passed View
        BrandRecyclerView = view.findViewById(R.id.brand_recycler_view);
        // Fixed size tells the RecyclerView that item changes do not resize the list itself.
        BrandRecyclerView.setHasFixedSize(true);
        // Using the current context to setup a linear layout of orientation horizontal
        RecyclerView.LayoutManager brandLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        BrandRecyclerView.setLayoutManager(brandLayoutManager);
        mAdapterBrand = new BrandLastOffersAdapter(getActivity(), BrandDataSet, BrandRecyclerView, picasso);
        BrandRecyclerView.setAdapter(mAdapterBrand);

        // Find the offers list in the passed View
        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // Using a single-span staggered grid of orientation vertical
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        //region Banner AdMob
        adSize = getAdSize(mRecyclerView);
        //endregion Banner AdMob

        // specify an adapter
        mAdapter = new ItemAdapter(getActivity(), myDataset, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        // Shows the back-to-top button only when dy is less than dx, and hides it otherwise.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > dx) {
                    fabBackToTop.setVisibility(View.GONE);
                } else if (dy == dx) {
                    fabBackToTop.setVisibility(View.GONE);
                } else if (dy < dx) {
                    fabBackToTop.setVisibility(View.VISIBLE);
                }
            }
        });

        //set load more listener for the RecyclerView adapter
        mAdapter.setOnLoadMoreListener(new ItemAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                int sizeNow = myDataset.size();

                // Only asks for more when the list has grown since the last request. currentSize
                // holds the size sent as the offset, so repeated callbacks at the same size do
                // nothing.
                if (currentSize != sizeNow) {

                    // The null entry is the row the adapter shows while the next page is loading.
                    myDataset.add(null);
                    mAdapter.notifyItemInserted(myDataset.size() - 1);

                    currentSize = sizeNow;
                    // The offers shown so far are sent as the offset, with count 0 (all the rest).
                    getData("LOADMORE", saveSelectedCity, 0, offersCount);
                }

            }

        });

    }

    private AdSize getAdSize(RecyclerView recyclerView) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // getWidth() is 0 until the view has been laid out. The check below covers that.
        float adWidthPixels = recyclerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp, e.g. 1080 px at density 3.0 gives a 360 dp ad width.
        int adWidth = (int) (adWidthPixels / density);

        // Get Adaptive ad size and return for setting on the ad view.
        return AdSize.getLandscapeInlineAdaptiveBannerAdSize(getActivity(), adWidth);
    }

    private void addBannerAds() {
        // Loop through the items array and place a new banner ad in every 5th position in
        // the items List.
        int size = myDataset.size();
        for (int i = 0; i < size / 5; i++) {
            final AdView adView = new AdView(getActivity());

            adView.setAdSize(adSize);
            adView.setAdUnitId(getString(R.string.admob_bannar_content));
            // Position 2 + i * 5 counts the ads already inserted, giving the same 2, 7, 12… layout
            // as the fetch path.
            myDataset.add(2 + i * 5, adView);
            mAdapter.notifyItemRangeChanged(0, myDataset.size());
        }
    }

    private void loadBannerAds() {
        // Load the first ad in the items list.
        loadBannerAd(2, myDataset.size() / 5);
    }

    private void loadBannerAd(final int index, final int adsNum) {
        // Stops the chain at the end of the list or after adsNum ads. With 12 items, adsNum is 2,
        // so only indexes 2 and 7 are loaded.
        if (index >= myDataset.size() || index >= adsNum * 5) {
            return;
        }

        Object item = myDataset.get(index);
        if (!(item instanceof AdView)) {
            // Requires the ad layout from addBannerAds. Any other item at these indexes ends the
            // chain with an exception.
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad" + " ad.");
        }

        final AdView adView = (AdView) item;

        // Set an AdListener on the AdView to wait for the previous banner ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The previous banner ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadBannerAd(index + 5, adsNum);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // The previous banner ad failed to load. Call this method again to load
                // the next ad in the items list.
                loadBannerAd(index + 5, adsNum);
            }
        });

        // Load the banner ad.
        adView.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Every ad in the list is destroyed before the list is cleared below.
        for (Object item : myDataset) {
            if (item instanceof AdView) {
                AdView ad = (AdView) item;
                ad.destroy();
            }
        }

        picasso.shutdown();

        // Disposing stops both requests from calling back into views that are being released.
        if (this.disposableOfferData != null) {
            this.disposableOfferData.dispose();
        }

        if (this.disposableBrandsData != null) {
            this.disposableBrandsData.dispose();
        }

        // Views and adapters are released here. Any callback after this point would meet nulls.
        swipeRefreshLayout = null;
        BrandRecyclerView = null;
        mAdapterBrand = null;
        mLayoutManager = null;

        myDataset.clear();
        mAdapter = null;

        // The list is null after this, so the loops in onResume and onPause must not run after
        // onDestroy.
        myDataset = null;

        Utils.psLog("========Clearing Objects on Destroy latestoffers");
    }

    //endregion Init Method

    //region Data Load Method

    private void initData() {
        // loading Strings from strings.xml
        jsonStatusSuccessString = getResources().getString(R.string.json_status_success);
    }

    private void bindData() {
        // Brands are asked for with count 0 and offset 0. Offers ask for the first 10 from offset
        // 0. Both use the current city.
        getBrandsData("REFRESH", saveSelectedCity,0,0);
        getData("REFRESH", saveSelectedCity, 10, 0);
        Log.d("APILINNK", "https://api.example/Apps/Shop/ShopSaudi/index.php/rest/MyAPI/get/coupon/3/main_cat_id/0/city/" + saveSelectedCity + "/count/5/from/0");
    }

    private void getData(String loadType , int cityId, int count, int offset) {

        // Load-more shows its own null row, so the pull-to-refresh spinner is only started for
        // other load types.
        if(!loadType.equals("LOADMORE")){
            startLoading();
        }

        // A refresh drops any request still running, so an older response cannot fill the list
        // after the new one starts.
        if(loadType.equals("REFRESH")){
            if(this.disposableOfferData != null){
                this.disposableOfferData.dispose();
            }
        }

        ApiClient.getINSTANCE().getOffersList(0, cityId, count, offset)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OfferModelData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The latest subscription is kept so a refresh or onDestroy can dispose
                        // it.
                        disposableOfferData = d;
                    }

                    @Override
                    public void onNext(OfferModelData offerModelData) {

                        // An exception while filling the list shows the retry panel, as a failed
                        // load does; its button reloads the list.
                        try {
                            if (loadType.equals("LOADMORE")) {
                                // The new page is appended after the loading row is removed.
                                int loadingRow = myDataset.indexOf(null);
                                if (myDataset.remove(null)) {
                                    mAdapter.notifyItemRemoved(loadingRow);
                                }
                            } else if (loadType.equals("REFRESH")) {
                                if (myDataset.size() > 0) {
                                    for (Object item : myDataset) {
                                        if (item instanceof AdView) {
                                            ((AdView) item).destroy();
                                        }
                                    }
                                    myDataset.clear();
                                    mAdapter.notifyDataSetChanged();
                                }

                                // After a refresh the next load-more starts from zero, so the size
                                // check in onLoadMore passes again.
                                if (currentSize > 0) {
                                    currentSize = 0;
                                }
                            }

                            // Add News Real Data,
                            int start = myDataset.size();
                            offersCount = (loadType.equals("LOADMORE") ? offersCount : 0) + offerModelData.getData().size();
                            myDataset.addAll(offerModelData.getData());
                            Log.d("DATA_myDataset", "myDataset.addAll Size= " + myDataset.size());
                            // Each insert shifts the later offers down by one, so stepping by 5
                            // leaves four offers between ads. With 10 offers, ads go in at 2 and
                            // then 7, the list grows to 12, and the loop stops at i = 12. Positions
                            // that hold an ad from an earlier page are kept.
                            for (int i = 2; i < myDataset.size(); i += 5) {
                                if (myDataset.get(i) instanceof AdView) {
                                    continue;
                                }
                                // Registered Controller for Banner Ad
                                final AdView adView = new AdView(requireActivity());
                                adView.setAdUnitId(getString(R.string.admob_bannar_content));
                                adView.setAdSize(adSize);
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView.loadAd(adRequest);
                                myDataset.add(i, adView);

                            }

                            mAdapter.notifyItemRangeInserted(start, myDataset.size() - start);
                            mAdapter.setLoaded();
                        }catch (Exception e){
                            refreshLayout();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed offers load the spinner stops and the retry panel is shown.
                        // A failed brands load changes nothing.
                        stopLoading();
                        refreshLayout();
                    }

                    @Override
                    public void onComplete() {
                        stopLoading();
                    }
                });
    }

    private void getBrandsData(String loadType, int cityId, int count, int offset) {

        if(loadType.equals("REFRESH")){
            // Same rule as the offers request: a refresh drops the brand request still running.
            if(this.disposableBrandsData != null){
                this.disposableBrandsData.dispose();
            }
        }

        ApiClient.getINSTANCE().getBrandsListHasOffers( cityId,  count,  offset)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BrandModelData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposableBrandsData = d;
                    }

                    @Override
                    public void onNext(BrandModelData brandModelData) {
                        if (loadType.equals("LOADMORE")) {
                            // Removes the last brand before the new ones are added, so the list
                            // must not be empty at this point.
                            BrandDataSet.remove(BrandDataSet.size() - 1);
                        } else if (loadType.equals("REFRESH")) {
                            if (BrandDataSet.size() > 0) {
                                BrandDataSet.clear();
                                mAdapterBrand.notifyDataSetChanged();
                            }
                        }

                        // Add News Real Data,
                        BrandDataSet.addAll(brandModelData.getData());
                        mAdapterBrand.notifyDataSetChanged();
                        Log.e("allBrandTagDATA", "BrandDataSet= " + BrandDataSet.size());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //endregion Data Load

    //region Handling Error

    private void startLoading() {
        // Exceptions are ignored here, so a call made after the view was released does nothing.
        try{
            swipeRefreshLayout.setRefreshing(true);
        }catch (Exception e){

        }
    }

    private void stopLoading() {
        try{
            // Only turns the spinner off when it is on.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }catch (Exception e){}
    }

    /**
     * Shows the error panel and makes its button run the same reload as pull-to-refresh.
     */
    private void refreshLayout() {
        refreshLay.setVisibility(View.VISIBLE);
        dialogButton.setTypeface(Utils.getTypeFace(getActivity(), Utils.Fonts.ROBOTO));
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doReloadItems();
            }
        });
    }

    /**
     * Hides the error panel before the reload. The null check covers a call made before initUI has
     * run.
     */
    private void doReloadItems() {
        startLoading();
        if (refreshLay != null) {
            refreshLay.setVisibility(View.GONE);
        }
        bindData();
    }

    //endregion Handling Error

    //region Fragment Lifecycle

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();

        // Ads in the list are resumed and paused together with the fragment.
        for (Object item : myDataset) {
            if (item instanceof AdView) {
                AdView ad = (AdView) item;
                ad.resume();
            }
        }
    }

    private void recordScreenView() {
        Bundle bundle = new Bundle();
        // Logs a screen view with a fixed name and this class's simple name each time the fragment
        // resumes.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Lastest Offers Screen");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        //--------  pause() for AdMob ads.
        for (Object item : myDataset) {
            if (item instanceof AdView) {
                AdView ad = (AdView) item;
                ad.pause();
            }
        }
        //--------  pause() for AdMob ads.
    }

    //endregion Fragment Lifecycle
}
