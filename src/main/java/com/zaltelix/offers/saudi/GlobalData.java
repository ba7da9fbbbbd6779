package com.zaltelix.offers.saudi;

import com.zaltelix.offers.saudi.models.PItemData;

import java.util.ArrayList;

/**
 * Data shared between screens.
 */
public class GlobalData {

    // The user's favourite-image offers, paged through by FavImagesGalleryActivity.
    public static ArrayList<PItemData> itemsDatas;
}
