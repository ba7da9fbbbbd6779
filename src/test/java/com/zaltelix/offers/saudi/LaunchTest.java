package com.zaltelix.offers.saudi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltelix.offers.saudi.activities.MainActivity;
import com.zaltelix.offers.saudi.fragments.LastOffersFragment_NEW;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppLauncher;
import stubserver.OffersServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        OffersServer.start();
    }

    @Test
    public void plainLaunchOpensMainActivityOnLatestOffers() throws Exception {
        Activity main = AppLauncher.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(main instanceof MainActivity);
        assertTrue(((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof LastOffersFragment_NEW);
    }
}
