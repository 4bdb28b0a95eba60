package com.renmetra.e5.component;

/**
 * Lazy singleton that is not synchronized. It also carries the map search result and the searching
 * flag.
 */
public class FileCommon {
	private static FileCommon mInstance = null;
	private String mapSearchResultString = null;
	private boolean isMapSearching = false;

	public static FileCommon Instance() {
		if (mInstance == null) {
			mInstance = new FileCommon();
		}
		return mInstance;
	}

	/**
	 * Null in gives null out. The separator is a regular expression.
	 */
	public String[] splitStrings(String orgString, String splitStr) {
		if (orgString == null || splitStr == null)
			return null;
		else
			return orgString.split(splitStr);
	}

	/**
	 * Throws NumberFormatException for any element that is not a number.
	 */
	public float[] StringToFloat(String[] str) {
		float[] fValue = str == null ? null : new float[str.length];
		if (str == null) {
			fValue = null;
		} else {
			for (int i = 0; i < str.length; i++) {
				fValue[i] = Float.valueOf(str[i]);
			}
		}
		return fValue;
	}

	/**
	 * If the dates differ, parts are compared in order. For 2024-03-01 to 2024-02-28, 3 > 2 gives
	 * false. On equal dates the times ("H:m:s") are compared the same way, so 18:00:00 to 08:00:00
	 * gives false.
	 */
	public boolean checkIsStartTimeSimallerThanEndTime(String startDate, String endDate, String startTime, String endTime) {
		boolean isAvailable = false;
		if (startDate == null || endDate == null) {
			return false;
		} else {
			// On equal dates the times decide; the first differing part decides.
			if (startDate.equals(endDate)) {
				String[] startTimeStr = splitStrings(startTime, ":");
				String[] endTimeStr = splitStrings(endTime, ":");
				for (int i = 0; i < startTimeStr.length; i++) {
					if (Integer.parseInt(startTimeStr[i]) > Integer.parseInt(endTimeStr[i])) {
						return isAvailable;
					}
					if (Integer.parseInt(startTimeStr[i]) < Integer.parseInt(endTimeStr[i])) {
						break;
					}
				}

			} else {
				String[] startStr = splitStrings(startDate, "-");
				String[] endStr = splitStrings(endDate, "-");
				// compare parts from the most significant one; the first differing part decides
				for (int i = 0; i < startStr.length; i++) {
					if (Integer.parseInt(startStr[i]) > Integer.parseInt(endStr[i])) {
						return isAvailable;
					}
					if (Integer.parseInt(startStr[i]) < Integer.parseInt(endStr[i])) {
						break;
					}
				}
			}
		}
		isAvailable = true;
		return isAvailable;
	}

	/**
	 * Both dates must split into the same count of numeric parts, or indexing or parsing throws.
	 * Equal dates return true.
	 */
	public boolean checkIsStartTimeSimallerThanEndTime(String startDate, String endDate) {
		boolean isAvailable = false;
		if (startDate == null || endDate == null) {
			return false;
		} else {

			String[] startStr = splitStrings(startDate, "-");
			String[] endStr = splitStrings(endDate, "-");
			// compare parts from the most significant one; the first differing part decides
			for (int i = 0; i < startStr.length; i++) {
				if (Integer.parseInt(startStr[i]) > Integer.parseInt(endStr[i])) {
					return isAvailable;
				}
				if (Integer.parseInt(startStr[i]) < Integer.parseInt(endStr[i])) {
					break;
				}
			}

		}
		isAvailable = true;
		return isAvailable;
	}

	public void setMapSearchResultString(String result) {
		mapSearchResultString = result;
	}

	public String getMapSearchResultString() {
		return mapSearchResultString;
	}

	public void setMapSearchingFlag(boolean isSearching) {
		isMapSearching = isSearching;
	}

	public boolean getMapSearchingFlag() {
		return isMapSearching;
	}

}
