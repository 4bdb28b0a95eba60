/*
 * Lists today's analysis records for one fixed patrol state, path by path, 20 rows per request. A
 * worker thread posts the query for the path at pathIndex and the page at pageIndex. mHandler, on
 * the main looper, appends the parsed rows to dataList and rebinds the list. A short or empty
 * reply advances pathIndex and sets pageIndex to -1, so the next pull up starts that path at its
 * first page. A pull down resets both indices and the rows, and tapping a row opens OTACallPerson
 * with its person.
 */
package com.renmetra.e5.ota.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renmetra.e5.R;
import com.renmetra.e5.component.BaseOTA;
import com.renmetra.e5.component.KEY_CONFIG;
import com.renmetra.e5.component.MessageID;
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

public class OTAHomeLostRecord extends BaseOTA implements CVPullToRefreshView.OnHeaderRefreshListener, CVPullToRefreshView.OnFooterRefreshListener
{
    /**
     * Accumulates rows from every path and page fetched since the last reset. initDataList only
     * appends, so onCreate and onHeaderRefresh are the places where it is emptied.
     */
    List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
    final String ANALYSIS_LINE_KEY = "line";
    final String ANALYSIS_START_TIME_KEY = "stime";
    final String ANALYSIS_END_TIME_KEY = "etime";
    final String ANALYSIS_PLACE_KEY = "place";
    final String ANALYSIS_PERSON_KEY = "person";
    final String ANALYSIS_EVENT_KEY = "event";
    private CVPullToRefreshView mPullToRefreshView;
    private ListView listView;

    private final int NUM_EVERY_PAGE = 20;
    /**
     * Page within the current path; -1 is a marker meaning the next pull up fetches page 0 of the
     * next path.
     */
    private int pageIndex = 0;

    /**
     * Index into the newline-separated path list. Once it reaches the list's length, requests send
     * nothing and the list stops growing.
     */
    private int pathIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        app_.getActivityManager().pushActivity(this);
        setContentField(this.getLayoutInflater().inflate(R.layout.page_home_lost_record, null));

