/*
 * Runs at launch: starts ShareSDK, stores the display metrics in ApplicationGlobal and the screen
 * size in UICommon, shows the help pages, then opens the login screen and finishes. onCreate calls
 * gotoNextScreen right after setting the layout, and reaching the last help page is a second path
 * to the same call.
 */
package com.renmetra.e5.ota;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import cn.sharesdk.framework.ShareSDK;

import com.renmetra.e5.R;
import com.renmetra.e5.component.ApplicationGlobal;
import com.renmetra.e5.component.UICommon;
import com.renmetra.e5.ota.login.OTALogin;
import com.renmetra.e5.view.CVPageControlView;
import com.renmetra.e5.view.CVScrollLayout;

/**
 * 欢迎界面类
 * 
 */
public class OTASplash extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		ApplicationGlobal app = (ApplicationGlobal) getApplication();
		// 全局定义的值
		DisplayMetrics display = getResources().getDisplayMetrics();
		app.setDisplayMetrics(display);
		// 公用数据
		UICommon.Instance().setScreenWidth(display.widthPixels);
		UICommon.Instance().setScreenHeight(display.heightPixels);
		setContentLayout();
		gotoNextScreen();
	}

	private void gotoNextScreen()
	{
		Intent intent = new Intent(this, OTALogin.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so pressing back from login does not
		// return here.
		this.finish();
	}

	private void setContentLayout()
	{
		setContentView(R.layout.dialog_help);
		CVScrollLayout sl = (CVScrollLayout) findViewById(R.id.scrollControl);
		CVPageControlView pageControlView = (CVPageControlView) findViewById(R.id.pageControl);
		// The indicator is bound to the scroll layout before both are set to page 0.
		pageControlView.bindScrollLayout(sl);
		sl.setToScreen(0);
		pageControlView.generatePageControl(0);
		sl.setOnScrollToTheLastPageListener(new CVScrollLayout.OnScrollToTheLastPageListener()
		{
			@Override
			public void onScrollEnd()
			{
				gotoNextScreen();
			}
		});
	}

	private void setHelpDialog()
	{
		final Dialog dialog = new Dialog(this, R.style.my_dialog);
		dialog.setContentView(R.layout.dialog_help);
		CVScrollLayout sl = (CVScrollLayout) dialog
				.findViewById(R.id.scrollControl);
		CVPageControlView pageControlView = (CVPageControlView) dialog
				.findViewById(R.id.pageControl);
		pageControlView.bindScrollLayout(sl);
		sl.setToScreen(0);
		pageControlView.generatePageControl(0);
		// Not cancelable, so only reaching the last page closes the dialog, and it is dismissed
		// before the login screen starts.
		dialog.setCancelable(false);
		dialog.show();
		sl.setOnScrollToTheLastPageListener(new CVScrollLayout.OnScrollToTheLastPageListener()
		{
			@Override
			public void onScrollEnd()
			{
				dialog.dismiss();
				gotoNextScreen();
			}
		});
	}
}
