/*
 * Runs the main screen: five fragments sit in a tab host whose own tab strip is hidden, and a
 * radio group switches between them. Every button except the map one resets the global map
 * location flag to -1. When that flag holds another value, onResume selects the map tab. The back
 * key asks before exiting.
 */
package com.renmetra.e5.ota;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.sharesdk.framework.ShareSDK;

import com.renmetra.e5.R;
import com.renmetra.e5.component.ActivityManager;
import com.renmetra.e5.component.ApplicationGlobal;
import com.renmetra.e5.component.UICommon;
import com.renmetra.e5.ota.excel.FMExcel;
import com.renmetra.e5.ota.home.FMHome;
import com.renmetra.e5.ota.map.FMMap;
import com.renmetra.e5.ota.more.FMMore;
import com.renmetra.e5.ota.photo.FMPhoto;

/**
 * 主界面类
 * 
 */
public class OTAMainMenu extends FragmentActivity
{
	/**
	 * Tags and fragment classes are paired by index, so both arrays must keep the same length and
	 * the same order as the radio buttons.
	 */
	String[] tabs = { "Tab1", "Tab2", "Tab3", "Tab4", "Tab5" };
	Class[] cls = { FMHome.class, FMExcel.class, FMMap.class, FMPhoto.class,
			FMMore.class };

	public ApplicationGlobal app_;

	private FragmentTabHost mTabHost;

	private RadioGroup m_radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_tabs);

		// Pushes this activity onto the shared ActivityManager, so the exit dialog can later pop
		// it along with the rest.
		app_ = (ApplicationGlobal) getApplication();
		app_.setActivityManager(ActivityManager.getActivityManager());
		app_.getActivityManager().pushActivity(this);

		init();
		// Must follow init(), which assigns m_radioGroup.
		measureBarsHeight();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Any flag other than -1 selects the third child, the map button. toggle() on an already
		// checked RadioButton does nothing, so this switches tabs only when another tab is
		// showing.
		if (app_.getMapLocationFlag() != -1)
		{
			((RadioButton) m_radioGroup.getChildAt(2)).toggle();
		}
	}

	private void init()
	{
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// The widget is hidden, so the radio group is the only tab control.
		mTabHost.getTabWidget().setVisibility(View.GONE);
		for (int i = 0; i < tabs.length; i++)
		{
			mTabHost.addTab(
					mTabHost.newTabSpec(tabs[i]).setIndicator(tabs[i]),
					cls[i], null);
		}

		// The listener is set before the first button is toggled at the end of init, so that
		// toggle runs it and opens the home tab with the flag reset.
		m_radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		m_radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId)
					{
						switch (checkedId)
						{
						case R.id.RadioButton0:
						{
							app_.setMapLocationFlag(-1); // 列表界面的场合，去掉闪动圈标记的初始值
							mTabHost.setCurrentTabByTag(tabs[0]);
							break;
						}
						case R.id.RadioButton1:
						{
							app_.setMapLocationFlag(-1);
							mTabHost.setCurrentTabByTag(tabs[1]);
							break;
						}
						case R.id.RadioButton2:
						{
							// The map tab keeps the flag, which onResume relies on.
							mTabHost.setCurrentTabByTag(tabs[2]);
							break;
						}
						case R.id.RadioButton3:
						{
							app_.setMapLocationFlag(-1);
							mTabHost.setCurrentTabByTag(tabs[3]);
							break;
						}
						case R.id.RadioButton4:
						{
							app_.setMapLocationFlag(-1);
							mTabHost.setCurrentTabByTag(tabs[4]);
							break;
						}
						default:
							break;
						}
					}
				});

		((RadioButton) m_radioGroup.getChildAt(0)).toggle();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(OTAMainMenu.this)
					.setTitle(R.string.STR_COMMON_01)
					.setMessage(R.string.STR_COMMON_02)
					.setPositiveButton(R.string.STR_COMMON_03,
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									ShareSDK.stopSDK(OTAMainMenu.this);
									app_.getActivityManager().popAllActivity();
								}
							}).setNegativeButton(R.string.STR_COMMON_04, new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}).show();
			// Returns false without calling super, so the dialog decides whether to leave.
			return false;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	/************************************************************
	 * 函数名 ：measureBarsHeight(). 
	 * 概要 ：测量TabBar的高度.
	 * 参数 ：无 .
	 * 返回值 ：无.
	 ************************************************************/
	private void measureBarsHeight()
	{
		// measure(0, 0) passes UNSPECIFIED specs, which gives the group's natural height before
		// layout.
		m_radioGroup.measure(0, 0);
		UICommon.Instance().setTabBarHeight(m_radioGroup.getMeasuredHeight());
	}
}
