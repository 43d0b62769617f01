/*
 * Bridges script calls to a MarkerGroup that adds, updates, removes, shows and hides map markers
 * and holds their icons. Each public marker method checks its argument, then either runs the
 * matching handle* method at once when already on the UI thread, or sends a blocking message to
 * the main handler. handleMessage unpacks that message and calls the same handle* method, so group
 * work always happens on the UI thread. setMarkerGroup must supply the group before processOptions
 * or the icon and button setters are called. release clears the group's markers and drops the
 * reference.
 */
package ti.map;

import android.graphics.Bitmap;
import android.os.Message;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.common.AsyncResult;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiMessenger;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiPoint;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.util.TiRHelper;
import org.appcelerator.titanium.view.TiDrawableReference;

import ti.map.MarkerGroup.IconDescription;
import ti.map.MarkerGroup.MarkerGroup;

public class MarkerGroupProxy extends KrollProxy {
    private static final String TAG = "MarkerGroupProxy";

    // Message Handling
    private static final int MSG_FIRST_ID = 212;
    /**
     * The ids run from 711 to 718, and handleMessage tells them apart by value; any value not
     * listed here falls through to super.handleMessage, so a new id must not reuse one of these.
     */
    private static final int MSG_ADD_MARKER = MSG_FIRST_ID + 499;
    private static final int MSG_ADD_MARKERS = MSG_FIRST_ID + 500;
    private static final int MSG_REMOVE_MARKER = MSG_FIRST_ID + 501;
    private static final int MSG_UPDATE_MARKER = MSG_FIRST_ID + 502;
    private static final int MSG_UPDATE_MARKERS = MSG_FIRST_ID + 503;
    private static final int MSG_REMOVE_ALL_MARKERS = MSG_FIRST_ID + 504;
    private static final int MSG_REMOVE_MARKERS = MSG_FIRST_ID + 505;
    private static final int MSG_SET_VISIBLE =  MSG_FIRST_ID + 506;

    /**
     * The MarkerGroup that does the map work; null until setMarkerGroup is called and again after
     * release, which is why the handle* methods log and return when it is missing.
     */
    private MarkerGroup group;

    public MarkerGroupProxy() {
        super();
        Log.w(TAG, "MarkerGroupProxy created");
    }

    public void setMarkerGroup(MarkerGroup group) {
        this.group = group;
    }

    public MarkerGroup getMarkerGroup() {
        return this.group;
    }

    /**
     * Turns a map of icon name to image into IconDescriptions through handleImage and passes the
     * whole set to the group in one call. Entries whose image cannot be resolved are left out, so
     * a map of three entries with one bad image gives the group two icons. Input that is not a
     * HashMap is ignored.
     */
    public void setIcons(Object rawIcons) {
        if (rawIcons instanceof HashMap) {
            HashMap<String, Object> iconsParam = (HashMap<String, Object>) rawIcons;
            HashMap<String, IconDescription> newIcons = new HashMap<>();

            for (Iterator<Map.Entry<String, Object>> iter = iconsParam.entrySet().iterator(); iter.hasNext();) {
                Map.Entry<String, Object> entry = iter.next();
                String key = entry.getKey();
                Object val = entry.getValue();

                IconDescription iconDescription = handleImage(val);
                if (iconDescription != null)
                    newIcons.put(key, iconDescription);

                // This logs every entry, including ones dropped above because handleImage returned
                // null.
                Log.d(TAG, "setIcons key:" + key + " val:" + (val != null ? val.toString() : "(null)"), Log.DEBUG_MODE);
            }
            // Without a group the converted icons are built and then discarded.
            if (group != null)
                group.setIcons(newIcons);
        }
    }

    public void setDefaultIconName(Object iconName) {
        String name = TiConvert.toString(iconName);
        if (group != null)
            group.setDefaultIconName(name);
    }
    
