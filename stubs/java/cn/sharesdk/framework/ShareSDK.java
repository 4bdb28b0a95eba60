package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for ShareSDK, a sign-in and share service that is not rebuilt here. It hands out
 * platforms that sign nobody in and share nothing.
 */
public class ShareSDK {
	static final String TAG = "ShareSDK";

	public static void initSDK(Context context) {
		Log.i(TAG, "initSDK");
	}

	public static void stopSDK(Context context) {
		Log.i(TAG, "stopSDK");
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
