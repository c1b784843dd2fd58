// Stand-in for Google Maps' MapFragment (play-services-maps needs Google Play services at run time): the app uses only its class name.
package com.google.android.gms.maps;

public class MapFragment extends android.app.Fragment {
}
