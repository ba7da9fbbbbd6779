package com.zaltelix.offers.saudi.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.LayoutDirection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zaltelix.offers.saudi.R;
import com.zaltelix.offers.saudi.activities.FavImagesGalleryActivity;
import com.zaltelix.offers.saudi.models.PItemData;
import com.zaltelix.offers.saudi.utilities.Utils;
import com.zaltelix.offers.saudi.utilities.VolleySingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ImageFavAdapter for Fav Gallery Image
 * Related Layout : image_fav_row.xml
 */
public class ImageFavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private List<PItemData> mDataset;
    private Activity activity;
    private Configuration config;
    private SharedPreferences pref;
    private String colorDate = "#00ff0a";
    private String expireDateSt = "";
    private boolean newOffer;
    /**
     * These view-type values must match the return values of getItemViewType: 1 is an offer row
     * and 0 is the loading row.
     */
    public final int VIEW_ITEM = 1;
    public final int VIEW_PROG = 0;
    private List<PItemData> allMDataset;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private int lastVisibleItem, totalItemCount;

    /**
     * This is how many positions before the end the next page is requested.
     */
    private int visibleThreshold = 2;

    public ImageFavAdapter(Context context, List<PItemData> myDataSet, RecyclerView recyclerView) {
        this.activity = (Activity) context;
        config = activity.getResources().getConfiguration();
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        this.mDataset = myDataSet;
        // Both fields start out pointing to the same list. Filtering only reassigns mDataset, so
        // allMDataset always keeps the full set.
        this.allMDataset = myDataSet;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    // The load is triggered once the last visible row is within visibleThreshold
                    // of the end. For example, with 20 items and the last visible position at 18,
                    // 20 <= 18 + 2, so it fires. Setting loading to true blocks repeat calls until
                    // setLoaded() is called. It is set even when no listener is registered.
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        // you have reached to the bottom of your recycler view
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = gridLayoutManager.getItemCount();
                    lastVisibleItem = gridLayoutManager
                            .findLastVisibleItemPosition();
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        // you have reached to the bottom of your recycler view
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    try {
                        // Only a drag start on a non-empty list is checked here. Continuous
                        // scrolling is handled by onScrolled below.
                        if (myDataSet != null && myDataSet.size() > 0 && newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                            totalItemCount = staggeredGridLayoutManager.getItemCount();
                            // findLastVisibleItemPositions needs at least one array slot per span,
                            // and it returns the last visible position in each span.
                            int[] lastVisibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                            int[] lastVisibleItemPose = staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
                            int lastVisiblePosition = 0;

                            // The largest per-span position is the last visible item overall.
                            for (int i = 0; i < lastVisibleItemPose.length; i++) {
                                if (lastVisibleItemPose[i] > lastVisiblePosition) {
                                    lastVisiblePosition = lastVisibleItemPose[i];
                                }
                            }

                            if (!loading
                                    && totalItemCount <= (lastVisiblePosition + visibleThreshold)) {
                                // End has been reached
                                // you have reached to the bottom of your recycler view
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                loading = true;
                            }
                        }
                    } catch (Exception e) {
                        Utils.psErrorLog("Error in scroll state change. ", e);
                    }


                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    try {
                        totalItemCount = staggeredGridLayoutManager.getItemCount();
                        int lastVisiblePosition;

                        // a single item is treated as last visible position 1
                        if (totalItemCount == 1) {
                            lastVisiblePosition = 1;
                        } else {
                            int[] lastVisibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                            int[] lastVisibleItemPose = staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
                            lastVisiblePosition = 0;
                            for (int i : lastVisibleItemPose) {
                                if (i > lastVisiblePosition) {
                                    lastVisiblePosition = i;
                                }
                            }
                        }

                        if (!loading
                                && totalItemCount <= (lastVisiblePosition + visibleThreshold)) {
                            // End has been reached
                            // you have reached to the bottom of your recycler view
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            loading = true;
                        }
                    } catch (Exception e) {
                        Utils.psErrorLog("onScrolled", e);
                    }
                }
            });
        }

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty constraint restores the full list. Otherwise the filter does a
                // case-insensitive substring match on six fields, and all of those fields must be
                // non-null or the filter throws. The original list in allMDataset is never
                // changed. mDataset is only replaced in publishResults, on the UI thread.
                String charString = constraint.toString();
                List<PItemData> results;
                if (charString.isEmpty()) {
                    // list(All Items) in Adapter
                    results = allMDataset;
                } else {
                    List<PItemData> filteredList = new ArrayList<>();
                    for (PItemData row : allMDataset) {
                        // filter by names, description, address, search tag or category
                        if (row.name.toLowerCase().contains(charString.toLowerCase())
                                || row.eng_name.toLowerCase().contains(charString.toLowerCase())
                                || row.description.toLowerCase().contains(charString.toLowerCase())
                                || row.address.toLowerCase().contains(charString.toLowerCase())
                                || row.search_tag.toLowerCase().contains(charString.toLowerCase())
                                || row.cat_name.toLowerCase().contains(charString.toLowerCase())
                        ) {
                            filteredList.add(row);
                        }
                    }
                    results = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults casts the results back to ArrayList. Both the filtered list and
                // allMDataset must therefore be ArrayLists, or this cast fails.
                mDataset = (ArrayList<PItemData>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the dataset marks the loading row at the end of the list. Every other
        // entry is drawn as an offer row.
        return mDataset.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_fav_row, parent, false);
            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder) {
            if (mDataset != null) {

                //check is online
                if(mDataset.get(position).is_online == 1){
                    ((MyViewHolder) holder).isOnline.setVisibility(View.VISIBLE);
                }else {
                    ((MyViewHolder) holder).isOnline.setVisibility(View.GONE);
                }

                // Bindfavourite. A reply that arrives after the row was bound to another offer is
                // dropped.
                if (mDataset.get(position).images.size() != 0) bindFavourite(mDataset.get(position).images.get(0).id, mDataset.get(position).city_id, new VolleyCallbackGetFav() {
                    @Override
                    public void onSuccess(String result) {
                        if (holder.getAdapterPosition() != position) {
                            return;
                        }
                        if (result.equals("yes")) {
                            mDataset.get(position).is_favourite = 1;
                            ((MyViewHolder) holder).favBtn.setImageResource(R.drawable.ic_favorite_orang);
                        } else {
                            mDataset.get(position).is_favourite = 0;
                            ((MyViewHolder) holder).favBtn.setImageResource(R.drawable.ic_favorite_border);
                        }
                    }
                });

                // Pick the brand name part that matches the layout direction.
                String companyName;
                if (mDataset.get(position).cat_name == null) {
                    companyName = "";
                } else {
                    companyName = mDataset.get(position).cat_name;
                }

                // cat_name holds two name parts separated by "|". In right-to-left layouts the
                // text after the last bar is shown; with no bar, lastIndexOf gives -1 and the
                // whole name is shown. In left-to-right layouts the text before the first bar is
                // shown, so "A|B" gives "B" in RTL and "A" in LTR. A left-to-right name with no
                // bar is shown whole.
                boolean havingBar = companyName.contains("|");
                if (config.getLayoutDirection() == LayoutDirection.RTL) {
                    ((MyViewHolder) holder).brandName.setText(companyName.substring(companyName.lastIndexOf("|") + 1));
                } else {
                    ((MyViewHolder) holder).brandName.setText(havingBar ? companyName.substring(0, companyName.indexOf("|")) : companyName);
                }

                if (!mDataset.get(position).cat_cover.isEmpty()) {
                    // The brand icon is requested only when cat_cover is non-empty; otherwise it is
                    // cleared, so a recycled row does not keep the icon of its previous binding.
                    Glide.with(activity).load("https://offers-api.example/Apps/Shop/ShopSaudi/uploads/thumbnail/" + mDataset.get(position).cat_cover).into(((MyViewHolder) holder).brandIcon);
                } else {
                    Glide.with(activity).clear(((MyViewHolder) holder).brandIcon);
                }

                final MyViewHolder myViewHolder = (MyViewHolder) holder;
                // Show the spinner until the image is ready
                myViewHolder.spinner.setVisibility(View.VISIBLE);

                if (mDataset.get(position).images.size() != 0) {
                    Glide.with(activity).load("https://offers-api.example/Apps/Shop/ShopSaudi/uploads/thumbnail/" + mDataset.get(position).images.get(0).path)
                            .placeholder(R.drawable.ps_icon)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide carry on with its normal
                                    // handling, showing the placeholder on failure and the image
                                    // on success.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ((MyViewHolder) holder).spinner.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(myViewHolder.icon);
                }

                // Expire date Start
                String dateValue = "0000-00-00";
                if (!mDataset.get(position).expiry_date.isEmpty()) {
                    // get_count_of_days also writes colorDate as a side effect. The next two lines
                    // read that field, so this call must come before them. When expiry_date is
                    // empty, both are set back to their first values, not left from the last row.
                    expireDateSt = get_count_of_days(dateValue, mDataset.get(position).expiry_date);
                } else {
                    expireDateSt = "";
                    colorDate = "#00ff0a";
                }
                myViewHolder.expire.setText(expireDateSt);
                myViewHolder.expire.setTextColor(Color.parseColor(colorDate));
                // "#750900" is the colour that get_count_of_days assigns only to expired offers,
                // so this check shows the expired banner exactly for those rows.
                if (colorDate == "#750900") {
                    myViewHolder.expiredBannerImg.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.expiredBannerImg.setVisibility(View.GONE);
                }
                // Expire date End

                // image Click Intent to Gallery Page
                if (mDataset.get(position).images.size() != 0) {
                    myViewHolder.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, FavImagesGalleryActivity.class);
                            // The gallery receives only the adapter position, which points into
                            // the list that is currently shown and may be filtered.
                            intent.putExtra("position_item", position);
                            activity.startActivity(intent);
                            // When this list is hosted inside GalleryActivity, that screen is
                            // closed once the favourites gallery opens.
                            if (activity.getLocalClassName().equals("activities.GalleryActivity")) {
                                activity.finish();
                            }
                        }
                    });
                } else {
                    myViewHolder.icon.setOnClickListener(null);
                }

                // Favourite Button Starts
                myViewHolder.favBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flip after a successful reply is based on the local is_favourite
                        // value, not on the returned data. That local value must match what the
                        // server holds, which bindFavourite sets when the row is bound. An offer
                        // without images has no image to favourite.
                        if (mDataset.get(position).images.size() != 0) doFavourite(mDataset.get(position).images.get(0).id, mDataset.get(position).id, mDataset.get(position).city_id,((MyViewHolder) holder).favBtn ,new VolleyCallbackDoFav() {
                            @Override
                            public void onSuccess(String result) {
                                if (mDataset.get(position).is_favourite == 1) {
                                    // Remove From Favourite
                                    mDataset.get(position).is_favourite = 0;
                                    ((MyViewHolder) holder).favBtn.setImageResource(R.drawable.ic_favorite_border);

                                } else {
                                    // Add To Favourite
                                    mDataset.get(position).is_favourite = 1;
                                    ((MyViewHolder) holder).favBtn.setImageResource(R.drawable.ic_favorite_orang);

                                }
                            }
                        });
                    }
                });
                //Favourite Btn Ends
            }
        } else {
            if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            }
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    // Bind Favourites Start
    private void bindFavourite(final int imageId, int city_id, final ImageFavAdapter.VolleyCallbackGetFav callbackGetFav) {
        try {
            // A user id of 0 means nobody is logged in. In that case no request is made and the
            // button keeps whatever icon it already had.
            if (pref.getInt("_login_user_id", 0) != 0) {
                String url = "https://offers-api.example/Apps/Shop/ShopSaudi/index.php/rest_waffer/MyAPI_Image/is_favourite/id/" + imageId;

                Utils.psLog(url);

                HashMap<String, String> params = new HashMap<>();
                params.put("appuser_id", String.valueOf(pref.getInt("_login_user_id", 0)));
                params.put("city_id", "" + city_id);

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new JSONObject(params), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status, msg;
                            status = response.getString("status");
                            msg = response.getString("data");

                            // The callback runs only when status is "success". The data value
                            // "yes" marks the image as favourite; anything else clears it.
                            if (status.equals("success")) {
                                callbackGetFav.onSuccess(response.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        try {
                            Utils.psLog(error.getMessage());
                        } catch (Exception e) {
                            Utils.psErrorLog("onErrorResponse", e);
                        }
                    }
                });
                // Caching is turned off so the favourite state always reflects the server rather
                // than an earlier answer.
                jsonObjectRequest.setShouldCache(false);

                VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);

            }
        } catch (Exception e) {
            Utils.psErrorLogE("Error in Bind Favourite.", e);
            e.printStackTrace();
        }
    }

    private void doFavourite(final int image_id, final int product_id, final int city_id, final ImageView favButton, final ImageFavAdapter.VolleyCallbackDoFav callbackFav) {

        try {

            // Favouriting requires a logged-in user. Otherwise the user is asked to log in and no
            // request is sent.
            if (pref.getInt("_login_user_id", 0) != 0) {

                String url = "https://offers-api.example/Apps/Shop/ShopSaudi/index.php/rest_waffer/MyAPI_Image/favourite/id/" + image_id;

                Utils.psLog(url);

                HashMap<String, String> params = new HashMap<>();

                params.put("item_id", "" + product_id);
                params.put("appuser_id", String.valueOf(pref.getInt("_login_user_id", 0)));
                params.put("city_id", "" + city_id);
                // The server receives the item id, the user, the city and the platform name. The
                // image id goes in the URL path.
                params.put("platformName", "android");

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new JSONObject(params), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status;
                            status = response.getString("status");

                            if (status.equals("success")) {
                                // The local toggle happens only on a "success" status. A failed
                                // status or a network error leaves the icon unchanged.
                                callbackFav.onSuccess(response.getString("data"));
                                Log.d("TESTFAV", "is success= " + response);
                            } else {
                                Log.d("TESTFAV", "is fail");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Error: ", error.getMessage());
                    }
                });

                jsonObjectRequest.setShouldCache(false);

                VolleySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);

            } else {
                Utils.askToLogin(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Favourite Call back
    public interface VolleyCallbackGetFav {
        void onSuccess(String result);
    }

    // Favourite Call back
    public interface VolleyCallbackDoFav {
        void onSuccess(String result);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ProgressBar spinner;
        ImageView icon, brandIcon, favBtn, expiredBannerImg;
        TextView expire, brandName, isOnline;

        public MyViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.item_image);
            expire = v.findViewById(R.id.expire);
            spinner = v.findViewById(R.id.loading);
            brandIcon = v.findViewById(R.id.ic_brand);
            brandName = v.findViewById(R.id.brand_name_txt);
            isOnline = v.findViewById(R.id.is_online_txt);
            favBtn = v.findViewById(R.id.fav_btn);
            expiredBannerImg = v.findViewById(R.id.expired_banner);

            Context context = expire.getContext();

            // The Roboto typeface is applied to the three text views, and only when the view has a
            // context.
            if (context != null) {
                expire.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
                brandName.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
                isOnline.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
            }

        }
    }

    /**
     * Returns the validity label for an offer and, as a side effect, stores the matching colour in
     * colorDate. Both dates use "yyyy-MM-dd". The created date "0000-00-00" parses to a day long
     * before today, so counting always starts from today's midnight. If the expiry date cannot be
     * parsed, Expire_CovertedDate stays null, setTime throws, and the catch falls back to the
     * "undefined" label with colour #212121.
     */
    public String get_count_of_days(String Created_date_String, String Expire_date_String) {

        String ExpireString = "";
        String colorCode = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd", Locale.getDefault());
            Date Created_convertedDate = null, Expire_CovertedDate = null, todayWithZeroTime = null;
            try {
                Created_convertedDate = dateFormat.parse(Created_date_String);
                try {
                    Expire_CovertedDate = dateFormat.parse(Expire_date_String);
                } catch (Exception ignored) {
                }
                Date today = new Date();
                todayWithZeroTime = dateFormat.parse(dateFormat.format(today));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int Create_year = 0;
            int Create_month = 0;
            int Create_day = 0;
            int Expire_year = 0;
            int Expire_month = 0;
            int Expire_day = 0;
            if (Created_convertedDate.after(todayWithZeroTime)) {
                Calendar c_cal = Calendar.getInstance();
                c_cal.setTime(Created_convertedDate);
                Create_year = c_cal.get(Calendar.YEAR);
                Create_month = c_cal.get(Calendar.MONTH);
                Create_day = c_cal.get(Calendar.DAY_OF_MONTH);
            } else {
                Calendar c_cal = Calendar.getInstance();
                c_cal.setTime(todayWithZeroTime);
                Create_year = c_cal.get(Calendar.YEAR);
                Create_month = c_cal.get(Calendar.MONTH);
                Create_day = c_cal.get(Calendar.DAY_OF_MONTH);
            }
            Calendar e_cal = Calendar.getInstance();
            e_cal.setTime(Expire_CovertedDate);
            Expire_year = e_cal.get(Calendar.YEAR);
            Expire_month = e_cal.get(Calendar.MONTH);
            Expire_day = e_cal.get(Calendar.DAY_OF_MONTH);
            Calendar date1 = Calendar.getInstance();
            Calendar date2 = Calendar.getInstance();
            date1.clear();
            date1.set(Create_year, Create_month, Create_day);
            date2.clear();
            date2.set(Expire_year, Expire_month, Expire_day);
            // Both calendars are cleared and set to whole days, so the difference is a number of
            // days, give or take a daylight saving hour, which rounding takes out. For an expiry
            // two days after today: 172800000 / 86400000 = 2, which gives the "two days" label.
            long diffInMillis = date2.getTimeInMillis() - date1.getTimeInMillis();
            long days = Math.round(diffInMillis / (24 * 60 * 60 * 1000.0));
            // The start date is never after the expiry date here. One or two days left use warning
            // colour #FF5722. More than ten days uses the R.string.day wording, and three to ten
            // days use R.string.days; both of those are green.
            if (date1.getTimeInMillis() < date2.getTimeInMillis()) {
                if (days == 1) {
                    ExpireString = String.format(activity.getString(R.string.valid_until_tomorrow));
                    colorCode = "#FF5722";
                } else if (days == 2) {
                    ExpireString = String.format(activity.getString(R.string.valid_for_two_days));
                    colorCode = "#FF5722";
                } else if (days > 10) {
                    ExpireString = String.format(activity.getString(R.string.valid_until) + " " + days + " " + activity.getString(R.string.day));
                    colorCode = "#00ff0a";
                } else {
                    ExpireString = String.format(activity.getString(R.string.valid_until) + " " + days + " " + activity.getString(R.string.days));
                    colorCode = "#00ff0a";
                }
            } else if (date1.getTimeInMillis() == date2.getTimeInMillis()) {
                ExpireString = String.format(activity.getString(R.string.valid_today_only));
                colorCode = "#FF5722";
            } else {
                ExpireString = String.format(activity.getString(R.string.expired_offer));
                colorCode = "#750900";
            }
        } catch (Exception e) {
            ExpireString = String.format(activity.getString(R.string.undefined));
            colorCode = "#212121";
        }
        colorDate = colorCode;
        return ExpireString;

    }

    /**
     * Must be called once a requested page has been added, or no further load-more events will
     * fire.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // A null dataset counts as empty instead of throwing.
        if (mDataset != null)
            return mDataset.size();
        else return 0;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        onLoadMoreListener = mOnLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    public void updateItemLikeAndReviewCount(int item_id, String totalLikeCount, String totalReviewCount) {
        try {
            if (mDataset != null) {
                for (int i = 0; i < mDataset.size(); i++) {
                    int id = mDataset.get(i).id;
                }
            }
        } catch (Exception e) {
            Utils.psErrorLogE("Error in Update Like and Review.", e);
        }
    }
}
