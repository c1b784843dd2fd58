// Stand-in for Google Maps' BitmapDescriptor (play-services-maps needs Google Play services at run time): a marker icon, here its hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