    /**
     * Unlike setDefaultIconName, this has no null check, so it expects the group to be set
     * already.
     */
    public void setLowZoomIconName(Object iconName) {
        String name = TiConvert.toString(iconName);
        group.setLowZoomIconName(name);
    }
    
    public void setUseLowZoomIcon(Object useLowZoomIcon) {
        boolean toUseLowZoomIcon = TiConvert.toBoolean(useLowZoomIcon);
        group.setUseLowZoomIcon(toUseLowZoomIcon);
    }

    /**
     * A null button returns early and leaves the group's current button setting as it was.
     */
    public void setRightButton(Object button) {
        if (button == null) {
            return;
        }
        this.group.setRightButton(button);
    }

    /**
     * A null index returns early; otherwise the value is converted to a float before it reaches
     * the group.
     */
    public void setZIndex(Object index) {
        if (index == null) {
            return;
        }
        float zIndex = TiConvert.toFloat(index);
        this.group.setZIndex(zIndex);
    }

    public void setShowInfoWindow(boolean showInfoWindow) {
        this.group.setShowInfoWindow(showInfoWindow);
    }

    /**
     * Applies the creation properties that are present and skips the rest, so absent ones keep the
     * group's own defaults. hideOnLowZoom and type go straight to the group, so setMarkerGroup
     * must come before this call.
     */
    public void processOptions() {
        if (hasProperty("icons")) {
            setIcons(getProperty("icons"));
        }
        if (hasProperty("iconName")) {
            setDefaultIconName(TiConvert.toString(getProperty("iconName")));
        }
        if (hasProperty("lowZoomIconName")) {
            setLowZoomIconName(TiConvert.toString(getProperty("lowZoomIconName")));
        }
        if (hasProperty("useLowZoomIcon")) {
            setUseLowZoomIcon(TiConvert.toBoolean(getProperty("useLowZoomIcon")));
        }
        if (hasProperty("hideOnLowZoom")) {
            group.setHideOnLowZoom(TiConvert.toBoolean(getProperty("hideOnLowZoom")));
        }
        if (hasProperty("rightButton")) {
            setRightButton(getProperty("rightButton"));
        }
        if (hasProperty("zIndex")) {
            setZIndex(getProperty("zIndex"));
        }
        if (hasProperty("type")) {
            group.setType(TiConvert.toString(getProperty("type")));
        }
        if (hasProperty("showInfoWindow")) {
            setShowInfoWindow(TiConvert.toBoolean(getProperty("showInfoWindow")));
        }
    }

    /**
     * Runs on the main thread for messages posted by the public methods below. Each case takes its
     * argument from the AsyncResult in msg.obj and calls the handle* method. setResult(null) then
     * marks the call complete, which lets the thread waiting in sendBlockingMainMessage continue.
     */
    @Override
    public boolean handleMessage(Message msg) {
        AsyncResult result = null;

        switch (msg.what) {
        case MSG_ADD_MARKER: {
            result = (AsyncResult) msg.obj;
            handleAddMarker((HashMap<String, Object>) result.getArg());
            result.setResult(null);
            return true;
        }
        case MSG_ADD_MARKERS: {
            result = (AsyncResult) msg.obj;
            handleAddMarkers((Object[]) (result.getArg()));
            result.setResult(null);
            return true;
        }
        case MSG_REMOVE_MARKER: {
            result = (AsyncResult) msg.obj;
            handleRemoveMarker((String) result.getArg());
            result.setResult(null);
            return true;
        }
        case MSG_UPDATE_MARKER: {
            result = (AsyncResult) msg.obj;
            handleUpdateMarker((HashMap<String, Object>) (result.getArg()));
            result.setResult(null);
            return true;
        }
        case MSG_UPDATE_MARKERS: {
            result = (AsyncResult) msg.obj;
            handleUpdateMarkers((Object[]) (result.getArg()));
            result.setResult(null);
            return true;
        }
        case MSG_REMOVE_ALL_MARKERS: {
            result = (AsyncResult) msg.obj;
            handleRemoveAllMarkers();
            result.setResult(null);
            return true;
        }
        case MSG_REMOVE_MARKERS: {
            result = (AsyncResult) msg.obj;
            handleRemoveMarkers((Object[]) result.getArg());
            result.setResult(null);
            return true;
        }
        case MSG_SET_VISIBLE: {
            result = (AsyncResult) msg.obj;
            // setVisible always sends a boxed Boolean, so this cast and unbox match what is
            // posted.
            handleSetVisible(((Boolean) result.getArg()).booleanValue());
            result.setResult(null);
            return true;
        }
        }
        return super.handleMessage(msg);
    }

