// Stand-in for the Baidu map SDK's map: a renderer; keeps the markers and the camera state it is given.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private MapStatus mapStatus;

	public void addOverlay(MarkerOptions options) {
		markers.add(options);
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}
}
