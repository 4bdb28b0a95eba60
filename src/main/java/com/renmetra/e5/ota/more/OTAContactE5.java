/*
 * Activity that shows contact details: one picture plus up to two contact entries, each with a
 * location button. The requests run in a chain. sendRequestContactE5Image posts FUN=CONTACTPIC,
 * and its reply starts GetContactImgsTask to download the picture. Only after that does it call
 * sendRequestContactE5, which posts FUN=CONTACT. The contact reply is split on '$' into at most
 * two rows shown in the layout. A location button returns the stack to OTAMainMenu and records
 * location 1 or 2 on the application object.
 */
package com.renmetra.e5.ota.more;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmetra.e5.R;
import com.renmetra.e5.component.BaseOTA;
import com.renmetra.e5.component.KEY_CONFIG;
import com.renmetra.e5.component.MessageID;
import com.renmetra.e5.ota.OTAMainMenu;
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
 * 联系E5
 */
public class OTAContactE5 extends BaseOTA {

	/**
	 * Container for the contact rows, made visible only when a non-empty contact reply arrives.
	 */
	private LinearLayout ll_contact;
	private ImageView img_contact;
	private TextView txt_contact_1;
	private TextView txt_contact_2;
	private Button btn_location_1;
	private Button btn_location_2;
	/**
	 * linear1 and linear2 are the two contact rows. line2 and line3 are their dividers, shown
	 * together with them.
	 */
	private LinearLayout linear1;
	private LinearLayout linear2;
	
