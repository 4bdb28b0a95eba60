/*
 * Collects the string keys that the screens share, grouped by screen: phone check, home, Excel,
 * photo, more and map. Every value differs from every other one here, so any of them can sit
 * beside the rest in one key-value container without one overwriting another, and a new key must
 * keep that true. These are compile-time constants, so code that uses them gets the literal copied
 * in and must be rebuilt when a value changes.
 */
package com.renmetra.e5.component;

public class KEY_CONFIG
{
	/* *************手机号码格式验证******************* */
	public final static String KEY_PHONE_NUM = "phonenum";
	public final static String KEY_PHONE_AUTH = "phoneauth";

	/* ***************首页*************** */
	public final static String KEY_MSG_HOME_IMAGE = "homeimage";

	/**
	 * Home data comes in count and list pairs: each count key has a matching key for the records
	 * themselves, as with lost records and exceptions.
	 */
	public final static String KEY_MSG_HOME_LOST_RECORD_COUNT = "homelostrecordcount";
	public final static String KEY_MSG_HOME_LOST_RECORD = "homelostrecord";
	public final static String KEY_MSG_HOME_EXCEPTION_COUNT = "homeexceptioncount";
	public final static String KEY_MSG_HOME_EXCEPTIONS = "homeexceptions";

	public final static String KEY_MSG_HOME_PERSON_INFO = "personinfo";

	/* *************Excel界面所需变量******************* */
	public final static String KEY_MSG_EXCEL_ORIGIN_DATA = "excelorigin";
	public final static String KEY_MSG_EXCEL_TOTAL_DATA = "exceltotal";
	public final static String KEY_MSG_EXCEL_ANALYSIS_DATA = "excelanalysis";
	public final static String KEY_MSG_AUTH = "msgauth";
	public final static String KEY_MSG_LOGIN = "msglogin";
	public final static String KEY_MSG_RIGISTER = "msgregister";
	/**
	 * Search uses one key for the request it sends and a separate key, on the next line, for the
	 * result it gets back.
	 */
	public final static String KEY_INTENT_EXCEL_SEARCH = "keyexcelsearch";
	public final static String KEY_RESULT_MSG_EXCEL_SEARCH = "resultexcelsearch";
	public final static String KEY_MSG_EXCEL_SEARCH_PLACE_BY_PATH = "searchplacebypath";
	public final static String KEY_MSG_EXCEL_SEARCH_ALL_PATH = "searchpath";
	public final static String KEY_MSG_EXCEL_SEARCH_ALL_PLACE = "searchplace";
	public final static String KEY_MSG_EXCEL_SEARCH_ALL_GROUP = "searchgroup";
	public final static String KEY_MSG_EXCEL_SEARCH_ALL_PERSON = "searchperson";

	/* *************图片界面所需变量******************* */
	public final static String KEY_MSG_PHOTO_START_INDEX = "photostart";
	public final static String KEY_MSG_PHOTO_END_INDEX = "photoend";
	public final static String KEY_MSG_PHOTO_URL = "photo";
	public final static String KEY_MSG_PHOTO_COUNT = "photocount";

	/* *************更多界面所需变量******************* */
	public final static String KEY_MSG_MORE_ABOUT = "moreabout";
	public final static String KEY_MSG_MORE_CONTACT_E5 = "morecontact";
	public final static String KEY_MORE_CONTACT_BUTTON = "contactbtn";
	public final static String KEY_MSG_MORE_CONTACT_E5_IMAGE = "morecontactimg";
	public final static String KEY_MSG_MORE_PRODUCT = "moreproduct";
	public final static String KEY_MSG_MORE_PRODUCT_URL = "moreproducturl";

	/* *************地图界面所需变量******************* */
	public final static String KEY_MAP_SEARCH = "mapsearch";
	public final static String KEY_MAP_SEARCH_PICTURE = "mapsearchpicture";
	public final static String KEY_CALL_PERSON = "callperson";

	/**
	 * These two sit outside the screen groups, and their names match the MessageID constants
	 * MESSAGE_ALL_PATH and MESSAGE_ALL_PLAN_TIMES.
	 */
	public final static String KEY_ALL_PATH = "allpath";
	public final static String KEY_ALL_PLAN_TIMES = "allplantimes";

	public final static String KEY_MORE_PRODUCT_BROWSER_URL = "browserurl";
}
