package com.zaltelix.offers.saudi.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.zaltelix.offers.saudi.R;
import com.zaltelix.offers.saudi.activities.MainActivity;
import com.zaltelix.offers.saudi.adapters.BrandAdapter;
import com.zaltelix.offers.saudi.adapters.ItemAdapter;
import com.zaltelix.offers.saudi.models.PCategoryData;
import com.zaltelix.offers.saudi.models.PItemData;
import com.zaltelix.offers.saudi.utilities.Utils;
import com.zaltelix.offers.saudi.utilities.VolleySingleton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouritesBrandFragment extends Fragment {

    private LinearLayout mainLayout;

    private TextView noOffers;
    private FirebaseAnalytics mFirebaseAnalytics;
    // Model
    private List<PItemData> itemDataList;

    // Layout
    private ItemAdapter mAdapter;
    private BrandAdapter mAdapterBrand;
    private SwipeRefreshLayout swipeRefreshLayout;
    private StaggeredGridLayoutManager mLayoutManager;
    private FloatingActionButton fabBackToTop;
    private List<Object> myDataset;
    private ArrayList<PCategoryData> pBrandDataList;
    private ArrayList<PCategoryData> pBrandDataSet;
    private RecyclerView mRecyclerView;
    private AdSize adSize;
    private RecyclerView BrandRecyclerView;
    private JsonObjectRequest request;
    private int saveSelectedCity;
    private Picasso picasso;
    private SharedPreferences pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favourites_brands, container, false);
        // The host must be MainActivity, or this cast throws; the stored city is read once here
        // and sent in each request.
        saveSelectedCity = ((MainActivity) getActivity()).getSaveSelectedCity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());

        noOffers = view.findViewById(R.id.no_offer);
        noOffers.setTypeface(Utils.getTypeFace(getActivity(), Utils.Fonts.ROBOTO));
        noOffers.setVisibility(View.GONE);

        myDataset = new ArrayList<>();

        initSwipeRefreshLayout(view);

        initRecyclerViewBefore(view);

        // initData runs before initUI creates the adapters and pBrandDataSet. This only works
        // because Volley delivers the response on the main thread after onCreateView has returned,
        // so keep both calls in this same method.
        initData();

        initUI(view);
        viewCityToolbar(view);

        return view;
    }

    /**
     * Every AdView mixed into myDataset is destroyed here. The pending request is cancelled so its
     * callback does not run after the fields below are set to null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mRecyclerView = null;
        BrandRecyclerView = null;
        mLayoutManager = null;

        if (myDataset != null) {
            for (Object obj : myDataset) {
                if (obj instanceof AdView) {
                    ((AdView) obj).destroy();
                }
            }
        }
        // Whenever the fragment exits, this method is called.
        mAdapter = null;
        mAdapterBrand = null;
        myDataset = null;
        pBrandDataSet = null;

        if (request != null) {
            request.cancel();
        }
        // Picasso is built once per fragment in initUI, so this fragment shuts it down when it is
        // destroyed.
        picasso.shutdown();
        Utils.unbindDrawables(mainLayout);
        Log.d("HOMEFAVOPEN", "FavouritesBrandFragment onDestroy");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Utils.psLog("Result");
    }

    private void initData() {
        startLoading();
        if (noOffers != null) {
            noOffers.setVisibility(View.GONE);
        }

        // A stored user id of 0 means no one is logged in. No request is sent and the
        // followed-stores message is shown instead.
        if (pref.getInt("_login_user_id", 0) != 0) {

            // The user id and city are put into the path. count/0/form/0 is sent as fixed values,
            // and no paging happens in this fragment.
            String url = "https://offers-api.example/index.php/rest_waffer/MyAPI_Cat/user_follow_brands/user_id/" + pref.getInt("_login_user_id", 0) + "/city/" + saveSelectedCity + "/count/0/form/0";
            requestData(url);
            Log.d("GETDATAAPI", url);
        } else {
            stopLoading();

            if (noOffers != null) {
                noOffers.setVisibility(View.VISIBLE);
                noOffers.setText(getString(R.string.followed_storesـmsg));
            }
        }
    }

    /**
     * City 0 means no city is chosen yet, so the picker card is shown. The spinner position is
     * used directly as the city value, and each selection reloads the data.
     */
    private void viewCityToolbar(View view) {
        if (saveSelectedCity == 0) {
            view.findViewById(R.id.select_city_lay).setVisibility(View.VISIBLE);
            List<String> ksaCities = Arrays.asList(getResources().getStringArray(R.array.ksa_cities));
            Spinner citySpinner = view.findViewById(R.id.spinner);
            ArrayAdapter<String> CityAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, ksaCities);
            CityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            citySpinner.setAdapter(CityAdapter);
            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    saveSelectedCity = position;
                    initData();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    private void initUI(View view) {

        if (picasso == null) {
            picasso = new Picasso.Builder(getActivity()).build();
        }
        initRecyclerView(view);

        mainLayout = view.findViewById(R.id.main_layout);

        // Fab Button
        fabBackToTop = view.findViewById(R.id.fab_backto_up);
        // The button jumps the item list to the top and hides itself until the next upward scroll.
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

    private void initSwipeRefreshLayout(View view) {
        // swipe refresh layout
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);

        // Pull-to-refresh reruns the whole load, including the login check.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    public void initRecyclerViewBefore(View view) {
        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // This is called before the first layout, when getWidth() is usually 0. In that case
        // getAdSize falls back to the screen width.
        adSize = getAdSize(mRecyclerView);

        Log.d("ADadCardView", "activity==  " + adSize);

    }

    private void initRecyclerView(View view) {
        BrandRecyclerView = view.findViewById(R.id.brand_recycler_view);
        BrandRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity()
                , LinearLayoutManager.HORIZONTAL, false);

        BrandRecyclerView.setLayoutManager(mLayoutManager);

        pBrandDataSet = new ArrayList<>();

        mAdapterBrand = new BrandAdapter(getActivity(), pBrandDataSet, BrandRecyclerView, picasso);

        BrandRecyclerView.setAdapter(mAdapterBrand);

        mAdapter = new ItemAdapter(getActivity(), myDataset, mRecyclerView);

        mRecyclerView.setAdapter(mAdapter);

        // Show the back-to-top button only while scrolling up
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // In this vertical list dx is normally 0. The button therefore shows only when dy
                // is negative, meaning the user is scrolling up, and hides on downward or zero
                // scrolls.
                if (dy > dx) {
                    fabBackToTop.setVisibility(View.GONE);
                } else if (dy == dx) {
                    fabBackToTop.setVisibility(View.GONE);
                } else if (dy < dx) {
                    fabBackToTop.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void requestData(final String url) {

        request = new JsonObjectRequest(url,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getString("status");
                            if (status.equals("success")) {
                                // The brand list is emptied before it is refilled, so a refresh
                                // does not duplicate brands. The adapter holds this same list
                                // instance, so it must be changed in place and never reassigned.
                                if (pBrandDataSet.size() > 0) {
                                    pBrandDataSet.clear();
                                    mAdapterBrand.notifyDataSetChanged();
                                }
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<PCategoryData>>() {
                                }.getType();
                                pBrandDataList = gson.fromJson(response.getString("branddata"), type);
                                for (PCategoryData brand : pBrandDataList)
                                    pBrandDataSet.add(brand);
                                if (pBrandDataSet != null) {
                                    mAdapterBrand.notifyItemRangeInserted(0, pBrandDataSet.size());
                                }

                                // Items are cleared and re-parsed on every success, so the list
                                // always reflects only the latest response.
                                if (myDataset.size() == 0) {
                                    myDataset.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                                if (myDataset != null) {
                                    if (myDataset.size() > 0) {
                                        for (Object obj : myDataset) {
                                            if (obj instanceof AdView) {
                                                ((AdView) obj).destroy();
                                            }
                                        }
                                        myDataset.clear();
                                        mAdapter.notifyDataSetChanged();
                                    }

                                    Type itemType = new TypeToken<List<PItemData>>() {
                                    }.getType();
                                    itemDataList = gson.fromJson(response.getString("itemdata"), itemType);

                                    myDataset.addAll(itemDataList);

                                    // Insert a banner ad after every few items
                                    for (int i = 2; i < myDataset.size(); i += 5) {
                                        // The ads are inserted into the list the loop is walking,
                                        // so each insert shifts the later items and grows the
                                        // size. With 10 items, ads go in at index 2 (size becomes
                                        // 11) and then index 7 (size 12). Index 12 is not below
                                        // 12, so the loop stops. The result is two items, an ad,
                                        // four items, an ad, and so on.
                                        AdView adView = new AdView(getActivity());
                                        adView.setAdUnitId(getString(R.string.admob_bannar_content));
                                        adView.setAdSize(adSize);
                                        AdRequest adRequest = new AdRequest.Builder()
                                                .build();
                                        adView.loadAd(adRequest);
                                        myDataset.add(i, adView);
                                    }

                                    if (myDataset != null) {
                                        mAdapter.notifyItemRangeInserted(0, myDataset.size());
                                    }

                                    // This tells the adapter the load has finished, and it runs
                                    // even when the list came back empty.
                                    mAdapter.setLoaded();

                                    // The size check comes after the ads are added. Ads only
                                    // appear when there are at least 3 items, so a size of 0 means
                                    // the server sent no items.
                                    if (myDataset.size() == 0) {
                                        if (noOffers != null) {
                                            noOffers.setVisibility(View.VISIBLE);
                                            noOffers.setText(getString(R.string.no_offers));
                                        }
                                    }
                                } else {
                                    if (myDataset.size() > 0) {
                                        myDataset.remove(myDataset.size() - 1);
                                        mAdapter.notifyItemRemoved(myDataset.size());
                                    }
                                }

                                stopLoading();
                            } else if (status.equals("error")) {
                                stopLoading();
                                if (noOffers != null) {
                                    noOffers.setVisibility(View.VISIBLE);
                                    noOffers.setText(getString(R.string.followed_storesـmsg));
                                }

                                if (myDataset.size() != 0) {
                                    for (Object obj : myDataset) {
                                        if (obj instanceof AdView) {
                                            ((AdView) obj).destroy();
                                        }
                                    }
                                    myDataset.clear();
                                    mAdapter.notifyDataSetChanged();
                                }

                            } else {
                                Utils.psLog("Error in loading.");
                            }
                        } catch (JSONException | JsonSyntaxException e) {
                            e.printStackTrace();
                            stopLoading();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure only the spinner stops. The lists keep whatever the
                        // last successful load put in them.
                        error.printStackTrace();
                        stopLoading();
                    }
                });

        // A 15000 ms timeout with 0 retries, so a slow or failed call reports an error once
        // instead of being resent.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Caching is off, so every refresh goes to the network instead of showing a stored earlier
        // reply.
        request.setShouldCache(false);

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    // This method is to calculate Ad banner's size.
    private AdSize getAdSize(RecyclerView mRecyclerView) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // The ad width is the list's width in pixels, converted to dp below.
        float adWidthPixels = mRecyclerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels divided by density gives dp. For example, 1080 px at density 3.0 gives a 360 dp
        // ad width.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getLandscapeInlineAdaptiveBannerAdSize(getActivity(), adWidth);
    }

    /**
     * Exceptions are ignored so a missing or detached refresh layout never stops a load from
     * starting or finishing.
     */
    private void startLoading() {
        try {
            swipeRefreshLayout.setRefreshing(true);
        } catch (Exception e) {
            // Handle Exception
        }
    }

    /**
     * The indicator is turned off only if it is currently showing.
     */
    private void stopLoading() {
        try {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            //Handle Exception
        }
    }


    /**
     * Ads in the list are resumed here and paused in onPause, so they follow the fragment's
     * lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
        if (myDataset != null) {
            for (Object obj : myDataset) {
                if (obj instanceof AdView) {
                    ((AdView) obj).resume();
                }
            }
        }
    }

    private void recordScreenView() {
        Bundle bundle = new Bundle();
        // The screen view is logged by hand on every resume, under a fixed name plus this class's
        // simple name.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Favourites Brands Screen");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (myDataset != null) {
            for (Object obj : myDataset) {
                if (obj instanceof AdView) {
                    ((AdView) obj).pause();
                }
            }
        }
    }

}
