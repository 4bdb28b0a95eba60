package cn.sharesdk.framework;

import android.util.Log;

/**
 * Stand-in for a ShareSDK platform: authorize signs nobody in, and share logs what it was asked
 * to share, then tells the listener that it failed.
 */
public class Platform {
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public static class ShareParams {
		public String title;
		public String text;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls no listener; ShareSDK's reports sign-in results there.
	 */
	public void authorize() {
		Log.i(ShareSDK.TAG, name + " authorize: no sign-in service here");
	}

	public void share(ShareParams params) {
		Log.i(ShareSDK.TAG, name + " share: title=" + params.title + " text=" + params.text);
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, new IllegalStateException("no share service here"));
		}
	}
}
