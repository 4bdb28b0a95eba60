/*
 * Lists the message kinds the screens pass around, grouped by home, login, Excel, photo, more and
 * map. MESSAGE_START and MESSAGE_END are the first and last constants around the real ones.
 * Ordinals follow declaration order, so adding a constant in the middle shifts every later
 * ordinal.
 */
package com.renmetra.e5.component;

public enum MessageID
{
	MESSAGE_START, // 消息开始

	MESSAGE_HOME_REFRESH_IMAGE, // 首页顶上的图片刷新
	MESSAGE_HOME_REQUEST_IMAGE,
	MESSAGE_HOME_SNAP_NEXT_IMAGE, // 刷新首页的图片与名字
	MESSAGE_HOME_REQUEST_LOST_RECORD_COUNT, // 首页遗失记录的条数
	MESSAGE_HOME_REQUEST_LOST_RECORD,
	MESSAGE_HOME_REQUEST_EXCEPTION_COUNT, // 首页异常记录的条数
	MESSAGE_HOME_REQUEST_EXCEPTIONS,
	MESSAGE_HOME_REQUEST_PERSON_INFO, // 首页请求人员综合信息

	MESSAGE_LOGIN_REQUEST_MSG_AUTH, // 请求登录验证消息
	MESSAGE_LOGIN_REQUEST, // 请求登录成功消息
	MESSAGE_REGISTER_REQUEST, // 请求注册成功消息
	MESSAGE_EXCEL_ORIGIN_DATA, // 请求所有数据集合
	MESSAGE_EXCEL_ANALYSIS_DATA, // 请求解析过的数据
	MESSAGE_EXCEL_TOTAL_DATA, // 请求完整的数据
	MESSAGE_EXCEL_SEARCH_ALL_PATH, // 请求线路数据集合
	MESSAGE_EXCEL_SEARCH_ALL_ADDRESS, // 请求地点数据集合
	MESSAGE_EXCEL_SEARCH_ALL_PERSON, // 请求警员数据集合
	MESSAGE_EXCEL_SEARCH_ALL_PATH_ADDRESS_PERSON,
	MESSAGE_EXCEL_SEARCH_PLACE_BY_PATH, // 根据线路搜索地点

	MESSAGE_PHOTO_REFRESH_IMAGE, // 图片界面刷新ListView
	MESSAGE_PHOTO_URL_REQUEST, // 请求更新图片界面的URL
	MESSAGE_PHOTO_ACOUNT_REQUEST, // 请求更新图片界面的数量

	MESSAGE_MORE_ABOUT, // 更多界面，关于我们
	MESSAGE_MORE_CONTACT_E5,
	MESSAGE_MORE_CONTACT_E5_IMAGE,
	MESSAGE_MORE_PRODUCT,
	MESSAGE_MORE_PRODUCT_URL,

	MESSAGE_MAP_SEARCH, // 地图界面，根据条件查询警员信息
	MESSAGE_MAP_SEARCH_PICTURE,
	MESSAGE_ALL_PATH, // Excel解析返回的allpath
	MESSAGE_ALL_PLAN_TIMES,

	/**
	 * Kept last, so new message kinds go above it and it keeps the highest ordinal.
	 */
	MESSAGE_END
	// 消息结束
}
