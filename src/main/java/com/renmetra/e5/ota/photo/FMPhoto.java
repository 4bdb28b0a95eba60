/*
 * Shows a grid of photos listed by a web service, loaded six at a time as the user pulls the
 * grid's footer. onCreateView sends a count request on a background thread, and each reply comes
 * back as a message through mHandler. The handler sets up the list, requests the first page of
 * image URLs, turns each URL line into a PictureInfo entry and loads its bitmap from the cache
 * directory or by download. picInfoList is shared with PictureAdapter and loaders write into it by
 * position, while photoPage and photoCount drive paging; onStop clears the list and sets
 * isRequestCancel, and onResume starts over from the count request.
 */
package com.renmetra.e5.ota.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renmetra.e5.R;
import com.renmetra.e5.component.ApplicationGlobal;
import com.renmetra.e5.component.BaseFM;
import com.renmetra.e5.component.KEY_CONFIG;
import com.renmetra.e5.component.MessageID;
import com.renmetra.e5.server.HttpRequest;
import com.renmetra.e5.view.CVPullToRefreshView;
import com.renmetra.e5.view.DialogTools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;

public class FMPhoto extends BaseFM implements CVPullToRefreshView.OnHeaderRefreshListener, CVPullToRefreshView.OnFooterRefreshListener{
	private CVPullToRefreshView  mPullToRefreshView;
	private GridView gridview = null;
	private List<PictureInfo> picInfoList = null;
	private PictureAdapter  picAdapter    = null;
	/**
	 * Pages whose URL reply had the expected number of lines; the next footer pull asks for
	 * entries from photoPage*PAGE_NUM+1 onwards.
	 */
	private int photoPage = 0;
	private final int PAGE_NUM = 6;
	/**
	 * Set in onStop and onDestroy; while it is true the handler sends no new page request and
	 * starts no image loads, and onResume uses it to tell that a restart is due.
	 */
	private boolean isRequestCancel = false;
	/**
	 * Total from the count reply; the footer pull never asks past it.
	 */
	private int photoCount;
	
