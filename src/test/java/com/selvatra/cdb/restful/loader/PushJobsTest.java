/*
 * Tests the push sender against the test server from AppTest. Each test makes a send, then polls
 * server.last("/fcm/send") for the recorded request and reads its JSON. setUp builds a new loader
 * on the Robolectric application before each test, so no sender state carries from one test to the
 * next.
 */
package com.selvatra.cdb.restful.loader;

import static org.junit.Assert.*;

import com.google.gson.JsonObject;
import com.selvatra.cdb.AppHost;
import com.selvatra.cdb.AppTest;

import org.junit.*;
import org.robolectric.RuntimeEnvironment;


/** Job 36: the demo push sender, run as a class (nothing in the code calls it). */
public class PushJobsTest extends AppTest {
    private PushNotifiacationLoader push;

    @Before
    public void setUp() {
        push = new PushNotifiacationLoader(RuntimeEnvironment.getApplication());
    }

    @Test
    public void transferNoticeReachesTheRecipientsDevice() {
        push.sendNotification("John Doe", "Transfer", "BFUNOWN", "150.00");
        // The request is awaited by polling rather than read at once, and the test fails if none
        // is recorded within the 20000 limit.
        assertTrue(AppHost.waitFor(() -> server.last("/fcm/send") != null, 20000));
        JsonObject sent = server.last("/fcm/send"), data = sent.getAsJsonObject("data"), p = data.getAsJsonObject("payload");
        assertEquals("demo-device-token-1", sent.get("to").getAsString());
        // A missing image is sent as the text "null", not as a JSON null, since getAsString would
        // throw on a JSON null.
        assertEquals("null", data.get("image").getAsString());
        assertEquals("Transfer", data.get("title").getAsString());
        assertEquals("BFUNOWN", p.get("type").getAsString());
        assertEquals("150.00", p.get("amount").getAsString());
        // John Doe receives: the money goes from demo account 2 to demo account 1.
        assertEquals("1000200040", p.get("fromAccount").getAsString());
        assertEquals("Savings Account 1000-2000-30", p.get("toAccountDisplay").getAsString());
    }

    @Test
    public void unknownRecipientOrMissingTypeSendsNothing() {
        push.sendNotification("Someone Else", "Transfer", "BFUNOWN", "1.00");
        push.sendNotification("Jane Doe", "Transfer", null, "1.00");
        // Neither send may reach the server, so the shorter 2000 wait must end false both for the
        // unmatched name and for the null type.
        assertFalse(AppHost.waitFor(() -> server.last("/fcm/send") != null, 2000));
    }
}
