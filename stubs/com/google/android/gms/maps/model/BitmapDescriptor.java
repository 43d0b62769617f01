// Stand-in for Google Maps' BitmapDescriptor: says what image it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final String description;

    BitmapDescriptor(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
