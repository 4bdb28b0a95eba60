/*
 * Activity that shows a grid of product pictures, each with a button that opens a product page in
 * a viewer app. sendRequestMoreProduct posts FUN=PRODUCT. The reply, one picture URL per line,
 * fills urls, which sets the grid size. The handler then attaches the adapter, requests
 * FUN=PRODUCTINFO for infoUrls, and starts GetMoreImgsTask to fill picList. Grid position i pairs
 * urls[i], infoUrls[i] and picList[i]. These fields are written only in the handler and in
 * onPostExecute, so on the main thread, and GridAdapter reads them whenever it draws.
 */
package com.renmetra.e5.ota.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.renmetra.e5.R;
import com.renmetra.e5.component.BaseOTA;
import com.renmetra.e5.component.KEY_CONFIG;
import com.renmetra.e5.component.MessageID;
import com.renmetra.e5.server.HttpRequest;
import com.renmetra.e5.view.DialogTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 更多产品
 */
public class OTAMoreProduct extends BaseOTA {

	private GridView gridView_;
	private ArrayList<String> urlList = new ArrayList<String>();
	/**
	 * Filled once, in URL order, by GetMoreImgsTask. It stays empty if any download fails.
	 */
	private ArrayList<Bitmap> picList = new ArrayList<Bitmap>();
	
	/**
	 * Picture URLs split from the product reply; their count sets the grid size.
	 */
	String[] urls ;
	/**
	 * Product page links by grid position. They may arrive after the grid is already shown.
	 */
	String[] infoUrls;
	
