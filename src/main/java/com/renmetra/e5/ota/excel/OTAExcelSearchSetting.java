/*
 * Android screen that lets the user set search conditions for one of three report kinds and then
 * returns to the screen that opened it. The kind comes from an intent extra. Every handler writes
 * straight into the matching SearchConditions object held on the app object: Total for 2, Analysis
 * for 1, and Origin for anything else. Because of that, the caller reads the chosen conditions
 * from the app object after RESULT_OK. Group, path, place and person options are newline-separated
 * strings cached on the app object. When the path, place or person list is empty, onCreate fetches
 * them on a worker thread and mHandler applies the replies on the main thread. Choosing a path
 * starts a further request that replaces the place list.
 */
package com.renmetra.e5.ota.excel;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.renmetra.e5.R;
import com.renmetra.e5.component.BaseOTA;
import com.renmetra.e5.component.FileCommon;
import com.renmetra.e5.component.KEY_CONFIG;
import com.renmetra.e5.component.KEY_PREFERENCE;
import com.renmetra.e5.component.MessageID;
import com.renmetra.e5.component.SearchConditions;
import com.renmetra.e5.server.HttpRequest;
import com.renmetra.e5.view.CustomDialog;
import com.renmetra.e5.view.DialogTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OTAExcelSearchSetting extends BaseOTA {
	
	/**
	 * Selects which SearchConditions object every handler below reads and writes: 2 means Total, 1
	 * means Analysis, and onCreate normalizes any other value to 0, which means Origin.
	 */
	private int index;
	
	/**
	 * These are Buttons whose text mirrors the stored condition; tapping one opens a date picker,
	 * a time picker or a list dialog through onClickListener.
	 */
	Button et_sdate = null;
	Button et_edate = null;
	Button et_stime = null;
	Button et_etime = null;
	Button et_group = null;
	Button et_path = null;
	Button et_place = null;
	Button et_person = null;
	
	/**
	 * Quick time ranges of 3, 6 and 12 hours; the listeners in findViews keep at most one of them
	 * checked.
	 */
	CheckBox cbTime1;
	CheckBox cbTime2;
	CheckBox cbTime3;
	/**
	 * Container for the three patrol-state boxes; it is made visible only when index is 1.
	 */
	LinearLayout radioGroupStatus = null;
	CheckBox cbStatus1;
	CheckBox cbStatus2;
	CheckBox cbStatus3;
	
	Button btn_search = null;

	/**
	 * Newline-separated option lists copied from the app object in onCreate; clickLineEditText
	 * splits each one into dialog items.
	 */
	String allGroup;
	String allPath;// 所有路线
	String allPlace;// 所有地点
	String allPerson;// 所有人员
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this screen with the activity manager, pairing with the popActivity calls made
		// by the back action and by the search button.
		this.app_.getActivityManager().pushActivity(this);
		setContentField(getLayoutInflater().inflate(R.layout.page_excel_search_setting, null));
		
		// Missing extra yields 0, which selects the Origin conditions.
		index = this.getIntent().getIntExtra(KEY_CONFIG.KEY_INTENT_EXCEL_SEARCH, 0);
		
		String strTitle;
		// An out-of-range value such as 5 falls into the last branch and is reset to 0, so later
		// branches that compare index treat it exactly like Origin.
		if (index == 2) {
			strTitle = getResources().getString(R.string.STR_EXCEL_14);
		} else if (index == 1) {
			strTitle = getResources().getString(R.string.STR_EXCEL_13);
		} else {
			index = 0;
			strTitle = getResources().getString(R.string.STR_EXCEL_12);
		}
		
		this.setTopBarAndAction(strTitle,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						app_.getActivityManager().popActivity();
					}
				}, null);
		
		// Order matters here: findViews reads index to set the status group visibility, and
		// setActionListener dereferences the buttons that findViews looks up; the path text set
		// just below also needs et_path to exist.
		findViews();
		setActionListener();
		
		// allGroup is not part of the emptiness check below, so only an empty path, place or
		// person list triggers a fetch, and allGroup is never refreshed on this screen.
		allGroup = this.app_.getAllGroup();
		allPath = this.app_.getAllPath();
		allPlace = this.app_.getAllPlace();
		allPerson = this.app_.getAllPerson();
		
		// If any one of the three lists is empty, all three are fetched together; the progress
		// dialog stays up until mHandler receives the combined reply, which also seeds the default
		// path.
		if ("".equals(allPath) || "".equals(allPlace) || "".equals(allPerson)) {
			this.sendRequestAllPathPlacePerson();
			this.showProgressDialog();// 显示等待提示框
		} else {
			// The pattern "\\\n" is an escaped newline in the regex, so this splits on single
			// newlines. The first line becomes the default path while no line has been chosen yet.
			// An empty allPath never reaches here, because of the check above.
			String[] linesString = allPath.split("\\\n");

			if (index == 2 && "".equals(this.app_.getSearchConditionsTotal().pathName)) {// 轨迹统计
				this.app_.getSearchConditionsTotal().pathName = linesString[0];
			} else if (index == 1 && "".equals(this.app_.getSearchConditionsAnalysis().pathName)) {// 巡检对比（巡检分析）
				this.app_.getSearchConditionsAnalysis().pathName = linesString[0];
			} else if (index == 0 && "".equals(this.app_.getSearchConditionsOrigin().pathName)) {//原始数据
				this.app_.getSearchConditionsOrigin().pathName = linesString[0];
			}
			et_path.setText(linesString[0]);
		}
		
		
		// Calendar months are zero-based, hence the +1, and nothing is zero-padded: month index 2
		// and day 5 give a string ending in -3-5.
		Calendar ca = Calendar.getInstance();
		String todayDate = ca.get(Calendar.YEAR) + "-" + (ca.get(Calendar.MONTH)+1) + "-" + ca.get(Calendar.DAY_OF_MONTH);

		// The same three-way choice by index appears in every method that writes conditions, so a
		// new report kind would need a branch in each of them.
		SearchConditions savedCondition;
		if (index == 2) {// 轨迹统计
			savedCondition = this.app_.getSearchConditionsTotal();
		} else if (index == 1) {// 巡检对比（巡检分析）
			savedCondition = this.app_.getSearchConditionsAnalysis();
		} else {//原始数据
			savedCondition = this.app_.getSearchConditionsOrigin();
		}
		
		// The conditions object lives on the app object, so dates chosen on an earlier visit
		// survive; an empty date falls back to today.
		if (!"".equals(savedCondition.beginDate)) {
			et_sdate.setText(savedCondition.beginDate);
		} else {
			et_sdate.setText(todayDate);
		}
		
		if (!"".equals(savedCondition.endDate)) {
			et_edate.setText(savedCondition.endDate);
		} else {
			et_edate.setText(todayDate);
		}
		

		// Times are reset on every visit to cover the whole day, which overwrites any times saved
		// earlier, whatever the saved dates are.
		savedCondition.beginTime = "00:00:01";
		savedCondition.endTime = "23:59:59";
		
		// 人员，地点每次首先清空，（轨迹的路线保留）
		savedCondition.placeName = "";
		savedCondition.personName = "";
		
		// Here -1 means no patrol-state filter, the same value the status boxes write when they
		// are unchecked.
		savedCondition.patrolState = -1;
		
		
		// Only the stored times and their buttons are reset; the quick-range boxes keep whatever
		// state the layout gives them.
		et_stime.setText(savedCondition.beginTime);
		et_etime.setText(savedCondition.endTime);
		
		// The path is kept between visits, so a saved path replaces the first line shown
		// above. Place and person were just cleared, so their checks below never pass here.
		if (!"".equals(savedCondition.pathName)) {
			et_path.setText(savedCondition.pathName);
		}
		if (!"".equals(savedCondition.placeName)) {
			et_place.setText(savedCondition.placeName);
		}
		if (!"".equals(savedCondition.personName)) {
			et_person.setText(savedCondition.personName);
		}
		
	}
	
	/**
	 * Looks up all the views and wires the checkbox listeners; index must already be set, because
	 * it decides whether the status group is shown.
	 */
	private void findViews() {
		et_sdate = (Button) findViewById(R.id.id_excel_edittext_start_date);
		et_edate = (Button) findViewById(R.id.id_excel_edittext_end_date);
		et_stime = (Button) findViewById(R.id.id_excel_edittext_start_time);
		et_etime = (Button) findViewById(R.id.id_excel_edittext_end_time);
		et_group = (Button) findViewById(R.id.id_excel_edittext_group);
		et_path = (Button) findViewById(R.id.id_excel_edittext_path);
		et_place = (Button) findViewById(R.id.id_excel_edittext_address);
		et_person = (Button) findViewById(R.id.id_excel_edittext_person);
		
		cbTime1 = (CheckBox) findViewById(R.id.radio_time1);
		cbTime2 = (CheckBox) findViewById(R.id.radio_time2);
		cbTime3 = (CheckBox) findViewById(R.id.radio_time3);
		
		// Checking one quick range unchecks the other two. Those unchecks fire listeners with
		// false, and the listeners ignore false, so there is no recursion and the range just
		// written stays in place.
		cbTime1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked) {
					setFastTime(3);
					cbTime2.setChecked(false);
					cbTime3.setChecked(false);
				}
			}
		});

		cbTime2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					setFastTime(6);
					cbTime1.setChecked(false);
					cbTime3.setChecked(false);
				}
			}
			});
		
		cbTime3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					setFastTime(12);
					cbTime1.setChecked(false);
					cbTime2.setChecked(false);
				}
			}
			});
		
		cbStatus1 = (CheckBox) findViewById(R.id.radio1);
		cbStatus2 = (CheckBox) findViewById(R.id.radio2);
		cbStatus3 = (CheckBox) findViewById(R.id.radio3);
		
		// The status boxes write patrolState directly into the Analysis conditions, whatever the
		// index is; they can only be reached when index is 1, because the group is hidden
		// otherwise.
		cbStatus1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cbStatus2.setChecked(false);
					cbStatus3.setChecked(false);
					app_.getSearchConditionsAnalysis().patrolState = 1;
				} else {
					app_.getSearchConditionsAnalysis().patrolState = -1;
				}
			}
		});
		
		// Trace of checking this box while box 1 is checked: the uncheck of box 1 first sets -1,
		// then the uncheck of box 3 fires nothing because its state does not change, and finally 2
		// is written. This is why the assignment has to come after the unchecks.
		cbStatus2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cbStatus1.setChecked(false);
					cbStatus3.setChecked(false);
					app_.getSearchConditionsAnalysis().patrolState = 2;
				} else {
					app_.getSearchConditionsAnalysis().patrolState = -1;
				}
			}
		});
		
		cbStatus3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cbStatus1.setChecked(false);
					cbStatus2.setChecked(false);
					app_.getSearchConditionsAnalysis().patrolState = 3;
				} else {
					app_.getSearchConditionsAnalysis().patrolState = -1;
				}
			}
		});
		
		// Patrol-state filtering is offered only for the Analysis report.
		radioGroupStatus = (LinearLayout) findViewById(R.id.search_radiogroup);
		if (index == 1) {
			radioGroupStatus.setVisibility(View.VISIBLE);
		} else {
			radioGroupStatus.setVisibility(View.GONE);
		}

		btn_search = (Button) findViewById(R.id.id_btn_excel_search_setting_search);
	}
	
	// 时间方便的快捷键的操作效果（时间跨度设置操作）,查询条件自动设置
	private void setFastTime(int num) {
		SearchConditions savedCondition;
		if (index == 2) {// 轨迹统计
			savedCondition = this.app_.getSearchConditionsTotal();
		} else if (index == 1) {// 巡检对比（巡检分析）
			savedCondition = this.app_.getSearchConditionsAnalysis();
		} else {//原始数据
			savedCondition = this.app_.getSearchConditionsOrigin();
		}
		
		
		Calendar ca = Calendar.getInstance();
		savedCondition.endDate = ca.get(Calendar.YEAR) + "-" + (ca.get(Calendar.MONTH)+1) + "-"
								+ ca.get(Calendar.DAY_OF_MONTH);
		// Time fields are not zero-padded either, so five past nine and three seconds renders as
		// 9:5:3.
		savedCondition.endTime = ca.get(Calendar.HOUR_OF_DAY) + ":" + ca.get(Calendar.MINUTE) + ":"
								+ ca.get(Calendar.SECOND);
		// Calendar.add borrows across day, month and year boundaries: at 01:30 with num 3, the
		// begin date becomes the previous day and the begin time 22:30.
		ca.add(Calendar.HOUR_OF_DAY, -num);
		savedCondition.beginDate = ca.get(Calendar.YEAR) + "-" + (ca.get(Calendar.MONTH)+1) + "-"
								+ ca.get(Calendar.DAY_OF_MONTH);
		savedCondition.beginTime = ca.get(Calendar.HOUR_OF_DAY) + ":" + ca.get(Calendar.MINUTE) + ":"
								+ ca.get(Calendar.SECOND);
		et_sdate.setText(savedCondition.beginDate);
		et_edate.setText(savedCondition.endDate);
		et_stime.setText(savedCondition.beginTime);
		et_etime.setText(savedCondition.endTime);
	}
	
	/**
	 * All nine clickable views share one listener, which dispatches on the view id.
	 */
	private void setActionListener() {
		et_sdate.setOnClickListener(onClickListener);
		et_edate.setOnClickListener(onClickListener);
		et_stime.setOnClickListener(onClickListener);
		et_etime.setOnClickListener(onClickListener);
		et_group.setOnClickListener(onClickListener);
		et_path.setOnClickListener(onClickListener);
		et_place.setOnClickListener(onClickListener);
		et_person.setOnClickListener(onClickListener);
		btn_search.setOnClickListener(onClickListener);
	}
	
	/**
	 * The group, path, place and person fields map to flags 1 to 4 of clickLineEditText; the
	 * search button runs validation.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_excel_edittext_start_date:
				createDataPickerDialog(true);
				break;
			case R.id.id_excel_edittext_end_date:
				createDataPickerDialog(false);
				break;
			case R.id.id_excel_edittext_start_time:
				createTimePickerDialog(true);
				break;
			case R.id.id_excel_edittext_end_time:
				createTimePickerDialog(false);
				break;
			case R.id.id_excel_edittext_group:
				clickLineEditText(1);
				break;
			case R.id.id_excel_edittext_path:
				clickLineEditText (2);
				break;
			case R.id.id_excel_edittext_address:
				clickLineEditText(3);
				break;
			case R.id.id_excel_edittext_person:
				clickLineEditText(4);
				break;
			case R.id.id_btn_excel_search_setting_search:
				clickSearchButton();
				break;
			default:
				break;
			}
	
		}
	};
	
	/**
	 * Opens a date picker preset to today. The chosen date goes to both the button and the
	 * condition selected by index, and then the quick ranges are unchecked.
	 */
	private void createDataPickerDialog(final boolean isStartDate) {
		Calendar ca = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
				// DatePicker also reports a zero-based month, so this builds the same unpadded
				// year-month-day form as todayDate.
				String strData = year + "-" + (month + 1) + "-" + dayOfMonth;
				
				if (isStartDate) {
					et_sdate.setText(strData);
					if (index == 2) {// 轨迹统计
						app_.getSearchConditionsTotal().beginDate = strData;
					} else if (index == 1) {// 巡检对比（巡检分析）
						app_.getSearchConditionsAnalysis().beginDate = strData;
					} else {//原始数据
						app_.getSearchConditionsOrigin().beginDate = strData;
					}
				} else {
					et_edate.setText(strData);
					if (index == 2) {// 轨迹统计
						app_.getSearchConditionsTotal().endDate = strData;
					} else if (index == 1) {// 巡检对比（巡检分析）
						app_.getSearchConditionsAnalysis().endDate = strData;
					} else {//原始数据
						app_.getSearchConditionsOrigin().endDate = strData;
					}
				}
				// A manual edit means no quick range applies any more. The listeners ignore false,
				// so clearing the boxes does not overwrite the date just picked.
				cbTime1.setChecked(false);
				cbTime2.setChecked(false);
				cbTime3.setChecked(false);
			}

		};
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateListener, ca.get(Calendar.YEAR),
				ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}
	
	/**
	 * Opens a 24-hour time picker preset to the current time; seconds are fixed at 00, so 9:05
	 * becomes 9:5:00.
	 */
	private void createTimePickerDialog(final boolean isStartTime) {
		Calendar ca = Calendar.getInstance();
		TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String strTime = hourOfDay + ":" + minute + ":" + "00";
				if (isStartTime) {
					et_stime.setText(strTime);
					if (index == 2) {// 轨迹统计
						app_.getSearchConditionsTotal().beginTime = strTime;
					} else if (index == 1) {// 巡检对比（巡检分析）
						app_.getSearchConditionsAnalysis().beginTime = strTime;
					} else {//原始数据
						app_.getSearchConditionsOrigin().beginTime = strTime;
					}
				} else {
					et_etime.setText(strTime);
					if (index == 2) {// 轨迹统计
						app_.getSearchConditionsTotal().endTime = strTime;
					} else if (index == 1) {// 巡检对比（巡检分析）
						app_.getSearchConditionsAnalysis().endTime = strTime;
					} else {//原始数据
						app_.getSearchConditionsOrigin().endTime = strTime;
					}
					
				}
				cbTime1.setChecked(false);
				cbTime2.setChecked(false);
				cbTime3.setChecked(false);
			}
		};
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, timeListener, ca.get(Calendar.HOUR_OF_DAY), ca.get(Calendar.MINUTE), true);
		timePickerDialog.show();
	}
	
	/**
	 * Shows a list dialog for flag 1 (group), 2 (path), 3 (place) or 4 (person), built by
	 * splitting the matching cached string. It stores the tapped item in the condition selected by
	 * index and in the button text. Any other flag returns without showing anything.
	 */
	private void clickLineEditText(final int flag) {
		String[] linesString = null;
		String title = null;
		
		if(flag == 1) {// 班组
			linesString = allGroup.split("\\\n");
			title = getResources().getString(R.string.STR_EXCEL_31);
		} else if (flag == 2) {// 路线 
			linesString = allPath.split("\\\n");
			title = getResources().getString(R.string.STR_EXCEL_15);
		} else if (flag == 3) {// 地点
			linesString = allPlace.split("\\\n");
			title = getResources().getString(R.string.STR_EXCEL_16);
		} else if (flag == 4) {// 人员
			linesString = allPerson.split("\\\n");
			title = getResources().getString(R.string.STR_EXCEL_17);
		} else {
			return;
		}
		// The anonymous click listener needs a final reference to the item array, so that it can
		// index it by the tapped position.
		final String[] ss = linesString;
		CustomDialog dialog = DialogTools.createListDialog(this, title, ss, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (flag == 1) {// 班组
					if (index == 2) {// 轨迹统计
						app_.getSearchConditionsTotal().groupName = ss[which];
					} else if (index == 1) {// 巡检对比（巡检分析）
						app_.getSearchConditionsAnalysis().groupName = ss[which];
					} else {//原始数据
						app_.getSearchConditionsOrigin().groupName = ss[which];
					}
					et_group.setText(ss[which]);
				} else if (flag == 2) {// 路线 
					if (index == 2) {// 轨迹统计
						app_.getSearchConditionsTotal().pathName = ss[which];
					} else if (index == 1) {// 巡检对比（巡检分析），保存上一次的路径名
						app_.getSearchConditionsAnalysis().pathName = ss[which];
						// Only the Analysis report remembers its path in this activity's private
						// preferences; commit writes it synchronously.
						getPreferences(MODE_PRIVATE).edit().putString(KEY_PREFERENCE.PREFERENCE_KEY_ANALYSIS_PATH, ss[which]).commit();
					} else {//原始数据
						app_.getSearchConditionsOrigin().pathName = ss[which];
					}
					et_path.setText(ss[which]);
					// The reply replaces allPlace in mHandler, so the next place dialog lists only
					// places on this path.
					sendRequestPlaceByPath(ss[which]);
				} else if (flag == 3) {// 地点
					if (index == 2) {// 轨迹统计
						app_.getSearchConditionsTotal().placeName = ss[which];
					} else if (index == 1) {// 巡检对比（巡检分析）
						app_.getSearchConditionsAnalysis().placeName = ss[which];
					} else {//原始数据
						app_.getSearchConditionsOrigin().placeName = ss[which];
					}
					et_place.setText(ss[which]);
				} else if (flag == 4) {// 人员
					if (index == 2) {// 轨迹统计
						app_.getSearchConditionsTotal().personName = ss[which];
					} else if (index == 1) {// 巡检对比（巡检分析）
						app_.getSearchConditionsAnalysis().personName = ss[which];
					} else {//原始数据
						app_.getSearchConditionsOrigin().personName = ss[which];
					}
					et_person.setText(ss[which]);
				}
			}
		});
		dialog.show();
	}
	
	// 点击查询按钮的操作
	private void clickSearchButton() {
		// Start time, end time and path must be non-empty, and the path text must differ from the
		// STR_EXCEL_05 string. The dates need no check because onCreate always fills them with a
		// saved value or today.
		if (et_stime.getText().toString() == null || "".equals(et_stime.getText().toString())
				|| et_etime.getText().toString() == null || "".equals(et_etime.getText().toString())
				|| et_path.getText().toString() == null || "".equals(et_path.getText().toString())
				|| getString(R.string.STR_EXCEL_05).equals(et_path.getText().toString())) {
			DialogTools.getDialogForSingleButton(this, null, getResources().getString(R.string.STR_MAP_05), null).show();// 必填项目不能为空
			return;
		}
		
		// 判断开始时间是否小于结束时间
		if (!FileCommon.Instance().checkIsStartTimeSimallerThanEndTime(et_sdate.getText().toString(), 
				et_edate.getText().toString(), 
				et_stime.getText().toString(), et_etime.getText().toString())) {
			DialogTools.getDialogForSingleButton(this, null, getResources().getString(R.string.STR_COMMON_10), null).show();// 开始时间过大
			return;
		}
		
		// The conditions already sit in the app object, so the result carries only a true flag on
		// the intent that started this screen.
		Intent intent = getIntent();
		// 向intent中添加数据
		intent.putExtra(KEY_CONFIG.KEY_RESULT_MSG_EXCEL_SEARCH, true);
		setResult(RESULT_OK, intent);// 向前传递intent
		
		// The result is set before the screen is popped, so it is in place when the caller
		// resumes.
		app_.getActivityManager().popActivity();
	}
	
	// 根据路径Path获取地点
	private void sendRequestPlaceByPath(final String path) {
			// The network call runs on a worker thread, and its reply is posted to mHandler; views
			// are only touched there, on the main thread.
			new Thread(new Runnable() {
				public void run() {
					List<NameValuePair> postParameters1 = new ArrayList<NameValuePair>(
							3);
					postParameters1.add((new BasicNameValuePair("FUN",
							"PATHADDR")));
					postParameters1.add((new BasicNameValuePair("PATHNAME",
							path)));

					String result1 = HttpRequest.getInstance()
							.sendRequestByPostAndSession(
									"http://www.service.example/AppHandler.ashx", postParameters1);

					Message msg = new Message();
					msg.what = MessageID.MESSAGE_EXCEL_SEARCH_PLACE_BY_PATH
							.ordinal();
					Bundle bundle = new Bundle();
					bundle.putString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_PLACE_BY_PATH, result1);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}).start();
		}
	
	
	// 获取 路线-allPath 地点-allPlace 人员-allPerson
	private void sendRequestAllPathPlacePerson() {
		// Three requests run one after another on a single thread. One message carries all three
		// replies, so the handler applies them together and closes the progress dialog once.
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> postParameters1 = new ArrayList<NameValuePair>(3);
				postParameters1.add( (new BasicNameValuePair("FUN", "ALLPATH")) );
				String result1 = HttpRequest.getInstance().sendRequestByPostAndSession("http://www.service.example/AppHandler.ashx",
						postParameters1);
				
				List<NameValuePair> postParameters2 = new ArrayList<NameValuePair>(3);
				postParameters2.add( (new BasicNameValuePair("FUN", "ALLPLACE")) );
				String result2 = HttpRequest.getInstance().sendRequestByPostAndSession("http://www.service.example/AppHandler.ashx",
						postParameters2);
				
				List<NameValuePair> postParameters3 = new ArrayList<NameValuePair>(3);
				postParameters3.add( (new BasicNameValuePair("FUN", "ALLPERSON")) );
				String result3 = HttpRequest.getInstance().sendRequestByPostAndSession("http://www.service.example/AppHandler.ashx",
						postParameters3);
				
				Message msg = new Message();
				msg.what = MessageID.MESSAGE_EXCEL_SEARCH_ALL_PATH_ADDRESS_PERSON.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_PATH, result1);
				bundle.putString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_PLACE, result2);
				bundle.putString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_PERSON, result3);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

		}).start();
	}
	
	// 发送请求，请求路线
	private void sendRequestAllPath() {
		// Fetches only the path list. Its handler branch shows an error dialog when the reply is
		// empty and does not store a non-empty reply.
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
				postParameters.add((new BasicNameValuePair("FUN", "ALLPATH")));

				String result = HttpRequest.getInstance()
						.sendRequestByPostAndSession(
								"http://www.service.example/AppHandler.ashx", postParameters);

				Message msg = new Message();
				msg.what = MessageID.MESSAGE_EXCEL_SEARCH_ALL_PATH
						.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_PATH, result);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

		}).start();
	}
	
	// 发送请求，请求地点
	private void sendRequestAllPlace() {
		// Same pattern for the place list: an empty reply shows an error dialog, and a non-empty
		// one is not stored.
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
				postParameters.add((new BasicNameValuePair("FUN", "ALLPLACE")));

				String result = HttpRequest.getInstance()
						.sendRequestByPostAndSession(
								"http://www.service.example/AppHandler.ashx", postParameters);

				Message msg = new Message();
				msg.what = MessageID.MESSAGE_EXCEL_SEARCH_ALL_ADDRESS
						.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_PLACE, result);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

		}).start();
	}
	
	// 发送请求，请求人员
	private void sendRequestAllPerson() {
		// Same pattern for the person list, with the same error handling on an empty reply.
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
				postParameters.add((new BasicNameValuePair("FUN", "ALLPERSON")));

				String result = HttpRequest.getInstance()
						.sendRequestByPostAndSession(
								"http://www.service.example/AppHandler.ashx", postParameters);

				Message msg = new Message();
				msg.what = MessageID.MESSAGE_EXCEL_SEARCH_ALL_PERSON
						.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_PERSON, result);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

		}).start();
	}
	
	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to the main
	 * looper. Messages are told apart by comparing msg.what with MessageID ordinals.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == MessageID.MESSAGE_EXCEL_SEARCH_ALL_PATH_ADDRESS_PERSON.ordinal()) {
				// Closes the progress dialog opened in onCreate before the combined fetch.
				hideProgressDialog();
				
				String result1 = msg.getData().getString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_PATH);
				String result2 = msg.getData().getString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_PLACE);
				String result3 = msg.getData().getString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_PERSON);
				
				// An empty reply leaves the cached list unchanged. A non-empty path list resets
				// the current condition's path to its first line, replacing any saved path, and
				// for Analysis it also persists that path.
				if (!"".equals(result1)) {
					allPath = result1;
					app_.setAllPath(allPath);
					
					String[] linesString = allPath.split("\\\n");
					
					if (index == 2) {// 轨迹统计
						app_.getSearchConditionsTotal().pathName = linesString[0];
					} else if (index == 1) {// 巡检对比（巡检分析），保存上一次的路径名
						app_.getSearchConditionsAnalysis().pathName = linesString[0];
						getPreferences(MODE_PRIVATE).edit().putString(KEY_PREFERENCE.PREFERENCE_KEY_ANALYSIS_PATH, linesString[0]).commit();
					} else {//原始数据
						app_.getSearchConditionsOrigin().pathName = linesString[0];
					}
					
					et_path.setText(linesString[0]);
				}
				if (!"".equals(result2)) {
					allPlace = result2;
					app_.setAllPlace(allPlace);
				}
				if (!"".equals(result3)) {
					allPerson = result3;
					app_.setAllPerson(allPerson);
				}
			} else if (msg.what == MessageID.MESSAGE_EXCEL_SEARCH_ALL_PATH.ordinal()) {
				// The single-list replies are only checked for emptiness, which is shown as a
				// server error dialog.
				String result = msg.getData().getString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_PATH);

				if ("".equals(result)) {	// 请求服务器异常
					DialogTools.getDialogForSingleButton(OTAExcelSearchSetting.this
							, null, getResources().getString(R.string.STR_COMMON_11), null).show();
				}
			} else if (msg.what == MessageID.MESSAGE_EXCEL_SEARCH_ALL_ADDRESS.ordinal()) {
				String result = msg.getData().getString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_PLACE);
				if ("".equals(result)) {	// 请求服务器异常
					DialogTools.getDialogForSingleButton(OTAExcelSearchSetting.this
							, null, getResources().getString(R.string.STR_COMMON_11), null).show();
				}
			} else if (msg.what == MessageID.MESSAGE_EXCEL_SEARCH_ALL_PERSON.ordinal()) {
				String result = msg.getData().getString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_ALL_PERSON);
				if ("".equals(result)) {	// 请求服务器异常
					DialogTools.getDialogForSingleButton(OTAExcelSearchSetting.this
							, null, getResources().getString(R.string.STR_COMMON_11), null).show();
				}
			} else if (msg.what == MessageID.MESSAGE_EXCEL_SEARCH_PLACE_BY_PATH
					.ordinal()) {
				// A non-empty place list is stored on the app object first and then read back into
				// allPlace, so both copies stay in step.
				String result = msg.getData().getString(KEY_CONFIG.KEY_MSG_EXCEL_SEARCH_PLACE_BY_PATH);
				if (!"".equals(result)) {// 成功
					app_.setAllPlace(result);
					allPlace = app_.getAllPlace();
				} else {
					DialogTools.getDialogForSingleButton(OTAExcelSearchSetting.this
							, null, getResources().getString(R.string.STR_COMMON_11), null).show();
				}
			}
		}
	};

}
