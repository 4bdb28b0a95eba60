/*
 * Shows a sharing screen with three buttons and starts a share on QZone or Sina Weibo through
 * ShareSDK. onCreate registers the activity with the app's activity manager and sets the page
 * layout and a top bar whose back action pops it again. findView binds the three button layouts.
 * setOnClickEvent attaches their click handlers, so it relies on findView having run first. Each
 * platform handler builds share parameters, fetches the platform by name and sets a listener, then
 * calls authorize and share one after the other.
 */
package com.renmetra.e5.ota.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.renmetra.e5.R;
import com.renmetra.e5.component.BaseOTA;

import java.util.HashMap;

public class OTAShare extends BaseOTA{
	
	/**
	 * Bound in findView; the Sina Weibo button is found under the button_qq_weibo id.
	 */
	LinearLayout but_weixin;
	LinearLayout but_xinlang;
	LinearLayout but_qzone;
	
	//QQ空间需要的参数
	private String qq_token;
	private String qq_expires_in;
	private String qq_openid;
	
	private int loginType;
	
	public static final int TYPE_SINA = 1;
	public static final int TYPE_QQ_ZONE = 6;

	public static final int AUTH_FAIL = 3;
	private  final static int SINA_AUTH_SUCESS = 4;
	private final static int QQ_AUTH_SUCESS = 5;
	private static final int QQ_API = 6;
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pushed here so that the top-bar back action below can pop this activity off the same
		// manager.
		app_.getActivityManager().pushActivity(this);
		setContentField(getLayoutInflater().inflate(R.layout.page_more_share, null));
		setTopBarAndAction(getResources().getString(R.string.STR_MORE_06), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				app_.getActivityManager().popActivity();
			}
		}, null);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		
	}
	@Override
	protected void findView(View v) {
		super.findView(v);
		
		but_weixin   = (LinearLayout)v.findViewById(R.id.button_qq_weixin);
		but_xinlang  = (LinearLayout)v.findViewById(R.id.button_qq_weibo);
		but_qzone    = (LinearLayout)v.findViewById(R.id.button_qq_zone);
	}
	@Override
	protected void setOnClickEvent() {
		super.setOnClickEvent();
		
		
		
		but_weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		but_qzone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				QZone.ShareParams sp = new QZone.ShareParams();
				sp.title = " 测试标题 ";
				sp.text = " 测试文本 ";
				// The platform is looked up by its name string, and the listener is attached
				// before authorize so that callbacks from both calls reach it.
				Platform qzone = ShareSDK.getPlatform(OTAShare.this, "QZone");
				qzone.setPlatformActionListener(new PlatformActionListener(){

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						
					}

					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
						
					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						
					}
					
				});
				// share is called straight after authorize, without waiting for any listener
				// callback.
				qzone.authorize();
				// 执行分享
				qzone.share(sp);
			}
		});
		
		but_xinlang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only text is set for Sina Weibo, while the QZone handler also sets a title.
				Platform.ShareParams sp = new SinaWeibo.ShareParams();
				sp.text = " 测试文本 ";
				Platform sinaweibo = ShareSDK.getPlatform(OTAShare.this, "SinaWeibo");
				sinaweibo.setPlatformActionListener(new PlatformActionListener(){

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						
					}

					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
						
					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						
					}
					
				});
				sinaweibo.authorize();
				// 执行分享
				sinaweibo.share(sp);
				
			}
		});
		
		
	}
	
}
