package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for ShareSDK's share sheet, a share service that is not rebuilt here: show logs what it
 * was asked to share.
 */
public class OnekeyShare {
	private String title;
	private String text;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void show(Context context) {
		Log.i("ShareSDK", "OnekeyShare: title=" + title + " text=" + text);
	}
}
