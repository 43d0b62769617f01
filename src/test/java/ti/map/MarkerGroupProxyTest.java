/*
 * Drives MarkerGroupProxy as a script would and reads the results back from the map. Each test
 * starts with a fresh GoogleMap at zoom 15 and a MarkerGroupManager holding it, the MapListener
 * and a map proxy that records every fired event. Icons are compared through their toString forms,
 * kept in the constants. group() builds a proxy in the runtime's order, carGroup() adds the
 * options most tests share, and offUiThread lets calls made from other threads finish while the
 * main looper runs.
 */
package ti.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ti.map.MarkerGroup.MarkerGroupManager;

/**
 * Marker groups made and used as a script does, on the stand-in map, through a MarkerGroupManager
 * that is handed the map, the map's own listener and the map's proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkerGroupProxyTest {
    /**
     * Taken from the test resources, so the URL points at a real file on the classpath.
     */
    static final String PIN_URL = MarkerGroupProxyTest.class.getResource("/pin.png").toString();
    /**
     * CAR is the form of the 8x8 bitmap blob in icons(); PIN is what the tests expect pin.png,
     * loaded from PIN_URL, to produce.
     */
    static final String CAR = "bitmap 8x8";
    static final String PIN = "bitmap 16x16";
    /**
     * A resource-id icon prints as "resource " followed by the id.
     */
    static final String LOW = "resource " + android.R.drawable.star_off;
    /**
     * The form expected for any icon name that has no usable image, as
     * setIconsTurnsEachKindOfImageIntoAnIcon shows for a missing file and an unknown name.
     */
    static final String DEFAULT = "default marker, hue 300.0";

    /** The map's own listener: gets what no group owns. */
    static class MapListener implements GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener,
            GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener {
        /**
         * Records the calls in order, so tests can check both which calls reached the map's own
         * listener and their order.
         */
        final List<String> heard = new ArrayList<>();

        public View getInfoWindow(Marker marker) {
            return null;
        }

        public View getInfoContents(Marker marker) {
            heard.add("contents " + marker.getTitle());
            return null;
        }

        public boolean onMarkerClick(Marker marker) {
            heard.add("click " + marker.getTitle());
            // Returning true consumes the tap, so GoogleMap.clickMarker does not open a window for
            // a marker that no group owns; tapsThatNoGroupOwnsReachTheMapsListener opens one
            // itself.
            return true;
        }

        public void onInfoWindowClick(Marker marker) {
            heard.add("infoWindow " + marker.getTitle());
        }

        public void onMapClick(LatLng latLng) {
            heard.add("map " + latLng);
        }
    }

    final List<KrollDict> events = new ArrayList<>();
    /**
     * Every fired event must be named "click"; any other name fails the test at the moment it is
     * fired.
     */
    final TiViewProxy mapProxy = new TiViewProxy() {
        @Override
        public boolean fireEvent(String event, Object data) {
            assertEquals("click", event);
            events.add((KrollDict) data);
            return true;
        }
    };
    final MapListener mapListener = new MapListener();
    GoogleMap map;
    MarkerGroupManager manager;

    @Before
    public void setUp() {
        // Zoom 15 is above the low-zoom threshold of 11, so markers start out with their normal
        // icons.
        map = new GoogleMap(15);
        manager = new MarkerGroupManager(map, mapListener, mapProxy);
    }

    static KrollDict dict(Object... keysAndValues) {
        KrollDict dict = new KrollDict();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            dict.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return dict;
    }

    /**
     * One entry for each kind of image: a bitmap blob, a resource id, a drawable name ("star"
     * resolves to star_big_on), a file URL, and a URL to a file that does not exist.
     */
    static KrollDict icons() {
        return dict("car", TiBlob.blobFromImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)),
            "low", android.R.drawable.star_off, "star", "star_big_on", "pin", PIN_URL,
            "broken", "file:/no/such/image.png");
    }

    /** A group made as the runtime makes one from a script's options. */
    MarkerGroupProxy group(Object... options) {
        // The options are stored first, then the group from the manager is attached, and only then
        // does processOptions apply the options.
        MarkerGroupProxy proxy = new MarkerGroupProxy();
        proxy.handleCreationDict(dict(options));
        proxy.setMarkerGroup(manager.createMarkerGroup());
        proxy.processOptions();
        return proxy;
    }

    MarkerGroupProxy carGroup() {
        // The shared setup: the car icon normally, "low" below zoom 11, a "station" type that
        // shows up in event annotations, a right button, and z-index 2.
        return group("icons", icons(), "iconName", "car", "lowZoomIconName", "low", "useLowZoomIcon", true,
            "type", "station", "rightButton", android.R.drawable.ic_menu_info_details, "zIndex", 2);
    }

    /**
     * Titles follow the pattern "Title " + id, so onMap can find a marker from its id.
     */
    static KrollDict marker(String id, double latitude, double longitude) {
        return dict("id", id, "latitude", latitude, "longitude", longitude, "title", "Title " + id,
            "subtitle", "Subtitle " + id);
    }

    /**
     * Gives the first marker with that title, or null when there is none; tests use null to
     * confirm a removal.
     */
    Marker onMap(String title) {
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        return null;
    }

    List<String> markerIcons() {
        List<String> icons = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            // Follows the map's insertion order, so the returned list lines up with the order of
            // the addMarker calls.
            icons.add(m.getIcon().toString());
        }
        return icons;
    }

    /** Runs a call from a thread of its own while the main looper handles what it posts. */
    static void offUiThread(Runnable call) throws InterruptedException {
        // Each pass runs whatever the call has posted to the main looper, then waits at most 10 ms
        // for the thread to finish; without the idle, posted work would never run and the markers
        // would not change. An exception inside the call only ends the thread and does not fail
        // the test by itself.
        Thread thread = new Thread(call);
        thread.start();
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(10);
        }
    }

    @Test
    public void processOptionsGivesTheGroupTheScriptsOptions() {
        MarkerGroupProxy proxy = carGroup();
        // The first event recorded is this tap, and its annotation carries the "type" given in the
        // group's creation options.
        proxy.addMarker(marker("a", 45.5, -73.6));
        Marker a = onMap("Title a");
        assertEquals(CAR, a.getIcon().toString());
        assertEquals(2f, a.getZIndex(), 0f);
        map.clickMarker(a);
        assertEquals("station", ((KrollDict) events.get(0).get("annotation")).get("type"));
    }

    @Test
    public void setIconsTurnsEachKindOfImageIntoAnIcon() {
        MarkerGroupProxy proxy = carGroup();
        // "broken" points to a missing file and "unknown" is not in the table, so both end up as
        // DEFAULT; "star" is a drawable name and becomes a resource icon.
        String[] names = {"car", "low", "star", "pin", "broken", "unknown"};
        for (String name : names) {
            proxy.addMarker(dict("id", name, "latitude", 1, "longitude", 2, "iconName", name));
        }
        assertEquals(List.of(CAR, LOW, "resource " + android.R.drawable.star_big_on, PIN, DEFAULT, DEFAULT),
            markerIcons());
    }

    @Test
    public void addMarkersPlacesMarkersAndRefusesIncompleteOnes() {
        MarkerGroupProxy proxy = carGroup();
        // The dict with no id is refused, and so is "d" below because it has no longitude, which
        // leaves exactly two markers.
        proxy.addMarkers(new Object[] {
            marker("a", 45.5, -73.6),
            dict("latitude", 45.6, "longitude", -73.5, "title", "no id"),
            dict("id", "c", "latitude", 45.7, "longitude", -73.4, "title", "Title c", "zIndex", 5,
                "anchor", dict("x", 0.5, "y", 0.25)),
        });
        proxy.addMarker(dict("id", "d", "latitude", 45.8, "title", "Title d"));
        assertEquals(2, map.getMarkers().size());
        Marker a = onMap("Title a");
        assertEquals(45.5, a.getPosition().latitude, 0);
        assertEquals(-73.6, a.getPosition().longitude, 0);
        assertTrue(a.isVisible());
        Marker c = onMap("Title c");
        assertEquals(5f, c.getZIndex(), 0f);
        // The anchor dict's x and y become the marker's anchor U and V.
        assertEquals(0.5f, c.getAnchorU(), 0f);
        assertEquals(0.25f, c.getAnchorV(), 0f);
    }

    @Test
    public void updateMarkerMovesRetitlesAndReiconsAMarker() {
        MarkerGroupProxy proxy = carGroup();
        proxy.addMarkers(new Object[] {marker("a", 45.5, -73.6), marker("b", 45.6, -73.5)});
        proxy.updateMarker(dict("id", "a", "latitude", 46.0, "longitude", -74.0, "title", "New title",
            "subtitle", "New subtitle", "iconName", "pin", "anchor", dict("x", 0.1, "y", 0.2)));
        // Only the position is given, so b keeps its title and onMap("Title b") still finds it.
        proxy.updateMarkers(new Object[] {dict("id", "b", "latitude", 1.0, "longitude", 2.0)});
        Marker a = onMap("New title");
        assertEquals(46.0, a.getPosition().latitude, 0);
        assertEquals(-74.0, a.getPosition().longitude, 0);
        assertEquals(PIN, a.getIcon().toString());
        assertEquals(0.1f, a.getAnchorU(), 0f);
        assertEquals(0.2f, a.getAnchorV(), 0f);
        assertEquals(1.0, onMap("Title b").getPosition().latitude, 0);

        // Marker a names pin but no low-zoom icon of its own, so at zoom 10 the group's "low" icon
        // applies, and at zoom 12 pin comes back.
        map.zoomTo(10);
        assertEquals(LOW, a.getIcon().toString());
        map.zoomTo(12);
        assertEquals(PIN, a.getIcon().toString());

        // The info window built on tap shows the subtitle set by updateMarker, not the one from
        // addMarker.
        map.clickMarker(a);
        TiMapInfoWindow window = (TiMapInfoWindow) map.getInfoWindowView();
        assertEquals("New subtitle", window.subtitle.getText().toString());
    }

    @Test
    public void removeTakesMarkersOffTheMap() {
        MarkerGroupProxy proxy = carGroup();
        proxy.addMarkers(new Object[] {marker("a", 1, 1), marker("b", 2, 2), marker("c", 3, 3), marker("d", 4, 4)});
        proxy.removeMarker("a");
        assertNull(onMap("Title a"));
        // The number 7 and the unknown id are skipped without error; only b comes off, leaving c
        // and d.
        proxy.removeMarkers(new Object[] {"b", 7, "unknown"});
        assertEquals(2, map.getMarkers().size());
        assertNull(onMap("Title b"));
        proxy.removeAllMarkers();
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void setVisibleHidesAndShowsTheGroup() {
        // Two groups share the map to show that setVisible reaches only its own group's markers,
        // and that a marker added while the group is hidden starts hidden.
        MarkerGroupProxy proxy = carGroup();
        MarkerGroupProxy other = carGroup();
        proxy.addMarker(marker("a", 1, 1));
        other.addMarker(marker("b", 2, 2));
        proxy.setVisible(false);
        assertFalse(onMap("Title a").isVisible());
        assertTrue(onMap("Title b").isVisible());
        proxy.addMarker(marker("c", 3, 3));
        assertFalse(onMap("Title c").isVisible());
        proxy.setVisible(true);
        assertTrue(onMap("Title a").isVisible());
        assertTrue(onMap("Title c").isVisible());
    }

    @Test
    public void crossingZoom11SwapsLowZoomIcons() {
        MarkerGroupProxy proxy = carGroup();
        proxy.addMarker(marker("a", 1, 1));
        proxy.addMarker(dict("id", "b", "latitude", 2, "longitude", 2, "iconName", "pin", "lowZoomIconName", "star"));
        // Zoom 11 itself still counts as high: only below 11, as at 10.9, do icons swap. Marker
        // b's own lowZoomIconName "star" wins over the group's "low".
        map.zoomTo(11);
        assertEquals(List.of(CAR, PIN), markerIcons());
        map.zoomTo(10.9f);
        String star = "resource " + android.R.drawable.star_big_on;
        assertEquals(List.of(LOW, star), markerIcons());
        map.zoomTo(11);
        assertEquals(List.of(CAR, PIN), markerIcons());
    }

    @Test
    public void lowZoomRulesAtAddTimeAndWithoutUseLowZoomIcon() {
        // At zoom 8, a marker added to a useLowZoomIcon group starts with the low icon. The
        // "plain" group, without useLowZoomIcon, keeps the car icon both when added and after
        // zooming.
        map.zoomTo(8);
        MarkerGroupProxy zoomedOut = carGroup();
        zoomedOut.addMarker(marker("a", 1, 1));
        assertEquals(LOW, onMap("Title a").getIcon().toString());
        MarkerGroupProxy plain = group("icons", icons(), "iconName", "car", "lowZoomIconName", "low");
        plain.addMarker(marker("b", 2, 2));
        assertEquals(CAR, onMap("Title b").getIcon().toString());
        map.zoomTo(15);
        assertEquals(CAR, onMap("Title a").getIcon().toString());
        map.zoomTo(8);
        assertEquals(CAR, onMap("Title b").getIcon().toString());
    }

    @Test
    public void hideOnLowZoomHidesMarkersWhileZoomedOut() {
        // While zoomed out, hideOnLowZoom hides existing and newly added markers, and
        // setVisible(true) does not override it; zooming back to 12 shows a again with its normal
        // icon.
        MarkerGroupProxy proxy = group("icons", icons(), "iconName", "car", "useLowZoomIcon", true,
            "hideOnLowZoom", true);
        proxy.addMarker(marker("a", 1, 1));
        map.zoomTo(10);
        assertFalse(onMap("Title a").isVisible());
        proxy.addMarker(marker("b", 2, 2));
        assertFalse(onMap("Title b").isVisible());
        proxy.setVisible(true);
        assertFalse(onMap("Title a").isVisible());
        map.zoomTo(12);
        assertTrue(onMap("Title a").isVisible());
        assertEquals(CAR, onMap("Title a").getIcon().toString());
        proxy.setVisible(true);
        assertTrue(onMap("Title b").isVisible());

        map.zoomTo(8);
        // This group lacks useLowZoomIcon, and its marker, added at zoom 8, is visible at zoom 15.
        group("icons", icons(), "iconName", "car", "hideOnLowZoom", true).addMarker(marker("c", 3, 3));
        map.zoomTo(15);
        assertTrue(onMap("Title c").isVisible());
    }

    @Test
    public void tappingAMarkerFiresClickAndOpensItsInfoWindow() {
        carGroup().addMarker(marker("a", 45.5, -73.6));
        Marker a = onMap("Title a");
        // A group's marker tap fires "click" with clicksource "pin" and the map proxy as source,
        // opens the window, and never reaches the map's own listener.
        map.clickMarker(a);
        KrollDict event = events.get(0);
        assertEquals("pin", event.get("clicksource"));
        assertEquals("click", event.get("type"));
        assertEquals(45.5, event.get("latitude"));
        assertSame(mapProxy, event.get("source"));
        assertEquals("a", ((KrollDict) event.get("annotation")).get("id"));
        assertTrue(a.isInfoWindowShown());
        assertTrue(mapListener.heard.isEmpty());

        // deselect closes the window of the marker the manager last selected.
        manager.deselect();
        assertFalse(a.isInfoWindowShown());

        // With showInfoWindow false the tap still fires its event, but no info window view is
        // opened.
        group("showInfoWindow", false).addMarker(marker("b", 2, 2));
        map.clickMarker(onMap("Title b"));
        assertEquals("b", ((KrollDict) events.get(1).get("annotation")).get("id"));
        assertNull(map.getInfoWindowView());
    }

    @Test
    public void tapsThatNoGroupOwnsReachTheMapsListener() {
        // A marker added straight to the map belongs to no group; its tap, window contents and
        // window tap all reach mapListener in that order, and no event is fired.
        carGroup().addMarker(marker("a", 1, 1));
        Marker own = map.addMarker(new MarkerOptions().title("own").position(new LatLng(3, 3)));
        map.clickMarker(own);
        own.showInfoWindow();
        map.clickInfoWindow();
        assertEquals(List.of("click own", "contents own", "infoWindow own"), mapListener.heard);
        assertTrue(events.isEmpty());
    }

    @Test
    public void aMapClickForgetsTheSelection() {
        // The map tap reaches the map's listener and clears the selection, so a later deselect
        // leaves a reopened window alone.
        carGroup().addMarker(marker("a", 1, 1));
        Marker a = onMap("Title a");
        map.clickMarker(a);
        map.clickMap(new LatLng(5, 6));
        assertEquals(List.of("map (5.0, 6.0)"), mapListener.heard);
        a.showInfoWindow();
        manager.deselect();
        assertTrue(a.isInfoWindowShown());
    }

    @Test
    public void infoWindowShowsTitleSubtitleAndRightButton() {
        carGroup().addMarker(marker("a", 1, 1));
        map.clickMarker(onMap("Title a"));
        TiMapInfoWindow window = (TiMapInfoWindow) map.getInfoWindowView();
        assertEquals("Title a", window.title.getText().toString());
        assertEquals("Subtitle a", window.subtitle.getText().toString());
        // The right pane shows the group's rightButton resource; with no left image, the left pane
        // stays GONE.
        assertEquals(View.VISIBLE, window.rightPane.getVisibility());
        assertEquals(View.GONE, window.leftPane.getVisibility());

        // The marker's rightView, a missing file, takes precedence over the group's loadable
        // rightButton, so the right pane ends empty and GONE. Without a subtitle, the subtitle
        // takes no room either.
        group("rightButton", PIN_URL).addMarker(dict("id", "b", "latitude", 2, "longitude", 2, "title", "Title b",
            "rightView", "file:/no/such/image.png"));
        map.clickMarker(onMap("Title b"));
        window = (TiMapInfoWindow) map.getInfoWindowView();
        assertEquals(View.GONE, window.rightPane.getVisibility());
        assertEquals(View.GONE, window.subtitle.getVisibility());
    }

    @Test
    public void tappingAnInfoWindowFiresClickFromTheInfoWindow() {
        carGroup().addMarker(marker("a", 1, 1));
        map.clickMarker(onMap("Title a"));
        map.clickInfoWindow();
        // Index 1, because the marker tap before this already fired event 0.
        KrollDict event = events.get(1);
        assertEquals("infoWindow", event.get("clicksource"));
        assertEquals("a", ((KrollDict) event.get("annotation")).get("id"));
        assertEquals("station", ((KrollDict) event.get("annotation")).get("type"));
    }

    @Test
    public void droppedGroupsLeaveTheMap() {
        // Three ways to drop a group: removeMarkerGroup on the manager, release on the proxy, and
        // clear for all groups. Each takes its markers off the map, and later adds to a dropped
        // group place nothing.
        MarkerGroupProxy removed = carGroup();
        MarkerGroupProxy cleared = carGroup();
        MarkerGroupProxy released = carGroup();
        removed.addMarker(marker("a", 1, 1));
        released.addMarker(marker("c", 3, 3));
        manager.removeMarkerGroup(removed.getMarkerGroup());
        removed.addMarker(marker("a2", 1, 1));
        // Only released's c remains: a went with its group, and a2 was never placed.
        assertEquals(List.of(CAR), markerIcons());

        released.release();
        assertTrue(map.getMarkers().isEmpty());
        released.addMarker(marker("c2", 3, 3));

        cleared.addMarker(marker("b", 2, 2));
        manager.clear();
        cleared.addMarker(marker("b2", 2, 2));
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void aGroupLessProxyLogsInsteadOfThrowing() {
        // No group is ever attached, so each call returns without throwing and nothing reaches the
        // map.
        MarkerGroupProxy proxy = new MarkerGroupProxy();
        proxy.setIcons(icons());
        proxy.setDefaultIconName("car");
        proxy.addMarker(marker("a", 1, 1));
        proxy.addMarkers(new Object[] {marker("b", 2, 2)});
        proxy.updateMarker(marker("a", 3, 3));
        proxy.updateMarkers(new Object[] {marker("a", 3, 3)});
        proxy.removeMarker("a");
        proxy.removeMarkers(new Object[] {"a"});
        proxy.removeAllMarkers();
        proxy.setVisible(false);
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void callsFromAnotherThreadRunOnTheMainThread() throws InterruptedException {
        MarkerGroupProxy proxy = carGroup();
        // Each call runs on a thread of its own, yet its change is on the map by the next
        // assertion, since offUiThread keeps the main looper running until the thread ends.
        offUiThread(() -> proxy.addMarker(marker("a", 1, 1)));
        offUiThread(() -> proxy.addMarkers(new Object[] {marker("b", 2, 2), marker("c", 3, 3)}));
        assertEquals(3, map.getMarkers().size());
        offUiThread(() -> proxy.updateMarker(dict("id", "a", "latitude", 9, "longitude", 9, "title", "moved")));
        offUiThread(() -> proxy.updateMarkers(new Object[] {dict("id", "b", "latitude", 8, "longitude", 8)}));
        assertEquals(9.0, onMap("moved").getPosition().latitude, 0);
        assertEquals(8.0, onMap("Title b").getPosition().latitude, 0);
        offUiThread(() -> proxy.setVisible(false));
        assertFalse(onMap("moved").isVisible());
        offUiThread(() -> proxy.removeMarker("a"));
        offUiThread(() -> proxy.removeMarkers(new Object[] {"b"}));
        assertEquals(1, map.getMarkers().size());
        offUiThread(proxy::removeAllMarkers);
        assertTrue(map.getMarkers().isEmpty());
    }
}
