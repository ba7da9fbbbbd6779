package com.zaltelix.offers.saudi.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaltelix.offers.saudi.R;
import com.zaltelix.offers.saudi.activities.GalleryActivity;
import com.zaltelix.offers.saudi.activities.SelectedBrandActivity;
import com.zaltelix.offers.saudi.models.OfferModel;
import com.zaltelix.offers.saudi.utilities.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for a mixed list: OfferModel rows, AdView banners, and null (or other) entries that
 * render as a full-width loading footer. It also watches scrolling to ask for the next page.
 */
public class ItemAdapterNEW extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnLoadMoreListener onLoadMoreListener;
    private static final int BANNER_AD_VIEW_TYPE = 3;
    private List<Object> mDataset;
    private boolean loading;
    private int visibleThreshold = 2;
    private int lastVisibleItem, totalItemCount;
    private String addedDateSt = "";
    private String expireDateSt = "";
    private String colorDate = "#00ff0a";
    private boolean newOffer = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String brandNameStr = "";
    private String offerTitleStr = "";

    private SharedPreferences pref;
    private Activity activity;
    private Configuration config;

    public final int VIEW_ITEM = 1;
    public final int VIEW_PROG = 0;


    public ItemAdapterNEW(@NonNull Context context, List<Object> itemList, RecyclerView recyclerView) {

        activity = (Activity) context;
        config = activity.getResources().getConfiguration();
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);


        mDataset = itemList;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    // Paging rule: ask once when the last visible position is within
                    // visibleThreshold of the end. For example, 20 items with position 18 visible
                    // gives 20 <= 18 + 2, so it loads. loading stays true until setLoaded() is
                    // called, so further scrolling cannot fire a second request meanwhile.
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // This is set even when no listener is registered, so paging stays blocked
                        // until setLoaded() runs.
                        loading = true;
                    }
                }
            });
        } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView
                    .getLayoutManager();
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
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {

                        totalItemCount = staggeredGridLayoutManager.getItemCount();

                        int last = 0;

                        // With a single item, last is forced to 1, so 1 <= 1 + 2 always triggers a
                        // load on the first scroll.
                        if (totalItemCount == 1) {
                            last = 1;
                        } else {

                            int[] lastItems = new int[staggeredGridLayoutManager.getSpanCount()];

                            // The staggered manager reports one last visible position per span.
                            // The largest of them is taken as the overall last visible item.
                            lastItems = staggeredGridLayoutManager.findLastVisibleItemPositions(lastItems);

                            for (int number : lastItems) {
                                if (number > last) {
                                    last = number;
                                }
                            }
                        }

                        if (!loading
                                && totalItemCount <= (last + visibleThreshold)) {
                            // End has been reached
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            loading = true;
                        }

                    } catch (Exception e) {
                        // Failures while measuring positions are logged and swallowed, so a bad
                        // scroll event never crashes the list.
                        Utils.psErrorLog("onScrolled", e);

                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    try {
                        // The same end check also runs when a drag starts, so a short list that
                        // cannot scroll far still asks for more.
                        if (itemList != null && itemList.size() > 0) {
                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                totalItemCount = staggeredGridLayoutManager.getItemCount();

                                int[] lastItems = new int[staggeredGridLayoutManager.getSpanCount()];
                                lastItems = staggeredGridLayoutManager.findLastVisibleItemPositions(lastItems);
                                int last = 0;
                                for (int i = 0; i < lastItems.length; i++) {

                                    if (lastItems[i] > last) {
                                        last = lastItems[i];
                                    }
                                }
                                if (!loading
                                        && totalItemCount <= (last + visibleThreshold)) {
                                    // End has been reached
                                    if (onLoadMoreListener != null) {
                                        onLoadMoreListener.onLoadMore();
                                    }
                                    loading = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Utils.psErrorLog("Error in scroll state change. ", e);
                    }
                }
            });
        }
    }


    /**
     * A null entry maps to VIEW_PROG; callers append null to show the footer spinner. Any type
     * other than OfferModel or AdView also renders as the progress row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mDataset.get(position) != null){
            if (mDataset.get(position) instanceof OfferModel)
            {
                Log.d("getItemViewType", "VIEW_ITEM");
                return VIEW_ITEM;
            }
            else if (mDataset.get(position) instanceof AdView)
            {
                Log.d("getItemViewType", "BANNER_AD_VIEW_TYPE");
                return BANNER_AD_VIEW_TYPE;
            }
            else
                {
                Log.d("getItemViewType", "VIEW_PROG");
                return VIEW_PROG;
            }
        } else{
            Log.d("getItemViewType", "ELSE VIEW_PROG");
            return VIEW_PROG;
        }
    }

    /**
     * viewType values must match getItemViewType: 1 is an offer row, 3 is a banner, and anything
     * else is the progress row.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        switch (viewType) {
            case VIEW_ITEM:
                View rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_row_new, parent, false);
                vh = new MyViewHolder(rootView);
                break;


            case BANNER_AD_VIEW_TYPE:
                View rootViewAd = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.banner_ad_container, parent, false);
                vh = new AdViewHolder(rootViewAd);
                break;
            default:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.progress_item, parent, false);
                vh = new ProgressViewHolder(v);
                break;
        }

        return vh;

    }

    /**
     * Binds by holder class rather than viewType. MyViewHolder rows assume the entry at this
     * position is an OfferModel.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder) {
            final MyViewHolder myItemHolder = (MyViewHolder) holder;
            final OfferModel pItem = (OfferModel) mDataset.get(position);
            Log.d("DATAAAAA", "pItem=  " + pItem.name);

            if (pItem != null && pItem.is_online == 1) {
                myItemHolder.onlineLay.setVisibility(View.VISIBLE);


            } else {
                myItemHolder.onlineLay.setVisibility(View.GONE);

            }


            // brand_name may carry two names joined by "|". RTL layouts show the part after the
            // last "|"; other layouts show the part before the first "|".
            String brandName = pItem.brand_name == null ? "" : pItem.brand_name;
            boolean isContainStr = brandName.contains("|");

            if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                brandNameStr = brandName.substring(brandName.lastIndexOf("|") + 1);
                myItemHolder.brandName.setText(brandNameStr);
                offerTitleStr = pItem.name == null ? "" : pItem.name;
                myItemHolder.title.setText(offerTitleStr);

            } else {
                // Without a "|", the LTR branch shows the whole brand name.
                brandNameStr = isContainStr ? brandName.substring(0, brandName.indexOf("|")) : brandName;
                myItemHolder.brandName.setText(brandNameStr);

                offerTitleStr = pItem.eng_name == null ? "" : pItem.eng_name;
                myItemHolder.title.setText(offerTitleStr);
            }


            if (!brandName.isEmpty()) {

                // Brand taps open the brand screen only when the adapter lives in these two
                // activities. This avoids reopening the brand list from within a brand view.
                if (activity.getLocalClassName().equals("activities.MainActivity") || activity.getLocalClassName().equals("activities.SelectedCategoryActivity")) {
                    myItemHolder.brandLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (pItem != null) {
                                Intent intent = new Intent(activity, SelectedBrandActivity.class);
                                intent.putExtra("selected_brand_id", pItem.cat_id);
                                intent.putExtra("selected_brand_name", pItem.brand_name);
                                intent.putExtra("selected_city_id", pItem.city_id);
                                intent.putExtra("selected_city_image", pItem.brand_cover);

                                activity.startActivityForResult(intent, 1);

                                activity.overridePendingTransition(R.anim.right_to_left,
                                        R.anim.blank_anim);

                                Bundle bundle = new Bundle();
                                bundle.putString("brands_views_title", "Brand " + pItem.brand_name);
                                mFirebaseAnalytics.logEvent("brands_views", bundle);
                            }
                        }
                    });
                }

            }

            if (pItem.brand_cover != null && !pItem.brand_cover.isEmpty()) {

                Glide.with(activity)
                        .load("https://offers.example/uploads/" + pItem.brand_cover)
                        .apply(new RequestOptions()
                                .override(70, 70))
                        .into(myItemHolder.brandIcon);
            } else {
                Glide.with(activity).clear(myItemHolder.brandIcon);
            }

            // The spinner is hidden once the image loads or fails, or at once without a cover.
            // Returning false from both callbacks lets Glide still set the placeholder or image on
            // the target itself.
            myItemHolder.spinner.setVisibility(View.VISIBLE);
            if (pItem.offer_cover != null && !pItem.offer_cover.isEmpty()) {
                Glide.with(activity)
                        .load("https://offers.example/uploads/" + pItem.offer_cover).placeholder(R.drawable.ps_icon)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                myItemHolder.spinner.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                myItemHolder.spinner.setVisibility(View.GONE);

                                return false;
                            }
                        })
                        .into(myItemHolder.icon);


            } else {
                Glide.with(activity).clear(myItemHolder.icon);
                myItemHolder.spinner.setVisibility(View.GONE);
            }


            // Order matters here. Both date helpers write the shared field colorDate, and the
            // expiry call runs second, so its colour is what gets applied. Without both dates the
            // row shows no date text, and expiry and colour are reset, not left from another row.
            expireDateSt = "";
            colorDate = "#00ff0a";
            myItemHolder.addDate.setText("");
            if (pItem.added_date != null && !pItem.added_date.isEmpty()) {
                addedDateSt = get_count_of_days_addnew("0000-00-00", pItem.added_date);
                if (pItem.expiry_date != null && !pItem.expiry_date.isEmpty()) {
                    expireDateSt = get_count_of_days("0000-00-00", pItem.expiry_date);

                    myItemHolder.addDate.setText(addedDateSt + " " + expireDateSt);
                    myItemHolder.addDate.setTextColor(Color.parseColor(colorDate));
                }
            }

            // The expired banner depends on colorDate holding the expired colour, which only
            // get_count_of_days sets. Both sides are the same string literal, so the reference
            // comparison matches them.
            if (colorDate != null && colorDate == "#750900") {
                myItemHolder.expiredBannerImg.setVisibility(View.VISIBLE);
            } else {
                myItemHolder.expiredBannerImg.setVisibility(View.GONE);
            }
            if (pItem != null) {
                myItemHolder.viewCountTxt.setText(pItem.item_views + "");
                myItemHolder.img_number.setText(pItem.page_count + "");

                // Rows with zero pages get no click handler, since the gallery would have nothing
                // to show.
                if (pItem.page_count != 0) {
                    // keep this row's expiry text; the field is overwritten by later binds
                    final String itemExpireDate = expireDateSt;
                    myItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(activity, GalleryActivity.class);

                            intent.putExtra("selected_item_id", pItem.id);
                            intent.putExtra("selected_city_id", pItem.city_id);
                            intent.putExtra("expire_date", itemExpireDate);
                            String analyticsOffersViewsTitle = "NONE";
                            String analyticsOffersViewsBrand = "NONE";
                            try {

                                // The try block covers a null brand_name. Analytics then fall back
                                // to "NONE", and the gallery still opens without the title extra.
                                analyticsOffersViewsTitle = pItem.brand_name.substring(pItem.brand_name.lastIndexOf("|") + 1) + " | " + pItem.name;

                                intent.putExtra("analytics_offer_title", analyticsOffersViewsTitle);
                                analyticsOffersViewsBrand = pItem.brand_name.substring(pItem.brand_name.lastIndexOf("|") + 1);

                            } catch (Exception e) {
                            }

                            activity.startActivity(intent);

                            Bundle bundle = new Bundle();
                            bundle.putString("offers_views_title", analyticsOffersViewsTitle);
                            bundle.putString("offers_views_brand", analyticsOffersViewsBrand);
                            mFirebaseAnalytics.logEvent("offers_views", bundle);

                            // When already inside GalleryActivity, that screen is told to finish
                            // its ads after the new gallery is started.
                            if (activity.getLocalClassName().equals("activities.GalleryActivity")) {
                                ((GalleryActivity) activity).finishViewAds();
                            }

                        }
                    });
                } else {
                    myItemHolder.itemView.setOnClickListener(null);
                }


            }


        } else if (holder instanceof AdViewHolder) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);

            //BANNER ADS
            AdViewHolder banner = (AdViewHolder) holder;
            // Assumes a StaggeredGridLayoutManager, because the layout params are cast to its type
            // to span all columns.
            AdView adView = (AdView) mDataset.get(position);

            ViewGroup adCardView = (ViewGroup) banner.itemView;
            if (adCardView.getChildCount() > 0) {
                adCardView.removeAllViews();
            }
            // A View can have only one parent, so the AdView is detached from any earlier holder
            // before being added. Otherwise addView throws IllegalStateException.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adCardView.addView(adView);
        } else {

            ProgressViewHolder vh = (ProgressViewHolder) holder;
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);

            vh.progressBar.setIndeterminate(true);
        }
    }


    /**
     * Holds the views of one offer card. The fonts are applied once here, not on every bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView brandName;
        ImageView icon;
        TextView addDate;
        TextView viewCountTxt;
        TextView img_number;
        ImageView expiredBannerImg;
        ProgressBar spinner;
        ImageView brandIcon;
        CardView brandLay;
        TextView isOnline;
        LinearLayout onlineLay;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.item_name);
            icon = view.findViewById(R.id.item_image);
            addDate = view.findViewById(R.id.add_date);
            viewCountTxt = view.findViewById(R.id.view_count);
            img_number = view.findViewById(R.id.img_number);
            expiredBannerImg = view.findViewById(R.id.expired_banner);
            spinner = view.findViewById(R.id.loading);
            brandIcon = view.findViewById(R.id.ic_brand);
            brandName = view.findViewById(R.id.category_name);
            brandLay = view.findViewById(R.id.brand_lay);
            isOnline = view.findViewById(R.id.is_online_txt);
            onlineLay = view.findViewById(R.id.online_lay);
            Context context = title.getContext();
            if (context != null) {
                title.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
                viewCountTxt.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
                addDate.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
                img_number.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
                brandName.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
                isOnline.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
            }

        }


    }

    /**
     * Builds the "valid until" label for an expiry date and sets colorDate. The start day is the
     * first argument if it parses after today; otherwise it is today at midnight. Both ends are
     * rebuilt as calendar days without time, so the difference is whole days. For example, an
     * expiry two days ahead gives 172,800,000 ms / 86,400,000 = 2, which selects
     * valid_for_two_days.
     */
    public String get_count_of_days(String Created_date_String, String Expire_date_String) {

        Date Created_convertedDate = null, Expire_CovertedDate = null, todayWithZeroTime = null;
        String message = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            try {
                Created_convertedDate = dateFormat.parse(Created_date_String);
                try {
                    Expire_CovertedDate = dateFormat.parse(Expire_date_String);
                } catch (Exception ignored) {
                }

                Date today = new Date();
                // Formatting and reparsing today strips the time of day, so comparisons work on
                // the date alone.
                todayWithZeroTime = dateFormat.parse(dateFormat.format(today));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            int c_year = 0, c_month = 0, c_day = 0;

            if (Created_convertedDate.after(todayWithZeroTime)) {
                Calendar c_cal = Calendar.getInstance();
                c_cal.setTime(Created_convertedDate);
                c_year = c_cal.get(Calendar.YEAR);
                c_month = c_cal.get(Calendar.MONTH);
                c_day = c_cal.get(Calendar.DAY_OF_MONTH);

            } else {
                Calendar c_cal = Calendar.getInstance();
                c_cal.setTime(todayWithZeroTime);
                c_year = c_cal.get(Calendar.YEAR);
                c_month = c_cal.get(Calendar.MONTH);
                c_day = c_cal.get(Calendar.DAY_OF_MONTH);

            }

            Calendar e_cal = Calendar.getInstance();
            e_cal.setTime(Expire_CovertedDate);

            int e_year = e_cal.get(Calendar.YEAR);
            int e_month = e_cal.get(Calendar.MONTH);
            int e_day = e_cal.get(Calendar.DAY_OF_MONTH);

            Calendar date1 = Calendar.getInstance();
            Calendar date2 = Calendar.getInstance();

            date1.clear();
            date1.set(c_year, c_month, c_day);
            date2.clear();
            date2.set(e_year, e_month, e_day);

            // Get the represented date in milliseconds
            long millis1 = date1.getTimeInMillis();
            long millis2 = date2.getTimeInMillis();

            // Calculate difference in milliseconds
            long diff = millis2 - millis1;

            // Calculate difference in days, rounded so that a daylight saving hour does not drop one
            long diffDays = Math.round(diff / (24 * 60 * 60 * 1000.0));


            // Future expiry gives a countdown (orange when one or two days remain), the same day
            // gives "today only", and a past expiry gives the expired label and colour.
            if (date1.getTimeInMillis() < date2.getTimeInMillis()) {

                if (diffDays == 1) {
                    message = String.format(activity.getString(R.string.valid_until_tomorrow));
                    colorDate = "#FF5722";
                } else if (diffDays == 2) {
                    message = String.format(activity.getString(R.string.valid_for_two_days));
                    colorDate = "#FF5722";
                } else if (diffDays > 10) {

                    // More than ten days uses the singular R.string.day, while three to ten use
                    // R.string.days.
                    message = String.format(activity.getString(R.string.valid_until) + " " + diffDays + " " + activity.getString(R.string.day));
                    colorDate = "#00ff0a";

                } else {

                    message = String.format(activity.getString(R.string.valid_until) + " " + diffDays + " " + activity.getString(R.string.days));
                    colorDate = "#00ff0a";
                }


            } else if (date1.getTimeInMillis() == date2.getTimeInMillis()) {

                message = String.format(activity.getString(R.string.valid_today_only));
                colorDate = "#FF5722";

            } else {

                message = String.format(activity.getString(R.string.expired_offer));
                colorDate = "#750900";
            }
            return message;
        } catch (Exception e) {
            message = String.format("");
            colorDate = "#00ff0a";
            return message;
        }

    }


    /**
     * Builds the "added N days ago" label. The difference is reversed (start minus added date), so
     * a past added date gives a positive count. A future added date yields "". Every branch sets
     * the same green colour, which the expiry call then overwrites.
     */
    public String get_count_of_days_addnew(String Created_date_String, String Expire_date_String) {

        Date Created_convertedDate = null, Expire_CovertedDate = null, todayWithZeroTime = null;

        String message = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            try {
                Created_convertedDate = dateFormat.parse(Created_date_String);
                Expire_CovertedDate = dateFormat.parse(Expire_date_String);

                Date today = new Date();
                todayWithZeroTime = dateFormat.parse(dateFormat.format(today));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            int c_year = 0, c_month = 0, c_day = 0;

            // If the first argument parses after today it becomes the reference day; otherwise
            // today is used.
            if (Created_convertedDate.after(todayWithZeroTime)) {
                Calendar c_cal = Calendar.getInstance();
                c_cal.setTime(Created_convertedDate);
                c_year = c_cal.get(Calendar.YEAR);
                c_month = c_cal.get(Calendar.MONTH);
                c_day = c_cal.get(Calendar.DAY_OF_MONTH);

            } else {
                Calendar c_cal = Calendar.getInstance();
                c_cal.setTime(todayWithZeroTime);
                c_year = c_cal.get(Calendar.YEAR);
                c_month = c_cal.get(Calendar.MONTH);
                c_day = c_cal.get(Calendar.DAY_OF_MONTH);

            }

            Calendar e_cal = Calendar.getInstance();
            e_cal.setTime(Expire_CovertedDate);

            int e_year = e_cal.get(Calendar.YEAR);
            int e_month = e_cal.get(Calendar.MONTH);
            int e_day = e_cal.get(Calendar.DAY_OF_MONTH);

            Calendar date1 = Calendar.getInstance();
            Calendar date2 = Calendar.getInstance();

            date1.clear();
            date1.set(c_year, c_month, c_day);
            date2.clear();
            date2.set(e_year, e_month, e_day);

            // Get the represented date in milliseconds
            long millis1 = date1.getTimeInMillis();
            long millis2 = date2.getTimeInMillis();

            // Calculate difference in milliseconds
            long diff = millis1 - millis2;

            // Calculate difference in days, rounded so that a daylight saving hour does not drop one
            long diffDays = Math.round(diff / (24 * 60 * 60 * 1000.0));


            if (date2.getTimeInMillis() < date1.getTimeInMillis()) {

                if (diffDays == 1) {
                    message = String.format(activity.getString(R.string.added_from) + " " + diffDays + " " + activity.getString(R.string.day));
                    colorDate = "#15c41e";
                } else if (diffDays == 2) {
                    message = String.format(activity.getString(R.string.added_from) + " " + diffDays + " " + activity.getString(R.string.day));
                    colorDate = "#15c41e";

                } else if (diffDays > 10) {
                    message = String.format(activity.getString(R.string.added_from) + " " + diffDays + " " + activity.getString(R.string.day));
                    colorDate = "#15c41e";

                } else {

                    message = String.format(activity.getString(R.string.added_from) + " " + diffDays + " " + activity.getString(R.string.days));
                    colorDate = "#15c41e";

                }

            } else if (date1.getTimeInMillis() == date2.getTimeInMillis()) {

                message = String.format(activity.getString(R.string.added_today));
                colorDate = "#15c41e";


            } else {

                message = String.format("");
                colorDate = "#15c41e";

            }
            // Any parse or null failure returns the empty message and leaves colorDate unchanged.
            return message;
        } catch (Exception e) {
            return message;
        }
    }

    /**
     * Must be called after each page finishes loading; otherwise no further onLoadMore calls
     * happen.
     */
    public void setLoaded() {

        loading = false;

    }

    /**
     * Holder for the footer row shown while the next page loads.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);

        }
    }


    @Override
    public int getItemCount() {

        // A null list counts as empty rather than failing.
        return mDataset != null ? mDataset.size() : 0;
    }


    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    /**
     * Called at most once per page, until setLoaded() resets the flag.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    /**
     * Holder for a banner row. The AdView itself is added to the item's root view during binding.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout layBanner;

        AdViewHolder(View itemView) {
            super(itemView);
            layBanner = itemView.findViewById(R.id.lay_banner);
        }
    }
}
