package com.zaltelix.offers.saudi.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.zaltelix.offers.saudi.R;
import com.zaltelix.offers.saudi.activities.SelectedBrandActivity;
import com.zaltelix.offers.saudi.models.BrandModel;
import com.zaltelix.offers.saudi.utilities.Utils;

import java.util.List;

/**
 * The strip of brands that have offers in the chosen city: each brand's cover and name; a tap
 * opens the brand's page.
 */
public class BrandLastOffersAdapter extends RecyclerView.Adapter<BrandLastOffersAdapter.MyViewHolder> {

    private final Activity activity;
    private final List<BrandModel> mDataset;
    private final Picasso picasso;
    private final Configuration config;
    private final FirebaseAnalytics mFirebaseAnalytics;

    public BrandLastOffersAdapter(Context context, List<BrandModel> myDataSet, RecyclerView recyclerView, Picasso picasso) {
        // The context must be an Activity; any other context fails this cast.
        this.activity = (Activity) context;
        this.mDataset = myDataSet;
        this.picasso = picasso;
        // Read once here; the title split below follows this layout direction.
        this.config = activity.getResources().getConfiguration();
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public MyViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.category_image);
            title = v.findViewById(R.id.category_name);
            // Set once per holder, not on every bind.
            title.setTypeface(Utils.getTypeFace(v.getContext(), Utils.Fonts.ROBOTO));
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_strip_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final BrandModel brand = mDataset.get(position);
        // A null name shows as empty. In right-to-left layouts the part after the last bar is
        // shown, otherwise the part before the first; a name without a bar shows whole.
        String name = brand.name == null ? "" : brand.name;
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            holder.title.setText(name.substring(name.lastIndexOf("|") + 1));
        } else {
            holder.title.setText(name.contains("|") ? name.substring(0, name.indexOf("|")) : name);
        }
        // No request is made for a missing or empty cover.
        if (brand.cover_image_file != null && !brand.cover_image_file.isEmpty()) {
            picasso.load("https://offers.example/apps/store/uploads/" + brand.cover_image_file)
                    .placeholder(R.drawable.ps_icon)
                    .into(holder.icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SelectedBrandActivity.class);
                // These keys are the ones SelectedBrandActivity reads. The name goes whole, bar
                // included, and the brand page splits it itself.
                intent.putExtra("selected_brand_id", brand.id);
                intent.putExtra("selected_brand_name", brand.name);
                intent.putExtra("selected_city_id", brand.city_id);
                intent.putExtra("selected_city_image", brand.cover_image_file);
                activity.startActivityForResult(intent, 1);
                activity.overridePendingTransition(R.anim.right_to_left, R.anim.blank_anim);

                // The analytics event carries the full, unsplit name.
                Bundle params = new Bundle();
                params.putString("brands_views_title", brand.name);
                mFirebaseAnalytics.logEvent("brands_views", params);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mDataset == null ? 0 : mDataset.size();
    }
}
