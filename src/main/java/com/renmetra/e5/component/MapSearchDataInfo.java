/*
 * Holds one map search result: the map picture address, its maximum and default zoom, the trace as
 * two int arrays, the dropdown entries and the per-item records. Only setters are shown. Each
 * setter stores the reference it is given, so if a caller later changes an array it passed in,
 * that change shows up here too.
 */
package com.renmetra.e5.component;

public class MapSearchDataInfo
{
	private String mapPicAdd; // 地图图片地址
	private int mapMaxScale; // 地图最大放大倍数
	private int mapDefaultScale; // 地图默认放大倍数
	private int[] lineAllLan; // 地图中轨迹所对应的经度
	private int[] lineAllLat; // 地图中轨迹所对应的纬度
	private String[] allSearchResult; // 下拉框的搜索结果
	private MapSearchDataItemInfo[] searchData;// 搜索数据

	public void setMapPicAdd(String mapPicAdd)
	{
		this.mapPicAdd = mapPicAdd;
	}

	public void setMapMaxScale(int mapMaxScale)
	{
		this.mapMaxScale = mapMaxScale;
	}

	public void setMapDefaultScale(int mapDefaultScale)
	{
		this.mapDefaultScale = mapDefaultScale;
	}

	public void setLineAllLan(int[] lineAllLan)
	{
		this.lineAllLan = lineAllLan;
	}

	public void setLineAllLat(int[] lineAllLat)
	{
		this.lineAllLat = lineAllLat;
	}

	public void setAllSearchResult(String[] allSearchResult)
	{
		this.allSearchResult = allSearchResult;
	}

	public void setSearchData(MapSearchDataItemInfo[] mapSearchDataItemInfo)
	{
		this.searchData = mapSearchDataItemInfo;
	}
}
