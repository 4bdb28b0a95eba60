package com.renmetra.e5.ota.map;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.renmetra.e5.R;
import com.renmetra.e5.component.ApplicationGlobal;
import com.renmetra.e5.component.BaseOTA;
import com.renmetra.e5.component.FileCommon;
import com.renmetra.e5.component.KEY_CONFIG;
import com.renmetra.e5.component.MessageID;
import com.renmetra.e5.component.SearchConditions;
import com.renmetra.e5.server.HttpRequest;
import com.renmetra.e5.view.DialogTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Search-condition screen of the map: dates, a line and one of its plan windows. The dates and the
 * line are kept in the map conditions on app_; the search answer is left in FileCommon for
 * FMMap.onResume to draw.
 */
public class OTAMapSearchSetting extends BaseOTA {

	Button et_sdate = null;
	Button et_edate = null;
	Button et_line = null;
	Button et_plan = null;
	Button btn_search = null;

	/** 选中的计划时间段，空表示所有时间段 */
	String planTime = "";
	String allPlanText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.app_.getActivityManager().pushActivity(this);
		setContentField(getLayoutInflater().inflate(R.layout.page_map_search_setting, null));

		this.setTopBarAndAction(getResources().getString(R.string.STR_MAP_01),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						app_.getActivityManager().popActivity();
					}
				}, null);

		findViews();
		setActionListener();

		Calendar ca = Calendar.getInstance();
		String todayDate = ca.get(Calendar.YEAR) + "-" + (ca.get(Calendar.MONTH)+1) + "-" + ca.get(Calendar.DAY_OF_MONTH);

		SearchConditions savedCondition = this.app_.getSearchConditionsMap();
		if ("".equals(savedCondition.beginDate)) {
			savedCondition.beginDate = todayDate;
		}
		if ("".equals(savedCondition.endDate)) {
			savedCondition.endDate = todayDate;
		}
		et_sdate.setText(savedCondition.beginDate);
		et_edate.setText(savedCondition.endDate);
		if (!"".equals(savedCondition.pathName)) {
			et_line.setText(savedCondition.pathName);
		}
	}

	private void findViews() {
		et_sdate = (Button) findViewById(R.id.id_map_edittext_start_date);
		et_edate = (Button) findViewById(R.id.id_map_edittext_end_date);
		et_line = (Button) findViewById(R.id.id_map_edittext_line);
		et_plan = (Button) findViewById(R.id.id_map_edittext_plan);
		btn_search = (Button) findViewById(R.id.id_btn_map_search_setting_search);
		allPlanText = et_plan.getText().toString();
	}

	private void setActionListener() {
		et_sdate.setOnClickListener(onClickListener);
		et_edate.setOnClickListener(onClickListener);
		et_line.setOnClickListener(onClickListener);
		et_plan.setOnClickListener(onClickListener);
		btn_search.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_map_edittext_start_date:
				createDataPickerDialog(true);
				break;
			case R.id.id_map_edittext_end_date:
				createDataPickerDialog(false);
				break;
			case R.id.id_map_edittext_line:
				// 路线列表为空时先向服务器请求
				if ("".equals(app_.getAllPath())) {
					sendRequest(MessageID.MESSAGE_ALL_PATH, KEY_CONFIG.KEY_ALL_PATH, "ALLPATH", null);
				} else {
					showLineDialog();
				}
				break;
			case R.id.id_map_edittext_plan:
				String path = app_.getSearchConditionsMap().pathName;
				if ("".equals(path)) {
					DialogTools.getDialogForSingleButton(OTAMapSearchSetting.this, null, getResources().getString(R.string.STR_MAP_05), null).show();// 必填项目不能为空
				} else {
					sendRequest(MessageID.MESSAGE_ALL_PLAN_TIMES, KEY_CONFIG.KEY_ALL_PLAN_TIMES, "PLANTIME", path);
				}
				break;
			case R.id.id_btn_map_search_setting_search:
				clickSearchButton();
				break;
			default:
				break;
			}
		}
	};

	private void createDataPickerDialog(final boolean isStartDate) {
		Calendar ca = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
				String strData = year + "-" + (month + 1) + "-" + dayOfMonth;
				if (isStartDate) {
					et_sdate.setText(strData);
					app_.getSearchConditionsMap().beginDate = strData;
				} else {
					et_edate.setText(strData);
					app_.getSearchConditionsMap().endDate = strData;
				}
			}
		};
		new DatePickerDialog(this, dateListener, ca.get(Calendar.YEAR),
				ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void showLineDialog() {
		final String[] ss = app_.getAllPath().split("\\\n");
		DialogTools.createListDialog(this, getResources().getString(R.string.STR_EXCEL_15), ss,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						app_.getSearchConditionsMap().pathName = ss[which];
						et_line.setText(ss[which]);
						// 换线路后清空计划时间段
						planTime = "";
						et_plan.setText(allPlanText);
					}
				}).show();
	}

	private void showPlanTimesDialog(String result) {
		final String[] ss = result.split("\\\n");
		DialogTools.createListDialogForPlanTimes(this, null, ss,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						planTime = ss[which];
						et_plan.setText(ss[which]);
					}
				}).show();
	}

	// 点击查询按钮的操作
	private void clickSearchButton() {
		SearchConditions condition = app_.getSearchConditionsMap();
		if ("".equals(condition.pathName)) {
			DialogTools.getDialogForSingleButton(this, null, getResources().getString(R.string.STR_MAP_05), null).show();// 必填项目不能为空
			return;
		}
		if (!FileCommon.Instance().checkIsStartTimeSimallerThanEndTime(condition.beginDate, condition.endDate)) {
			DialogTools.getDialogForSingleButton(this, null, getResources().getString(R.string.STR_COMMON_10), null).show();// 开始时间过大
			return;
		}

		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("FUN", "MAPSEARCH"));
		postParameters.add(new BasicNameValuePair("PATHNAME", condition.pathName));
		postParameters.add(new BasicNameValuePair("BTIME", condition.beginDate + " " + condition.beginTime));
		postParameters.add(new BasicNameValuePair("ETIME", condition.endDate + " " + condition.endTime));
		if (!"".equals(planTime)) {
			postParameters.add(new BasicNameValuePair("PLANTIME", planTime));
		}
		sendRequest(MessageID.MESSAGE_MAP_SEARCH, KEY_CONFIG.KEY_MAP_SEARCH, postParameters);
	}

	private void sendRequest(MessageID id, String key, String fun, String pathName) {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("FUN", fun));
		if (pathName != null) {
			postParameters.add(new BasicNameValuePair("PATHNAME", pathName));
		}
		sendRequest(id, key, postParameters);
	}

	/**
	 * Posts the pairs on a worker thread behind the progress dialog; the answer comes back to
	 * mHandler under the given message and key.
	 */
	private void sendRequest(final MessageID id, final String key, final List<NameValuePair> postParameters) {
		showProgressDialog();
		new Thread(new Runnable() {
			public void run() {
				String result = HttpRequest.getInstance().sendRequestByPostAndSession(
						ApplicationGlobal.URL, postParameters);
				Message msg = new Message();
				msg.what = id.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(key, result);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideProgressDialog();

			if (msg.what == MessageID.MESSAGE_MAP_SEARCH.ordinal()) {
				FileCommon.Instance().setMapSearchResultString(msg.getData().getString(KEY_CONFIG.KEY_MAP_SEARCH));
				FileCommon.Instance().setMapSearchingFlag(true);
				app_.getActivityManager().popActivity();
				return;
			}
			String result = msg.getData().getString(msg.what == MessageID.MESSAGE_ALL_PATH.ordinal() ? KEY_CONFIG.KEY_ALL_PATH : KEY_CONFIG.KEY_ALL_PLAN_TIMES);
			if ("".equals(result)) {	// 请求服务器异常
				DialogTools.getDialogForSingleButton(OTAMapSearchSetting.this
						, null, getResources().getString(R.string.STR_COMMON_11), null).show();
			} else if (msg.what == MessageID.MESSAGE_ALL_PATH.ordinal()) {
				app_.setAllPath(result);
				showLineDialog();
			} else {
				showPlanTimesDialog(result);
			}
		}
	};
}
