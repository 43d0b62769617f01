/*
 * Keeps one set of Google Maps markers keyed by a string id, each tagged with a MarkerInfo that
 * holds its type, icon names, texts, button and own visibility. addMarker, updateMarker and the
 * remove methods edit two id-keyed tables together, and icon names resolve through the icons map
 * given to setIcons. When low-zoom icons are on, onCameraMove swaps every marker's icon, or hides
 * it, as the zoom crosses lowZoomThreshold. addMarker and updateMarker read the same
 * lowZoomActivated flag, so icons set between camera moves match the current zoom. Click events
 * and info-window contents come from the MarkerInfo tag, and the type, right button and zIndex
 * defaults are copied into each marker when it is added.
 */
package ti.map.MarkerGroup;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;

import ti.map.AnnotationProxy;
import ti.map.TiMapInfoWindow;

/**
 * Markers container and manager
 */
public class MarkerGroup implements GoogleMap.OnCameraMoveListener, GoogleMap.OnMarkerClickListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {


    private static final String TAG = "MarkerGroup";
    private KrollProxy proxy;
    private GoogleMap mMap;
    /**
     * Filled and emptied together with markers under the same id; each value is also the tag of
     * the marker with that id.
     */
    private Hashtable<String, MarkerInfo> markersinfo = new Hashtable<>();
    /**
     * Markers currently on the map; hasMarker and every zoom and visibility pass walk this table.
     */
    private Hashtable<String, Marker> markers = new Hashtable<>();
    private String defaultType;
    private BitmapDescriptor defaultIcon;
    private String defaultIconName;
    /**
     * Replaced as a whole by setIcons, never merged, and read only through getIconFromList.
     */
    private HashMap<String,IconDescription> icons = new HashMap<>();
    private boolean useLowZoomIcon = false;
    private String lowZoomIconName;
    /**
     * True while the zoom last seen by the constructor or onCameraMove was below lowZoomThreshold,
     * so icon swaps run once per threshold crossing rather than on every camera move.
     */
    private boolean lowZoomActivated = false;
    private Object defaultRightButton;
    private boolean hideOnLowZoom = false;
    private float zIndex = 0.0f;
    private boolean showInfoWindow = true;

    /**
     * Low zoom means strictly below this value: a zoom of 10.9 counts as low, 11.0 does not.
     */
    private int lowZoomThreshold = 11;


    /**
     * Group-wide visibility; a marker is shown only when this and its own MarkerInfo.visible are
     * both true.
     */
    private boolean _visible = false;


    /**
     * type and rightButton already have the group defaults applied, while iconName and
     * lowZoomIconName stay null when not given, so the group defaults are looked up each time they
     * are used.
     */
    public class MarkerInfo {
        Object rightButton;
        String type;
        String iconName;
        String lowZoomIconName;
        String id;
        String title;
        String subtitle;
        /**
         * The marker's own visibility, apart from the group flag; cleared by the low-zoom hide
         * pass and set again when zoom goes back up.
         */
        boolean visible;
    }



