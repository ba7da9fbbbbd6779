package com.zaltelix.offers.saudi.activities;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.franmontiel.localechanger.LocaleChanger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.onesignal.OneSignal;
import com.zaltelix.offers.saudi.R;
import com.zaltelix.offers.saudi.utilities.Utils;
import com.zaltelix.offers.saudi.utilities.VolleySingleton;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {

    private SharedPreferences prefs;
    private FirebaseAnalytics mFirebaseAnalytics;
    private int page=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initUtils();
        prefs = getSharedPreferences("LANG_PREFS", MODE_PRIVATE);
        firstOpenApp();
        doSomethingWithUpdate();
        OneSignal.clearOneSignalNotifications();//clear OneSignal notifications in the tray

        String offer_id = getIntent().getStringExtra("OFFER_ID_");
        // Channel creation is only needed on API 26+, and a failure here must not stop routing, so
        // it is isolated in its own try.
        try {
            // needed for android o
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create channel to show notifications.
                String channelId = "fcm_default_channel";
                String channelName = "Zaltelix Offers ksa";
                NotificationManager notificationManager =
                        getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_HIGH));
            }
        } catch (Exception ignored) {

        }
        try {
            // A notification extra takes priority over any link data on the intent, and it does
            // not require Play Services.
            if (offer_id != null && !offer_id.isEmpty()) {
                // Notifications carry no city, so "0" is passed as the city id.
                openGalleryDeepLink(offer_id,"0", "Gallery From Notification Screen");

            } else if (isGooglePlayServicesAvailable(SplashActivity.this)) {

                Uri uri = getIntent().getData();

                // getHost() can return null for an opaque URI, and the NPE that would follow is
                // caught below and ends in openMainActivity.
                if (uri != null && (uri.getHost().equals("offers-shop.example"))) {
                    // Expected path shape is /id/{offer}/city_id/{city}[/page/{n}]. A link with
                    // fewer than four segments throws here, and the outer catch then falls back to
                    // the main screen.
                    if (uri.getPathSegments().get(0).equals("id") && uri.getPathSegments().get(2).equals("city_id")) {
                        try {
                            if (uri.getPathSegments().get(4).equals("page")) {
                                // The page number is optional: a link with fewer than six segments
                                // or a non-numeric sixth one keeps page at 0 and still opens the
                                // gallery.
                                page = Integer.parseInt(uri.getPathSegments().get(5));
                            }
                        } catch (Exception ignored) {
                        }

                        // Segments 1 and 3 are passed on as offer and city id. Both must parse as
                        // integers in openGalleryDeepLink, so a non-numeric id fails in this try
                        // block and ends in openMainActivity.
                        openGalleryDeepLink(uri.getPathSegments().get(1), uri.getPathSegments().get(3), "Gallery From HOST_LINK Screen");
                    } else {
                        openMainActivity();
                    }
                } else if (uri != null && (uri.getHost().equals("deeplinks.example"))) {
                    firebaseDynamicLinks();
                } else {
                    openMainActivity();
                }

            } else {
                openMainActivity();
            }
        }catch (Exception e){
            e.printStackTrace();
            openMainActivity();
        }
    }


    /**
     * Every outcome, including a null result and a failure, ends in exactly one navigation, so the
     * splash screen always closes.
     */
    private void firebaseDynamicLinks(){
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // result may be null if no link is found
                        if (pendingDynamicLinkData != null) {
                            try {
                                // Same path layout as the direct host link in onCreate. Any
                                // missing segment or null link drops into the catch and routes to
                                // the main screen.
                                if (pendingDynamicLinkData.getLink().getPathSegments().get(0).equals("id") && pendingDynamicLinkData.getLink().getPathSegments().get(2).equals("city_id")) {
                                    try {
                                        if (pendingDynamicLinkData.getLink().getPathSegments().get(4).equals("page")) {
                                            page = Integer.parseInt(pendingDynamicLinkData.getLink().getPathSegments().get(5));
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    openGalleryDeepLink(pendingDynamicLinkData.getLink().getPathSegments().get(1), pendingDynamicLinkData.getLink().getPathSegments().get(3), "Gallery From DYNAMIC_LINK Screen");
                                } else {
                                    openMainActivity();
                                }
                            } catch (Exception e) {
                                openMainActivity();
                            }

                        } else {
                            openMainActivity();
                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        openMainActivity();
                    }
                });
    }

    private void initUtils() {
        VolleySingleton.getInstance(this);
        new Utils(this);
    }

    private void openMainActivity() {
        // short delay before leaving the splash screen
        Thread timer = new Thread() {
            public void run() {
                try {
                    // The loop body runs exactly once (i goes 0, then 100), giving a single 100 ms
                    // sleep.
                    for (int i = 0; i < 100; i += 100) {
                        sleep(100);
                    }
                } catch (InterruptedException e) {
                } finally {
                    // The start and finish run in finally, so an interrupt during the sleep still
                    // leaves the splash screen.
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        timer.start();
    }

    private void openGalleryDeepLink(final String offer_id, final String city_id, final String come_from) {
        final int offerId = Integer.parseInt(offer_id);
        final int cityId = Integer.parseInt(city_id);
        Thread timer = new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < 100; i += 100) {
                        sleep(100);
                    }
                } catch (InterruptedException e) {
                } finally {
                    Intent intent = new Intent(SplashActivity.this, GalleryActivity.class);
                    intent.putExtra("analytics_offer_title", come_from);
                    intent.putExtra("selected_item_id", offerId);
                    intent.putExtra("selected_city_id", cityId);
                    intent.putExtra("expire_date", " ");
                    intent.putExtra("from_out_of_app", true);
                    startActivity(intent);
                    finish();
                }
            }
        };
        timer.start();
    }

    public boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        return status == ConnectionResult.SUCCESS;
    }

    private void doSomethingWithUpdate() {
        // The read value is discarded, so this call has no effect beyond reading the preference.
        prefs.getInt("old_version", 0);
    }


    /**
     * The flag is written on the first launch, so this block runs only once.
     */
    private void firstOpenApp() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        final String FIRST_OPEN_APP = "firstopenapp_1";
        boolean isFirstOpenApp = sharedPref.getBoolean(FIRST_OPEN_APP, false);
        if (!isFirstOpenApp) {
            sharedPref.edit().putBoolean(FIRST_OPEN_APP, true).apply();
            OneSignal.sendTag("key_allcity", "value_allcity"); // sending all cities to first timers
            String language = Locale.getDefault().getLanguage();

            // Only Arabic and English device languages set a locale. Any other language leaves the
            // current locale unchanged.
            if (language.equals("ar")) {
                LocaleChanger.setLocale(new Locale("ar", "SA"));
            } else if (language.equals("en")) {
                LocaleChanger.setLocale(new Locale("en", "US"));
            }
        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }



}
