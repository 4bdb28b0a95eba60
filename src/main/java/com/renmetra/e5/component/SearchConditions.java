package com.renmetra.e5.component;

/**
 * Search filter defaults; empty strings mean no filter on that field, and patrolState -1 means any
 * state.
 */
public class SearchConditions
{
	public String beginDate = ""; // 起始日期
	public String endDate = ""; // 结束日期
	/**
	 * The default time window runs from 00:00:01 to 23:59:59 so a bare date range covers the whole
	 * day.
	 */
	public String beginTime = "00:00:01"; // 起始时间
	public String endTime = "23:59:59"; // 结束时间
	public String pathName = ""; // 线路名称
	public String placeName = ""; // 地点名称
	public String personName = ""; // 警员名称
	public String groupName = ""; // 单位名称
	public int patrolState = -1; // 巡逻状况
}
