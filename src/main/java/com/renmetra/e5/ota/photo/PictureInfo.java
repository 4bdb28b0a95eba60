package com.renmetra.e5.ota.photo;

import android.graphics.Bitmap;

/**
 * One photo of the grid: its file name with and without the suffix, its time, its address and
 * the picture once loaded.
 */
public class PictureInfo {
	private String totalName;
	private String name;
	private String time;
	private String url;
	private Bitmap bitmap;

	public String getTotalName() {
		return totalName;
	}

	public void setTotalName(String totalName) {
		this.totalName = totalName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
