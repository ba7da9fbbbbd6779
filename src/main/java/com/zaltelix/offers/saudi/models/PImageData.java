package com.zaltelix.offers.saudi.models;

/**
 * One image (page) of an offer. description holds the buy link.
 */
public class PImageData {

    public int id;
    /**
     * A relative path; GalleryGridViewFragment puts the uploads address in front of it.
     */
    public String path;
    public String description;
    public String coupon_code;
    public String btn_txt_arabic;
    public String btn_txt_eng;
    public int is_bookmark;
}
