// Stand-in for the runtime's TiPoint: the x and y of a script's dictionary, with defaults.
package org.appcelerator.titanium;

import java.util.HashMap;

import org.appcelerator.titanium.util.TiConvert;

public class TiPoint {
    private final TiDimension x;
    private final TiDimension y;

    public TiPoint(HashMap dict, double defaultX, double defaultY) {
        x = new TiDimension(dict.get("x") != null ? TiConvert.toDouble(dict, "x") : defaultX);
        y = new TiDimension(dict.get("y") != null ? TiConvert.toDouble(dict, "y") : defaultY);
    }

    public TiDimension getX() {
        return x;
    }

    public TiDimension getY() {
        return y;
    }
}
