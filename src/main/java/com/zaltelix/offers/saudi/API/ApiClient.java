package com.zaltelix.offers.saudi.API;

import com.zaltelix.offers.saudi.models.BrandModelData;
import com.zaltelix.offers.saudi.models.OfferModelData;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Retrofit client for the offers and brands lists.
 */
public class ApiClient {

    private static final String BASE_URL = "https://api.example/Apps/Shop/ShopSaudi/index.php/rest/";
    private static ApiClient INSTANCE;
    private final ApiInterface apiInterface;

    private interface ApiInterface {

        /**
         * count is the page size and from the number of items skipped; MoreOffersFragment sends
         * from 0, 10, 20 for pages of 10.
         */
        @GET("MyAPI/get/coupon/3/main_cat_id/{mainCat}/city/{city}/count/{count}/from/{offset}")
        Observable<OfferModelData> getOffersList(@Path("mainCat") int mainCatId, @Path("city") int cityId,
                                                 @Path("count") int count, @Path("offset") int offset);

        @GET("MyAPI_Cat/brands_has_offers/city/{city}/count/{count}/from/{offset}")
        Observable<BrandModelData> getBrandsListHasOffers(@Path("city") int cityId, @Path("count") int count,
                                                          @Path("offset") int offset);

        @GET("MyAPI/get/coupon/3/cat_id/{brand}/city/{city}/count/{count}/from/{offset}")
        Observable<OfferModelData> getBrandOffersList(@Path("brand") int brandId, @Path("city") int cityId,
                                                      @Path("count") int count, @Path("offset") int offset);
    }

    private ApiClient() {
        // 15 s each to connect and to read; past either limit the Observable ends in onError.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        // RxJava2CallAdapterFactory.create() runs each call synchronously when it is subscribed,
        // so callers pick the thread with subscribeOn.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
    }

    /**
     * Synchronized so that concurrent first calls still build a single Retrofit and OkHttp client.
     */
    public static synchronized ApiClient getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new ApiClient();
        }
        return INSTANCE;
    }

    public Observable<OfferModelData> getOffersList(int mainCatId, int cityId, int count, int offset) {
        return apiInterface.getOffersList(mainCatId, cityId, count, offset);
    }

    public Observable<BrandModelData> getBrandsListHasOffers(int cityId, int count, int offset) {
        return apiInterface.getBrandsListHasOffers(cityId, count, offset);
    }

    public Observable<OfferModelData> getBrandOffersList(int brandId, int cityId, int count, int offset) {
        return apiInterface.getBrandOffersList(brandId, cityId, count, offset);
    }
}
