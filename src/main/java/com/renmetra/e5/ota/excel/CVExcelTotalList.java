/*
 * Shows statistics rows in a pull-to-refresh list, fetching the whole result set in one server
 * call and paging it locally. A background thread posts the total search conditions and hands the
 * response text to a main-looper Handler. Parsing appends every row to savedList, and dataList,
 * which backs the adapter, receives those rows 20 at a time. mStartNum marks the first row of the
 * last page shown: a footer pull moves it forward and appends the next slice, and a header pull
 * resets it to 0 and refills the first slice from savedList without a new request.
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

/*! @class CVExcelTotalList
 *
 * Excel统计数据显示，该类作为Excel统计部分显示的容器View
 *
 */
public class CVExcelTotalList extends LinearLayout implements
		CVPullToRefreshView.OnHeaderRefreshListener, CVPullToRefreshView.OnFooterRefreshListener {

	private Context context;

	private final int MESSAGE_EXCEL_TOTAL_DATA = 1;

	private CVPullToRefreshView mPullToRefreshView;
	private ListView mListView = null;

	final String TOTAL_1_KEY = "total1";
	final String TOTAL_2_KEY = "total2";
	final String TOTAL_3_KEY = "total3";
	final String TOTAL_4_KEY = "total4";
	final String TOTAL_5_KEY = "total5";
	final String TOTAL_6_KEY = "total6";
	final String TOTAL_7_KEY = "total7";
	final String TOTAL_8_KEY = "total8";

	private List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Every parsed row received from the server; dataList always holds a leading part of it.
	 */
	private List<HashMap<String, String>> savedList = new ArrayList<HashMap<String, String>>();

	private final int NUM_EVERY_PAGE = 20;
	/**
	 * Index in savedList of the first row of the latest page copied into dataList.
	 */
	private int mStartNum = 0;

	public CVExcelTotalList(Context context) {
		super(context);
		this.context = context;
		initContentView();
	}

	public CVExcelTotalList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initContentView();
	}

	/*!
	 * 初始化列表显示
	 */
	private void initContentView() {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(context).inflate(
				R.layout.excel_total_list_merge, this, true);

		mPullToRefreshView = (CVPullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this, 0, NUM_EVERY_PAGE);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		mListView = (ListView) findViewById(R.id.id_listview);

		CVExcelTotalHeader header = new CVExcelTotalHeader(context);
		// Header width wraps its content here, and its height is 36 dp in pixels.
		int widthHeader = LayoutParams.WRAP_CONTENT;
		int heightHeader = (int) (36 * ApplicationGlobal.getInstance().getDisplayMetrics().density);
		header.setLayoutParams(new AbsListView.LayoutParams(widthHeader, heightHeader));
		mListView.addHeaderView(header, null, false);

		// The single request for all statistics is made as soon as the view is built.
		sendRequestTotalData();
	}

	/*!
	 * 请求统计信息
	 */
	public void sendRequestTotalData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SearchConditions condition = ApplicationGlobal.getInstance()
						.getSearchConditionsTotal();

				// 查询条件参数
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
				postParameters.add(new BasicNameValuePair("FUN", "TOTALDATA"));
				
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");   
				String strData = sDateFormat.format(new Date());  

				// An empty date is replaced by today's date, as in the raw-data list.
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
				
				// Unlike the raw-data request, this one sends GROUPNAME instead of PLACENAME and
				// has no BNUM or ENUM row range, since paging happens locally.
				if (!"".equals(condition.pathName)) {
					postParameters.add(new BasicNameValuePair("PATHNAME",
							condition.pathName));
				}
				
				if (!"".equals(condition.personName)) {
					postParameters.add(new BasicNameValuePair("PERSONNAME",
							condition.personName));
				}
				
				if (!"".equals(condition.groupName)) {
					postParameters.add(new BasicNameValuePair("GROUPNAME",
							condition.groupName));
				}

				String result = HttpRequest.getInstance()
						.sendRequestByPostAndSession("http://www.service.example/AppHandler.ashx",
								postParameters);

				Message msg = new Message();
				msg.what = MessageID.MESSAGE_EXCEL_TOTAL_DATA.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_CONFIG.KEY_MSG_EXCEL_TOTAL_DATA, result);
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
			if (msg.what == MessageID.MESSAGE_EXCEL_TOTAL_DATA.ordinal()) {
				String result = msg.getData().getString(KEY_CONFIG.KEY_MSG_EXCEL_TOTAL_DATA);
				// The text goes to initDataList, which decides for itself whether the adapter is
				// rebuilt.
				if (!"".equals(result)) {
					initDataList(result);
				} else {
					// 清空
					mListView.setAdapter(null);
				}
			}
		}
	};

	/*!
	 * 模型定义，每行8个统计字段以$分隔，多行以换行合并为一个String
	 * 解析成List格式
	 * @param result 服务器请求结果
	 */
	private void initDataList(String result) {
		// Same newline and '$' format, but with eight fields per row.
		String[] dataArr = result.split("\\\n");
		for (int i = 0; i < dataArr.length; i++) {
			String[] rowArr = dataArr[i].split("\\$");
			HashMap<String, String> item = new HashMap<String, String>();
			// A short row shows the dialog and returns, so rows saved before it stay in savedList,
			// but this call does not fill the first page.
			if (rowArr.length < 8) {
				// 长度校验, 若不符合正确结果,给出提示
				DialogTools.getDialogForSingleButton(
						context,
						null,
						getResources().getString(R.string.STR_COMMON_14), null).show();
				return; // 退出
			}

			item.put(TOTAL_1_KEY, rowArr[0]);
			item.put(TOTAL_2_KEY, rowArr[1]);
			item.put(TOTAL_3_KEY, rowArr[2]);
			item.put(TOTAL_4_KEY, rowArr[3]);
			item.put(TOTAL_5_KEY, rowArr[4]);
			item.put(TOTAL_6_KEY, rowArr[5]);
			item.put(TOTAL_7_KEY, rowArr[6]);
			item.put(TOTAL_8_KEY, rowArr[7]);

			// Rows go to savedList rather than dataList; what is shown is taken from it in slices.
			savedList.add(item);
		}

		// The first page is filled only while nothing has been shown, so a later call adds to
		// savedList without changing the visible rows. With 45 saved rows, rows 0 to 19 are
		// copied.
		if (mStartNum == 0 && dataList.size() == 0) {
			int SAVED_SIZE = savedList.size();
			for (int i = mStartNum; i < mStartNum + NUM_EVERY_PAGE && i < SAVED_SIZE; i++) {
				dataList.add(savedList.get(i));
			}
			updateList();
		}
	}

	/*!
	 * 根据list类型数据,填充到列表
	 */
	private void updateList() {
		SimpleAdapter listAdapter = new SimpleAdapter(
				context,
				dataList,
				R.layout.excel_page_list_item_total,
				new String[] { TOTAL_1_KEY, TOTAL_2_KEY, TOTAL_3_KEY,
						TOTAL_4_KEY, TOTAL_5_KEY, TOTAL_6_KEY, TOTAL_7_KEY,
						TOTAL_8_KEY },
				new int[] { R.id.id_list_item_total_1,
						R.id.id_list_item_total_2, R.id.id_list_item_total_3,
						R.id.id_list_item_total_4, R.id.id_list_item_total_5,
						R.id.id_list_item_total_6, R.id.id_list_item_total_7,
						R.id.id_list_item_total_8 });

		// The list is stretched to fill this view each time its adapter is replaced.
		mListView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mListView.setAdapter(listAdapter);
	}

	@Override
	public void onFooterRefresh(CVPullToRefreshView view, int startIndex, int endIndex) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				int SAVED_SIZE = savedList.size();
				// With 45 saved rows, pulls move mStartNum from 0 to 20 (rows 20 to 39), then 20
				// to 40 (rows 40 to 44), then 40 to 60, which copies nothing but still rebuilds.
				// At 60 the guard stops any further step.
				if (mStartNum < SAVED_SIZE) {
					mStartNum += NUM_EVERY_PAGE;
					for (int i = mStartNum; i < mStartNum + NUM_EVERY_PAGE
							&& i < SAVED_SIZE; i++) {
						dataList.add(savedList.get(i));
					}
					updateList();
				}
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(CVPullToRefreshView view, int startIndex, int endIndex) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				// The reset only re-slices rows already saved; it makes no new server request.
				mStartNum = 0;
				dataList.clear();
				int SAVED_SIZE = savedList.size();
				for (int i = mStartNum; i < mStartNum + NUM_EVERY_PAGE
						&& i < SAVED_SIZE; i++) {
					dataList.add(savedList.get(i));
				}
				updateList();
			}
		}, 1000);
	}
}