	private ImageView line2;
	private ImageView line3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app_.getActivityManager().pushActivity(this);
		setContentField(getLayoutInflater().inflate(R.layout.page_more_contact_e5, null));
		setTopBarAndAction(getResources().getString(R.string.STR_MORE_05), 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						app_.getActivityManager().popActivity();
					}
		}, null);
		
		// Get the contact picture; its answer brings the contact content
		sendRequestContactE5Image();
	}
	
	/**
	 * Handles both replies of the chain on the main thread. They are told apart by the MessageID
	 * ordinal.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.what == MessageID.MESSAGE_MORE_CONTACT_E5.ordinal()){
				String result = msg.getData().getString(KEY_CONFIG.KEY_MSG_MORE_CONTACT_E5);
				if(!"".equals(result)){
					ll_contact.setVisibility(View.VISIBLE);
					
					// "$" is a regex anchor, so it is escaped to split on the literal character.
					// "A$B" gives ["A","B"]. Trailing empty parts are dropped, so "A$" gives
					// ["A"].
					String[] strContract = result.split("\\$");
					// With one part, row 1 and its divider appear only if that part has text. Row
					// 2 stays as the layout left it.
					if (strContract.length == 1){
						if (!"".equals(strContract[0])){
							txt_contact_1.setText(strContract[0]);
							linear1.setVisibility(View.VISIBLE);
							line2.setVisibility(View.VISIBLE);
						}
					}else if (strContract.length >= 2){
						linear1.setVisibility(View.VISIBLE);
						linear2.setVisibility(View.VISIBLE);
						line2.setVisibility(View.VISIBLE);
						line3.setVisibility(View.VISIBLE);
						
						txt_contact_1.setText(strContract[0]);
						txt_contact_2.setText(strContract[1]);
					}
				}else if(!isFinishing()){
					DialogTools.getDialogForSingleButton(OTAContactE5.this, null, OTAContactE5.this.getResources().getString(R.string.STR_COMMON_11), null).show();
				}
				
			}else if(msg.what == MessageID.MESSAGE_MORE_CONTACT_E5_IMAGE.ordinal()){
				String result = msg.getData().getString(KEY_CONFIG.KEY_MSG_MORE_CONTACT_E5_IMAGE);
				// An empty reply skips the picture download, but the chain still goes on.
				if(!"".equals(result)){
					GetContactImgsTask imgLoadTask = new GetContactImgsTask();
					imgLoadTask.execute(result);
				}
				// The contact text is requested whatever the picture reply was, so the text can
				// load even when there is no picture.
				sendRequestContactE5();
			}
		};
	}; 
	
	@Override
	protected void findView(View v) {
		super.findView(v);
		ll_contact = (LinearLayout)v.findViewById(R.id.id_ll_contact);
		img_contact = (ImageView)v.findViewById(R.id.id_contact_image);
		txt_contact_1 = (TextView)v.findViewById(R.id.id_txt_contact_1);
		txt_contact_2 = (TextView)v.findViewById(R.id.id_txt_contact_2);
		btn_location_1 = (Button)v.findViewById(R.id.id_btn_location_1);
		btn_location_2 = (Button)v.findViewById(R.id.id_btn_location_2);
		linear1 = (LinearLayout)v.findViewById(R.id.id_contact_linear1);
		linear2 = (LinearLayout)v.findViewById(R.id.id_contact_linear2);
		
		line2 = (ImageView)v.findViewById(R.id.id_contact_line2);
		line3 = (ImageView)v.findViewById(R.id.id_contact_line3);
	}

	@Override
	protected void setOnClickEvent() {
		super.setOnClickEvent();
		
		// Each button passes the index of the row it belongs to.
		btn_location_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoE5Location(1);
			}
		});
		
		btn_location_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoE5Location(2);
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void sendRequestContactE5(){
		new Thread((new Runnable(){
			@Override
			public void run() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
				postParameters.add(new BasicNameValuePair("FUN","CONTACT"));
				if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh"))
					postParameters.add(new BasicNameValuePair("LANG","ZH"));
				else
					postParameters.add(new BasicNameValuePair("LANG","EN"));
				
				String result = HttpRequest.getInstance().sendRequestByPostAndSession(app_.URL, postParameters);
				Message msg = new Message();
				msg.what = MessageID.MESSAGE_MORE_CONTACT_E5.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_CONFIG.KEY_MSG_MORE_CONTACT_E5, result);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		})).start();
	}
	
	@SuppressWarnings("deprecation")
	private void sendRequestContactE5Image(){
		new Thread((new Runnable(){
			@Override
			public void run() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
				postParameters.add(new BasicNameValuePair("FUN","CONTACTPIC"));
				if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh"))
					postParameters.add(new BasicNameValuePair("LANG","ZH"));
				else
					postParameters.add(new BasicNameValuePair("LANG","EN"));
				
				String result = HttpRequest.getInstance().sendRequestByPostAndSession(app_.URL, postParameters);
				Message msg = new Message();
				msg.what = MessageID.MESSAGE_MORE_CONTACT_E5_IMAGE.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_CONFIG.KEY_MSG_MORE_CONTACT_E5_IMAGE, result);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		})).start();
	}
	
	/**
	 * Closes every tracked activity except OTAMainMenu, including this one, and then stores which
	 * location was chosen on the application object.
	 */
	private void gotoE5Location(int flag){
		app_.getActivityManager().popAllActivityExceptOne(OTAMainMenu.class);
		app_.setMapLocationFlag(flag);
	}
	
	
	/**
	 * Downloads each URL passed to execute, in order, into a bitmap array of the same length. Here
	 * execute gets one URL, so the array holds one picture.
	 */
	class GetContactImgsTask extends AsyncTask<String, Integer, Bitmap[]>{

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
			// Sets one array slot per URL; an entry stays null when BitmapFactory cannot decode
			// the stream.
			final int SIZE = params.length;
			Bitmap[] bms = new Bitmap[SIZE];
			for(int i = 0; i < SIZE; i++){
				HttpGet hg = new HttpGet(params[i]);
				try{
					HttpResponse hr = hc.execute(hg);
					InputStream is = hr.getEntity().getContent();
					bms[i] = BitmapFactory.decodeStream(is);
					is.close();
				}catch(Exception e){
					// Any failure throws away every bitmap, so the result is either complete or
					// null.
					bms = null;
					break;
				}
			}
			return bms;
		}
		
		@Override
		protected void onPostExecute(Bitmap[] result) {
			super.onPostExecute(result);
			// Only the first bitmap is used. A null result leaves the image view unchanged.
			if(result != null && result.length > 0)
			   img_contact.setImageBitmap(result[0]);
		}
		
	}
}
