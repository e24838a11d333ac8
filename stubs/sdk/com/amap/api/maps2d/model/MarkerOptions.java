// Stand-in for the AMap 2D SDK's marker description: keeps its position.
package com.amap.api.maps2d.model;

public class MarkerOptions {

	private LatLng position;

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
