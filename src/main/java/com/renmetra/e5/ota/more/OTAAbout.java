/*
 * Activity that shows about text fetched from the server. onCreate registers the activity with the
 * app's activity manager and sets the content and a top bar whose back action pops it. It then
 * calls sendRequestAbout, which posts FUN=ABOUT plus a language flag on a worker thread. The reply
 * goes back to mHandler in a Message tagged MESSAGE_MORE_ABOUT, and mHandler fills the TextView on
 * the main thread.
 */
package com.renmetra.e5.ota.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.renmetra.e5.R;
import com.renmetra.e5.component.BaseOTA;
import com.renmetra.e5.component.KEY_CONFIG;
import com.renmetra.e5.component.MessageID;
import com.renmetra.e5.server.HttpRequest;
import com.renmetra.e5.view.DialogTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 关于
 */
public class OTAAbout extends BaseOTA{
	
	private TextView txtAbout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This push pairs with the popActivity in the back-button listener below.
		app_.getActivityManager().pushActivity(this);
		setContentField(getLayoutInflater().inflate(R.layout.page_more_about, null));
		setTopBarAndAction(getResources().getString(R.string.STR_MORE_02), 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						app_.getActivityManager().popActivity();
					}
		}, null);
	
		sendRequestAbout();
	}
	
	@Override
	protected void findView(View v) {
		super.findView(v);
		txtAbout = (TextView)v.findViewById(R.id.textView_about);
	}
	
	@Override
	protected void setOnClickEvent() {
		super.setOnClickEvent();
	}

	/**
	 * A Handler built without a Looper binds to the creating thread's looper. This field is set
	 * while the activity is being constructed on the main thread, so handleMessage may touch
	 * views.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message kinds are told apart by the enum ordinal, which must match the value set in
			// sendRequestAbout.
			if(msg.what == MessageID.MESSAGE_MORE_ABOUT.ordinal()){
				String result = msg.getData().getString(KEY_CONFIG.KEY_MSG_MORE_ABOUT);
				// An empty reply is treated as a failed request and shows the common error dialog
				// instead of the text, unless the screen has been closed meanwhile.
				if(!"".equals(result)){
					txtAbout.setText(result);
				}else if(!isFinishing()){
					DialogTools.getDialogForSingleButton(OTAAbout.this, null, OTAAbout.this.getResources().getString(R.string.STR_COMMON_11), null).show();
				}
				
			}
		};
	}; 
	
	private void sendRequestAbout(){
		new Thread((new Runnable(){
			@Override
			public void run() {
				// Two entries go in: FUN picks the server function, and LANG picks the reply
				// language.
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
				postParameters.add(new BasicNameValuePair("FUN","ABOUT"));
				// Only the default locale's language code is checked. For example, zh_TW gives
				// "zh" and sends ZH, while fr_FR gives "fr" and sends EN.
				if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh"))
					postParameters.add(new BasicNameValuePair("LANG","ZH"));
				else
					postParameters.add(new BasicNameValuePair("LANG","EN"));
				
				// The call blocks until the server replies, so it runs on this thread and not on
				// the UI thread.
				String result = HttpRequest.getInstance().sendRequestByPostAndSession(app_.URL, postParameters);
				Message msg = new Message();
				msg.what = MessageID.MESSAGE_MORE_ABOUT.ordinal();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_CONFIG.KEY_MSG_MORE_ABOUT, result);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		})).start();
	}
}