	/**
	 * Created once and given to the grid after urls is set. It reads the fields directly and keeps
	 * no copies.
	 */
	GridAdapter adapter = new GridAdapter();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app_.getActivityManager().pushActivity(this);
		setContentField(getLayoutInflater().inflate(R.layout.page_more_moreproduct, null));
		setTopBarAndAction(getResources().getString(R.string.STR_MORE_PRODUCT_03), 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						app_.getActivityManager().popActivity();
					}
		}, null);
	
		sendRequestMoreProduct();
	}
	
	@Override
	protected void findView(View v) {
		super.findView(v);
		gridView_ = (GridView)v.findViewById(R.id.gridView1);
	}
	
	@Override
	protected void setOnClickEvent() {
		super.setOnClickEvent();
	}

	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MessageID.MESSAGE_MORE_PRODUCT.ordinal()){
				String result = msg.getData().getString(KEY_CONFIG.KEY_MSG_MORE_PRODUCT);
				if(!"".equals(result)){
					// The Java literal "\\\n" is a backslash followed by a newline, a regex that
					// matches a newline. So "u1\nu2" gives ["u1","u2"] and two grid cells.
					urls = result.split("\\\n");
					// The adapter is attached before any picture loads, so the grid first shows
					// one placeholder cell per URL.
					gridView_.setAdapter(adapter);
			         sendRequestMoreProductUrl();
			         GetMoreImgsTask imgLoadTask = new GetMoreImgsTask();
			         // The array is passed as the varargs parameters, one download per URL.
			         imgLoadTask.execute(urls);
				}else if(!isFinishing()){
					DialogTools.getDialogForSingleButton(OTAMoreProduct.this, null, OTAMoreProduct.this.getResources().getString(R.string.STR_COMMON_11), null).show();
				}
				
			}else if(msg.what == MessageID.MESSAGE_MORE_PRODUCT_URL.ordinal()){
				String result = msg.getData().getString(KEY_CONFIG.KEY_MSG_MORE_PRODUCT_URL);
				if(!"".equals(result)){
					// The buttons check infoUrls at click time, so a tap before this reply arrives
					// does nothing.
					infoUrls = result.split("\\\n");
				}else if(!isFinishing()){
					DialogTools.getDialogForSingleButton(OTAMoreProduct.this, null, OTAMoreProduct.this.getResources().getString(R.string.STR_COMMON_11), null).show();
				}
			}
		};
	}; 
	
	@SuppressWarnings("deprecation")
	private void sendRequestMoreProduct(){
		new Thread((new Runnable(){
			@Override
			public void run() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
				postParameters.add(new BasicNameValuePair("FUN","PRODUCT"));
				if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh"))
					postParameters.add(new BasicNameValuePair("LANG","ZH"));
				else
					postParameters.add(new BasicNameValuePair("LANG","EN"));
				
				String result = HttpRequest.getInstance().sendRequestByPostAndSession(app_.URL, postParameters);
				Message msg = new Message();
				msg.what = MessageID.MESSAGE_MORE_PRODUCT.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_CONFIG.KEY_MSG_MORE_PRODUCT, result);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		})).start();
	}
	
	@SuppressWarnings("deprecation")
	private void sendRequestMoreProductUrl(){
		new Thread((new Runnable(){
			@Override
			public void run() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
				postParameters.add(new BasicNameValuePair("FUN","PRODUCTINFO"));
				if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh"))
					postParameters.add(new BasicNameValuePair("LANG","ZH"));
				else
					postParameters.add(new BasicNameValuePair("LANG","EN"));
				
				String result = HttpRequest.getInstance().sendRequestByPostAndSession(app_.URL, postParameters);
				Message msg = new Message();
				msg.what = MessageID.MESSAGE_MORE_PRODUCT_URL.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_CONFIG.KEY_MSG_MORE_PRODUCT_URL, result);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		})).start();
	}
	

	class GetMoreImgsTask extends AsyncTask<String, Integer, Bitmap[]>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected Bitmap[] doInBackground(String... params) {
			HttpClient hc = new DefaultHttpClient();
			// The array matches the URL count, so index i holds the picture for urls[i].
			Bitmap[] bms = new Bitmap[params.length];
			for(int i = 0; i < params.length; i++){
				HttpGet hg = new HttpGet(params[i]);
				try{
					HttpResponse hr = hc.execute(hg);
					InputStream is = hr.getEntity().getContent();
					bms[i] = BitmapFactory.decodeStream(is);
					is.close();
				}catch(Exception e){
					// Any failed download discards all pictures, and every cell keeps the
					// placeholder.
					bms = null;
					break;
				}
			}
			return bms;
		}
		
		@Override
		protected void onPostExecute(Bitmap[] result) {
			super.onPostExecute(result);
			// Null entries from undecodable streams are still added to keep positions aligned.
			// getView checks for them.
			if(result != null && result.length > 0){
				 for(int i = 0; i < result.length; i++){
					 picList.add(result[i]);
				 }
			}
			// Called even when nothing was added, so the grid redraws in every case.
			adapter.notifyDataSetChanged();
		}
		
	}
	
	class GridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Returns zero until the product reply has set urls.
			return urls == null?0:urls.length;
		}

		@Override
		public Object getItem(int position) {
			return urls == null?null:urls[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled cells keep their old listener, so a new listener below captures this call's
			// position each time.
			if(convertView == null){
				convertView = LayoutInflater.from(OTAMoreProduct.this).inflate(R.layout.more_product_grid_item, null);
			}
			ImageView img = (ImageView)convertView.findViewById(R.id.imageView1);
			Button btn = (Button)convertView.findViewById(R.id.button1);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Guards against infoUrls not having arrived yet, holding fewer lines than
					// urls, or having an empty entry.
					if(infoUrls != null && infoUrls.length > position &&
							!"".equals(infoUrls[position]) ){
						Uri uri = Uri.parse(infoUrls[position]);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						OTAMoreProduct.this.startActivity(intent);
					}
					
				}
			});
			
			ViewGroup.LayoutParams params = img.getLayoutParams();
			
			// A loaded picture makes the cell half the screen width tall, and the placeholder a
			// third. On a 1080-pixel-wide screen that is 540 or 360 pixels.
			if(picList.size() > position && picList.get(position) != null ){
				params.height = app_.getDisplayMetrics().widthPixels / 2;
				img.setImageBitmap(picList.get(position));
			}	else{
				params.height = app_.getDisplayMetrics().widthPixels/3;
				img.setImageResource(R.drawable.photo_default_bg);
			}
			img.setLayoutParams(params);
			
			return convertView;
		}
		
	}
}