	public FMPhoto() {
		super();
	}

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){

		// Paging restarts each time the view is built; the count request below then leads to a
		// request for page one again.
		photoPage = 0;
		isRequestCancel = false;
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setTopBarAndAction(getResources().getString(R.string.STR_PHOTO_01), null, null, null);
		setContentField(inflater.inflate(R.layout.fm_photo, null));
		

		mPullToRefreshView     = (CVPullToRefreshView)view.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);		
		gridview               = (GridView) view.findViewById(R.id.id_gridview_picture);
		
        //使用适配器来显示图片
		//1、首先分配图片显示所占的高度
		
		if(picAdapter == null){
			// The adapter is built once and kept when the view is rebuilt. Each cell is a third of
			// the screen width tall, so a 720-pixel-wide screen gives 240-pixel cells.
			int screenWidth = ((ApplicationGlobal)getActivity().getApplication()).getDisplayMetrics().widthPixels; // 屏幕宽度（像素）
			int imgViewHeight = screenWidth/3;
			picAdapter = new PictureAdapter(getActivity());
			picAdapter.setImgViewHeigt(imgViewHeight);
		}
		
		//2、请求图片总数
		sendRequestPhotoCount();
		
		
		
		
		
		return view;
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Bitmaps still in the list are recycled here, but the list itself is kept.
		isRequestCancel = true;
		if (picInfoList == null) {
			return;
		}
		int SIZE = picInfoList.size();
		for (int i = 0; i < SIZE; i++) {
			if (picInfoList.get(i).getBitmap() != null) {
				if(!picInfoList.get(i).getBitmap().isRecycled()){
					picInfoList.get(i).getBitmap().recycle();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from a screen that stopped the main menu: onStop emptied the list, so the photos are
		// asked for again, as onCreateView does.
		if (isRequestCancel && picInfoList != null && picInfoList.isEmpty()) {
			photoPage = 0;
			isRequestCancel = false;
			sendRequestPhotoCount();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing the list makes later downloads and cache reads drop their results through their
		// size > index checks. The pictures are let go here; onResume asks for them again.
		isRequestCancel = true;
		if(picInfoList!=null){
			for (PictureInfo picInfo : picInfoList) {
				if (picInfo.getBitmap() != null && !picInfo.getBitmap().isRecycled()) {
					picInfo.getBitmap().recycle();
				}
			}
			picInfoList.clear();
			// The adapter is told at once so the grid drops cells whose bitmaps were just
			// recycled.
			picAdapter.notifyDataSetChanged();
		}
	}
	
	private void initPicList(){
		// The list is made once and handed to the adapter by reference, so entries added later
		// show without setting it again.
		if(picInfoList == null){
			picInfoList = new ArrayList<PictureInfo>();
		}
		picAdapter.setPictureInfoList(picInfoList);
	}
	
	private void readCacheImage(final File file, final int index){
			new Thread(new Runnable(){
				
				public void run(){
					// Skips the read if the list was cleared or shortened since the load was
					// started.
					if(picInfoList.size()>index){
						FileInputStream fis = null;
						try {
							fis = new FileInputStream(file);
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						}
						// Decoding runs on this worker thread; only the grid refresh goes through
						// mHandler.
						picInfoList.get(index).setBitmap(BitmapFactory.decodeStream(fis));
						mHandler.sendEmptyMessage(MessageID.MESSAGE_PHOTO_REFRESH_IMAGE.ordinal());
					}
				}
			}).start();
	}
	
	private void sendRequestPhotoCount(){
		// The raw reply goes unparsed into the message; mHandler checks it for empty and reads it
		// as the total photo count.
		new Thread(new Runnable(){

			@Override
			public void run() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
				postParameters.add(new BasicNameValuePair("FUN", "PHOTOCOUNT"));
				HttpRequest instance = HttpRequest.getInstance();
				String str = instance.sendRequestByPostAndSession("http://www.photo-service.example/AppHandler.ashx", postParameters);
				
				Message msg = new Message();
				msg.what = MessageID.MESSAGE_PHOTO_ACOUNT_REQUEST.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_CONFIG.KEY_MSG_PHOTO_COUNT, str);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
			
		}).start();
		
	}
 	private void sendRequestPhotoUrl(final int startIndex, final int endIndex){
		// BNUM and ENUM give an inclusive, one-based range, such as 7 and 12 for the second page.
		// Both are echoed in the message so the handler can check that the reply has one line per
		// photo.
		new Thread(new Runnable(){

			@Override
			public void run() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>(2);
				postParameters.add(new BasicNameValuePair("FUN", "PHOTO"));
				postParameters.add(new BasicNameValuePair("BNUM", startIndex+""));
				postParameters.add(new BasicNameValuePair("ENUM", endIndex+""));
				HttpRequest instance = HttpRequest.getInstance();
				String str = instance.sendRequestByPostAndSession("http://www.photo-service.example/AppHandler.ashx", postParameters);
				
				Message msg = new Message();
				msg.what = MessageID.MESSAGE_PHOTO_URL_REQUEST.ordinal();
				Bundle bundle = new Bundle();
				bundle.putInt(KEY_CONFIG.KEY_MSG_PHOTO_START_INDEX, startIndex);
				bundle.putInt(KEY_CONFIG.KEY_MSG_PHOTO_END_INDEX, endIndex);
				bundle.putString(KEY_CONFIG.KEY_MSG_PHOTO_URL, str);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
			
		}).start();
		
	}
	
	static Bitmap downloadBitmap(String url) {
		// Returns null on a non-200 status, an empty entity, an undecodable stream or any
		// exception caught here; the client is closed on every path.
		AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		final HttpGet getRequest = new HttpGet(url);
		// The cache file takes the URL's last path segment, so 'a/b/p1.jpg' becomes 'p1.jpg', the
		// same name the handler looks for before downloading.
		final String name = url.substring(url.lastIndexOf('/')+1);
		final File file = new File(ApplicationGlobal.androidFileName_, name); 
       
		Bitmap resultBitmap;
        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) { 
                return null;
            }
            
            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent(); 
                    resultBitmap = BitmapFactory.decodeStream(inputStream);
                    
                    // Only a picture that decoded is kept, so a failed one is fetched again
                    if(resultBitmap!=null){
                    	FileOutputStream fos = new FileOutputStream(file);
                    	BufferedOutputStream bos = new BufferedOutputStream(fos);
                    	try {
                    		// The picture is re-encoded as JPEG at quality 80 when cached,
                    		// whatever format it arrived in.
                    		resultBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    		bos.flush();
                    	} finally {
                    		bos.close();
                    	}
                    }
                	
                    return resultBitmap;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();  
                    }
                    // Releases the entity after the stream is read, whether or not decoding
                    // worked.
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            getRequest.abort();
        } finally {
            if (client != null) {
                client.close();
            }
        }
        return null;
		
	}
	
	/*
	 * 文件名共8个字符
	 * 前2个字节，年 20XX- 表示21世纪的年
	 * 第三个字节，月 大于10的时候，用A,B,C代替
	 * 第四个字节，日
	 * 第五个字节，时
	 * 第六、第七个字节，分 00、01、02这样表示
	 * 第八个字节，秒 0-9、00,02,04...
	 */
	
	private static String changeName2Time(String name){
		// For example '13A52307' gives month 10, day 5, hour 2, minutes '30' and seconds 7*2=14,
		// so '2013-10-5 2:30:14'. Month, day and hour are not zero-padded, and any other name
		// length gives an empty string.
		String Time;
		if(name.length()==8){
			String str = name.substring(0, 2);// 年
			int mon = changeASCIItoInteger(name.charAt(2));
			int day = changeASCIItoInteger(name.charAt(3));
			int hou = changeASCIItoInteger(name.charAt(4));
			String min = name.substring(5,7); // 10进制
			int sec = changeASCIItoInteger(name.charAt(7))*2;
			Time = "20"+str+"-"+mon+"-"+day+" "+hou+":"+min+":"+sec;
		}else{
			Time = ""; // 表示尚未转换
		}
		return Time;
	}
	private static int changeASCIItoInteger(char ch){
		int result;
		// Characters from 'A' upward count from 10, so 'C' gives 12; all others are taken as
		// decimal digits.
		if(ch>='A'){
			result = ch-'A'+10;
		}else{
			result = ch-'0';
		}
		return result;
	}
	
	Handler mHandler = new Handler(){
		// Messages are told apart by MessageID ordinals; the count and URL replies carry their
		// data in the message Bundle.
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what == MessageID.MESSAGE_PHOTO_ACOUNT_REQUEST.ordinal()){
				String str = msg.getData().getString(KEY_CONFIG.KEY_MSG_PHOTO_COUNT);
				// An empty count reply shows the STR_COMMON_11 dialog and loads nothing.
				if(!"".equals(str)){
					initPicList();
					gridview.setAdapter(picAdapter);
					photoCount = Integer.parseInt(str);
					if(!isRequestCancel){
						// The first page is 1 to min(photoCount, PAGE_NUM): 4 photos give 1 to 4,
						// and 20 photos give 1 to 6.
						if(photoCount<=PAGE_NUM){
							sendRequestPhotoUrl(1, photoCount);
						}else{
							sendRequestPhotoUrl(1, PAGE_NUM);
						}
					}
				}else{
					DialogTools.getDialogForSingleButton(getActivity(), null, getResources().getString(R.string.STR_COMMON_11), null).show();
				}
				
			}else if((msg.what == MessageID.MESSAGE_PHOTO_URL_REQUEST.ordinal())){
				String res = msg.getData().getString(KEY_CONFIG.KEY_MSG_PHOTO_URL);
				int bnum = msg.getData().getInt(KEY_CONFIG.KEY_MSG_PHOTO_START_INDEX);
				int enum_ = msg.getData().getInt(KEY_CONFIG.KEY_MSG_PHOTO_END_INDEX);
				// The reply holds one image URL per line.
				String[] pics = res.split("\\\n");
				// A reply whose line count differs from the range size, say 5 lines for 7 to 12,
				// is dropped whole and photoPage is not advanced, so the next footer pull asks for
				// the same range.
				if(pics.length == (enum_ - bnum + 1)){
					photoPage ++;
					// Where this page's first entry lands; the load loop below counts from here.
					int slot = picInfoList.size();
					for(int i = 0; i < pics.length; i++){
						PictureInfo pictureInfo = new PictureInfo();
						String totalName = pics[i].substring(pics[i].lastIndexOf('/')+1); // 含后缀名
						pictureInfo.setTotalName(totalName);
						int index = totalName.indexOf('.'); // 不含后缀名的
						// Names without a dot are left out of the list, and the loads below skip
						// them too.
						if(index>=0){
							String name = totalName.substring(0, index);
							pictureInfo.setName(name);
							pictureInfo.setTime(changeName2Time(name));
							pictureInfo.setUrl(pics[i]);
								
							picInfoList.add(pictureInfo);
						}
					}
					
					picAdapter.notifyDataSetChanged();
					// smoothScrollToPositionFromTop exists only from Honeycomb on; either call
					// brings the newest entry into view.
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
						gridview.smoothScrollToPositionFromTop(picInfoList.size()-1, 0);
					}else{
						gridview.smoothScrollToPosition(picInfoList.size()-1);
					}
					if(!isRequestCancel){
						// The dot test below mirrors the one in the loop above, keeping slot in
						// step with the entries that were added.
						for(int i = 0; i < pics.length; i++){
							String name = pics[i].substring(pics[i].lastIndexOf('/')+1);
							if(name.indexOf('.') < 0){
								continue;
							}
							File file = new File(ApplicationGlobal.androidFileName_, name); 
							if(file.exists()){
								// Each picture goes to the list slot that it was added at.
								readCacheImage(file, slot);
							}else{
								// The task carries its slot so onPostExecute can store the bitmap
								// in the matching entry.
								BitmapDownloaderTask task = new  BitmapDownloaderTask(slot);
								task.execute(pics[i]);
							}
							slot++;
						}
					}
				}
			}
			else if(msg.what == MessageID.MESSAGE_PHOTO_REFRESH_IMAGE.ordinal()){
				picAdapter.notifyDataSetChanged(); // 刷新UI
			}
		}
	};
	
	@Override
	public void onHeaderRefresh(CVPullToRefreshView view, int startNum, int endNum) {
		// A header pull reloads nothing; it only ends the refresh indicator after one second.
		mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
            	mPullToRefreshView.onHeaderRefreshComplete();
            }
		}, 1000);
	}
	
	@Override
	public void onFooterRefresh(CVPullToRefreshView view, int startNum, int endNum) {
		mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
            	mPullToRefreshView.onFooterRefreshComplete();
            	// Next page range, capped at photoCount: with photoPage 1 and 10 photos it is 7 to
            	// 12, cut to 7 to 10. With photoPage 2 the start, 13, is past 10, so nothing is
            	// requested.
            	int startindex = photoPage*PAGE_NUM+1;
            	int endindex = (photoPage+1)*PAGE_NUM;
            	if(startindex<=photoCount){
            		if(endindex<=photoCount){
            			sendRequestPhotoUrl(startindex, endindex);
            		}else{
            			sendRequestPhotoUrl(startindex, photoCount);
            		}
            	}
                
                
            }
		}, 1000);
	}
	
		/**
		 * Downloads one image in the background through downloadBitmap and stores it at the list
		 * position given to the constructor.
		 */
		class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
			private String url;
			private int index;
			public BitmapDownloaderTask(int index){
				this.index = index;
			}
			@Override
			protected Bitmap doInBackground(String... params) {
				return downloadBitmap(params[0]);
			}
			
			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (isCancelled()) {
					bitmap = null;
				}
			
				// The size check drops the result if onStop cleared the list while the download
				// ran.
				if ((picInfoList != null) && (picInfoList.size()> index) && (bitmap!=null)) {
					picInfoList.get(index).setBitmap(bitmap);
					picAdapter.notifyDataSetChanged();
				}
			}
		}
}
