package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's layer of pictures laid on the ground: it keeps them.
 */
public class GroundOverlay extends Overlay {
	private final List<Ground> grounds = new ArrayList<Ground>();

	public GroundOverlay(MapView mapView) {
	}

	public void addGround(Ground ground) {
		grounds.add(ground);
	}

	public List<Ground> getAllGround() {
		return grounds;
	}
}
