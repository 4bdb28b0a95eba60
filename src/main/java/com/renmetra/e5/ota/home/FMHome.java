/*
 * Shows a home tab with a paged image banner and two daily counters, doing all network and file
 * work off the main thread and passing results to one main-looper handler by message ID. Banner
 * images come from one of two places. If the app holds a saved name list, they are read from files
 * cached under ApplicationGlobal.androidFileName_. Otherwise GetHomeImgsTask downloads them from
 * URLs, writes those files and saves the list. Either way the decoded bitmaps go into bitmapList,
 * matched to banner pages by index, and a refresh message paints them. One process-wide thread
 * turns the page every three seconds through whichever instance is in current, and each
 * lost-record reply is added to a running total before it triggers the exception-count request.
 */
package com.renmetra.e5.ota.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmetra.e5.R;
import com.renmetra.e5.component.ApplicationGlobal;
import com.renmetra.e5.component.BaseFM;
import com.renmetra.e5.component.KEY_CONFIG;
import com.renmetra.e5.component.MessageID;
import com.renmetra.e5.component.SearchConditions;
import com.renmetra.e5.server.HttpRequest;
import com.renmetra.e5.view.CVPageControlView;
import com.renmetra.e5.view.CVScrollLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class FMHome extends BaseFM {
	
	private CVScrollLayout sl;
	private CVPageControlView pageControlView;	
	/**
	 * Decoded banner bitmaps in page order, where entry i is painted on child i of sl. It is
	 * filled by onPostExecute on the main thread or by the worker thread in readCacheImage, and
	 * null entries are kept so later pages stay aligned.
	 */
	final ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * Gates the page-turning messages. It is set true in onCreateView and false in onStop and
	 * onDestroy, so snaps that arrive while the tab is stopped are dropped.
	 */
	private boolean isCurrentTabActive=true;
	/**
	 * Running sum of the lost-record replies, one reply per path; it is reset to zero in
	 * setOnClickEvent before the requests go out.
	 */
	private int lost_record_count=0;
	private Button btnLR;
	private Button btnE;
	private TextView txtLRCount;
	private TextView txtECount;
	/** The home tab made last, whose handler the one page-turning thread posts to. */
	private static volatile FMHome current;

	/**
	 * Bound to the main looper so the worker threads and the page-turning thread can all post
	 * here, and views are only touched on the UI thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MessageID.MESSAGE_HOME_SNAP_NEXT_IMAGE.ordinal()) {
				if(isCurrentTabActive)
					sl.snapToNext();
			} 
			else if(msg.what==MessageID.MESSAGE_HOME_REQUEST_LOST_RECORD_COUNT.ordinal()){
				String count = msg.getData().getString(KEY_CONFIG.KEY_MSG_HOME_LOST_RECORD_COUNT);
				// A reply of "0" adds nothing. Otherwise the reply is added to the total, so
				// replies "3" and "2" for two paths show 3 and then 5. An empty or unparsable
				// reply leaves the total as it was.
				if("0".equals(count)){
					txtLRCount.setText(""+lost_record_count);
				}
				else{
					try
					{
						if(!"".equals(count))
							lost_record_count+=Integer.parseInt(count);
						txtLRCount.setText(""+lost_record_count);
					}
					catch(NumberFormatException ex)
					{
						txtLRCount.setText(""+lost_record_count);
					}					
				}
				// Runs after every lost-record reply, so with N paths the exception count is
				// requested N times and the text shows whichever reply is handled last.
				sendRequestExceptionCount();
			}
			else if(msg.what==MessageID.MESSAGE_HOME_REQUEST_EXCEPTION_COUNT.ordinal()){
				String count=msg.getData().getString(KEY_CONFIG.KEY_MSG_HOME_EXCEPTION_COUNT);
				// Shows the reply as sent, falling back to "0" when it is empty.
				if(!"".equals(count) && !"0".equals(count))
					txtECount.setText(count);
				else
					txtECount.setText("0");
			}
			else if (msg.what == MessageID.MESSAGE_HOME_REFRESH_IMAGE.ordinal()) {
				// Pairs pages and bitmaps by index. Pages that have no bitmap yet, or a null one,
				// keep the placeholder drawable.
				for (int i = 0; i < sl.getChildCount(); i++) {
					if(bitmapList.size()>i)
					{
						Bitmap bitmap = bitmapList.get(i);
						if(bitmap!=null)
						{
							ImageView img = (ImageView) sl.getChildAt(i);
							img.setImageBitmap(bitmap);
						}
					}					
				}
			}			
		}
	};

	/**
	 * Downloads the banner URLs in order, caches each one as a JPEG file and returns the bitmaps
	 * in the same order as the URLs.
	 */
	class GetHomeImgsTask extends AsyncTask<String, Integer, Bitmap[]> {

		@Override
		protected void onProgressUpdate(Integer... values) 
		{
		}

		@Override
		protected Bitmap[] doInBackground(String... params) 
		{
			HttpClient hc = new DefaultHttpClient();
			int SIZE = params.length;
			Bitmap[] bms = new Bitmap[SIZE];
			
			ArrayList<String> namelist = new ArrayList<String>();
			
			for (int i = 0; i < SIZE; i++) {
				// The cache file name is the text after the last '/', so "/img/p1.jpg" is saved as
				// p1.jpg, and two URLs ending in the same name write the same file.
				String name=params[i].substring(params[i].lastIndexOf('/')+1);
				File file = new File(ApplicationGlobal.androidFileName_, name);
				HttpGet hg = new HttpGet(params[i]);
				try {
					HttpResponse hr = hc.execute(hg);
	                InputStream is = hr.getEntity().getContent();
                	bms[i] = BitmapFactory.decodeStream(is);
                	is.close();
                	FileOutputStream fos = new FileOutputStream(file);
                	BufferedOutputStream bos= new BufferedOutputStream(fos);
                	try {
                		// Re-encodes at JPEG quality 80 instead of saving the downloaded bytes. A
                		// body that doesn't decode leaves bms[i] null, so this line throws and
                		// execution lands in the catch below.
                		bms[i].compress(Bitmap.CompressFormat.JPEG, 80, bos);
                		bos.flush();
                	} finally {
                		bos.close();
                	}
                	namelist.add(name);
				} catch (Exception e) {
					// Any failure drops the whole batch: no name list is saved and onPostExecute
					// gets null, so the pages keep their placeholders and the next visit downloads
					// again.
					return null;
				}
			}	
			
			// Saved only after every URL succeeded; a non-empty list makes setOnClickEvent read
			// these files instead of downloading.
			app_.setHomeImageNameList(namelist);
			
			return bms;
		}

		@Override
		protected void onPreExecute() 
		{
			
		}

		@Override
		protected void onPostExecute(Bitmap[] result) {

			// A null result means the download failed, and nothing is added or refreshed.
			if (result != null && result.length > 0) {
				for(int i=0;i<result.length;i++)
					bitmapList.add(result[i]);
				mHandler.sendEmptyMessage(MessageID.MESSAGE_HOME_REFRESH_IMAGE.ordinal());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Re-armed here because onStop clears it whenever the tab leaves the screen.
		isCurrentTabActive=true;
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setTopBarAndAction(
				getResources().getString(R.string.STR_HOME_01),
				null,
				null,
				null);
		
		setContentField(inflater.inflate(R.layout.fm_home, null));

		// Published before the thread check so that a page-turning thread started by an earlier
		// instance switches over to this one.
		current = this;
		// The flag lives on the application object, so at most one page-turning thread is started
		// per process however many tabs are created.
		if (!app_.isHomePageThreadStarted()) {			
			new Thread(new Runnable() {
						@Override
						public void run() {
							// The loop never ends; it posts a snap request every 3 seconds for as
							// long as the process lives, to the home tab made last.
							while (true) {
								try {
									Thread.sleep(3000);
									// Read once into a local so the null check and the send use
									// the same instance, even if onDestroy clears current in
									// between.
									FMHome home = current;
									if (home != null)
										home.mHandler.sendEmptyMessage(MessageID.MESSAGE_HOME_SNAP_NEXT_IMAGE.ordinal());
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}, "thread_page_turning").start();
			app_.setHomePageThreadStarted(true);
		}
		
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isCurrentTabActive=false;
		// Cleared only while it still points here, so destroying an older instance doesn't stop
		// snaps for a newer one.
		if (current == this)
			current = null;
		
		// Recycles each listed bitmap that isn't already recycled; null entries from failed cache
		// reads are skipped.
		int SIZE=bitmapList.size();
		for(int i=0;i<SIZE;i++)
		{
			if(bitmapList.get(i)!=null && !bitmapList.get(i).isRecycled())
				bitmapList.get(i).recycle();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		isCurrentTabActive=false;
		// Emptied without recycling so that the next setOnClickEvent starts filling from index
		// zero.
		if(bitmapList!=null)
			bitmapList.clear();
	}
	
	@Override
	protected void findView(View v) {
		super.findView(v);
		
		sl = (CVScrollLayout) v.findViewById(R.id.scrollControl);
		pageControlView = (CVPageControlView) v.findViewById(R.id.pageControl);
		
		FrameLayout fl=(FrameLayout) v.findViewById(R.id.framelayout01);
		// Gives the banner frame the full screen width and a 48:29 width-to-height ratio. On a
		// 1080-pixel-wide screen the height is 1080*29/48, which is 652 after integer division.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(app_.getDisplayMetrics().widthPixels,app_.getDisplayMetrics().widthPixels*29/48); 
		fl.setLayoutParams(p);
		
		btnLR=(Button) v.findViewById(R.id.id_btn_lost);
	    btnE=(Button) v.findViewById(R.id.id_btn_exception);
	    txtLRCount=(TextView) v.findViewById(R.id.id_txt_lost_count);
	    txtECount=(TextView) v.findViewById(R.id.id_txt_exception_count);
	}

	@Override
	protected void setOnClickEvent() {
		super.setOnClickEvent();
		
		// Zeroed before the requests start, since the handler adds every per-path reply to it.
		lost_record_count=0;
		sendRequestLostRecordCount();
		
		// A non-empty name list means an earlier download succeeded and the images are on disk.
		ArrayList<String> list = app_.getHomeImageNameList();
		int NUM=list.size();
		if(NUM>0){
			for (int i = 0; i < NUM; i++) {
				ImageView img = new ImageView(getActivity());
				img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				img.setImageResource(R.drawable.photo_default_bg);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				sl.addView(img);
			}
			pageControlView.bindScrollLayout(sl);
			sl.setToScreen(0);
			pageControlView.generatePageControl(0);
			// The pages already exist with placeholders; the worker fills bitmapList, and its
			// refresh message paints them.
			readCacheImage(list,NUM);
		}
		else{
			String result = app_.getStrHomeImages();
			// An empty string means no banner URLs are known, so no pages are built.
			if(!"".equals(result))
			{
				// The pattern is a backslash before a newline, which regex reads as a plain
				// newline, so the URLs are expected one per line.
				String[] imgsUrl = result.split("\\\n");		
				
				int SIZE=imgsUrl.length;	
				for(int i=0;i<SIZE;i++)
				{
					ImageView img = new ImageView(getActivity());
					img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					img.setImageResource(R.drawable.photo_default_bg);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					sl.addView(img);
				}
				
				// Schedules one extra snap three seconds out, on top of the shared page-turning
				// thread.
				mHandler.sendEmptyMessageDelayed(MessageID.MESSAGE_HOME_SNAP_NEXT_IMAGE.ordinal(), 3000);
				
				pageControlView.bindScrollLayout(sl);
				sl.setToScreen(0);
				pageControlView.generatePageControl(0);
				
				GetHomeImgsTask imgsTask = new GetHomeImgsTask();
				// The URL array is passed as the varargs, so doInBackground gets one URL per
				// param.
				imgsTask.execute(imgsUrl);			
			}
		}		
		
		btnLR.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FMHome.this.getActivity(),OTAHomeLostRecord.class);
				FMHome.this.startActivity(intent);
			}			
		});
		
		btnE.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FMHome.this.getActivity(),OTAHomeExceptions.class);
				FMHome.this.startActivity(intent);
			}			
		});
	}
	
	/**
	 * Decodes the cached files on a new thread in list order, then posts a single refresh once all
	 * of them are read.
	 */
	private void readCacheImage(final ArrayList<String> list,final int NUM)
	{
		new Thread(new Runnable(){
							@Override
							public void run() {
								for(int i=0;i<NUM;i++)
								{
									String nameString=list.get(i);
									
									File file = new File(ApplicationGlobal.androidFileName_, nameString);	
									FileInputStream fis = null;
									try {
										// A missing file leaves fis null, and
										// BitmapFactory.decodeStream then returns null. That null
										// is still added so later bitmaps keep their page index.
										fis = new FileInputStream(file);
									} catch (FileNotFoundException e1) {
										e1.printStackTrace();
									}									        
							        
									bitmapList.add(BitmapFactory.decodeStream(fis));
									if (fis != null) {
										try {
											fis.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									
								}
								mHandler.sendEmptyMessage(MessageID.MESSAGE_HOME_REFRESH_IMAGE.ordinal());
							}						
				}).start();
	}
	
	/**
	 * Starts one thread that requests the lost-record count for each path in the newline-separated
	 * list from app_.getAllPath(), posting each reply as its own message.
	 */
	private void sendRequestLostRecordCount() {
		new Thread(new Runnable(){
							@Override
							public void run() {
								// The window runs from 00:00:01 today up to now; the first ten
								// characters of the formatted time are its yyyy-MM-dd part.
								SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								String strData = sDateFormat.format(new java.util.Date());
								String[] paths=app_.getAllPath().split("\\\n");
								for(int i=0;i<paths.length;i++)
								{
									List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
									postParameters.add(new BasicNameValuePair("FUN","ANALYSISRESULTCOUNT"));
									postParameters.add(new BasicNameValuePair("BTIME",strData.substring(0,10)+" 00:00:01"));
									postParameters.add(new BasicNameValuePair("ETIME",strData));
									postParameters.add(new BasicNameValuePair("PATHNAME",paths[i]));
									// A fixed patrol-state filter sent with every per-path
									// request.
									String strPatrol="\u6f0f\u68c0";
									if(!"".equals(strPatrol))
										postParameters.add(new BasicNameValuePair("PATROLSTATE",strPatrol));
									// The call blocks this worker thread, so the paths are queried
									// one after another, not in parallel.
									String result=HttpRequest.getInstance().sendRequestByPostAndSession("http://app.example/AppHandler.ashx",postParameters);
									
									Message msg = new Message();
									msg.what=MessageID.MESSAGE_HOME_REQUEST_LOST_RECORD_COUNT.ordinal();
									Bundle bundle = new Bundle();
									bundle.putString(KEY_CONFIG.KEY_MSG_HOME_LOST_RECORD_COUNT, result);										
									msg.setData(bundle);
									mHandler.sendMessage(msg);
								}
							}			
				}).start();
	}

	/**
	 * Requests today's exception count for 00:00:01 to 23:59:59, filtered by the analysis search
	 * conditions.
	 */
	private void sendRequestExceptionCount() {
		new Thread(new Runnable(){
							@Override
							public void run() {
								SearchConditions condition=app_.getSearchConditionsAnalysis();

								List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
								postParameters.add(new BasicNameValuePair("FUN","DATAERRORCOUNT"));
								SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
								String strData = sDateFormat.format(new java.util.Date());
								postParameters.add(new BasicNameValuePair("BTIME",strData+" 00:00:01"));
								postParameters.add(new BasicNameValuePair("ETIME",strData+" 23:59:59"));
								// Each filter is sent only when its condition is non-empty; an
								// empty condition leaves that field unfiltered.
								if(!"".equals(condition.pathName))
									postParameters.add(new BasicNameValuePair("PATHNAME",condition.pathName));
								if(!"".equals(condition.placeName))
									postParameters.add(new BasicNameValuePair("PLACENAME",condition.placeName));
								if(!"".equals(condition.personName))
									postParameters.add(new BasicNameValuePair("PERSONNAME",condition.personName));
								String result=HttpRequest.getInstance().sendRequestByPostAndSession("http://app.example/AppHandler.ashx",postParameters);
								
								Message msg = new Message();
								msg.what=MessageID.MESSAGE_HOME_REQUEST_EXCEPTION_COUNT.ordinal();
								Bundle bundle = new Bundle();
								bundle.putString(KEY_CONFIG.KEY_MSG_HOME_EXCEPTION_COUNT, result);
								msg.setData(bundle);
								mHandler.sendMessage(msg);							
							}	
					}).start();

	}	
}
