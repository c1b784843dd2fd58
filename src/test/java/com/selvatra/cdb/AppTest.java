package com.selvatra.cdb;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

/** Base of the job tests: the host settings and a fresh stand-in server for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startHost() {
        server = AppHost.start();
    }

    @After
    public void stopHost() {
        AppHost.settled(); // a call cut off by the stop would be retried against the next test's server
        server.stop();
    }
}
