// Stand-in for the Baidu navigation SDK's route node: a point (longitude, latitude).
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

	public enum CoordinateType {
		WGS84, GCJ02, BD09_MC, BD09LL
	}

	private double longitude;
	private double latitude;

	public BNRoutePlanNode(double longitude, double latitude, String name, String description,
			CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