    /**
     * lowZoomActivated is taken from the current camera, so markers added once useLowZoomIcon is
     * turned on get low-zoom icons if the map already starts below the threshold.
     */
    public MarkerGroup(GoogleMap map, KrollProxy proxy){
        mMap = map;
        this.proxy = proxy;
        defaultIcon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE);
        _visible = true;
        if(mMap.getCameraPosition().zoom<lowZoomThreshold){
            lowZoomActivated = true;
        }
    }

    /**
     * Linear scan comparing by value; MarkerGroupManager calls it on each group to find which one
     * owns a marker.
     */
    public boolean hasMarker(Marker marker){
        return markers.containsValue(marker);
    }

    /**
     * An unknown name yields a magenta default marker instead of null, so setIcon always gets a
     * descriptor.
     */
    private BitmapDescriptor getIconFromList(String name){
        if(!icons.containsKey(name)){
            Log.w(TAG, "Icon key "+name+" not found in icons");
            return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA);
        } else {
            return icons.get(name).bitmap;
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Builds a new view on every call, with a new empty AnnotationProxy passed to it; the
        // marker's tag must be a MarkerInfo, so this only suits markers of this group.
        AnnotationProxy annotationProxy = new AnnotationProxy();
        TiMapInfoWindow infoWindow = new TiMapInfoWindow(TiApplication.getInstance().getApplicationContext(), annotationProxy);

        MarkerInfo mi = (MarkerInfo)marker.getTag();
        Log.w(TAG, "getInfoContents "+mi.title);
        infoWindow.setTitle(mi.title);
        infoWindow.setSubtitle(mi.subtitle);
       // rightButton may be null when neither the marker nor the group default supplied one.
       infoWindow.setLeftOrRightPane(mi.rightButton, 1);
        return infoWindow;
    }

    /**
     * MarkerGroupManager.onInfoWindowClick fires the click event itself instead of calling this.
     */
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Fires a click event on the proxy carrying the marker's position plus its type and id, with
     * map and source both set to the proxy; markers outside this group return false and fire
     * nothing.
     */
    public boolean onMarkerClick(Marker marker){
        if(hasMarker(marker)) {
            MarkerInfo mi = (MarkerInfo)marker.getTag();
            KrollDict annotation = new KrollDict();
            annotation.put("type", mi.type);
            annotation.put("id", mi.id);
            KrollDict data = new KrollDict();
            data.put("latitude", marker.getPosition().latitude);
            data.put("longitude", marker.getPosition().longitude);
            data.put("annotation", annotation);
            data.put("map", proxy);
            data.put("type", "click");
            data.put("clicksource", "pin");
            data.put("source", proxy);
            proxy.fireEvent("click", data);
            Log.w(TAG, "onMarkerClick hasMarker type:"+defaultType);
            if(showInfoWindow){ marker.showInfoWindow(); }
            // true consumes the click, so the map skips its default camera move and info window.
            return !showInfoWindow;
         }
        return false;
    }



    @Override
    public void onCameraMove() {
        // lowZoomActivated is only updated inside this branch.
        if(useLowZoomIcon){

            CameraPosition cp = mMap.getCameraPosition();
            // First crossing below the threshold: each marker is either hidden, when hideOnLowZoom
            // is set, or given its own low-zoom icon, otherwise the group one. For example, zoom
            // moving from 12 to 10.5 runs this pass, and a later move from 10.5 to 9 skips it
            // because the flag is already set.
            if(cp.zoom < lowZoomThreshold && !lowZoomActivated){
                lowZoomActivated = true;
               // Resolved once before the loop even if every marker has its own low-zoom icon; a
               // missing name only logs and yields the magenta fallback.
               BitmapDescriptor bm = getIconFromList(lowZoomIconName);
                for (Enumeration<Marker> e = markers.elements() ; e.hasMoreElements() ;) {
                    Marker m = e.nextElement();
                    if(hideOnLowZoom){
                        ((MarkerInfo) m.getTag()).visible = false;
                        m.setVisible(false);
                    } else {
                        MarkerInfo mi = (MarkerInfo) m.getTag();

                        if(mi.lowZoomIconName!=null){
                            m.setIcon(getIconFromList(mi.lowZoomIconName));
                        } else {
                            m.setIcon(bm);
                        }
                    }
                }
            }
            // Crossing back up restores iconName, or defaultIconName when it is null, on every
            // marker, including ones that were only hidden, and applies _visible so a hidden group
            // stays hidden.
            if(cp.zoom >= lowZoomThreshold && lowZoomActivated){
                lowZoomActivated = false;
                for (Enumeration<Marker> e = markers.elements() ; e.hasMoreElements() ;) {
                    Marker m = e.nextElement();
                    MarkerInfo mi = (MarkerInfo)m.getTag();
                    String name = defaultIconName;
                    if(mi.iconName!=null){ name = mi.iconName; }
                    m.setIcon(getIconFromList(name));
                    mi.visible = true;
                    m.setVisible(_visible);
                }
            }

        }

    }

    public void setDefaultIconName(String value){
        defaultIconName = value;
    }

    /**
     * Logs each entry's size, then keeps a reference to the caller's map itself; icons already on
     * markers are not refreshed.
     */
    public void setIcons(HashMap<String,IconDescription> value){
        for (Map.Entry<String,IconDescription> entry : value.entrySet()) {
            String k = entry.getKey();
            IconDescription v = entry.getValue();
            Log.d(TAG,"setIcons k:"+k+" w: "+v.width+" h: "+v.height);
        }
        icons = value;
    }

    public void setLowZoomIconName(String value){
        lowZoomIconName = value;
    }



    public void setUseLowZoomIcon(boolean value){
        useLowZoomIcon = value;
    }


    /**
     * value must be non-null because of the toString call in the log; the new default only reaches
     * markers added afterwards.
     */
    public void setRightButton(Object value) {
        Log.w(TAG, "setRightButton: " + value.toString());
        defaultRightButton = value;
    }

    public void setType(String value){
        Log.w(TAG, "setType: "+value);
        defaultType = value;
    }

    public void setZIndex(float value){
        zIndex = value;
    }

    public void setShowInfoWindow(boolean value){
        showInfoWindow = value;
    }

    public void setHideOnLowZoom(boolean value){
        hideOnLowZoom = value;
    }

    /**
     * MarkerGroupManager passes nulls when dropping a group; with a null map, addMarker and
     * updateMarker return early.
     */
    public void setMap(GoogleMap m, KrollProxy proxy){
        mMap = m;
        this.proxy = proxy;
    }

    /**
     * Needs a map. Per-call values win over group defaults: a null zIndex falls back to the group
     * zIndex, and the anchor is set only when both offsets are given. Reusing an id replaces the
     * entries in both tables while the earlier marker object stays on the map.
     */
    public void addMarker(String id, String type, double lat, double lon, String title, String subtitle, String iconName, String lowZoomIconName, Object rightButton, Float zIndex, Float offsetX, Float offsetY){
        if(mMap==null) {
            Log.w(TAG, "addMarker map == null");
            return;
        }

        MarkerInfo localInfo = new MarkerInfo();
        localInfo.id = id;
        localInfo.title = title;
        localInfo.subtitle = subtitle;
        // Hidden only when added during low zoom with hideOnLowZoom and useLowZoomIcon set, as in
        // onCameraMove, which keeps this flag up to date across zoom changes.
        localInfo.visible = (!useLowZoomIcon || !lowZoomActivated || !hideOnLowZoom);
        localInfo.rightButton = rightButton!=null?rightButton:defaultRightButton;
        localInfo.type = type!=null?type:defaultType;
        localInfo.iconName = iconName;
        localInfo.lowZoomIconName= lowZoomIconName;
        LatLng position = new LatLng(lat, lon);
        MarkerOptions options = new MarkerOptions();
        if(title!=null){
            options.title(title);
        }
        // Example: iconName null, defaultIconName "pin", useLowZoomIcon on, low zoom active and no
        // per-marker low-zoom icon: the group lowZoomIconName is used instead of "pin".
        String name = iconName!=null?iconName:defaultIconName;
        if(useLowZoomIcon && lowZoomActivated){
            if(localInfo.lowZoomIconName!=null){
                name = localInfo.lowZoomIconName;
            } else {
                // group-wide low zoom icon, not the parameter
                name = this.lowZoomIconName;
            }
        }
        options.icon(getIconFromList(name));
        if(offsetX!=null && offsetY!=null){ options.anchor(offsetX, offsetY); }
        options.position(position);
        options.zIndex(zIndex!=null?zIndex:this.zIndex);
        options.visible(localInfo.visible && _visible);
        Marker marker = mMap.addMarker(options);
        // Click, info-window, visibility and zoom handlers all read this tag back as a MarkerInfo.
        marker.setTag(localInfo);
        markers.put(id, marker);
        markersinfo.put(id, localInfo);
    }

    /**
     * Returns false when no map is set, the id is unknown or the tag is missing. The position is
     * always moved, while a null title, subtitle or iconName leaves that part as it was.
     */
    public boolean updateMarker(String annotationId, double latitude, double longitude, String title, String subtitle, String iconName, Float offsetX, Float offsetY){
        if(mMap==null){
            Log.w(TAG, "updateMarker map == null");
            return false;
        }
        Marker marker = markers.get(annotationId);

        if(marker==null){ return false; }

        MarkerInfo mi = (MarkerInfo) marker.getTag();

        if(mi==null) {
            return false;
        }

        marker.setPosition(new LatLng(latitude, longitude));
        if(title!=null){
            marker.setTitle(title);
            mi.title = title;
        }
        if(subtitle!=null){
            mi.subtitle = subtitle;
        }

        if(iconName!=null) {
            // manage useLowZoomIcon
            String name = iconName;
            if(useLowZoomIcon && lowZoomActivated){
                if(mi.lowZoomIconName!=null){
                    name = mi.lowZoomIconName;
                } else {
                    name = lowZoomIconName;
                }
            }
            marker.setIcon(getIconFromList(name));
            // Stores the requested name even when a low-zoom icon is showing, so onCameraMove
            // restores it when zoom goes back up.
            mi.iconName = iconName;
        }
        if(offsetX!=null && offsetY!=null){ marker.setAnchor(offsetX, offsetY); }
        return true;
    }

    /**
     * Unknown ids are ignored; otherwise the marker leaves the map and both tables.
     */
    public void removeMarker(String id){
        Marker m = markers.get(id);
        if(m!=null) {
            m.remove();
            markers.remove(id);
            markersinfo.remove(id);
        }
    }

    /**
     * Removes each marker from the map before emptying both tables; icons and defaults are kept,
     * so the group can be filled again.
     */
    public void removeAllMarkers() {
        for (Enumeration<Marker> e = markers.elements() ; e.hasMoreElements() ;) {
            Marker m = e.nextElement();
            m.remove();
        }
        markers.clear();
        markersinfo.clear();
    }

    /**
     * The stored flag is also applied by later addMarker calls and by the zoom restore pass in
     * onCameraMove.
     */
    public void setVisible(boolean flag){
        _visible = flag;
        for (Enumeration<Marker> e = markers.elements() ; e.hasMoreElements() ;) {
            Marker m = e.nextElement();
            MarkerInfo mi = (MarkerInfo)m.getTag();
            // mi.visible is false only while hideOnLowZoom hides the marker at low zoom.
            m.setVisible(flag && mi.visible);
        }
    }
}
