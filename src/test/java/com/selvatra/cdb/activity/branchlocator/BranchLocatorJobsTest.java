/*
 * Logs in a maker, gives the location service a last known position, and opens the branch locator
 * tile. setUp keeps the map fragment in a field, and getMapAsync fills the map field later. Each
 * test picks a state in the spinner and waits for that state's branch listing request and its
 * single marker. It then checks marker texts, the info window, the directions intent, the
 * branch/agent filter, and the my-location button.
 */
package com.selvatra.cdb.activity.branchlocator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.*;
import android.view.View;
import android.widget.*;

import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.Marker;
import com.selvatra.cdb.*;
import com.selvatra.cdb.activity.drawer.DrawerActivity;

import org.junit.*;
import org.robolectric.*;


/** Job 29: the branch locator tile of a maker (role 2). */
public class BranchLocatorJobsTest extends AppTest {
    private MapsFragment maps;
    private GoogleMap map;

    @Before
    public void setUp() {
        DrawerActivity drawer = AppFlow.firstLogin("maker", "Maker@1234");
        // The fix is set on the passive provider through the shadow LocationManager before the
        // tile opens, so the map screen can read it as it starts.
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(3.1390);
        here.setLongitude(101.6869);
        shadowOf(drawer.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
        AppFlow.tapTile(drawer, R.string.label_menu_branch_locator);
        // The fragment is polled by its "maps" tag because the tile's transaction commits on the
        // main looper, which waitFor runs.
        assertTrue(AppHost.waitFor(() -> (maps = (MapsFragment) drawer.getSupportFragmentManager().findFragmentByTag("maps")) != null, 5000));
        ((SupportMapFragment) maps.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
    }

    /** Waits for the one branch of the state chosen in the spinner to be drawn. */
    private Marker markerFor(String stateOid, String title) {
        // All of these must hold at once: a listing request whose stateOid is the chosen one, a
        // ready map, and exactly one marker with the given title. Matching the stateOid keeps a
        // marker left from the previous state from passing.
        assertTrue(AppHost.waitFor(() -> server.last("IBBranchLocatorServices/branchListing") != null
                && stateOid.equals(server.last("IBBranchLocatorServices/branchListing").getAsJsonObject("bodyRequest").get("stateOid").getAsString())
                && map != null && map.getMarkers().size() == 1 && title.equals(map.getMarkers().get(0).getTitle()), 20000));
        return map.getMarkers().get(0);
    }

    @Test
    public void branchesOfTheChosenStateShowAndGiveDirections() {
        Spinner states = maps.getView().findViewById(R.id.input_state_spinner);
        // Three states load into the spinner. The first, Selangor, is selected on start, which
        // gives a listing with stateOid "01".
        assertTrue(AppHost.waitFor(() -> states.getCount() == 3, 20000));
        assertEquals("Selangor", states.getItemAtPosition(0));
        Marker m = markerFor("01", "Shah Alam");
        assertEquals("Lot 12, Jalan Plumbum\n40000 Shah Alam\n | ATM | CDM", m.getSnippet());

        // Position 2 is the third state, whose listing carries stateOid "03".
        states.setSelection(2);
        m = markerFor("03", "Johor Bahru");
        map.performMarkerClick(m);
        View window = maps.getView().findViewById(R.id.tvTitle);
        assertEquals("Johor Bahru", ((TextView) window).getText().toString());
        assertEquals("Jalan Wong Ah Fook\n80000 Johor Bahru\n", ((TextView) maps.getView().findViewById(R.id.tvSnippet)).getText().toString());
        ((View) window.getParent()).performClick();
        Intent directions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("https://www.google.com/maps/search/?api=1&query=1.4621,103.761", directions.getDataString());
    }

    @Test
    public void filterSwitchesBetweenBranchesAndAgentsOfTheState() {
        Marker m = markerFor("01", "Shah Alam");
        // fabSelection opens the filter; fab1 shows the state's agents zoomed to 14, and fab2
        // brings the branches back.
        maps.getView().findViewById(R.id.fabSelection).performClick();
        maps.getView().findViewById(R.id.fab1).performClick();
        assertEquals(1, map.getMarkers().size());
        assertEquals("Petaling Jaya", map.getMarkers().get(0).getTitle());
        assertEquals(14f, map.getCameraPosition().zoom, 0);
        maps.getView().findViewById(R.id.fab2).performClick();
        assertEquals("Shah Alam", map.getMarkers().get(0).getTitle());
        // Switching the filter sent no further listing request, so the only one is the first
        // state's.
        assertEquals(1, server.requests("IBBranchLocatorServices/branchListing").size());

        // my location with no fix yet keeps the map as it is
        shadowOf(maps.requireContext().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, null);
        // The my-location button is found by its content description, the first view that matches.
        java.util.ArrayList<View> button = new java.util.ArrayList<>();
        maps.getView().findViewsWithText(button, "My Location", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        button.get(0).performClick();
        // With no fix the click changes nothing, so the branch marker is still the one shown.
        assertEquals("Shah Alam", map.getMarkers().get(0).getTitle());
    }
}
