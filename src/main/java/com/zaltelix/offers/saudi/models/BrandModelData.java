package com.zaltelix.offers.saudi.models;

import java.util.List;

/**
 * Answer of the brands list call: status and the brands.
 */
public class BrandModelData {

    public String status;
    /**
     * Null when the answer has no data key.
     */
    public List<BrandModel> data;

    public List<BrandModel> getData() {
        return data;
    }
}
