/*
 * Shows analysis records, page by page, in a pull-to-refresh list. Each request builds POST
 * parameters from the shared analysis search conditions on a worker thread. The reply reaches
 * mHandler on the main thread, which parses it into dataList and rebuilds the adapter. A header
 * pull, or a call to sendRequestSearchData, resets to page 0 and empties dataList. A footer pull
 * advances pageIndex so that the next 20 rows are appended. The first page is requested as soon as
 * the view is built.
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
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CVExcelAnalysisList extends LinearLayout implements
		CVPullToRefreshView.OnHeaderRefreshListener, CVPullToRefreshView.OnFooterRefreshListener {

	private Context context = null;
	
	private final int MESSAGE_EXCEL_ANALYSIS_DATA = 1;
	
	private CVPullToRefreshView mPullToRefreshView;
	private ListView mListView = null;
	/**
	 * initDataList and updateList share these map keys, and their order in updateList's from array
	 * matches the eight row view ids.
	 */
	final String ANALYSIS_LINE_KEY = "line";
	final String ANALYSIS_START_TIME_KEY = "stime";
	final String ANALYSIS_END_TIME_KEY = "etime"; 
	final String ANALYSIS_TIME_KEY = "time";
	final String ANALYSIS_PLACE_KEY = "place";
	final String ANALYSIS_PERSON_KEY = "person";
	final String ANALYSIS_EVENT_KEY = "event";
	final String ANALYSIS_STATUS_KEY = "status";
	private List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	/**
	 * pageIndex counts pages from 0, and each page covers NUM_EVERY_PAGE consecutive row numbers
	 * that start at 1.
	 */
	private final int NUM_EVERY_PAGE = 20;
	private int pageIndex = 0;

	/**
	 * Bound to the main looper, so the worker thread's reply is parsed and the ListView is touched
	 * only on the UI thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MessageID.MESSAGE_EXCEL_ANALYSIS_DATA.ordinal()){
				String result = msg.getData().getString(KEY_CONFIG.KEY_MSG_EXCEL_ANALYSIS_DATA);
				// A non-empty reply is appended after whatever dataList already holds, so rows
				// from earlier pages stay in front.
				if(!"".equals(result)){
					initDataList(result);
					updateList();
				}
				else if(dataList.isEmpty()){
					// an empty next page keeps the rows already shown
					mListView.setAdapter(null);
				}
			}
		} 
	};
	
	public CVExcelAnalysisList(Context context) {
		super(context);
		this.context = context;
		initContentView();
	}
	
	public CVExcelAnalysisList(Context context, AttributeSet attrs) { 
		super(context, attrs);   
		this.context = context;
		initContentView();
	}

	/**
	 * The header row is added before any adapter is set. The first request is sent only after
	 * mListView exists, so the handler has a list to fill.
	 */
	private void initContentView() {
		setOrientation(VERTICAL); 
		LayoutInflater.from(context).inflate(R.layout.excel_analysis_list_merge, this, true);
		
		mPullToRefreshView = (CVPullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		mListView = (ListView) findViewById(R.id.id_listview);
		
		CVExcelAnalysisHeader header = new CVExcelAnalysisHeader(context);
		// The header is 36 dp tall, for example 72 px at a density of 2.0, and passing false below
		// keeps it from being selectable.
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, (int)(36 * ApplicationGlobal.getInstance().getDisplayMetrics().density)));  
		mListView.addHeaderView(header, null, false); 
		
		sendRequestAnalysisData();
		
	}
	
	/**
	 * Restarts from page 0 with an empty dataList and reads the current search conditions again.
	 * Unlike a header pull, it runs with no delay.
	 */
	public void sendRequestSearchData(){
		pageIndex = 0;
		dataList.clear();
		sendRequestAnalysisData();
	}
	
	private void sendRequestAnalysisData(){
		// Converts pageIndex to an inclusive row range: page 0 asks for rows 1 to 20, and page 2
		// asks for rows 41 to 60.
		sendRequestAnalysisData(pageIndex * NUM_EVERY_PAGE + 1, pageIndex * NUM_EVERY_PAGE + NUM_EVERY_PAGE);
	}
	
	/**
	 * Each call starts a new thread for the network call. start and end are sent as BNUM and ENUM,
	 * and the reply, whatever it is, is posted to mHandler.
	 */
	public void sendRequestAnalysisData(final int start, final int end){
		new Thread(new Runnable() { 
			public void run() {
				SearchConditions condition = ApplicationGlobal.getInstance().getSearchConditionsAnalysis();
				
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);  
                postParameters.add(new BasicNameValuePair("FUN", "ANALYSISDATA"));
                SimpleDateFormat  sDateFormat =new  SimpleDateFormat("yyyy-MM-dd");
                String strData=sDateFormat.format(new Date());
                // An empty begin date falls back to today's date in yyyy-MM-dd form, joined to
                // beginTime by a space. The end bound below follows the same rule.
                if("".equals(condition.beginDate))
                	postParameters.add(new BasicNameValuePair("BTIME", strData+" "+condition.beginTime));
                else
                	postParameters.add(new BasicNameValuePair("BTIME", condition.beginDate+" "+condition.beginTime));
                
                if("".equals(condition.endDate))
                	postParameters.add(new BasicNameValuePair("ETIME", strData+" "+condition.endTime));
                else
                	postParameters.add(new BasicNameValuePair("ETIME", condition.endDate+" "+condition.endTime));
                
                // Optional filters are sent only when they are non-empty, so an empty field means
                // that field is not filtered.
                if(!"".equals(condition.pathName))
                	postParameters.add(new BasicNameValuePair("PATHNAME", condition.pathName));
                if(!"".equals(condition.personName))  
                	postParameters.add(new BasicNameValuePair("PERSONNAME", condition.personName));
                if(!"".equals(condition.groupName))  
                	postParameters.add(new BasicNameValuePair("GROUPNAME", condition.groupName));
                
                postParameters.add(new BasicNameValuePair("BNUM", start + ""));
                postParameters.add(new BasicNameValuePair("ENUM", end + ""));
                
                String strPatrol = "";
                // Only states 1 to 3 map to a status label. Any other value leaves strPatrol
                // empty, and no PATROLSTATE filter is sent.
                switch(condition.patrolState){
                case 1:
                	strPatrol = "合格";
                	break;
                case 2:
                	strPatrol = "误点";
                	break;
                case 3:
                	strPatrol = "漏检";
                	break;
            	default:
            		break;
                }
                
                if(!"".equals(strPatrol))  
                	postParameters.add(new BasicNameValuePair("PATROLSTATE", strPatrol));
                
				String result = HttpRequest.getInstance().sendRequestByPostAndSession("http://www.service-host.example/AppHandler.ashx", postParameters);
				// The result travels in a Bundle to the main-thread handler, which is where it is
				// parsed and the list is updated.
				Message msg = new Message();
				msg.what = MessageID.MESSAGE_EXCEL_ANALYSIS_DATA.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_CONFIG.KEY_MSG_EXCEL_ANALYSIS_DATA,result);
				msg.setData(bundle);
				mHandler.sendMessage(msg); 
			} 
		}).start();
	}
	
	/**
	 * Splits the reply into lines and each line into fields at the dollar sign. The first eight
	 * fields fill one row map, and any extra fields are ignored.
	 */
	private void initDataList(String result){
		String[] groups = result.split("\\\n");
		for(int i = 0; i < groups.length; i ++){
			String[] items = groups[i].split("\\$");
			HashMap<String, String> item = new HashMap<String, String>();
			// A line with fewer than eight fields shows an error dialog and stops parsing. Rows
			// parsed before that line stay in dataList.
			if(items.length < 8){
				DialogTools.getDialogForSingleButton(context, null, getResources().getString(R.string.STR_COMMON_14), null).show();
				break;
			}
			item.put(ANALYSIS_LINE_KEY, items[0]);
			item.put(ANALYSIS_START_TIME_KEY, items[1]);
			item.put(ANALYSIS_END_TIME_KEY, items[2]);
			item.put(ANALYSIS_TIME_KEY, items[3]);
			item.put(ANALYSIS_PLACE_KEY, items[4]);
			item.put(ANALYSIS_PERSON_KEY, items[5]);
			item.put(ANALYSIS_EVENT_KEY, items[6]);
			String patrolStatus = items[7];
			// When the default language is not Chinese, two of the three status labels are
			// replaced with English text. Any other label is shown as received.
			if(!"zh".equalsIgnoreCase(Locale.getDefault().getLanguage())){
				if("合格".equals(items[7]))
					patrolStatus = "On Time";
				else if("漏检".equals(items[7]))
					patrolStatus = "Miss";
			}
			item.put(ANALYSIS_STATUS_KEY, patrolStatus);
			dataList.add(item);
		}
	}
	
	private void updateList(){
		// A fresh adapter over the whole dataList is built on every reply, so the list shows all
		// pages loaded so far.
		SimpleAdapter listAdapter = new SimpleAdapter(context,dataList,R.layout.excel_page_list_item_analysis, 
				new String[]{ANALYSIS_LINE_KEY, ANALYSIS_START_TIME_KEY, ANALYSIS_END_TIME_KEY, ANALYSIS_TIME_KEY,ANALYSIS_PLACE_KEY, ANALYSIS_PERSON_KEY,ANALYSIS_EVENT_KEY,ANALYSIS_STATUS_KEY},   
				new int[] { R.id.id_list_item_analysis_1, R.id.id_list_item_analysis_2, R.id.id_list_item_analysis_3, R.id.id_list_item_analysis_4,R.id.id_list_item_analysis_5, R.id.id_list_item_analysis_6,
						R.id.id_list_item_analysis_7, R.id.id_list_item_analysis_8 });
		mListView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mListView.setAdapter(listAdapter);
	}

	@Override
	public void onFooterRefresh(CVPullToRefreshView view, int startNum, int endNum) {
		// After a one-second delay the footer is closed, pageIndex advances and the next page is
		// requested. From page 0 this asks for rows 21 to 40.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				pageIndex ++;
				sendRequestAnalysisData();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(CVPullToRefreshView view, int startNum, int endNum) {
		// After the same delay the header is closed and the list restarts from page 0. dataList is
		// cleared first, so the reply replaces the shown rows instead of extending them.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				pageIndex = 0;
				dataList.clear();
				sendRequestAnalysisData();
			}
		}, 1000);
	}
}
