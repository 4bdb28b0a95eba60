/*
 * Runs the login screen: it restores saved credentials and, in a Chinese-language locale before
 * the first successful login, gates login behind an SMS code and phone registration. On success it
 * chains background server calls and then opens the main menu. Each network call runs on its own
 * thread and posts a Message to mHandler, whose branches start the next call. The order is login,
 * then phone registration when the phone area is visible, then home images, then the group, path,
 * place and person lists. Activity-private preferences link findView, which reads the saved
 * account, password, registration and auto-login flags, with the login branch of mHandler, which
 * writes them.
 */
package com.renmetra.e5.ota.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;

import com.renmetra.e5.R;
import com.renmetra.e5.component.BaseOTA;
import com.renmetra.e5.component.KEY_CONFIG;
import com.renmetra.e5.component.KEY_PREFERENCE;
import com.renmetra.e5.component.MessageID;
import com.renmetra.e5.ota.OTAMainMenu;
import com.renmetra.e5.server.HttpRequest;
import com.renmetra.e5.view.DialogTools;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录页面
 */
public class OTALogin extends BaseOTA
{
	/** 用户名输入框 */
	private EditText et_account;
	/** 密码输入框 */
	private EditText et_password;
	/** 登录按钮 */
	private Button btn_login;
	
	/** 手机号输入区域 */
	private LinearLayout ll_input_phone_num;
	/** 手机号输入框 */
	private EditText et_phone_number;
	
	/** 验证码 */
	private LinearLayout ll_msg_auth;
	/** 获取短信验证码 */
	private Button btn_get_msg_auth;
	/** 验证码输入区域 */
	private LinearLayout ll_input_msg_auth;
	/** 验证码输入框 */
	private EditText et_msg_auth;
	
	/** 自动登录 */
	private CheckBox cb_auto_login;
	
	// 随机验证码
	private int randomAuth;
	
	// 是否注册手机号
	private boolean isRegisteredPhoneNum = false;
	
	// 是否自动登录
	private boolean isAutoLogin = false;
	/**
	 * 
	 * ============================================================
	 * 功能: 初始化窗口
	 * 
	 * 参数: @param savedInstanceState
	 * 参数: @see com.renmetra.e5.component.BaseOTA#onCreate(android.os.Bundle)
	 * ============================================================
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		
		// 添加到Activity管理类
		app_.getActivityManager().pushActivity(this);
		
		// 设置Title
		setTopBarAndAction(getResources().getString(R.string.STR_Login_01), null, null);
		
		// 设置内容
		setContentField(getLayoutInflater().inflate(R.layout.page_login_login, null));
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
	}
	
	/**
	 * 
	 * ============================================================
	 * 功能:找到并初始化控件
	 * 
	 * 参数: @param v
	 * 参数: @see com.renmetra.e5.component.BaseOTA#findView(android.view.View)
	 * ============================================================
	 *
	 * @param v
	 */
	@Override
	protected void findView(View v)
	{
		super.findView(v);
		
		// All views must be looked up before the preference reads below, because
		// setRegisterPhoneAction and the auto-login branch use these fields immediately.
		et_account = (EditText)v.findViewById(R.id.editText_account);
		et_password = (EditText)v.findViewById(R.id.editText_password);
		btn_login = (Button)v.findViewById(R.id.button_login);
		ll_input_phone_num = (LinearLayout)v.findViewById(R.id.id_ll_input_phone_num);
		et_phone_number = (EditText)v.findViewById(R.id.editText_phone_number);
		ll_msg_auth = (LinearLayout)v.findViewById(R.id.id_ll_msg_auth);
		btn_get_msg_auth = (Button)v.findViewById(R.id.button_get_msg_auth);
		ll_input_msg_auth = (LinearLayout)v.findViewById(R.id.id_ll_input_msg_auth);
		et_msg_auth = (EditText)v.findViewById(R.id.editText_msg_auth);
		cb_auto_login = (CheckBox)v.findViewById(R.id.checkbox_auto_login);
		
		
		//获取该用户名上次登录是否成功，如果没有，则表示输入手机号登录
		isRegisteredPhoneNum = this.getPreferences(MODE_PRIVATE).getBoolean(KEY_PREFERENCE.PREFERENCE_KEY_REGISTRE, false);
		// 非中文环境下不验证手机号
		if (!Locale.getDefault().getLanguage().equalsIgnoreCase("zh"))
		{
			// Outside a Chinese-language locale the phone and code areas are always hidden and
			// login goes straight to username and password, whatever the saved flag says.
			isRegisteredPhoneNum = true;
		}
		// 判断是否验证手机号码，或者是否直接登录
		setRegisterPhoneAction(isRegisteredPhoneNum);
		
		//获取上次输入的用户名和密码，在登录成功后保存
		String account = this.getPreferences(MODE_PRIVATE).getString(KEY_PREFERENCE.PREFERENCE_KEY_ACCOUNT, "");
		// Both default to an empty string when nothing has been saved, which leaves the fields
		// blank; the login branch of mHandler writes them only after a successful login.
		String password = this.getPreferences(MODE_PRIVATE).getString(KEY_PREFERENCE.PREFERENCE_KEY_PASSWORD, "");
		et_account.setText(account);
		et_password.setText(password);
		
		//获取上次是否自动登录
		isAutoLogin = this.getPreferences(MODE_PRIVATE).getBoolean(KEY_PREFERENCE.PREFERENCE_KEY_AUTO_LOGIN, false);
		// When auto-login was saved, the checkbox is flipped so the login branch of mHandler keeps
		// the flag saved, and the stored credentials are submitted without a click.
		if(isAutoLogin)
		{
			cb_auto_login.toggle();
			// The request runs on a worker thread, and its reply is handled on the main thread
			// only after this method returns, so the progress dialog is already up when
			// hideProgressDialog runs.
			sendRequestLogin();
			this.showProgressDialog();
		}
	}
	