    /**
     * Reads each option only when its key is present with a non-null value. Missing latitude or
     * longitude becomes 0.0, while strings and the Float fields stay null, so the group gets null
     * for an unset zIndex or anchor rather than 0. The group is checked first because the loop in
     * handleAddMarkers reaches this through addMarker.
     */
    public void handleAddMarker(HashMap<String, Object> options) {
        if (group == null) {
            Log.e(TAG, "handleAddMarker: group is null");
            return;
        }

        String id = null;
        double longitude = 0.0, latitude = 0.0;
        String type = null;
        String title = null;
        String subtitle = null;
        String iconName = null;
        String lowZoomIconName = null;
        Float zIndex = null;
        Float anchorX = null;
        Float anchorY = null;

        Object rightButton = null;

        if (options.containsKey("id") && options.get("id") != null) {
            id = TiConvert.toString(options, "id");
        }
        if (options.containsKey("longitude") && options.get("longitude") != null) {
            longitude = TiConvert.toDouble(options, "longitude");
        }
        if (options.containsKey("latitude") && options.get("latitude") != null) {
            latitude = TiConvert.toDouble(options, "latitude");
        }
        if (options.containsKey("type") && options.get("type") != null) {
            type = TiConvert.toString(options, "type");
        }
        if (options.containsKey("title") && options.get("title") != null) {
            title = TiConvert.toString(options, "title");
        }
        if (options.containsKey("subtitle") && options.get("subtitle") != null) {
            subtitle = TiConvert.toString(options, "subtitle");
        }
        if (options.containsKey("image") && options.get("image") != null) { 
            handleImage(options.get("image"));
        }
        if (options.containsKey("iconName") && options.get("iconName") != null) {
            iconName = TiConvert.toString(options.get("iconName"));
        }
        if (options.containsKey("lowZoomIconName") && options.get("lowZoomIconName") != null) {
            lowZoomIconName = TiConvert.toString(options.get("lowZoomIconName"));
        }
        if (options.containsKey("zIndex") && options.get("zIndex") != null) {
            zIndex = TiConvert.toFloat(options, "zIndex");
        }
        // rightView is used only when rightButton is absent or null; if both are given,
        // rightButton wins.
        if (options.containsKey("rightButton") && options.get("rightButton") != null) {
            rightButton = options.get("rightButton");
        } else if (options.containsKey("rightView") && options.get("rightView") != null) {
            // alias
            rightButton = options.get("rightView");
        }
        // TiPoint reads x and y from the map, and the 0, 0 arguments are its defaults for missing
        // coordinates. A map {x: 0.5, y: 1} gives anchorX 0.5f and anchorY 1.0f.
        if (options.containsKey("anchor") && options.get("anchor") != null) {
            HashMap anchor = (HashMap) options.get("anchor");
            TiPoint p = new TiPoint(anchor, 0, 0);
            anchorX = (float) p.getX().getValue();
            anchorY = (float) p.getY().getValue();
        }

        group.addMarker(id, type, latitude, longitude, title, subtitle, iconName, lowZoomIconName, rightButton, zIndex,
                anchorX, anchorY);
    }

