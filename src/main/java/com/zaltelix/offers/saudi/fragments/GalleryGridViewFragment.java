package com.zaltelix.offers.saudi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltelix.offers.saudi.R;
import com.zaltelix.offers.saudi.activities.GalleryActivity;
import com.zaltelix.offers.saudi.models.PImageData;

import java.util.ArrayList;

/**
 * The gallery's image grid: every page of the offer as a thumbnail; a tap shows that page in the
 * gallery's pager and closes the grid.
 */
public class GalleryGridViewFragment extends Fragment {

    /**
     * The gallery's own list, held as passed; a position here is a page index of its pager.
     */
    private final ArrayList<PImageData> images;

    public GalleryGridViewFragment(ArrayList<PImageData> images) {
        this.images = images;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_gallery_grid, container, false);
        // Three thumbnails per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_image_item, parent, false);
                // ViewHolder is abstract, so an empty subclass is enough; the image view is looked
                // up on each bind.
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageView image = holder.itemView.findViewById(R.id.image);
                Glide.with(image).load("https://offers.example/uploads/" + images.get(position).path)
                        .placeholder(R.drawable.ps_icon).into(image);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    // The position is read at click time, since the holder may have been rebound
                    // since it was bound. Removing the grid uncovers the pager at that page.
                    @Override
                    public void onClick(View v) {
                        ((GalleryActivity) requireActivity()).setCurrentPageView(holder.getAdapterPosition());
                        getParentFragmentManager().beginTransaction().remove(GalleryGridViewFragment.this).commit();
                    }
                });
            }

            @Override
            public int getItemCount() {
                // A null list shows an empty grid.
                return images == null ? 0 : images.size();
            }
        });
        return recyclerView;
    }
}