	/**
	 * 
	 * ============================================================
	 * 功能: 设置点击事件
	 * 
	 * 参数: @see com.renmetra.e5.component.BaseOTA#setOnClickEvent()
	 * ============================================================
	 *
	 */
	@Override
	protected void setOnClickEvent()
	{
		super.setOnClickEvent();
		
		btn_login.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{			
				// In registered mode the username and password go straight to the server;
				// otherwise the typed SMS code must match first.
				if (isRegisteredPhoneNum)
				{
					String account,pass;
					account = et_account.getText().toString();
					pass = et_password.getText().toString();
					// The empty check applies only to the registered path; the SMS path checks
					// just the code and sends whatever account and password are in the fields.
					if("".equals(account) || "".equals(pass))
					{
						DialogTools.getDialogForSingleButton(OTALogin.this, null,getResources().getString(R.string.STR_Login_30), null).show();
					}
					else
					{
						sendRequestLogin();
						showProgressDialog();	
					}
					
				}
				else
				{
					// A match in checkMsgAuth leads to the same login request; after it succeeds,
					// mHandler sees the phone area visible and registers the number.
					checkMsgAuth();
				}
				
			}
		});
		
		btn_get_msg_auth.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				getMsgAuth();
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
	}
	
	/**
	 * 根据是否已注册手机号，显示或隐藏手机号和验证码输入区域
	 */
	private void setRegisterPhoneAction(boolean hasRegister)
	{
		// GONE also removes the areas from layout, so ll_input_phone_num.isShown() later reports
		// false and the login handler skips registration.
		if(hasRegister)
		{
			 ll_input_phone_num.setVisibility(View.GONE);	 
			 ll_msg_auth.setVisibility(View.GONE);
		}
		else
		{
			ll_input_phone_num.setVisibility(View.VISIBLE);
			ll_msg_auth.setVisibility(View.VISIBLE);
		}
			
	}
	
	/**
	 * 
	 * ============================================================
	 * 功能: 处理按键
	 * 
	 * 参数: @param keyCode
	 * 参数: @param event
	 * 参数: @return
	 * 参数: @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 * ============================================================
	 *
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 监听按键，用于在退出时停止ShareSDK
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key is not passed to super, so the default back handling does not run; the
			// screen is left only through this dialog.
			new AlertDialog.Builder(this).setTitle(R.string.STR_COMMON_01)
					.setMessage(R.string.STR_COMMON_02).setPositiveButton(
							R.string.STR_COMMON_03,
							new DialogInterface.OnClickListener()
							{
								
								public void onClick(
										DialogInterface dialog,
										int which)
								{		
									// 停止ShareSDK
									ShareSDK.stopSDK(OTALogin.this);
									// The positive button stops ShareSDK before popActivity, and
									// the negative button just dismisses the dialog.
									app_.getActivityManager().popActivity();
									
								}
							}).setNegativeButton(R.string.STR_COMMON_04,
							new DialogInterface.OnClickListener()
							{
								
								public void onClick(DialogInterface dialog,
										int which)
								{
								}
							}).show();
			return false;
			
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
	/**
	 * 
	 * ============================================================
	 * 功能: 获取验证码
	 * 
	 * ============================================================
	 *
	 */
	private void getMsgAuth()
	{
		
		String phonenum = et_phone_number.getText().toString();

		// 判断是否为有效的手机号码
		if(isEffectivePhoneNumber(phonenum))
		{
			// The button stays disabled while the SMS request is in flight and is re-enabled only
			// when the server does not answer "Y".
			btn_get_msg_auth.setEnabled(false);
			// nextInt(8999) returns 0 to 8998, so the code is 1000 to 9998 and always four digits;
			// a new code replaces the previous one on each request.
			randomAuth = new SecureRandom().nextInt(8999) + 1000;
			new Thread(new Runnable()
			{
				public void run()
				{
					List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
					postParameters.add(new BasicNameValuePair("FUN", "SMS"));
					// The number is read from the field again when the thread runs, not taken from
					// the phonenum value that was validated.
					postParameters.add(new BasicNameValuePair("MOBILE", et_phone_number.getText().toString()));
					postParameters.add(new BasicNameValuePair("TEXT", "" + randomAuth));
					String result = HttpRequest.getInstance().sendRequestByPostAndSession("http://www.patrol-app.example/AppHandler.ashx", postParameters);
					Message msg = new Message();
					msg.what = MessageID.MESSAGE_LOGIN_REQUEST_MSG_AUTH.ordinal();
					Bundle bundle = new Bundle();
					bundle.putString(KEY_CONFIG.KEY_MSG_AUTH, result);
					msg.setData(bundle);
					// The reply goes back to the main thread, where the
					// MESSAGE_LOGIN_REQUEST_MSG_AUTH branch handles it.
					mHandler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	/**
	 * 
	 * ============================================================
	 * 功能:验证手机号码的格式
	 * 
	 * 参数: @param number_str
	 * 参数: @return 返回true:号码正确；false:号码不能正确，可以用Dialog对其进行提示
	 * ============================================================
	 *
	 * @param number_str
	 * @return
	 */
	private boolean isEffectivePhoneNumber(String number_str)
	{
		
		// Checks run in a fixed order and only the first failure shows a dialog: empty, not 11
		// characters, not starting with '1', contains a letter. For example, "138" fails on length
		// and "1380013800a" fails on letters.
		boolean flag = true;
		
		if(number_str.length() == 0)
		{
			// Dialog
			DialogTools.getDialogForSingleButton(this, null,
					getResources().getString(R.string.STR_Login_16), null)
					.show();				
			flag = false;
		}
		else if(number_str.length() != 11)
		{
			// Dialog
			DialogTools.getDialogForSingleButton(this, null,
					getResources().getString(R.string.STR_Login_17), null)
					.show();	
			flag = false;
		}
		else if(number_str.charAt(0) != '1')
		{
			// Dialog
			DialogTools.getDialogForSingleButton(this, null,
					getResources().getString(R.string.STR_Login_18), null)
					.show();	
			flag = false;
		}
		else
		{
			// checkNumber returns true when a letter is present, so true here means invalid; only
			// the letters a–z and A–Z are looked for.
			if(checkNumber(number_str))
			{
				flag = false;
				// Dialog
				DialogTools.getDialogForSingleButton(this, null,
					getResources().getString(R.string.STR_Login_19), null)
							.show();			
			}
		}
		
		return flag;
		
	}
	
	/**
	 * 
	 * ============================================================
	 * 功能:验证号码中是否含有英文字母
	 * 参数: @param number
	 * 参数: @return true--含有字母，不是有效的手机号码
	 	false--不含字母
	 * ============================================================
	 *
	 * @param number
	 * @return
	 */
	public boolean checkNumber(String number)
	{
		
		boolean flag = false;
		// The one-character pattern is tested on each single-character substring in turn. For
		// "13a", index 2 matches, the flag becomes true and the loop stops.
		Pattern p1 = Pattern.compile("[a-zA-Z]");
		for (int i = 0; i < number.length(); i++)
		{
			
			if (p1.matcher(number.substring(i, i + 1)).matches())
			{
				flag = true;
				break;
			}
			
		}
		
		return flag;
		
	}

	/**
	 * 
	 * ============================================================
	 * 功能:判断验证码是否正确，正确则发送登录请求，否则用Dialog进行提示
	 * ============================================================
	 *
	 */
	private void checkMsgAuth()
	{
		
		// randomAuth stays 0 until a code has gone out, so before that no typed code passes
		if(randomAuth != 0 && (""+ randomAuth).equals(et_msg_auth.getText().toString()))
		{
			// Comparison is by exact string, so for randomAuth 4821 only "4821" passes; " 4821" or
			// "04821" are rejected.
			sendRequestLogin();
			showProgressDialog();
		}
		else
		{
			// Dialog
			DialogTools.getDialogForSingleButton(this, null,
					getResources().getString(R.string.STR_Login_21), null)
					.show();			
		}
		
	}	
	/**
	 * 
	 * ============================================================
	 * 功能: 发送登录请求
	 * 
	 * ============================================================
	 *
	 */
	private void sendRequestLogin()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
				postParameters.add(new BasicNameValuePair("FUN", "LOGIN"));
				// Username and password are read when the thread runs, so the values sent are
				// those in the fields at that moment.
				postParameters.add(new BasicNameValuePair("USERNAME", et_account.getText().toString()));
				postParameters.add(new BasicNameValuePair("PWD", et_password.getText().toString()));
				// The reply string goes to mHandler, which treats exactly "Y" as success and any
				// other value as failure.
				String result = HttpRequest.getInstance().sendRequestByPostAndSession("http://www.patrol-app.example/AppHandler.ashx", postParameters);
				Message msg = new Message();
				msg.what = MessageID.MESSAGE_LOGIN_REQUEST.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_CONFIG.KEY_MSG_LOGIN, result);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 
	 * ============================================================
	 * 功能 发送注册请求
	 * ============================================================
	 *
	 */
	private void sendRequestRegister()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
				postParameters.add(new BasicNameValuePair("FUN", "REGMOBILE"));
				postParameters.add(new BasicNameValuePair("USERNAME", et_account.getText().toString()));
				postParameters.add(new BasicNameValuePair("MOBILE", et_phone_number.getText().toString()));
				// The account and phone number are read from the fields at run time, after login
				// has already succeeded.
				String result = HttpRequest.getInstance().sendRequestByPostAndSession("http://www.patrol-app.example/AppHandler.ashx", postParameters);
				Message msg = new Message();
				msg.what = MessageID.MESSAGE_REGISTER_REQUEST.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_CONFIG.KEY_MSG_RIGISTER, result);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 从服务器读取首页图片信息
	 */
	private void sendRequestHomeImgs()
	{
		new Thread(new Runnable()
		{
			public void run()
			{

				List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
				postParameters.add(new BasicNameValuePair("FUN", "HOMEPIC"));
				// The language tag follows the same locale test that findView uses to decide
				// whether phone verification applies.
				if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh"))
				{
					postParameters.add(new BasicNameValuePair("LANG", "ZH"));	
				}
				else
				{
					postParameters.add(new BasicNameValuePair("LANG", "EN"));
				}
				
				String result = HttpRequest.getInstance().sendRequestByPostAndSession("http://www.patrol-app.example/AppHandler.ashx", postParameters);
				Message msg = new Message();
				msg.what = MessageID.MESSAGE_HOME_REQUEST_IMAGE.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_CONFIG.KEY_MSG_HOME_IMAGE, result);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}).start();
	}	
	
	/**
	 * 从服务器读取所有的集团、路线、地点、人员信息
	 */
	private void sendRequestAllPathPlacePerson()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				// Each result starts as an empty string, and the final mHandler branch skips any
				// list whose result is still empty.
				String result0 = "";
				String result1 = "";
				String result2 = "";
				String result3 = "";
				{					
					List<NameValuePair> postParameters0 = new ArrayList<NameValuePair>(3);
					postParameters0.add(new BasicNameValuePair("FUN", "ALLGROUP"));
					// The four requests run one after another on the same thread, and one message
					// carrying all four results is sent only after the last one returns.
					result0 = HttpRequest.getInstance().sendRequestByPostAndSession("http://www.patrol-app.example/AppHandler.ashx", postParameters0);
				}	
				{
					List<NameValuePair> postParameters1 = new ArrayList<NameValuePair>(3);
					postParameters1.add(new BasicNameValuePair("FUN", "ALLPATH"));
					result1 = HttpRequest.getInstance().sendRequestByPostAndSession("http://www.patrol-app.example/AppHandler.ashx", postParameters1);
				}	
				{
					List<NameValuePair> postParameters2 = new ArrayList<NameValuePair>(3);
					postParameters2.add(new BasicNameValuePair("FUN", "ALLPLACE"));
					result2 = HttpRequest.getInstance().sendRequestByPostAndSession("http://www.patrol-app.example/AppHandler.ashx", postParameters2);
				}		
				{
					List<NameValuePair> postParameters3 = new ArrayList<NameValuePair>(3);
					postParameters3.add(new BasicNameValuePair("FUN", "ALLPERSON"));
					result3 = HttpRequest.getInstance().sendRequestByPostAndSession("http://www.patrol-app.example/AppHandler.ashx", postParameters3);
				}

				Message msg = new Message();
				msg.what = MessageID.MESSAGE_EXCEL_SEARCH_ALL_PATH_ADDRESS_PERSON.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_GROUP, result0);
				bundle.putString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_PATH, result1);
				bundle.putString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_PLACE, result2);
				bundle.putString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_PERSON, result3);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * The Handler is created with the activity object, on the main thread, so handleMessage runs
	 * there and may touch views and dialogs. Branches are chosen by MessageID ordinals, which must
	 * match the what values set by the senders.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			if (msg.what == MessageID.MESSAGE_LOGIN_REQUEST_MSG_AUTH.ordinal())
			{
				String result = msg.getData().getString(KEY_CONFIG.KEY_MSG_AUTH);
				// On "Y" nothing is shown and the button stays disabled, which allows only one
				// code per screen visit; any other value shows an error and lets the user ask
				// again.
				if(!"Y".equals(result))
				{
					//Dialog
					DialogTools.getDialogForSingleButton(OTALogin.this, null,
							getResources().getString(R.string.STR_Login_20), null)
							.show();					
					btn_get_msg_auth.setEnabled(true);
				}
			}
			else if (msg.what == MessageID.MESSAGE_LOGIN_REQUEST.ordinal())
			{
				// The progress dialog is hidden on both success and failure before the result is
				// checked.
				hideProgressDialog();
				String result = msg.getData().getString(KEY_CONFIG.KEY_MSG_LOGIN);
				if("Y".equals(result))
				{
					// 切换用户时，清空轨迹分析的记录
					if (!et_account.getText().toString().equals(OTALogin.this.
							getPreferences(MODE_PRIVATE).getString(KEY_PREFERENCE.PREFERENCE_KEY_ACCOUNT, "")))
					{
						// This runs before the account is saved further down, so the comparison
						// sees the account from the previous login; a different user clears the
						// stored analysis path.
						OTALogin.this.getPreferences(MODE_PRIVATE).edit().putString(KEY_PREFERENCE.PREFERENCE_KEY_ANALYSIS_PATH, "").commit();
					}
				
					//表示注册成功
					OTALogin.this.getPreferences(MODE_PRIVATE).edit().putBoolean(KEY_PREFERENCE.PREFERENCE_KEY_REGISTRE, true).commit();
					
					// The saved auto-login flag mirrors the checkbox on every successful login, so
					// unchecking it turns auto-login off for the next start.
					if(cb_auto_login.isChecked())
					{
						//自动登录
						OTALogin.this.getPreferences(MODE_PRIVATE).edit().putBoolean(KEY_PREFERENCE.PREFERENCE_KEY_AUTO_LOGIN, true).commit();
					}
					else
					{
						//取消自动登录
						OTALogin.this.getPreferences(MODE_PRIVATE).edit().putBoolean(KEY_PREFERENCE.PREFERENCE_KEY_AUTO_LOGIN, false).commit();
					}
														
					//保存用户名和密码，登录成功后
					OTALogin.this.getPreferences(MODE_PRIVATE).edit().putString(KEY_PREFERENCE.PREFERENCE_KEY_ACCOUNT, et_account.getText().toString()).commit();
					// These writes are the source of the values findView restores on the next
					// visit.
					OTALogin.this.getPreferences(MODE_PRIVATE).edit().putString(KEY_PREFERENCE.PREFERENCE_KEY_PASSWORD, et_password.getText().toString()).commit();
										
					// The phone area is visible only when registration was not yet recorded in a
					// Chinese locale, so only that first login also sends REGISTER.
					if (ll_input_phone_num.isShown())
					{
						//登录成功，发送注册请求
						sendRequestRegister();							
					}
					else
					{
						//读取首页图片
						sendRequestHomeImgs();	
					}					
				}
				else
				{
					DialogTools.getDialogForSingleButton(OTALogin.this, null,
							getResources().getString(R.string.STR_Login_29), null)
							.show();						
				}
			}
			else if (msg.what == MessageID.MESSAGE_REGISTER_REQUEST.ordinal())
			{
				String result = msg.getData().getString(KEY_CONFIG.KEY_MSG_RIGISTER);
				// A failed registration shows the same message as a failed login, and the chain
				// stops, so the main menu is not opened.
				if("Y".equals(result))
				{
					//读取首页图片
					sendRequestHomeImgs();					
					
				}
				else
				{
					DialogTools.getDialogForSingleButton(OTALogin.this, null,
							getResources().getString(R.string.STR_Login_29), null)
							.show();						
				}
			}
			else if(msg.what == MessageID.MESSAGE_HOME_REQUEST_IMAGE.ordinal())
			{
				String result = msg.getData().getString(KEY_CONFIG.KEY_MSG_HOME_IMAGE);
				// The image result is stored as returned, without a "Y" check, and the list
				// requests follow either way.
				app_.setStrHomeImages(result);
				
				sendRequestAllPathPlacePerson();
			}
			else if (msg.what == MessageID.MESSAGE_EXCEL_SEARCH_ALL_PATH_ADDRESS_PERSON.ordinal())
			{

				String result0 = msg.getData().getString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_GROUP);
				String result1 = msg.getData().getString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_PATH);
				String result2 = msg.getData().getString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_PLACE);
				String result3 = msg.getData().getString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_PERSON);
				// Empty results leave the app's previous values unchanged rather than overwriting
				// them.
				if(!"".equals(result0))
				{
					
					app_.setAllGroup(result0);
				}
				if(!"".equals(result1))
				{
					
					app_.setAllPath(result1);
				}
				if(!"".equals(result2))
				{
					app_.setAllPlace(result2);
				}
				if (!"".equals(result3))
				{					
					app_.setAllPerson(result3);
				}
				
				
				// This is the end of the chain: the login screen is popped from the activity
				// manager and the main menu is started.
				app_.getActivityManager().popActivity();
				
				//进入主菜单				
				Intent intent = new Intent(OTALogin.this,OTAMainMenu.class);
				startActivity(intent);
			}
		}
	};
	
}
