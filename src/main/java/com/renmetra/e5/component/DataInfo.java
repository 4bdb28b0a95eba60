/*
 * Plain holder for five strings: line, place, time, person and case. It has an empty constructor,
 * an all-fields constructor, and a setter and getter per field. Nothing is validated, so any field
 * may be null. The case field is set by setCase and read by getCaseStr.
 */
package com.renmetra.e5.component;

public class DataInfo {

	private String line;
	private String place;
	private String time;
	private String person;
	private String caseStr;

	public DataInfo() {

	}

	/**
	 * All five parameters are Strings in the order line, place, time, person, case. Swapped
	 * arguments compile without complaint.
	 */
	public DataInfo(String strLine, String strPlace, String strTime, String strPerson, String strCase) {
		this.line = strLine;
		this.place = strPlace;
		this.time = strTime;
		this.person = strPerson;
		this.caseStr = strCase;
	}

	public void setLine(String strLine) {
		this.line = strLine;
	}

	public void setPlace(String strPlace) {
		this.place = strPlace;
	}

	public void setTime(String strTime) {
		this.time = strTime;
	}

	public void setPerson(String strPerson) {
		this.person = strPerson;
	}

	public void setCase(String strCase) {
		this.caseStr = strCase;
	}

	public String getLine() {
		return line;
	}

	public String getPlace() {
		return place;
	}

	public String getPerson() {
		return person;
	}

	public String getTime() {
		return time;
	}

	public String getCaseStr() {
		return caseStr;
	}

}
