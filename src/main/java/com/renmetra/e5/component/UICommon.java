/*
 * Keeps measured UI sizes in pixels (title bar, tab bar, screen width and height) in one shared
 * object reached through Instance(). Screens write these values once measured and others read
 * them; each value reads 0 until its setter has run.
 */
package com.renmetra.e5.component;

/**
 * UI公用数据
 * 
 */
public class UICommon
{
	private static UICommon mInstance = null;
	/* ******************常用数据****************** */
	private int titleBarHeight = 0;
	private int tabBarHeight = 0;
	private int screenHeight = 0;
	private int screenWidth = 0;

	/**
	 * Made on the first call, then the same object is returned every time.
	 */
	public static UICommon Instance()
	{
		if (mInstance == null)
		{
			mInstance = new UICommon();
		}
		return mInstance;
	}

	public void setTitleBarHeight(int height)
	{
		titleBarHeight = height;
	}

	public int getTitleBarHeight()
	{
		return titleBarHeight;
	}

	public void setTabBarHeight(int height)
	{
		tabBarHeight = height;
	}

	public int getTabBarHeight()
	{
		return tabBarHeight;
	}
	
	public void setScreenHeight(int height)
	{
		screenHeight = height;
	}
	public int getScreenHeight()
	{
		return screenHeight;
	}
	
	public void setScreenWidth(int width)
	{
		screenWidth = width;
	}
	public int getScreenWidth()
	{
		return screenWidth;
	}
	
}
