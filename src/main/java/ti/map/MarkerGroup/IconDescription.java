/*
 * Plain holder pairing a marker bitmap with its width and height.
 */
package ti.map.MarkerGroup;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class IconDescription {
    public int width;
    public int height;
    public BitmapDescriptor bitmap;
}
