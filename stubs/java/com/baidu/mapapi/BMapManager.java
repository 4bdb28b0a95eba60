package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's engine, a renderer that is not rebuilt here. There is no key
 * server, so init accepts no key; the map views work without it.
 */
public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String key, Object listener) {
		return false;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}
