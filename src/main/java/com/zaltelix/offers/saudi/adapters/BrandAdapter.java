package com.zaltelix.offers.saudi.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zaltelix.offers.saudi.R;
import com.zaltelix.offers.saudi.activities.SelectedBrandActivity;
import com.zaltelix.offers.saudi.models.PCategoryData;
import com.zaltelix.offers.saudi.utilities.BitmapTransform;
import com.zaltelix.offers.saudi.utilities.Utils;
import com.zaltelix.offers.saudi.utilities.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the brand grid. It shows one row per brand, plus a progress footer for each null
 * entry in the list. It also asks the listener for the next page when scrolling nears the end.
 * Name filtering runs over the full list given to the constructor.
 */
public class BrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private int visibleThreshold = 2;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    private BrandAdapter.OnLoadMoreListener onLoadMoreListener = null;

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private List<PCategoryData> mDataset;
    private List<PCategoryData> allMDataset;
    private Picasso picasso;
    private String brandName;
    private Activity activity;
    private Configuration config;
    private SharedPreferences pref;
    private FirebaseAnalytics mFirebaseAnalytics;


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequenceTxt) {
                // An empty query restores the full list. Otherwise matching is a case-insensitive
                // substring test on the raw name, so both language halves of a "A|B" name can
                // match.
                String charString = charSequenceTxt.toString();
                List<PCategoryData> results;
                if (charString.isEmpty()) {
                    // This hands on the same list object held in allMDataset, not a copy.
                    results = allMDataset;
                } else {
                    List<PCategoryData> filteredList = new ArrayList<>();
                    for (PCategoryData item : allMDataset) {
                        String name = item.name.toLowerCase();
                        if (name.contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                    results = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // performFiltering runs off the UI thread and leaves mDataset alone. Here, on the UI
                // thread, it is set from the results, and the whole list is redrawn.
                mDataset = (ArrayList<PCategoryData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public BrandAdapter(Context context, List<PCategoryData> myDataSet, RecyclerView recyclerView, Picasso picasso) {

        this.activity = (Activity) context;
        this.config = activity.getResources().getConfiguration();
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mDataset = myDataSet;
        // Both fields start as the same list object. Until a non-empty filter runs, changes
        // through mDataset, such as in clearData, also change allMDataset.
        allMDataset = myDataSet;
        this.picasso = picasso;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // This requests more when the last visible position is within visibleThreshold
                    // of the end. For example, with 20 items and the last visible at 18, 20 <= 18
                    // + 2, so it fires. The loading flag then blocks repeat calls until
                    // setLoaded() clears it.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // loading is set even when no listener is registered. In that case no
                        // further trigger happens until setLoaded() is called.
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
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();

                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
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
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        // This reads the list passed to the constructor, not mDataset. So after
                        // filtering, the check still reflects the original list.
                        if (myDataSet != null && myDataSet.size() > 0) {
                            totalItemCount = staggeredGridLayoutManager.getItemCount();

                            // With a single item the staggered check is skipped, so a one-item
                            // list never triggers a load from this listener.
                            if (totalItemCount == 1) {
                                Utils.psLog("Total Item Count 1");
                            } else {
                                // create an array with a slot for each span

                                int[] firstVisibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                                // get last visible item position using findLastVisibleItemPositions

                                int[] lastVisibleItemPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(firstVisibleItemPositions);
                                // Each span reports its own last visible position, and the largest
                                // one is used. For example, spans ending at 17 and 18 give 18.
                                // Against 20 items that triggers, since 20 <= 18 + 2.
                                int maxSize = 0;
                                for (int i = 0; i < lastVisibleItemPositions.length; i++) {
                                    if (lastVisibleItemPositions[i] > maxSize) {
                                        maxSize = lastVisibleItemPositions[i];
                                    }
                                }

                                // This uses the same threshold rule and the same loading flag as
                                // the linear and grid listeners above.
                                if (!loading && totalItemCount <= (maxSize + visibleThreshold)) {
                                    if (onLoadMoreListener != null) {
                                        onLoadMoreListener.onLoadMore();
                                    }
                                    loading = true;
                                }
                            }

                        }
                    } catch (Exception e) {
                        Utils.psErrorLog("onScrolled", e);
                    }

                }

            });
        }


    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading footer. The caller appends null while a page is loading, and
        // that entry is bound with the progress layout instead of a brand row.
        return mDataset.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_row, parent, false);

            vh = new BrandAdapter.MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);

            vh = new BrandAdapter.ProgressViewHolder(v);
        }
        return vh;


    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // An empty or null list binds nothing. getItemCount returns 0 in both cases.
        if (mDataset != null && mDataset.size() > 0) {

            if (holder instanceof MyViewHolder) {
                // Images are fitted to half the screen width on both sides, for a square bitmap
                // matching a two-column grid.
                int width = Utils.getScreenWidth(activity) / 2;
                // A count of 0 hides the badge rather than showing "0".
                if (mDataset.get(position).item_count != 0) {
                    String text = String.format(mDataset.get(position).item_count + "");
                    ((MyViewHolder) holder).itemCount.setText(text);
                    ((MyViewHolder) holder).itemCount.setVisibility(View.VISIBLE);

                } else {
                    ((MyViewHolder) holder).itemCount.setVisibility(View.GONE);
                }

                String name = mDataset.get(position).name;
                // Names may hold two forms separated by "|". In RTL layouts the text after the
                // last "|" is shown. With no "|", lastIndexOf gives -1, so the whole name is
                // shown. For example, "Alpha|Beta" shows "Beta". In LTR layouts the text before the
                // first "|" is shown, or the whole name when it has none.
                boolean isBilingual = name.contains("|");
                if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    brandName = name.substring(name.lastIndexOf("|") + 1);
                    ((MyViewHolder) holder).title.setText(brandName);
                } else {
                    brandName = isBilingual ? name.substring(0, name.indexOf("|")) : name;
                    ((MyViewHolder) holder).title.setText(brandName);
                }


                // The follow state is fetched from the server on every bind, and the icon changes
                // only when that reply arrives. Any reply other than "yes" shows the not-followed
                // state. A reply that arrives after the row was bound to another brand is dropped.
                bindFavourite(mDataset.get(position).id, mDataset.get(position).city_id, new BrandAdapter.VolleyCallbackGetFav() {
                    @Override
                    public void onSuccess(String isLike) {
                        if (holder.getAdapterPosition() != position) {
                            return;
                        }
                        if (isLike.equals("yes")) {
                            mDataset.get(position).is_favourite = 1;
                            ((MyViewHolder) holder).followBtn.setImageResource(R.drawable.ic_followed_feed_24);
                            ((MyViewHolder) holder).followTxt.setTextColor(Color.parseColor("#00ff0a"));
                            ((MyViewHolder) holder).followTxt.setText(activity.getString(R.string.Followed));
                        } else {
                            mDataset.get(position).is_favourite = 0;
                            ((MyViewHolder) holder).followBtn.setImageResource(R.drawable.ic_follow_feed_24);
                            ((MyViewHolder) holder).followTxt.setTextColor(Color.parseColor("#FFFFFF"));
                            ((MyViewHolder) holder).followTxt.setText(activity.getString(R.string.follow_store));
                        }
                    }
                });

                ((MyViewHolder) holder).icon.destroyDrawingCache();
                ((MyViewHolder) holder).spinner.setVisibility(View.VISIBLE);

                // The click listener is attached only when there is a cover image. A brand without
                // one shows the placeholder icon and does not open its page from this row.
                if (!mDataset.get(position).cover_image_file.isEmpty()) {

                    String path = "https://offers.example/apps/store/uploads/" + mDataset.get(position).cover_image_file;
                    picasso
                            .load(path).transform(new BitmapTransform(width, width))
                            .placeholder(R.drawable.ps_icon)
                            .into(((MyViewHolder) holder).icon, new Callback() {
                                @Override
                                public void onSuccess() {
                                    ((MyViewHolder) holder).spinner.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    ((MyViewHolder) holder).spinner.setVisibility(View.GONE);
                                }
                            });


                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, SelectedBrandActivity.class);
                            // These extras are what SelectedBrandActivity receives. They are the
                            // id, the raw name with both "|" parts, the city, and the cover file
                            // name.
                            intent.putExtra("selected_brand_id", mDataset.get(position).id);
                            intent.putExtra("selected_brand_name", mDataset.get(position).name);
                            intent.putExtra("selected_city_id", mDataset.get(position).city_id);
                            intent.putExtra("selected_city_image", mDataset.get(position).cover_image_file);

                            // The result comes back to the hosting activity with request code 1.
                            activity.startActivityForResult(intent, 1);
                            activity.overridePendingTransition(R.anim.right_to_left, R.anim.blank_anim);

                            // The view event is logged on every tap, after the navigation starts.
                            Bundle params = new Bundle();
                            params.putString("brands_views_title", mDataset.get(position).name);
                            mFirebaseAnalytics.logEvent("brands_views", params);
                        }
                    });
                } else {
                    picasso.cancelRequest(((MyViewHolder) holder).icon);
                    ((MyViewHolder) holder).icon.setImageResource(R.drawable.ps_icon);
                    ((MyViewHolder) holder).spinner.setVisibility(View.GONE);
                    holder.itemView.setOnClickListener(null);
                }

                ((MyViewHolder) holder).followBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The brand is taken when the button is tapped, so the reply flips that
                        // brand's flag even if the list changes before it arrives.
                        final PCategoryData brand = mDataset.get(position);
                        doFavourite(brand.id, brand.city_id, ((BrandAdapter.MyViewHolder) holder).followBtn, new BrandAdapter.VolleyCallbackDoFav() {
                            @Override
                            public void onSuccess(String result) {

                                // On a success reply the local flag is flipped, and the returned
                                // data string is not read. The display therefore assumes the
                                // server toggled the same way.
                                if (brand.is_favourite == 1) {
                                    brand.is_favourite = 0;
                                    ((BrandAdapter.MyViewHolder) holder).followBtn.setImageResource(R.drawable.ic_follow_feed_24);
                                    ((MyViewHolder) holder).followTxt.setTextColor(Color.parseColor("#FFFFFF"));
                                    ((MyViewHolder) holder).followTxt.setText(activity.getString(R.string.follow_store));
                                } else {
                                    brand.is_favourite = 1;
                                    ((BrandAdapter.MyViewHolder) holder).followBtn.setImageResource(R.drawable.ic_followed_feed_24);
                                    ((MyViewHolder) holder).followTxt.setTextColor(Color.parseColor("#00ff0a"));
                                    ((MyViewHolder) holder).followTxt.setText(activity.getString(R.string.Followed));
                                }
                            }
                        });

                        // The follow event is logged on every tap, whether or not the user is
                        // logged in or the request succeeds.
                        Bundle params = new Bundle();
                        params.putString("brands_followed_title", mDataset.get(position).name);
                        mFirebaseAnalytics.logEvent("brands_followed", params);


                    }
                });


            } else {
                ((BrandAdapter.ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }

    }

    /**
     * This holds the views of one brand row. The title, count and follow text get the Roboto
     * typeface when the row is created.
     */
    public static final class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        ProgressBar spinner;
        TextView itemCount, followTxt;
        ImageView followBtn;

        public MyViewHolder(View v) {
            super(v);

            title = v.findViewById(R.id.category_name);
            icon = v.findViewById(R.id.category_image);
            spinner = v.findViewById(R.id.loading);
            itemCount = v.findViewById(R.id.item_count);
            followBtn = v.findViewById(R.id.follow_img);
            followTxt = v.findViewById(R.id.follow_txt);

            Context context = title.getContext();

            if (context != null) {
                title.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
                itemCount.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
                followTxt.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
            }

        }
    }


    /**
     * This only runs for a logged-in user, meaning a stored user id other than 0. Otherwise no
     * request is made and the callback never fires, so the follow icon stays as the layout or
     * recycled row left it.
     */
    private void bindFavourite(int id, int cityId, final BrandAdapter.VolleyCallbackGetFav callback) {

        try {
            if (pref.getInt("_login_user_id", 0) != 0) {
                String urlIs_Favourite = "https://offers.example/apps/store/index.php/rest_waffer/MyAPI_Cat/is_favourite/id/" + id;
                Utils.psLog(urlIs_Favourite);

                Map<String, String> params = new HashMap<String, String>();
                params.put("appuser_id", String.valueOf(pref.getInt("_login_user_id", 0)));
                params.put("city_id", "" + cityId);


                // Volley sends this as a POST because a JSON body is given. The body carries the
                // user id and city id as strings.
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                        urlIs_Favourite, new JSONObject(params),
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String status = response.getString("status");
                                    response.getString("data");

                                    // The callback runs only when status is "success". Other
                                    // statuses and parse errors leave the row unchanged.
                                    if (status.equals("success")) {
                                        callback.onSuccess(response.getString("data"));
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
                // Caching is off so that every bind reflects the current server state.
                jsObjRequest.setShouldCache(false);
                VolleySingleton.getInstance(activity).addToRequestQueue(jsObjRequest);
            }
        } catch (Exception e) {
            Utils.psErrorLogE("Error in Bind Favourite.", e);
            e.printStackTrace();
        }

    }

    /**
     * This sends a toggle request for the brand in the given city. A user who is not logged in is
     * prompted to log in instead, and the callback is not called. btnFavourite is not used here.
     */
    private void doFavourite(int id, int cityId, ImageView btnFavourite, final BrandAdapter.VolleyCallbackDoFav callback) {

        try {

            if (pref.getInt("_login_user_id", 0) != 0) {
                String urlLikeProduct = "https://offers.example/apps/store/index.php/rest_waffer/MyAPI_Cat/favourite/id/" + id;
                Utils.psLog(urlLikeProduct);
                Map<String, String> params = new HashMap<String, String>();
                params.put("appuser_id", String.valueOf(pref.getInt("_login_user_id", 0)));
                params.put("city_id", "" + cityId);
                params.put("platformName", "android");
                JsonObjectRequest jsObjRequest = new JsonObjectRequest
                        (urlLikeProduct, new JSONObject(params), new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String status = response.getString("status");

                                    // The callback runs only on a "success" status. Network errors
                                    // are just logged, and the follow icon stays as it was.
                                    if (status.equals("success")) {
                                        callback.onSuccess(response.getString("data"));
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
                jsObjRequest.setShouldCache(false);
                VolleySingleton.getInstance(activity).addToRequestQueue(jsObjRequest);
            } else {
                Utils.askToLogin(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The argument is the response's data string. The follow button callback in onBindViewHolder
     * ignores it.
     */
    public interface VolleyCallbackDoFav {
        void onSuccess(String fav_count);
    }

    /**
     * The argument is the data string from the is_favourite reply. "yes" means followed.
     */
    public interface VolleyCallbackGetFav {
        void onSuccess(String isFav);
    }

    public void clearData() {
        if (mDataset == null) {
            return;
        } else {
            // The size is captured first because each remove(0) shrinks the list. Removing the
            // head size times empties it, and then one range notification covers all the removed
            // rows.
            final int size = mDataset.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    mDataset.remove(0);
                }

                notifyItemRangeRemoved(0, size);
            }
        }
    }


    /**
     * The owner must call this after each page is appended. Without it, the scroll listeners never
     * request another page.
     */
    public void setLoaded() {
        loading = false;
    }


    private class ProgressViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        private ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    @Override
    public int getItemCount() {
        if (mDataset != null)
            return mDataset.size();
        else
            return 0;
    }
}
