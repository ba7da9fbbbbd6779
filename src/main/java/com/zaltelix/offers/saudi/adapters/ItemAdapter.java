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
import com.zaltelix.offers.saudi.models.PItemData;
import com.zaltelix.offers.saudi.utilities.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<Object> mDataset;
    private boolean newOffer, loading;
    private Configuration config;
    private OnLoadMoreListener onLoadMoreListener;
    private static final int BANNER_AD_VIEW_TYPE = 3;
    private int lastVisibleItem, totalItemCount;
    private String colorDate = "#00ff0a";
    private String addedDateSt = "";
    private String expireDateSt = "";
    private int visibleThreshold = 2;
    public final int VIEW_ITEM = 1;
    public final int VIEW_PROG = 0;
    private SharedPreferences pref;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String brandNameStr = "";
    private String offerTitleStr = "";

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;
        TextView addDate;
        TextView viewCountTxt;
        TextView img_number;
        ImageView expiredBannerImg;
        ProgressBar spinner;
        ImageView brandIcon;
        TextView brandName;
        CardView brandLay;
        TextView isOnline;
        LinearLayout onlineLay;
        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_name);
            icon = itemView.findViewById(R.id.item_image);
            addDate = itemView.findViewById(R.id.add_date);
            viewCountTxt = itemView.findViewById(R.id.view_count);
            img_number = itemView.findViewById(R.id.img_number);
            expiredBannerImg = itemView.findViewById(R.id.expired_banner);
            spinner = itemView.findViewById(R.id.loading);
            brandIcon = itemView.findViewById(R.id.ic_brand);
            brandName = itemView.findViewById(R.id.category_name);
            brandLay = itemView.findViewById(R.id.brand_lay);
            isOnline = itemView.findViewById(R.id.is_online_txt);
            onlineLay = itemView.findViewById(R.id.online_lay);

            Context context = title.getContext();
            if (context != null){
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
     * ctx must be an Activity, because the cast throws otherwise. The load-more scroll listener is
     * attached only for Linear, Grid or Staggered layout managers. Note that GridLayoutManager
     * extends LinearLayoutManager, so the first branch also takes grids.
     */
    public ItemAdapter(Context ctx, List<Object> myDataSet, RecyclerView rv) {
        this.activity = (Activity) ctx;
        config = activity.getResources().getConfiguration();
        this.pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        mDataset = myDataSet;
        if (rv.getLayoutManager() instanceof LinearLayoutManager){
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();

            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    super.onScrolled(rv, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Load more when the last visible position is within visibleThreshold (2) of
                    // the end. For example, with 20 items the trigger happens once position 18 is
                    // visible.
                    if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }

                }
            });

        }else if (rv.getLayoutManager() instanceof GridLayoutManager){

            final GridLayoutManager gridLayoutManager = (GridLayoutManager) rv.getLayoutManager();

            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    super.onScrolled(rv, dx, dy);

                    totalItemCount = gridLayoutManager.getItemCount();
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();

                    if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }

                }
            });

        }else if (rv.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) rv.getLayoutManager();

            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    try {

                        if (mDataset == null || mDataset.size() <= 0) {
                            return;
                        }

                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {


                            totalItemCount = staggeredGridLayoutManager.getItemCount();

                            // findLastVisibleItemPositions fills one slot per span, so the array
                            // has one slot for each span.
                            int[] lastVisibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];

                            lastVisibleItemPositions = staggeredGridLayoutManager
                                    .findLastVisibleItemPositions(lastVisibleItemPositions);

                            int lastPos = 0;

                            for (int val : lastVisibleItemPositions) {

                                if (val > lastPos) {

                                    lastPos = val;
                                }
                            }

                            // The loading flag stays set until setLoaded() is called, so
                            // onLoadMore fires only once per page however often scrolling
                            // continues.
                            if (!loading && (totalItemCount <= (lastPos + visibleThreshold))) {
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

                        int lastPos = 1;

                        totalItemCount = staggeredGridLayoutManager.getItemCount();
                        // With a single item, which may be only the progress row, lastPos stays 1.
                        // Then 1 <= 1 + 2 holds, so a load is requested right away.
                        if (totalItemCount == 1) {
                            lastPos = 1;
                        } else {

                            // One slot per item is allocated, more than the span count needs. The
                            // zero-filled extras do not affect the max.
                            int[] lastItem = new int[staggeredGridLayoutManager.getItemCount()];

                            staggeredGridLayoutManager.findLastVisibleItemPositions(lastItem);
                            int largest = 0;
                            for (int index : lastItem) {
                                if (index > largest) {
                                    largest = index;
                                }
                            }
                            lastPos = largest;
                        }

                        if (!loading && (totalItemCount <= (lastPos + visibleThreshold))) {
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
    public int getItemViewType(int position) {
        if (mDataset.get(position) != null){
            Object object = mDataset.get(position);
            if (object instanceof PItemData) {
                Log.d("getItemViewType","VIEW_ITEM");
                return VIEW_ITEM;
            }else if (object instanceof  AdView){
                Log.d("getItemViewType","BANNER_AD_VIEW_TYPE");
                return BANNER_AD_VIEW_TYPE;
            }else {
                Log.d("getItemViewType","VIEW_PROG");
                return VIEW_PROG;
            }
        }else {
            Log.d("getItemViewType","ELSE VIEW_PROG");
            return VIEW_PROG;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        switch (viewType){

            case VIEW_ITEM:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_row_new, viewGroup, false);
                viewHolder = new MyViewHolder(view);
                break;

            case BANNER_AD_VIEW_TYPE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner_ad_container, viewGroup, false);
                viewHolder =  new AdViewHolder(view);
                break;

            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_item, viewGroup, false);
                viewHolder = new ProgressViewHolder(view);
                break;
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyViewHolder) {
            final MyViewHolder myItemHolder = (MyViewHolder) holder;
            // The cast assumes getItemViewType routed only PItemData here. pItem is later
            // dereferenced without a null check, for example cat_name and images, so a null item
            // would throw.
            final PItemData pItem = (PItemData) mDataset.get(position);

            if (pItem != null)
                pItem.is_favourite = 0;

            if (pItem != null && pItem.is_online == 1) {
                myItemHolder.onlineLay.setVisibility(View.VISIBLE);
            } else {
                myItemHolder.onlineLay.setVisibility(View.GONE);
            }

            String rawString = pItem.cat_name == null ? "" : pItem.cat_name;
            // cat_name may hold two names separated by "|". The text after the last "|" is shown
            // in RTL layouts and the text before the first "|" in LTR layouts. A name without "|"
            // is shown whole.
            boolean isBilingual = rawString.contains("|");

            if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                brandNameStr = rawString.substring(rawString.lastIndexOf("|") + 1);
                myItemHolder.brandName.setText(brandNameStr);
                offerTitleStr = pItem.name == null ? "" : pItem.name;
                myItemHolder.title.setText(offerTitleStr);
            } else {
                brandNameStr = isBilingual ? rawString.substring(0, rawString.indexOf("|")) : rawString;
                myItemHolder.brandName.setText(brandNameStr);
                offerTitleStr = pItem.eng_name == null ? "" : pItem.eng_name;
                myItemHolder.title.setText(offerTitleStr);
            }

            // The brand shortcut is wired only when the host is one of the two named activities.
            // Recycled holders keep any listener set by an earlier bind.
            if (!rawString.isEmpty() && (activity.getLocalClassName().equals("activities.MainActivity")
                    || activity.getLocalClassName().equals("activities.SelectedCategoryActivity"))) {
                myItemHolder.brandLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (pItem != null) {
                            Intent intent = new Intent(activity, SelectedBrandActivity.class);
                            intent.putExtra("selected_brand_id", pItem.cat_id);
                            intent.putExtra("selected_brand_name", pItem.cat_name);
                            intent.putExtra("selected_city_id", pItem.city_id);
                            intent.putExtra("selected_city_image", pItem.cat_cover);

                            activity.startActivityForResult(intent, 1);
                            activity.overridePendingTransition(R.anim.right_to_left, R.anim.blank_anim);

                            Bundle bundle = new Bundle();
                            bundle.putString("brands_views_title", "Brand " + pItem.cat_name);

                            mFirebaseAnalytics.logEvent("brands_views", bundle);
                        }
                    }
                });
            }

            if (pItem.cat_cover != null && !pItem.cat_cover.isEmpty())
                Glide.with(activity).load("https://images.example/uploads/" + pItem.cat_cover).apply(new RequestOptions().override(70,70)).into(myItemHolder.brandIcon);
            else
                Glide.with(activity).clear(myItemHolder.brandIcon);

            // The spinner is hidden once the main image loads or fails. Without images the image
            // is cleared and the spinner hidden.
            myItemHolder.spinner.setVisibility(View.VISIBLE);

            if (pItem != null && pItem.images.size() != 0) {
                Glide.with(activity).load("https://images.example/uploads/" + pItem.images.get(0).path).placeholder(R.drawable.ps_icon).listener(
                        new RequestListener<Drawable>() {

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
                        }
                ).into(myItemHolder.icon);
            } else {
                Glide.with(activity).clear(myItemHolder.icon);
                myItemHolder.spinner.setVisibility(View.GONE);
            }


            // An item without both dates shows no date text, and neither its expiry nor its colour
            // is left from the previous bind.
            expireDateSt = "";
            colorDate = "#00ff0a";
            myItemHolder.addDate.setText("");
            if (pItem.added != null && !pItem.added.isEmpty()) {
                String date = pItem.added.split(" ", 2)[0];
                // The added and expiry helpers are passed "0000-00-00" as the created date, which
                // is never after today, so both count from today's date. The added text is built
                // first and the expiry text second, so colorDate ends up holding the expiry color
                // used just below.
                addedDateSt = get_count_of_days_addnew("0000-00-00", date);
                if (pItem.expiry_date != null && !pItem.expiry_date.isEmpty()) {
                    expireDateSt = get_count_of_days("0000-00-00", pItem.expiry_date);
                    myItemHolder.addDate.setText(addedDateSt + " " + expireDateSt);
                    myItemHolder.addDate.setTextColor(Color.parseColor(colorDate));
                }
            }

            // This compares references, not text. It can only match when colorDate still holds the
            // literal assigned on the expired branch of get_count_of_days, which is the same
            // interned string. colorDate is reset above, so an item with no added or expiry date
            // never shows the banner.
            if (colorDate != null && colorDate == "#750900") {
                myItemHolder.expiredBannerImg.setVisibility(View.VISIBLE);
            }else {
                myItemHolder.expiredBannerImg.setVisibility(View.GONE);
            }

            if (pItem != null) {

                String viewCount = pItem.touches_count;
                myItemHolder.viewCountTxt.setText(viewCount);

                String imageCount = ""+pItem.images.size();
                myItemHolder.img_number.setText(imageCount);


                if (pItem.images.size()!=0){
                    // keep this item's expiry text; the field is overwritten by later binds
                    final String itemExpireDate = expireDateSt;
                    myItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, GalleryActivity.class);
                            intent.putExtra("selected_item_id", pItem.id);
                            intent.putExtra("selected_city_id", pItem.city_id);
                            intent.putExtra("expire_date", itemExpireDate);
                            String analyticsOffersViewsTitle = "NONE";
                            String analyticsOffersViewsBrand = "NONE";
                            try {
                                // cat_name may be null, which throws; the catch then keeps the
                                // "NONE" defaults for analytics, and the title extra is left
                                // unset.
                                analyticsOffersViewsTitle = pItem.cat_name.substring(pItem.cat_name.lastIndexOf("|") + 1)+" | "+pItem.name;
                                intent.putExtra("analytics_offer_title", analyticsOffersViewsTitle);
                                analyticsOffersViewsBrand = pItem.cat_name.substring(pItem.cat_name.lastIndexOf("|") + 1);
                            }catch (Exception e){}

                            activity.startActivity(intent);

                            Bundle bundle = new Bundle();
                            bundle.putString("offers_views_title", analyticsOffersViewsTitle);
                            bundle.putString("offers_views_brand", analyticsOffersViewsBrand);

                            mFirebaseAnalytics.logEvent("offers_views", bundle);

                            // When launched from a gallery, the current gallery is told to finish
                            // its ads after the next one starts.
                            if (activity.getLocalClassName().equals("activities.GalleryActivity")){
                                ((GalleryActivity)activity).finishViewAds();
                            }
                        }
                    });
                } else {
                    myItemHolder.itemView.setOnClickListener(null);
                }
            }

        } else if (holder instanceof AdViewHolder){
            // The cast requires a StaggeredGridLayoutManager. Under other layout managers the
            // LayoutParams are of a different class and this throws ClassCastException. Full span
            // makes the banner cover every column.
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            AdView adView = (AdView) mDataset.get(position);
            ViewGroup adCardView = (ViewGroup) adViewHolder.itemView;
            // An AdView can have only one parent. Detaching it from its old container and clearing
            // this one avoids an IllegalStateException on addView when holders are recycled.
            if (adCardView.getChildCount() > 0) {
                adCardView.removeAllViews();
            }
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            adCardView.addView(adView);

        } else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            // Same cast requirement as for banners. The progress footer spans all columns.
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            progressViewHolder.progressBar.setIndeterminate(true);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout layBanner;

        AdViewHolder(View itemView) {
            super(itemView);
            layBanner = itemView.findViewById(R.id.lay_banner);
        }
    }

    /**
     * Returns a localized validity text for the expiry date and sets colorDate as a side effect:
     * orange for today, tomorrow or two days left, dark red once expired, and green otherwise.
     */
    public String get_count_of_days(String Created_date_String, String Expire_date_String) {
        String difference = "";
        Date Created_convertedDate = null, Expire_CovertedDate = null, todayWithZeroTime = null;
        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Created_convertedDate = dateFormat.parse(Created_date_String);
                try {
                    Expire_CovertedDate = dateFormat.parse(Expire_date_String);
                }catch (Exception e){}
                try {
                    Date today = new Date();

                    // Formatting and re-parsing removes the time of day, so the comparison works
                    // on whole days.
                    todayWithZeroTime = dateFormat.parse(dateFormat.format(today));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            int cYear = 0, cMonth = 0, cDay = 0;

            // If any parse above failed, a Date stays null and this throws NullPointerException.
            // The outer catch turns that into an empty string and resets the color to green.
            if (Created_convertedDate.after(todayWithZeroTime)) {
                Calendar c = Calendar.getInstance();
                c.setTime(Created_convertedDate);
                cYear = c.get(Calendar.YEAR);
                cMonth = c.get(Calendar.MONTH);
                cDay = c.get(Calendar.DAY_OF_MONTH);

            } else {
                Calendar c = Calendar.getInstance();
                c.setTime(todayWithZeroTime);
                cYear = c.get(Calendar.YEAR);
                cMonth = c.get(Calendar.MONTH);
                cDay = c.get(Calendar.DAY_OF_MONTH);

            }

            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(Expire_CovertedDate);
            int eYear = cal2.get(Calendar.YEAR);
            int eMonth = cal2.get(Calendar.MONTH);
            int eDay = cal2.get(Calendar.DAY_OF_MONTH);

            Calendar date1 = Calendar.getInstance();
            Calendar date2 = Calendar.getInstance();

            // clear() removes the time-of-day and millisecond fields, so the two Calendars differ
            // only by whole days.
            date1.clear();
            date1.set(cYear, cMonth, cDay);
            date2.clear();
            date2.set(eYear, eMonth, eDay);
            // Get the represented date in milliseconds
            long millis2 = date2.getTimeInMillis();
            long millis1 = date1.getTimeInMillis();

            long diff = millis2 - millis1;
            // Whole days between the two midnights, rounded so that a daylight saving hour does not
            // drop a day. For example, 3 days gives 259200000 / 86400000 = 3. Negative values mean
            // the expiry has passed, but that case is handled by the else branch below.
            long diffDays = Math.round(diff / (24 * 60 * 60 * 1000.0));

            // Equal midnights mean the offer ends today. A strictly earlier start date means days
            // are still left; anything else means the offer has expired.
            if (date1.getTimeInMillis() < date2.getTimeInMillis()) {
                if (diffDays == 1) {
                    difference = String.format(activity.getString(R.string.valid_until_tomorrow));
                    colorDate = "#FF5722";
                } else if (diffDays == 2) {
                    difference = String.format(activity.getString(R.string.valid_for_two_days));
                    colorDate = "#FF5722";
                } else if (diffDays > 10){
                    difference = String.format(activity.getString(R.string.valid_until) + " " + diffDays + " " + activity.getString(R.string.day));
                    colorDate = "#00ff0a";
                } else {
                    difference = String.format(activity.getString(R.string.valid_until) + " " + diffDays + " " + activity.getString(R.string.days));
                    colorDate = "#00ff0a";
                }
            } else {

                if (date1.getTimeInMillis() == date2.getTimeInMillis()) {
                    difference = String.format(activity.getString(R.string.valid_today_only));
                    colorDate = "#FF5722";
                } else {
                    difference = String.format(activity.getString(R.string.expired_offer));
                    colorDate = "#750900";
                }
            }

        } catch (Exception e) {
            difference = String.format("");
            colorDate = "#00ff0a";
        }
        return difference;

    }

    /**
     * Returns an "added N days ago" text, "added today" when the date is today, or an empty string
     * for a future date. It always sets colorDate to the same green.
     */
    public String get_count_of_days_addnew(String Created_date_String, String Expire_date_String) {
        String difference = "";
        Date Created_convertedDate = null, Expire_CovertedDate = null, todayWithZeroTime = null;
        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Created_convertedDate = dateFormat.parse(Created_date_String);
                try {
                    Expire_CovertedDate = dateFormat.parse(Expire_date_String);
                    Date today = new Date();
                    todayWithZeroTime = dateFormat.parse(dateFormat.format(today));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            int cYear = 0, cMonth = 0, cDay = 0;

            if (Created_convertedDate.after(todayWithZeroTime)) {
                Calendar c = Calendar.getInstance();
                c.setTime(Created_convertedDate);
                cYear = c.get(Calendar.YEAR);
                cMonth = c.get(Calendar.MONTH);
                cDay = c.get(Calendar.DAY_OF_MONTH);

            } else {
                Calendar c = Calendar.getInstance();
                c.setTime(todayWithZeroTime);
                cYear = c.get(Calendar.YEAR);
                cMonth = c.get(Calendar.MONTH);
                cDay = c.get(Calendar.DAY_OF_MONTH);

            }

            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(Expire_CovertedDate);
            int eYear = cal2.get(Calendar.YEAR);
            int eMonth = cal2.get(Calendar.MONTH);
            int eDay = cal2.get(Calendar.DAY_OF_MONTH);

            Calendar date1 = Calendar.getInstance();
            Calendar date2 = Calendar.getInstance();

            date1.clear();
            date1.set(cYear, cMonth, cDay);
            date2.clear();
            date2.set(eYear, eMonth, eDay);
            // Get the represented date in milliseconds
            long millis2 = date2.getTimeInMillis();
            long millis1 = date1.getTimeInMillis();

            // Reversed order compared with get_count_of_days: the expiry argument here is the
            // added date and lies in the past, so millis1 (today) minus millis2 gives a positive
            // count. For example, added 3 days ago gives 259200000 / 86400000 = 3.
            long diff = millis1 - millis2;
            long diffDays = Math.round(diff / (24 * 60 * 60 * 1000.0));

            if (date2.getTimeInMillis() < date1.getTimeInMillis()) {
                if (diffDays == 1) {
                    difference = String.format(activity.getString(R.string.added_from) + " " + diffDays + " " + activity.getString(R.string.day));
                    colorDate = "#15c41e";
                } else if (diffDays == 2) {
                    difference = String.format(activity.getString(R.string.added_from) + " " + diffDays + " " + activity.getString(R.string.day));
                    colorDate = "#15c41e";
                }else if (diffDays > 10){
                    difference = String.format(activity.getString(R.string.added_from) + " " + diffDays + " " + activity.getString(R.string.day));
                    colorDate = "#15c41e";
                } else {
                    difference = String.format(activity.getString(R.string.added_from) + " " + diffDays + " " + activity.getString(R.string.days));
                    colorDate = "#15c41e";
                }
            } else {

                if (date2.getTimeInMillis() == date1.getTimeInMillis()) {
                    difference = String.format(activity.getString(R.string.added_today));
                    colorDate = "#15c41e";
                } else {
                    difference = String.format("");
                    colorDate = "#15c41e";
                }
            }

        } catch (Exception e) {}
        return difference;

    }


    /**
     * Must be called after each page arrives. Otherwise loading stays true and no further page is
     * requested.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        if (mDataset != null){
            return mDataset.size();
        }else {
            return 0;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
