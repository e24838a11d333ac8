// Stand-in for the AMap 2D SDK's marker icon: the stand-in map draws none.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
}
