/*
 * Bundles one search record of six strings: place, start and end time, search time, person and
 * state. All six are fixed in the constructor without checks, and nothing shown changes them
 * afterwards.
 */
package com.renmetra.e5.component;

public class MapSearchDataItemInfo
{
	private String placeNameString, startTime, endTime, searchTime, personNameString,
			searchState;

	public MapSearchDataItemInfo(String placeNameString, String startTime,
			String endTime, String searchTime, String personNameString,
			String searchState)
	{
		this.placeNameString = placeNameString;
		this.startTime = startTime;
		this.endTime = endTime;
		this.searchTime = searchTime;
		this.personNameString = personNameString;
		this.searchState = searchState;
	}
}
