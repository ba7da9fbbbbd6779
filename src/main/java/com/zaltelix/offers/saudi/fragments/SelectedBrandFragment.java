package com.zaltelix.offers.saudi.fragments;

import com.zaltelix.offers.saudi.API.ApiClient;
import com.zaltelix.offers.saudi.models.OfferModelData;

import io.reactivex.Observable;

/**
 * A brand's offers in the chosen city (all cities while none is chosen), as offer rows; shown on
 * the brand's page and in the gallery's brand panel.
 */
public class SelectedBrandFragment extends MoreOffersFragment {

    private final int brandId;

    public SelectedBrandFragment(int brandId, int selectedCity, String brandName, int cityId) {
        super(cityId, selectedCity);
        this.brandId = brandId;
    }

    @Override
    protected Observable<OfferModelData> getOffers(int count, int offset) {
        // Same paging as the parent; only the endpoint changes, keyed by the brand and the saved
        // city.
        return ApiClient.getINSTANCE().getBrandOffersList(brandId, selectedCity, count, offset);
    }
}
