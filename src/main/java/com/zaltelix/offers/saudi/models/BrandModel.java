package com.zaltelix.offers.saudi.models;

/**
 * One brand that has offers. name is "English|Arabic".
 */
public class BrandModel {

    public int id;
    public int city_id;
    /**
     * Split at the bar for display, by layout direction; passed whole to the brand page.
     */
    public String name;
    public String cover_image_file;
    public int item_count;
}
