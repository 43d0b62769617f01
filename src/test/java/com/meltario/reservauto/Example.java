/*
 * Prints, rather than asserts, a walk through the started app and one marker group. First it
 * prints the app info and reads three scripts through the installed asset helper. Then it builds a
 * map view from a map at zoom 14, a proxy that prints every event it is fired, and an adapter that
 * returns no views, and hands all three to a MarkerGroupManager. A group proxy then takes a
 * script's options, is bound to a group from that manager, and goes through adds, an update,
 * zooms, taps, visibility changes and removals. Before each step's label, show prints what the map
 * holds.
 */
package com.meltario.reservauto;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ti.map.MarkerGroupProxy;
import ti.map.MarkerGroup.MarkerGroupManager;

/**
 * The project started as the runtime would: Robolectric boots the app from the manifest, and this
 * class plays the runtime's part, then a script's and a map view's with a marker group on the
 * stand-in map. Run it with `mvn -B test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private GoogleMap map;

    @Test
    public void run() {
        ITiAppInfo info = TiApplication.getInstance().getAppInfo();
        System.out.println("App: " + info.getName() + ", id " + info.getId() + ", version " + info.getVersion()
            + ", by " + info.getPublisher() + ", " + info.getUrl());
        System.out.println("Scripts listed: " + KrollAssetHelper.getAssetPaths().size());
        for (String path : new String[] {"Resources/app.js", "Resources/Globals.js", "Resources/ti.main.js"}) {
            // ti.main.js is listed but has no encrypted content, so readAsset gives null for it,
            // as MeltarioApplicationTest checks; String.valueOf prints "null" there instead of
            // letting trim throw.
            System.out.println(path + ": " + String.valueOf(KrollAssetHelper.readAsset(path)).trim());
        }

        // The map view's part: the map, its own listener and its proxy, which prints the events.
        map = new GoogleMap(14);
        // Every event the manager fires for a group's marker lands here and is printed; returning
        // true reports it as handled.
        TiViewProxy mapProxy = new TiViewProxy() {
            @Override
            public boolean fireEvent(String event, Object data) {
                System.out.println("  event " + event + ": " + data);
                return true;
            }

            @Override
            public String toString() {
                return "map view";
            }
        };
        // The map's own adapter answers null to both calls, so a marker that no group owns gets
        // the map's default window and GoogleMap.getInfoWindowView stays null.
        GoogleMap.InfoWindowAdapter mapListener = new GoogleMap.InfoWindowAdapter() {
            public View getInfoWindow(Marker marker) {
                return null;
            }

            public View getInfoContents(Marker marker) {
                return null;
            }
        };
        // Groups can only come from this manager's createMarkerGroup, so it has to exist before
        // the script's part starts.
        MarkerGroupManager manager = new MarkerGroupManager(map, mapListener, mapProxy);

        // The script's part: a group made from its options, then used.
        KrollDict icons = new KrollDict();
        // Three kinds of image go into the icon table: a file URL from the test classpath, a blob
        // around a 24x24 bitmap, and a platform resource id; "far" is then named as the low-zoom
        // icon.
        icons.put("pin", Example.class.getResource("/pin.png").toString());
        icons.put("car", TiBlob.blobFromImage(Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888)));
        icons.put("far", android.R.drawable.star_off);
        KrollDict options = dict("icons", icons, "iconName", "pin", "lowZoomIconName", "far",
            "useLowZoomIcon", true, "rightButton", android.R.drawable.ic_menu_info_details, "type", "station");
        // The same order as MarkerGroupProxyTest.group: the creation options first, then the group
        // from the manager, then processOptions.
        MarkerGroupProxy group = new MarkerGroupProxy();
        group.handleCreationDict(options);
        group.setMarkerGroup(manager.createMarkerGroup());
        group.processOptions();

        // The third dict has no id, so only two markers are placed.
        show("addMarkers (the one without id is refused)");
        group.addMarkers(new Object[] {
            dict("id", "1", "latitude", 45.52, "longitude", -73.58, "title", "Plateau", "subtitle", "3 cars"),
            dict("id", "2", "latitude", 45.50, "longitude", -73.57, "title", "Centre-ville", "iconName", "car"),
            dict("latitude", 45.48, "longitude", -73.60, "title", "No id"),
        });
        show("updateMarker 1");
        group.updateMarker(dict("id", "1", "latitude", 45.53, "longitude", -73.59, "subtitle", "1 car",
            "iconName", "car"));
        show("zoom out to 9");
        // Zoom 9 is below 11, which is where MarkerGroupProxyTest shows low-zoom icons taking
        // over; zooming back to 13 restores each marker's own icon.
        map.zoomTo(9);
        show("zoom in to 13");
        map.zoomTo(13);
        show("tap marker 1");
        // The map lists markers in the order they were added, and marker 1 was the first one
        // placed.
        map.clickMarker(map.getMarkers().get(0));
        show("tap its info window");
        // clickInfoWindow does nothing unless a window is open; the tap just before opened marker
        // 1's window.
        map.clickInfoWindow();
        show("setVisible(false)");
        group.setVisible(false);
        show("setVisible(true)");
        group.setVisible(true);
        show("removeMarker 2");
        group.removeMarker("2");
        show("removeAllMarkers");
        group.removeAllMarkers();
        // A null label prints the final state of the map and no further step.
        show(null);
    }

    /**
     * Each even index holds a key and the next index holds its value, so dict("id", "1") maps "id"
     * to "1". An odd count of arguments throws ArrayIndexOutOfBoundsException, a key that is not a
     * String throws ClassCastException, and a repeated key keeps its last value.
     */
    private static KrollDict dict(Object... keysAndValues) {
        KrollDict dict = new KrollDict();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            dict.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return dict;
    }

    /** Prints what the map shows, then the next step. */
    private void show(String next) {
        if (map.getMarkers().isEmpty()) {
            System.out.println("  no markers");
        }
        for (Marker m : map.getMarkers()) {
            System.out.println("  marker " + m.getTitle() + " at " + m.getPosition() + ", " + m.getIcon()
                + (m.isVisible() ? "" : ", hidden"));
        }
        // Only set when an adapter supplied a view for the open window; the map's default window
        // prints nothing here.
        if (map.getInfoWindowView() != null) {
            System.out.println("  info window: " + texts(map.getInfoWindowView()));
        }
        if (next != null) {
            System.out.println(next);
        }
    }

    /**
     * Walks the view tree depth first and joins every TextView's text, each followed by a space;
     * other leaves add nothing. For an info window titled "Plateau" with subtitle "3 cars", the
     * image panes give "" and the result is "Plateau 3 cars ". The loop condition checks ViewGroup
     * before each cast, so a plain View yields "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
