package com.zaltelix.offers.saudi.models;

/**
 * One offer row of the newer offers list.
 */
public class OfferModel {

    /**
     * Field names are the JSON keys; a missing number reads as 0, a missing text as null.
     */
    public int id;
    public int city_id;
    public int cat_id;
    public String name;
    public String eng_name;
    public String brand_name;
    public String brand_cover;
    public String offer_cover;
    public String added_date;
    public String expiry_date;
    public int item_views;
    public int page_count;
    public int is_online;
}
