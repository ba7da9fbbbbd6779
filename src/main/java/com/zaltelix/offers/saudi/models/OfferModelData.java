package com.zaltelix.offers.saudi.models;

import java.util.List;

/**
 * Answer of the offers list calls: status and the offers.
 */
public class OfferModelData {

    public String status;
    /**
     * Null when the answer has no data key; MoreOffersFragment then treats the page as empty.
     */
    public List<PItemData> data;

    public List<PItemData> getData() {
        return data;
    }
}
