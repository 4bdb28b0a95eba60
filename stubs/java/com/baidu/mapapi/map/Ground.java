package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's ground picture: a bitmap, its anchor and its size.
 */
public class Ground {
	private final Bitmap bitmap;
	private final GeoPoint anchor;

	public Ground(Bitmap bitmap, GeoPoint anchor, int width, int height) {
		this.bitmap = bitmap;
		this.anchor = anchor;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
