package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's drawn shape: a geometry and its style.
 */
public class Graphic {
	private final Geometry geometry;
	private final Symbol symbol;

	public Graphic(Geometry geometry, Symbol symbol) {
		this.geometry = geometry;
		this.symbol = symbol;
	}

	public Geometry getGeometry() {
		return geometry;
	}
}
