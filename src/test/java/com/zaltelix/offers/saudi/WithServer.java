package com.zaltelix.offers.saudi;

import org.junit.Before;
import org.junit.BeforeClass;

import stubserver.OffersServer;

/** Runs a test class against the server stand-in, its data fresh for each test. */
abstract class WithServer {

    static OffersServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = OffersServer.start();
    }

    @Before
    public void resetServer() {
        // Runs before every test, so a server left failing by one test does not affect the next.
        server.reset();
    }
}
