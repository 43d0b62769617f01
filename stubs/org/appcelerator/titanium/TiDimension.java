// Stand-in for the runtime's TiDimension: one coordinate of a TiPoint, as a plain number.
package org.appcelerator.titanium;

public class TiDimension {
    private final double value;

    public TiDimension(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
