// Stand-in for Google Maps' LatLng (play-services-maps needs Google Play services at run time): a clamped, wrapped coordinate.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        this.longitude = -180 <= longitude && longitude <= 180 ? longitude : ((longitude - 180) % 360 + 360) % 360 - 180;
    }
}
