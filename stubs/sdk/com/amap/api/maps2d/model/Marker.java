// Stand-in for the AMap 2D SDK's marker on a map: made by AMap.addMarker from its options.
package com.amap.api.maps2d.model;

public class Marker {

	private MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}
}