    /**
     * Checks only that the id, latitude and longitude keys exist, not their values. A key mapped
     * to null passes here and then counts as absent in handleAddMarker, so latitude: null becomes
     * 0.0. Off the UI thread the caller blocks until the main thread has added the marker. Non-map
     * input is ignored without logging.
     */
    public void addMarker(Object options) {
        if (options instanceof HashMap) {
            HashMap<String, Object> value = (HashMap) options;
            if (!value.containsKey("id") || !value.containsKey("latitude") || !value.containsKey("longitude")) {
                Log.e(TAG, "Unable to create marker. Missing id, latitude or longitude.");
            } else {
                if (TiApplication.isUIThread()) {
                    handleAddMarker(value);
                } else {
                    TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_ADD_MARKER), options);
                }
            }
        }
    }

    /**
     * Entries that are not maps are skipped silently, and addMarker refuses those without id,
     * latitude or longitude, so one bad entry does not stop the rest.
     */
    private void handleAddMarkers(Object[] annotations) {

        if (group == null) {
            Log.e(TAG, "handleAddMarker: group is null");
            return;
        }

        // This loop already runs on the UI thread, so each addMarker call takes its isUIThread
        // branch and runs handleAddMarker inline instead of posting a second message.
        for (int i = 0; i < annotations.length; i++) {
            if (annotations[i] instanceof HashMap) {
                addMarker(annotations[i]);
            }
        }
    }

    /**
     * Checks the group, null and array type up front, and the whole batch goes to the main thread
     * as one blocking message. An empty array does nothing. Exceptions thrown while dispatching
     * are caught and logged with their stack trace instead of reaching the caller.
     */
    public void addMarkers(Object markersParams) {
        if (group == null) {
            Log.e(TAG, "addMarkers: group is null", Log.RELEASE_MODE);
            return;
        }

        if (markersParams == null) {
            Log.e(TAG, "Invalid null argument to addMarkers", Log.RELEASE_MODE);
            return;
        }
        if (!(markersParams instanceof Object[])) {
            Log.e(TAG, "Invalid argument to addMarkers", Log.RELEASE_MODE);
            return;
        }
        try {
            Object[] annotations = (Object[]) markersParams;
            if (annotations.length > 0) {
                if (TiApplication.isUIThread()) {
                    handleAddMarkers(annotations);
                } else {
                    TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_ADD_MARKERS), annotations);
                }
            }
        } catch (Exception e) {
            String stackTrace = android.util.Log.getStackTraceString(e);
            Log.e(TAG, "addMarkers" + e.getMessage() + "\n" + stackTrace, Log.RELEASE_MODE);
        }
    }

    /**
     * Only String entries are treated as marker ids; others are skipped, so ["a", 5, "b"] removes
     * "a" and "b".
     */
    private void handleRemoveMarkers(Object[] markers) {
        if (group == null) {
            Log.e(TAG, "handleRemoveMarkers: group is null");
            return;
        }

        for (int i = 0; i < markers.length; i++) {
            if (markers[i] instanceof String) {
                handleRemoveMarker((String) markers[i]);
            }
        }
    }

    /**
     * This checks only the argument type; a missing group is reported later in handleRemoveMarkers
     * on the UI thread.
     */
    public void removeMarkers(Object markerIDs) {
        if (!(markerIDs instanceof Object[])) {
            Log.e(TAG, "Invalid argument to removeMarkers", Log.DEBUG_MODE);
            return;
        }
        if (TiApplication.isUIThread()) {
            handleRemoveMarkers((Object[]) markerIDs);
        } else {
            TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_REMOVE_MARKERS), markerIDs);
        }
    }

    public void handleRemoveMarker(String markerId) {
        if (group == null) {
            Log.e(TAG, "handleRemoveMarker: group is null");
            return;
        }
        group.removeMarker(markerId);
    }

    /**
     * The id is passed on as given; handleRemoveMarker checks for a missing group on the UI
     * thread.
     */
    public void removeMarker(String markerId) {
        if (TiApplication.isUIThread()) {
            handleRemoveMarker(markerId);
        } else {
            TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_REMOVE_MARKER), markerId);
        }
    }

    public void handleRemoveAllMarkers() {
        if (group == null) {
            Log.e(TAG, "handleRemoveAllMarkers: group is null");
            return;
        }
        group.removeAllMarkers();
    }

    public void removeAllMarkers() {
        if (TiApplication.isUIThread()) {
            handleRemoveAllMarkers();
        } else {
            // No argument is sent, and handleMessage still completes the AsyncResult that the
            // messenger attaches as msg.obj.
            TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_REMOVE_ALL_MARKERS));
        }
    }

    /**
     * Only the id key is required. Coordinates missing from the options are sent to the group as
     * 0.0, and the other fields as null. Options are parsed before the group check because parsing
     * does not use the group.
     */
    public void handleUpdateMarker(HashMap<String, Object> options) {

        // Checked again here because handleUpdateMarkers calls this directly and never goes
        // through updateMarker's id check.
        if (!options.containsKey("id")) {
            Log.e(TAG, "Unable to update marker. Missing id.");
            return;
        }

        String id = null;
        double longitude = 0.0, latitude = 0.0;
        String title = null;
        String subtitle = null;
        String iconName = null;
        Float anchorX = null;
        Float anchorY = null;

        if (options.containsKey("id") && options.get("id") != null) {
            id = TiConvert.toString(options, "id");
        }

        if (options.containsKey("longitude") && options.get("longitude") != null) {
            longitude = TiConvert.toDouble(options, "longitude");
        }

        if (options.containsKey("latitude") && options.get("latitude") != null) {
            latitude = TiConvert.toDouble(options, "latitude");
        }

        if (options.containsKey("title") && options.get("title") != null) {
            title = TiConvert.toString(options, "title");
        }

        if (options.containsKey("subtitle") && options.get("subtitle") != null) {
            subtitle = TiConvert.toString(options, "subtitle");
        }

        if (options.containsKey("anchor") && options.get("anchor") != null) {
            HashMap anchor = (HashMap) options.get("anchor");
            TiPoint p = new TiPoint(anchor, 0, 0);
            anchorX = (float) p.getX().getValue();
            anchorY = (float) p.getY().getValue();
        }

        if (options.containsKey("iconName") && options.get("iconName") != null) {
            iconName = TiConvert.toString(options.get("iconName"));
        }

        if (group == null) {
            Log.e(TAG, "handleUpdateMarker: group is null");
            return;
        }
        group.updateMarker(id, latitude, longitude, title, subtitle, iconName, anchorX, anchorY);
    }

    private void handleUpdateMarkers(Object[] markers) {

        if (group == null) {
            Log.e(TAG, "handleUpdateMarkers: group is null");
            return;
        }

        // Non-map entries are skipped, and each map goes straight to handleUpdateMarker since the
        // loop is already on the UI thread.
        for (int i = 0; i < markers.length; i++) {
            if (markers[i] instanceof HashMap) {
                handleUpdateMarker((HashMap) markers[i]);
            }
        }
    }

    /**
     * Non-map input is ignored; a map without an id is logged and not sent to the main thread.
     */
    public void updateMarker(Object options) {
        if (options instanceof HashMap) {
            HashMap<String, Object> value = (HashMap<String, Object>) options;
            if (!value.containsKey("id")) {
                Log.e(TAG, "Unable to update marker. Missing id.");
            } else {
                if (TiApplication.isUIThread()) {
                    handleUpdateMarker(value);
                } else {
                    TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_UPDATE_MARKER), options);
                }
            }
        }
    }

    /**
     * Uses the same checks, empty-array shortcut and exception logging as addMarkers, sending the
     * batch in one blocking MSG_UPDATE_MARKERS message.
     */
    public void updateMarkers(Object markersParams) {
        if (group == null) {
            Log.e(TAG, "updateMarkers: group is null", Log.RELEASE_MODE);
            return;
        }
        if (markersParams == null) {
            Log.e(TAG, "Invalid null argument to updateMarkers", Log.RELEASE_MODE);
            return;
        }
        if (!(markersParams instanceof Object[])) {
            Log.e(TAG, "Invalid argument to updateMarkers", Log.RELEASE_MODE);
            return;
        }
        try {
            Object[] annotations = (Object[]) markersParams;
            if (annotations.length > 0) {
                if (TiApplication.isUIThread()) {
                    handleUpdateMarkers(annotations);
                } else {
                    TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_UPDATE_MARKERS), annotations);
                }
            }
        } catch (Exception e) {
            String stackTrace = android.util.Log.getStackTraceString(e);
            Log.e(TAG, "updateMarkers" + e.getMessage() + "\n" + stackTrace, Log.RELEASE_MODE);
        }
    }

    /**
     * The flag is boxed so it can travel as the AsyncResult argument that handleMessage unboxes.
     */
    public void setVisible(boolean visible) {
        if (TiApplication.isUIThread()) {
            handleSetVisible(visible);
        } else {
            TiMessenger.sendBlockingMainMessage(getMainHandler().obtainMessage(MSG_SET_VISIBLE), Boolean.valueOf(visible));
        }
    }

    public void handleSetVisible(boolean visible) {
        if (group == null) {
            Log.e(TAG, "handleSetVisible: group is null");
            return;
        }
        group.setVisible(visible);
    }

    /**
     * Resolves an image to an IconDescription, trying each kind in turn. An Integer is a resource
     * id. A String is first a drawable resource name and then a URL. A TiBlob is decoded to a
     * bitmap. Width and height are filled in only for the bitmap routes, not for resources. Null
     * is returned when the input is null, of another type, or when every route fails.
     */
    private IconDescription handleImage(Object image) {

        if (image == null) {
            Log.v(TAG, "handleImage image is null");
            return null;
        }

        IconDescription iconDescription = new IconDescription();

        // if int, assume resource
        if (image instanceof Integer) {
            iconDescription.bitmap = BitmapDescriptorFactory.fromResource((Integer) image);
            Log.v(TAG, "handleImage image : resource ok - " + image);
            return iconDescription;
        }

        // if String, try resource first, then url
        if (image instanceof String) {
            try {
                // A name such as "pin" is looked up as "drawable.pin". If no such resource exists
                // the exception is swallowed, and the same string is tried as a URL below.
                int id = TiRHelper.getAndroidResource("drawable." + image);
                iconDescription.bitmap = BitmapDescriptorFactory.fromResource(id);
                Log.v(TAG, "handleImage image : ressource(string) ok - " + image);
                return iconDescription;
            } catch (TiRHelper.ResourceNotFoundException e) {}
        }

        // if String, try url
        if (image instanceof String) {
            Bitmap bmp = TiDrawableReference.fromUrl(this, (String) image).getBitmap();

            // When the URL gives no bitmap, a String cannot match the TiBlob check, so the method
            // ends up returning null.
            if (bmp != null) {
                iconDescription.bitmap = BitmapDescriptorFactory.fromBitmap(bmp);
                iconDescription.height = bmp.getHeight();
                iconDescription.width = bmp.getWidth();
                Log.v(TAG, "handleImage image : string ok - " + image);
                return iconDescription;
            }
        }

        if (image instanceof TiBlob) {
            Bitmap bmp = ((TiBlob) image).getImage();
            if (bmp != null) {
                iconDescription.bitmap = BitmapDescriptorFactory.fromBitmap(bmp);
                iconDescription.height = bmp.getHeight();
                iconDescription.width = bmp.getWidth();
                Log.v(TAG, "handleImage image : blob ok");
                return iconDescription;
            }
        }
        return null;
    }

    /**
     * Clears the group's markers before dropping the reference, so later calls to the handle*
     * methods log that the group is null instead of reaching it.
     */
    @Override
    public void release() {
        Log.w(TAG, "release");
        if (group != null) {
            group.removeAllMarkers();
            group = null;
        }
        super.release();
    }
}
