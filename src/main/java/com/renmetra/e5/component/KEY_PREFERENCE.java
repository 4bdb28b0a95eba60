/*
 * Names the preference entries for account, password, auto-login, analysis path and register
 * state; the five values are distinct, so no entry overwrites another.
 */
package com.renmetra.e5.component;

public class KEY_PREFERENCE
{
	/* *************preference相关字符串******************** */
	public final static String PREFERENCE_KEY_ACCOUNT = "account";
	public final static String PREFERENCE_KEY_PASSWORD = "password";
	public final static String PREFERENCE_KEY_AUTO_LOGIN = "autologin";
	public final static String PREFERENCE_KEY_ANALYSIS_PATH = "analysispath";
	public final static String PREFERENCE_KEY_REGISTRE = "register";
}