        setTopBarAndAction(getResources().getString(R.string.STR_HOME_08), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                app_.getActivityManager().popActivity();
            }
        }, null);

        // Starts empty and requests page 0 of the first path, rows 1 to 20.
        dataList.clear();
        sendRequestLostRecord();
    }


    protected void findView(View v)
    {
        super.findView(v);
        mPullToRefreshView = (CVPullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        listView = (ListView) v.findViewById(R.id.id_home_exceptions_listview);

        // Set once here; it reads dataList at tap time, so it stays valid while updateList
        // replaces the adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(OTAHomeLostRecord.this, OTACallPerson.class);
                intent.putExtra(KEY_CONFIG.KEY_CALL_PERSON, dataList.get(position).get(ANALYSIS_PERSON_KEY));
                OTAHomeLostRecord.this.startActivity(intent);
            }
        });
    }

    protected void setOnClickEvent()
    {
        super.setOnClickEvent();
    }

    private void sendRequestLostRecord()
    {
        // Example: pageIndex 1 gives BNUM 21 and ENUM 40 for the current path.
        this.sendRequestLostRecord(pageIndex * NUM_EVERY_PAGE + 1, pageIndex * NUM_EVERY_PAGE + NUM_EVERY_PAGE);
    }

    private void sendRequestLostRecord(final int nStayStartNum, final int nStayEndNum)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // A full timestamp makes ETIME the current moment, while its first ten characters
                // (yyyy-MM-dd) build today's start for BTIME.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String strData = sDateFormat.format(new Date());

                String paths = app_.getAllPath();
                // The pattern is an escaped newline, so the path list is split at each line break.
                String[] pathNames = paths.split("\\\n");

                // Paths are queried one at a time; stop once all have been fetched
                if (pathIndex < pathNames.length)
                {
                    String path = pathNames[pathIndex];

                    List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
                    postParameters.add(new BasicNameValuePair("FUN", "ANALYSISRESULT"));
                    postParameters.add(new BasicNameValuePair("BTIME", strData.substring(0, 10) + " 00:00:01"));
                    postParameters.add(new BasicNameValuePair("ETIME", strData));
                    postParameters.add(new BasicNameValuePair("PATHNAME", path));
                    // A fixed patrol-state filter sent with every query.
                    String strPatrol = "\u6f0f\u68c0";
                    postParameters.add(new BasicNameValuePair("PATROLSTATE", strPatrol));
                    postParameters.add(new BasicNameValuePair("BNUM", ""+nStayStartNum));
                    postParameters.add(new BasicNameValuePair("ENUM", ""+nStayEndNum));
                    String response = HttpRequest.getInstance().sendRequestByPostAndSession("http://www.patrol-service.example/AppHandler.ashx", postParameters);

                    Message msg = new Message();
                    msg.what = MessageID.MESSAGE_HOME_REQUEST_LOST_RECORD.ordinal();
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_CONFIG.KEY_MSG_HOME_LOST_RECORD, response);
                    msg.setData(bundle);
                    // The reply reaches the UI thread only through mHandler; dataList and the
                    // views are changed there, not here.
                    OTAHomeLostRecord.this.mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Parses one reply into rows split at newlines and fields split at dollar signs, and decides
     * whether the current path is finished.
     */
    private void initDataList(String result)
    {
        String[] groups = result.split("\\\n");

        // A short page means this path is exhausted; move on to the next one, whose first page
        // the next pull up asks for, since it adds one to pageIndex first
        if (groups.length < NUM_EVERY_PAGE)
        {
            pathIndex++;
            pageIndex = -1;
        }
        for (int i = 0; i < groups.length; i++)
        {
            String[] items = groups[i].split("\\$");
            HashMap<String, String> item = new HashMap<String, String>();
            // A row needs at least eight fields, of which 0, 1, 2, 4 and 5 are kept. A shorter row
            // shows an error dialog and stops the loop, keeping the earlier rows. The short-page
            // check has already run, so a full page of 20 with a bad third row adds 2 rows and
            // stays on the same path.
            if (items.length < 8)
            {
                Dialog dialog = DialogTools.getDialogForSingleButton(this, null, getResources().getString(R.string.STR_COMMON_14), null);
                dialog.show();
                break;
            }

            item.put(ANALYSIS_LINE_KEY, items[0]);
            item.put(ANALYSIS_START_TIME_KEY, items[1]);
            item.put(ANALYSIS_END_TIME_KEY, items[2]);
            item.put(ANALYSIS_PLACE_KEY, items[4]);
            item.put(ANALYSIS_PERSON_KEY, items[5]);

            dataList.add(item);
        }
    }

    /**
     * Builds a new adapter over the whole dataList after each reply, so rows from earlier pages
     * and paths stay in view with the new rows after them.
     */
    private void updateList()
    {
        SimpleAdapter listAdapter = new SimpleAdapter(this
                , dataList
                , R.layout.excel_page_list_item_lost_record
                , new String[]{ANALYSIS_LINE_KEY, ANALYSIS_START_TIME_KEY, ANALYSIS_END_TIME_KEY, ANALYSIS_PLACE_KEY, ANALYSIS_PERSON_KEY}
                , new int[]{R.id.id_list_item_analysis_1, R.id.id_list_item_analysis_2, R.id.id_list_item_analysis_3, R.id.id_list_item_analysis_4, R.id.id_list_item_analysis_5});
        listView.setAdapter(listAdapter);
    }

    @Override
    public void onFooterRefresh(CVPullToRefreshView view, int startNum, int endNum)
    {
        mPullToRefreshView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Advancing after the delay turns -1 into 0 when the previous path just ended, so
                // the request asks for rows 1 to 20 of the next path. Otherwise it asks for the
                // next 20 rows of the same path.
                mPullToRefreshView.onFooterRefreshComplete();
                pageIndex++;
                sendRequestLostRecord();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(CVPullToRefreshView view, int startNum, int endNum)
    {
        mPullToRefreshView.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                // A pull down starts over from the first path and first page with an empty list.
                mPullToRefreshView.onHeaderRefreshComplete();
                pageIndex = 0;
                pathIndex = 0;
                dataList.clear();
                sendRequestLostRecord();
            }
        }, 1000);
    }

    /**
     * Bound to the main looper, so replies are parsed and the list is rebuilt on the UI thread
     * whichever thread sent them.
     */
    Handler mHandler = new Handler(Looper.getMainLooper())
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (msg.what == MessageID.MESSAGE_HOME_REQUEST_LOST_RECORD.ordinal())
            {
                String result = msg.getData().getString(KEY_CONFIG.KEY_MSG_HOME_LOST_RECORD);
                if (!"".equals(result))
                {
                    initDataList(result);
                    updateList();
                }
                else
                {
                    // An empty reply is taken as the end of this path and sets the same indices as
                    // a short page. The next pull up then begins the next path at rows 1 to 20,
                    // and the list is left as it was.
                    pathIndex++;
                    pageIndex = -1;
                }
            }
        }
    };
}
