/*
 * Sends one Google map's listener callbacks either to a list of MarkerGroups or to a fallback
 * listener. For marker clicks and info windows it asks the groups in list order which one holds
 * the marker; group markers fire click events on the view proxy, and any other marker goes to
 * eventParentListener. Camera moves go to the fallback first and then to every group, so each can
 * switch its low-zoom icons. It also remembers the last clicked group marker so that deselect can
 * close its info window.
 */
package ti.map.MarkerGroup;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Iterator;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.proxy.TiViewProxy;

public class MarkerGroupManager implements GoogleMap.OnMapClickListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnMarkerClickListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {
    private static final String TAG = "MarkerGroupManager";
    private GoogleMap mMap;
    // event listener for infowindow and click
    private Object eventParentListener;
    private TiViewProxy proxy;

    /**
     * List order decides which group answers first when a marker is looked up.
     */
    private ArrayList<MarkerGroup> groups = new ArrayList<MarkerGroup>();

    /**
     * Set only by a click on a group marker; cleared by onMapClick, deselect and clear.
     */
    private Marker selectedMarker;

    /**
     * Installs itself as the map's camera, marker-click, map-click, info-window adapter and
     * info-window click handler, replacing earlier ones; eventParentListener gets what no group owns.
     */
    public MarkerGroupManager(GoogleMap map, Object eventListener, TiViewProxy p){
        proxy = p;
        mMap = map;
        eventParentListener = eventListener;
        mMap.setOnCameraMoveListener(this);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnMapClickListener(this);
        mMap.setInfoWindowAdapter(this);
        mMap.setOnInfoWindowClickListener(this);
    }

    /**
     * The new group shares this manager's map and proxy, so its click events fire on the same view
     * proxy.
     */
    public MarkerGroup createMarkerGroup(){
        MarkerGroup group = new MarkerGroup(mMap, proxy);
        groups.add(group);
        return group;
    }

    /**
     * Rebinds a group built elsewhere to this manager's map and proxy.
     */
    public MarkerGroup addMarkerGroup(MarkerGroup g){
        g.setMap(mMap, proxy);
        groups.add(g);
        return g;
    }

    /**
     * Takes the group's markers off the map and unbinds it before dropping it from the list; null
     * is ignored.
     */
    public void removeMarkerGroup(MarkerGroup g){
        if(g!=null){
           g.removeAllMarkers();
           g.setMap(null,null);
           groups.remove(g);
        }
    }

    /**
     * Same teardown as removeMarkerGroup for every group, then empties the list.
     */
    public void clear(){
        selectedMarker = null;
        for (Iterator<MarkerGroup> it = groups.iterator(); it.hasNext(); ) {
            MarkerGroup mg = it.next();
            mg.removeAllMarkers();
            mg.setMap(null,null);
        }
        groups.clear();
    }

    public void deselect(){
        Log.w(TAG, "deselect, selectedMarker:"+(selectedMarker!=null));

        if(selectedMarker!=null) {
           selectedMarker.hideInfoWindow();
            selectedMarker = null;
        }
    }

    /**
     * Returns the first group holding the marker, or null; the cost grows with the number of
     * groups times their markers.
     */
    private MarkerGroup findGroupByMarker(Marker marker){
        for (Iterator<MarkerGroup> it = groups.iterator(); it.hasNext(); ) {
           MarkerGroup mg = it.next();
            if(mg.hasMarker(marker)) return mg;
        }
        return null;
    }
    // -- GoogleMap.InfoWindowAdapter

    @Override
    public View getInfoContents(Marker marker) {
       // Markers outside every group go to eventParentListener, which must then implement
       // InfoWindowAdapter for the cast to succeed.
       MarkerGroup g = findGroupByMarker(marker);
        if(g!=null) {
            return g.getInfoContents(marker);
        }
        return ((GoogleMap.InfoWindowAdapter) eventParentListener).getInfoContents(marker);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Delegates for every marker; a group marker's content view is used only when this returns
        // null, since the map then calls getInfoContents inside its default frame.
        return ((GoogleMap.InfoWindowAdapter)eventParentListener).getInfoWindow(marker);
    }

    // -- GoogleMap.OnInfoWindowClickListener
    @Override
    public void onInfoWindowClick(Marker marker) {
        // Fires the same event as MarkerGroup.onMarkerClick, except that clicksource is
        // "infoWindow".
        MarkerGroup g = findGroupByMarker(marker);
        if(g!=null) {
            MarkerGroup.MarkerInfo mi = (MarkerGroup.MarkerInfo)marker.getTag();
            KrollDict annotation = new KrollDict();
            annotation.put("type", mi.type);
            annotation.put("id", mi.id);
            KrollDict data = new KrollDict();
            data.put("latitude", marker.getPosition().latitude);
            data.put("longitude", marker.getPosition().longitude);
            data.put("annotation", annotation);
            data.put("map", proxy);
            data.put("type", "click");
            data.put("source", proxy);
            data.put("clicksource", "infoWindow");
            proxy.fireEvent("click", data);
            return;
        }

        ((GoogleMap.OnInfoWindowClickListener)eventParentListener).onInfoWindowClick(marker);
    }
    // -- GoogleMap.OnMarkerClickListener
    public boolean onMarkerClick(Marker marker) {
        // Returns true for any group marker whatever the group returned, so the map's own click
        // handling is always skipped for them; other markers go to the fallback when it implements
        // the listener, else false.
        Log.w(TAG, "onMarkerClick");
        boolean processed = false;
        for (Iterator<MarkerGroup> it = groups.iterator(); it.hasNext(); ) {
            MarkerGroup mg = it.next();
            if (mg.hasMarker(marker)) {
                processed = true;
                mg.onMarkerClick(marker);
                selectedMarker = marker;
                break;
            }
        }
        if(!processed && eventParentListener instanceof GoogleMap.OnMarkerClickListener){
            return ((GoogleMap.OnMarkerClickListener)eventParentListener).onMarkerClick(marker);
        }
        return processed;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        selectedMarker = null;
        if(eventParentListener instanceof GoogleMap.OnMapClickListener){
            ((GoogleMap.OnMapClickListener)eventParentListener).onMapClick(latLng);
        }
     }

    @Override
    public void onCameraMove() {
        // The fallback runs before any group swaps icons.
        if(eventParentListener instanceof GoogleMap.OnCameraMoveListener){
            ((GoogleMap.OnCameraMoveListener)eventParentListener).onCameraMove();
        }
        for (Iterator<MarkerGroup> it = groups.iterator(); it.hasNext(); ) {
            MarkerGroup mg = it.next();
            mg.onCameraMove();
        }
    }
}
