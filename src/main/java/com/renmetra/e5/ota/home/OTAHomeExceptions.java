/*
 * Shows today's exception records as a paged list that pull gestures extend or reload. A worker
 * thread sends a request for a row range derived from pageIndex and the stored search conditions.
 * It hands the raw response to mHandler, which parses it into dataList and rebinds the list.
 * pageIndex and dataList are shared between the refresh callbacks and the parser: a pull down
 * resets both, and a pull up advances the page so its rows are appended. Tapping a row opens
 * OTACallPerson with that row's person.
 */
package com.renmetra.e5.ota.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renmetra.e5.R;
import com.renmetra.e5.component.ApplicationGlobal;
import com.renmetra.e5.component.BaseOTA;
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

public class OTAHomeExceptions extends BaseOTA implements CVPullToRefreshView.OnHeaderRefreshListener, CVPullToRefreshView.OnFooterRefreshListener
{
    /**
     * Rows bound to the list, one map per record keyed by the five key strings below. The item
     * click listener reads this list by position, so it must keep the same order as the adapter's
     * rows.
     */
    List<HashMap<String, String>>dataList = new ArrayList<HashMap<String, String>>();
    /**
     * Map keys; the adapter maps them, in this order, to the five text views of each row.
     */
    final String LINE_KEY_STR = "line";
    final String PLACE_KEY_STR = "place";
    final String TIME_KEY_STR = "time";
    final String PERSON_KEY_STR = "person";
    final String CASE_KEY_STR = "case";
    private CVPullToRefreshView mPullToRefreshView;
    private ListView listView;
    /**
     * Rows per page; together with pageIndex it fixes the 1-based inclusive range sent as BNUM and
     * ENUM.
     */
    private final int NUM_EVERY_PAGE = 20;
    /**
     * Zero-based page last requested; zero also tells initDataList to replace the rows rather than
     * append to them.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered on the app's activity stack so the back action below can pop it.
        app_.getActivityManager().pushActivity(this);
        setContentField(this.getLayoutInflater().inflate(R.layout.page_home_exceptions, null));

        setTopBarAndAction(getResources().getString(R.string.STR_HOME_03), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                app_.getActivityManager().popActivity();
            }
        }, null);

        // The first load uses pageIndex 0, which asks for rows 1 to 20.
        sendRequestExceptions();
    }


    protected void findView(View v)
    {
        super.findView(v);
        mPullToRefreshView = (CVPullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // createList uses listView when a response arrives.
        listView = (ListView)v.findViewById(R.id.id_home_exceptions_listview);
    }

    protected void setOnClickEvent()
    {
        super.setOnClickEvent();
    }

    /**
     * Called on the handler's thread for each non-empty response. It parses the response into
     * dataList, then builds a new adapter over the whole list, so a first page and an appended
     * page are shown the same way.
     */
    private void createList(String result)
    {
        this.initDataList(result);
        SimpleAdapter listAdapter = new SimpleAdapter(this
                , dataList
                , R.layout.excel_page_list_item_origin
                , new String[]{LINE_KEY_STR, PLACE_KEY_STR, TIME_KEY_STR, PERSON_KEY_STR, CASE_KEY_STR}
                , new int[]{R.id.id_excel_list_txt_linename, R.id.id_excel_list_txt_placename
                , R.id.id_excel_list_txt_time, R.id.id_excel_list_txt_person, R.id.id_excel_list_txt_case});
        listView.setAdapter(listAdapter);

        // The listener is replaced on each response; it reads dataList at tap time, so it also
        // sees rows added later.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(OTAHomeExceptions.this, OTACallPerson.class);
                intent.putExtra(KEY_CONFIG.KEY_CALL_PERSON, dataList.get(position).get(PERSON_KEY_STR));
                OTAHomeExceptions.this.startActivity(intent);
            }
        });
    }

    /**
     * Splits the response into rows at each newline and each row into fields at each dollar sign,
     * in the order line, place, time, person, case.
     */
    private void initDataList(String result)
    {
        // a next page adds to the rows already shown
        if (pageIndex == 0)
            dataList.clear();
        String [] groups = result.split("\n");
        for(int i=0;i<groups.length;i++)
        {
            String []items = groups[i].split("\\$");
            HashMap<String, String> item = new HashMap<String, String>();
            // A row with fewer than five fields shows an error dialog and stops parsing. Rows
            // before it stay in dataList and rows after it are dropped; fields past the fifth are
            // ignored.
            if(items.length<5)
            {
                Dialog dialog = DialogTools.getDialogForSingleButton(this, null, getResources().getString(R.string.STR_COMMON_14), null);
                dialog.show();
                break;
            }

            item.put(LINE_KEY_STR, items[0]);
            item.put(PLACE_KEY_STR, items[1]);
            item.put(TIME_KEY_STR, items[2]);
            item.put(PERSON_KEY_STR, items[3]);
            item.put(CASE_KEY_STR, items[4]);
            dataList.add(item);
        }
    }

    private void sendRequestExceptions()
    {
        // Example: pageIndex 2 gives BNUM 41 and ENUM 60.
        this.sendRequestExceptions(pageIndex * NUM_EVERY_PAGE + 1, pageIndex * NUM_EVERY_PAGE + NUM_EVERY_PAGE);
    }

    /**
     * Runs the network call off the UI thread and touches no views there; the result goes back
     * only through mHandler.
     */
    private void sendRequestExceptions(final int nStayStartNum, final int nStayEndNum)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                SearchConditions condition = ((ApplicationGlobal) OTAHomeExceptions.this.getApplication()).getSearchConditionsAnalysis();

                List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
                postParameters.add(new BasicNameValuePair("FUN", "ORIGINDATAERROR"));
                // The date window covers today only, from 00:00:01 to 23:59:59 in the device's
                // default time zone.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String strData = sDateFormat.format(new Date());
                postParameters.add(new BasicNameValuePair("BTIME", strData + " 00:00:01"));
                postParameters.add(new BasicNameValuePair("ETIME", strData + " 23:59:59"));

                // Each filter is sent only when its stored search condition is not empty; an empty
                // field leaves that parameter out.
                if (!"".equals(condition.pathName))
                    postParameters.add(new BasicNameValuePair("PATHNAME", condition.pathName));

                if (!"".equals(condition.placeName))
                    postParameters.add(new BasicNameValuePair("PLACENAME", condition.placeName));

                if (!"".equals(condition.personName))
                    postParameters.add(new BasicNameValuePair("PERSONNAME", condition.personName));

                postParameters.add(new BasicNameValuePair("BNUM", ""+nStayStartNum));
                postParameters.add(new BasicNameValuePair("ENUM", ""+nStayEndNum));
                String response = HttpRequest.getInstance().sendRequestByPostAndSession("http://www.patrol-service.example/AppHandler.ashx", postParameters);

                Message msg = new Message();
                // The ordinal identifies the reply, and mHandler checks it before reading the
                // bundle.
                msg.what = MessageID.MESSAGE_HOME_REQUEST_EXCEPTIONS.ordinal();
                Bundle bundle = new Bundle();
                bundle.putString(KEY_CONFIG.KEY_MSG_HOME_EXCEPTIONS, response);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onFooterRefresh(CVPullToRefreshView view, int startNum, int endNum)
    {
        // The one-second delay lets the footer animation show before it is completed. The page is
        // advanced only then, so the request asks for the next 20 rows and initDataList appends
        // them.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run()
            {
                mPullToRefreshView.onFooterRefreshComplete();
                pageIndex++;
                sendRequestExceptions();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(CVPullToRefreshView view, int startNum, int endNum)
    {
        // A pull down restarts from page 0. dataList is emptied before the request, and
        // initDataList clears it again at page 0 when the reply arrives.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run()
            {
                mPullToRefreshView.onHeaderRefreshComplete();
                pageIndex = 0;
                dataList.clear();
                sendRequestExceptions();
            }
        }, 1000);
    }

    /**
     * Created along with the activity, so it handles messages on the thread that built it, where
     * the views can be updated.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (msg.what == MessageID.MESSAGE_HOME_REQUEST_EXCEPTIONS.ordinal())
            {
                String result = msg.getData().getString(KEY_CONFIG.KEY_MSG_HOME_EXCEPTIONS);
                // An empty response shows an error dialog and leaves the current rows and
                // pageIndex unchanged.
                if (!"".equals(result))
                {
                    createList(result);
                }
                else
                {
                    Dialog dialog = DialogTools.getDialogForSingleButton(OTAHomeExceptions.this, null, getResources().getString(R.string.STR_COMMON_11), null);
                    dialog.show();
                }
            }
        }
    };
}
