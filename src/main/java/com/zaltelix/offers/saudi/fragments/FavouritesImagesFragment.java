package com.zaltelix.offers.saudi.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltelix.offers.saudi.GlobalData;
import com.zaltelix.offers.saudi.R;
import com.zaltelix.offers.saudi.activities.MainActivity;
import com.zaltelix.offers.saudi.adapters.ImageFavAdapter;
import com.zaltelix.offers.saudi.models.PItemData;
import com.zaltelix.offers.saudi.utilities.Utils;
import com.zaltelix.offers.saudi.utilities.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite offer images (ImageFavAdapter). The list is kept in GlobalData.itemsDatas,
 * which FavImagesGalleryActivity pages through.
 */
public class FavouritesImagesFragment extends Fragment {

    private ImageFavAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView noOffers;
    private SharedPreferences pref;
    private JsonObjectRequest request;
    private int saveSelectedCity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourites_images, container, false);
        // Only MainActivity hosts this fragment; any other host fails the cast.
        saveSelectedCity = ((MainActivity) getActivity()).getSaveSelectedCity();
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
        noOffers = view.findViewById(R.id.no_offer);
        noOffers.setTypeface(Utils.getTypeFace(getActivity(), Utils.Fonts.ROBOTO));

        // A fresh shared list for each view. The adapter and FavImagesGalleryActivity read this
        // same object, so later loads refill it in place rather than replace it.
        GlobalData.itemsDatas = new ArrayList<>();
        RecyclerView recyclerView = view.findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new ImageFavAdapter(getActivity(), GlobalData.itemsDatas, recyclerView);
        recyclerView.setAdapter(mAdapter);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        initData();
        return view;
    }

    private void initData() {
        int userId = pref.getInt("_login_user_id", 0);
        // 0 means no user is logged in: no request is sent, the message shows, and the list keeps
        // what it had.
        if (userId == 0) {
            swipeRefreshLayout.setRefreshing(false);
            showMessage(R.string.fav_images_msg);
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        String url = "https://offers-api.example/index.php/rest_waffer/MyAPI_Image/user_favourites/user_id/" + userId + "/city/" + saveSelectedCity;
        request = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                swipeRefreshLayout.setRefreshing(false);
                try {
                    List<PItemData> items = new ArrayList<>();
                    // Any status other than "success" counts as no favourites: the list is emptied
                    // and no_fav_images is shown.
                    if (response.getString("status").equals("success")) {
                        items = new Gson().fromJson(response.getString("data"), new TypeToken<List<PItemData>>() {
                        }.getType());
                    }
                    GlobalData.itemsDatas.clear();
                    GlobalData.itemsDatas.addAll(items);
                    mAdapter.notifyDataSetChanged();
                    if (items.isEmpty()) {
                        showMessage(R.string.no_fav_images);
                    } else {
                        noOffers.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A missing status or data key ends up here, with the list unchanged and the
                    // spinner already stopped.
                    Utils.psErrorLog("Error in favourite images.", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list and the message stay as they were.
                swipeRefreshLayout.setRefreshing(false);
                Utils.psLog("Error in loading favourite images.");
            }
        });
        // 15 s timeout and no retries, so a refresh gives up after one attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Not cached, so each refresh reads the current favourites from the server.
        request.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    private void showMessage(int message) {
        noOffers.setText(message);
        noOffers.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps Volley from delivering the reply, so the listeners never touch this
        // fragment's views once it is gone.
        if (request != null) {
            request.cancel();
        }
    }
}
