/*
 * Shows raw record rows in a pull-to-refresh list with a fixed header row, loading them from the
 * server one page of 20 at a time. Each request runs on a background thread. The thread builds
 * POST parameters from the shared origin search conditions and hands the response text to a
 * main-looper Handler, which parses it into dataList and rebuilds the adapter. dataList and
 * pageIndex are the shared state: a footer pull advances pageIndex and appends the next page,
 * while a header pull or sendRequestSearchData resets both before asking for page one again.
 */
package com.renmetra.e5.ota.excel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renmetra.e5.R;
import com.renmetra.e5.component.ApplicationGlobal;
import com.renmetra.e5.component.KEY_CONFIG;
import com.renmetra.e5.component.MessageID;
import com.renmetra.e5.component.SearchConditions;
import com.renmetra.e5.server.HttpRequest;
import com.renmetra.e5.view.CVPullToRefreshView;
import com.renmetra.e5.view.DialogTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*! @class CVExcelOriginList
 *
 * View显示Excel原始数据，该类作为该部分显示的容器View
 * 包含表头和表体
 *
 */
public class CVExcelOriginList extends LinearLayout implements
		CVPullToRefreshView.OnHeaderRefreshListener, CVPullToRefreshView.OnFooterRefreshListener {

	private Context context;

	private final int MESSAGE_EXCEL_ORIGIN_DATA = 1;

	private CVPullToRefreshView mPullToRefreshView;
	private ListView mListView = null;

	private final String LINE_KEY_STR = "line";
	private final String PLACE_KEY_STR = "place";
	private final String TIME_KEY_STR = "time";
	private final String PERSON_KEY_STR = "person";
	private final String CASE_KEY_STR = "case";
	/**
	 * Rows parsed from every page fetched since the last reset, each keyed by the five *_KEY_STR
	 * names. It backs the adapter, so it only grows until a reset clears it.
	 */
	private List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	//每次请求的数据条数
	private final int NUM_EVERY_PAGE = 20;
	//周期查询的页码
	private int pageIndex = 0;

	public CVExcelOriginList(Context context) {
		super(context);
		this.context = context;
		initContentView();
	}

	public CVExcelOriginList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initContentView();
	}

	/*!
	 * 初始化列表显示
	 */
	private void initContentView() {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.excel_origin_list_merge,
				this, true);

		mPullToRefreshView = (CVPullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		mListView = (ListView) findViewById(R.id.id_listview);

		CVExcelOriginHeader header = new CVExcelOriginHeader(context);
		int widthHeader = LayoutParams.MATCH_PARENT;
		// Header height is 36 dp converted to pixels with the screen density, e.g. 72 px at
		// density 2.0.
		int heightHeader = (int) (36 * ApplicationGlobal.getInstance().getDisplayMetrics().density);
		header.setLayoutParams(new AbsListView.LayoutParams(widthHeader, heightHeader));
		// Added as a non-selectable list header, so it stays above the data rows whenever the
		// adapter is replaced.
		mListView.addHeaderView(header, null, false);

		// The first page is requested as soon as the view is built, so creating this view starts a
		// network call.
		sendRequestOriginData();
	}

	/*!
	 * 重置查询，发起请求
	 */
	public void sendRequestSearchData() {
		// Resetting the page and clearing the rows before the request keeps rows from the old
		// conditions out of the new results.
		pageIndex = 0;
		dataList.clear();
		sendRequestOriginData();
	}

	/*!
	 * 分页查询信息，起始位置索引由pageIndex确定
	 */
	private void sendRequestOriginData() {
		// Turns the zero-based page into a one-based inclusive row range: page 0 asks for rows 1
		// to 20, and page 2 for rows 41 to 60.
		sendRequestOriginData(pageIndex * NUM_EVERY_PAGE + 1, pageIndex * NUM_EVERY_PAGE + NUM_EVERY_PAGE);
	}

	/*!
	 * 请求查询原始数据
	 * @param start 起始位置
	 * @param end 终止位置
	 */
	public void sendRequestOriginData(final int start, final int end) {
		// Network work runs on a new thread, and the result comes back only through mHandler,
		// because views must be touched on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SearchConditions condition = ApplicationGlobal.getInstance()
						.getSearchConditionsOrigin();

				// 查询条件参数
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters
						.add(new BasicNameValuePair("FUN", "ORIGINDATA"));
				
				// Today's date stands in for an empty begin or end date, so the time of day still
				// has a day attached.
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String strData = sDateFormat.format(new Date());
				
				// For example, with an empty beginDate and a beginTime of "08:00", BTIME becomes
				// today's date, a space, then "08:00".
				if ("".equals(condition.beginDate)) {
					postParameters.add(new BasicNameValuePair("BTIME",
							strData + " " + condition.beginTime));
				} else {
					postParameters.add(new BasicNameValuePair("BTIME",
							condition.beginDate + " " + condition.beginTime));
				}

				if ("".equals(condition.endDate)) {
					postParameters.add(new BasicNameValuePair("ETIME",
							strData + " " + condition.endTime));
				} else {
					postParameters.add(new BasicNameValuePair("ETIME",
							condition.endDate + " " + condition.endTime));
				}
				
				// Each optional filter is sent only when non-empty, so a blank condition adds no
				// PATHNAME, PLACENAME or PERSONNAME key.
				if (!"".equals(condition.pathName)) {
					postParameters.add(new BasicNameValuePair("PATHNAME",
							condition.pathName));
				}

				if (!"".equals(condition.placeName)) {
					postParameters.add(new BasicNameValuePair("PLACENAME",
							condition.placeName));
				}
				if (!"".equals(condition.personName)) {
					postParameters.add(new BasicNameValuePair("PERSONNAME",
							condition.personName));
				}
				
				// BNUM and ENUM carry the row range the caller computed.
				postParameters.add(new BasicNameValuePair("BNUM", "" + start));
				postParameters.add(new BasicNameValuePair("ENUM", "" + end));

				String result = HttpRequest.getInstance()
						.sendRequestByPostAndSession("http://www.service.example/AppHandler.ashx",
								postParameters);

				Message msg = new Message();
				// The message id is the enum ordinal, and handleMessage compares against that same
				// ordinal.
				msg.what = MessageID.MESSAGE_EXCEL_ORIGIN_DATA.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_CONFIG.KEY_MSG_EXCEL_ORIGIN_DATA, result);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/*!
	 * 消息机制,更新界面
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MessageID.MESSAGE_EXCEL_ORIGIN_DATA.ordinal()) {
				String result = msg.getData().getString(KEY_CONFIG.KEY_MSG_EXCEL_ORIGIN_DATA);
				// Non-empty text is parsed and appended to the rows already held, then the whole
				// list is redrawn with a fresh adapter.
				if (!"".equals(result)) {
					initDataList(result);
					updateList();
				} else if (dataList.isEmpty()) {
					// 清空; an empty next page keeps the rows already shown
					mListView.setAdapter(null);
				}
			}
		}
	};


	/*!
	 * 模型定义，每行为 项目名$地点名$时间$人员名$情况，多行以换行合并为一个String
	 * 解析成List格式
	 * @param result 服务器请求结果
	 */
	private void initDataList(String result) {
		// Rows are split on newlines and fields on '$', and any fields past the fifth are ignored.
		// E.g. "A$B$10:00$P$ok\nbad" adds one row, then the second line shows the dialog.
		String[] dataArr = result.split("\\\n");
		for (int i = 0; i < dataArr.length; i++) {
			String[] rowArr = dataArr[i].split("\\$");
			HashMap<String, String> item = new HashMap<String, String>();
			// A short row stops all parsing, but rows added from earlier lines stay in dataList.
			if (rowArr.length < 5) {
				// 长度校验, 若不符合正确结果,给出提示
				DialogTools.getDialogForSingleButton(
						context,
						null,
						getResources().getString(R.string.STR_COMMON_14), null).show();
				break; // 退出循环
			}
			item.put(LINE_KEY_STR, rowArr[0]);
			item.put(PLACE_KEY_STR, rowArr[1]);
			item.put(TIME_KEY_STR, rowArr[2]);
			item.put(PERSON_KEY_STR, rowArr[3]);
			item.put(CASE_KEY_STR, rowArr[4]);
			dataList.add(item);
		}
	}

	/*!
	 * 根据list类型数据,填充到列表
	 */
	private void updateList() {
		//映射关系
		SimpleAdapter listAdapter = new SimpleAdapter(context, dataList,
				R.layout.excel_page_list_item_origin, new String[] { LINE_KEY_STR,
						PLACE_KEY_STR, TIME_KEY_STR, PERSON_KEY_STR,
						CASE_KEY_STR }, new int[] {
						R.id.id_excel_list_txt_linename,
						R.id.id_excel_list_txt_placename,
						R.id.id_excel_list_txt_time,
						R.id.id_excel_list_txt_person,
						R.id.id_excel_list_txt_case });

		// Each new adapter redraws every accumulated row, from the first page to the latest.
		mListView.setAdapter(listAdapter);
	}

	@Override
	public void onFooterRefresh(CVPullToRefreshView view, int startIndex, int endIndex) {
		// The 1-second delay lets the pull animation show before it completes. pageIndex is
		// increased first, so the request computes the next range.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				pageIndex++;

				sendRequestOriginData();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(CVPullToRefreshView view, int startIndex, int endIndex) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				// Same reset as sendRequestSearchData, but run after the header animation
				// completes.
				pageIndex = 0;
				dataList.clear();
				sendRequestOriginData();
			}
		}, 1000);
	}

}
