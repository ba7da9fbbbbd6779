package com.zaltelix.offers.saudi.models;

import java.util.ArrayList;

/**
 * One offer as the server sends it. Field names match the JSON keys, as Gson reads them.
 */
public class PItemData {

    public int id;
    public int city_id;
    public int cat_id;
    public String name;
    public String eng_name;
    public String description;
    public String address;
    public String cat_name;
    public String cat_cover;
    public String coupon;
    public String coupon_link;
    public String search_tag;
    public String added;
    public String expiry_date;
    public String touches_count;
    public int is_online;
    public int is_favourite;
    /**
     * Null when the offer comes without an images key, and an empty list when that key holds an
     * empty array.
     */
    public ArrayList<PImageData> images;
}
