// Stand-in for the AMap 2D SDK's marker icon: the drawable resource it was made from.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
