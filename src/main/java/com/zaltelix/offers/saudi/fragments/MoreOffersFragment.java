package com.zaltelix.offers.saudi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zaltelix.offers.saudi.API.ApiClient;
import com.zaltelix.offers.saudi.R;
import com.zaltelix.offers.saudi.adapters.ItemAdapter;
import com.zaltelix.offers.saudi.models.OfferModelData;
import com.zaltelix.offers.saudi.utilities.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The similar offers panel of the gallery: offers of the same main category in the chosen city,
 * shown as offer rows, a further page appended when the list is scrolled to its end.
 */
public class MoreOffersFragment extends Fragment {

    /**
     * A reply shorter than this marks the last page: pages of 10, 10 and 7 end paging with
     * offersCount at 27.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * getOffers sends this as the main category id, and selectedCity as the city.
     */
    private final int cityId;
    protected final int selectedCity;
    private final List<Object> myDataset = new ArrayList<>();
    /**
     * The number of offers received so far, which is also the offset of the next page.
     */
    private int offersCount;
    private boolean lastPage;
    private ItemAdapter mAdapter;
    private ProgressBar mainLoading;
    private TextView noOffer;
    private Disposable disposableOffers;

    public MoreOffersFragment(int cityId, int selectedCity) {
        this.cityId = cityId;
        this.selectedCity = selectedCity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_offers_list, container, false);
        mainLoading = rootView.findViewById(R.id.main_loading);
        noOffer = rootView.findViewById(R.id.no_offer);
        noOffer.setTypeface(Utils.getTypeFace(getActivity(), Utils.Fonts.ROBOTO));

        RecyclerView recyclerView = rootView.findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new ItemAdapter(getActivity(), myDataset, recyclerView);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new ItemAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After the last page, no placeholder is added and no request is made.
                if (!lastPage) {
                    // The null entry is the row the adapter shows while the next page is loading.
                    myDataset.add(null);
                    mAdapter.notifyItemInserted(myDataset.size() - 1);
                    getData(offersCount);
                }
            }
        });

        // The fragment can outlive its view, so the list and the paging state start over with each
        // new view.
        myDataset.clear();
        offersCount = 0;
        lastPage = false;
        getData(0);
        return rootView;
    }

    /**
     * Subclasses swap the endpoint here; the paging around it stays the same.
     */
    protected Observable<OfferModelData> getOffers(int count, int offset) {
        return ApiClient.getINSTANCE().getOffersList(cityId, selectedCity, count, offset);
    }

    private void getData(int offset) {
        // The call runs when subscribed, so it is moved off the main thread; results come back on
        // the main thread to update the views.
        getOffers(PAGE_SIZE, offset)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OfferModelData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposableOffers = d;
                    }

                    @Override
                    public void onNext(OfferModelData offerModelData) {
                        // The loading row goes first, so new offers land after the real items and
                        // not after the placeholder.
                        removeLoadingRow();
                        // A reply without a data key counts as an empty page, and so as the last
                        // one.
                        List<?> offers = offerModelData.getData() == null ? new ArrayList<>() : offerModelData.getData();
                        offersCount += offers.size();
                        lastPage = offers.size() < PAGE_SIZE;
                        myDataset.addAll(offers);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                        // The message shows only when no page has given any offers.
                        if (myDataset.isEmpty()) {
                            noOffer.setText(R.string.no_offers);
                            noOffer.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // lastPage and offersCount stay as they were, so the next scroll to the
                        // end asks for the same page again.
                        Utils.psLog("Error in loading offers: " + e.getMessage());
                        removeLoadingRow();
                        mAdapter.setLoaded();
                        mainLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        mainLoading.setVisibility(View.GONE);
                    }
                });
    }

    private void removeLoadingRow() {
        if (!myDataset.isEmpty() && myDataset.get(myDataset.size() - 1) == null) {
            myDataset.remove(myDataset.size() - 1);
            // After the removal, size() is the index the row had.
            mAdapter.notifyItemRemoved(myDataset.size());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing keeps a pending reply from reaching this fragment's views.
        if (disposableOffers != null) {
            disposableOffers.dispose();
        }
    }
}
