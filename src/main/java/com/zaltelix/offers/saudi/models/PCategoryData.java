package com.zaltelix.offers.saudi.models;

/**
 * One brand (category). name is "English|Arabic".
 */
public class PCategoryData {

    /**
     * Field names are the JSON keys, so renaming one stops Gson from filling it.
     */
    public int id;
    public int city_id;
    public String name;
    public String cover_image_file;
    public int item_count;
    public int is_favourite;
}
