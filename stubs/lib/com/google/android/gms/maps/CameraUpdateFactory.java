// Stand-in for Google Maps' CameraUpdateFactory (play-services-maps needs Google Play services at run time): computes camera moves, fitting bounds in Mercator at 256 dp per world tile.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    /**
     * Usable before any map exists in this stub, whereas the Google Maps class throws until Maps
     * has been initialized.
     */
    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            CameraPosition apply(GoogleMap map) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return newCameraPosition(new CameraPosition(target, zoom));
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            CameraPosition apply(GoogleMap map) {
                View view = map.view;
                if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
                    throw new IllegalStateException("Map size can't be 0: the map view has not been laid out");
                }
                float density = view.getResources().getDisplayMetrics().density;
                int[] p = map.padding;
                double width = Math.max(1, view.getWidth() - p[0] - p[2] - 2 * padding) / density;
                double height = Math.max(1, view.getHeight() - p[1] - p[3] - 2 * padding) / density;
                double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
                double latFraction = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
                double zoom = Math.min(log2(width / 256 / lngFraction), log2(height / 256 / latFraction));
                return new CameraPosition(bounds.getCenter(), (float) zoom);
            }
        };
    }

    private static double mercator(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
