package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's Qzone platform: only its share parameters are used.
 */
public class QZone {
	public static class ShareParams extends Platform.ShareParams {
	}
}
