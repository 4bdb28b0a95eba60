/*
 * Shows one person's phone number and group. The person's name arrives as an intent extra, is used
 * as the screen title, and is sent in a background request whose reply mHandler splits into the
 * two fields. The number can be edited and handed to the dialer, and a second button opens the
 * device contacts list.
 */
package com.renmetra.e5.ota.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renmetra.e5.R;
import com.renmetra.e5.component.BaseOTA;
import com.renmetra.e5.component.KEY_CONFIG;
import com.renmetra.e5.component.MessageID;
import com.renmetra.e5.server.HttpRequest;
import com.renmetra.e5.view.DialogTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OTACallPerson extends BaseOTA{
	Button btn_goto_contact;
	Button btn_call;
	TextView txt_call_group;
	EditText txt_call_number;
	
	private final int PICK_CONTACT_REQUEST=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered on the app's activity stack so the back action below can pop it.
        app_.getActivityManager().pushActivity(this);
        
		setContentField(getLayoutInflater().inflate(R.layout.page_call_person, null));	
		
		String nameString=this.getIntent().getStringExtra(KEY_CONFIG.KEY_CALL_PERSON);
		
		setTopBarAndAction(
				nameString,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						app_.getActivityManager().popActivity();
					}					
				},
				null);

		findViews();
		setActionListener();
		
		// Runs after findViews, since the handler writes into the views it looks up.
		sendRequestPersonInfo(nameString);
	}

	private void findViews() {
		txt_call_number=(EditText) findViewById(R.id.et_call_number);
		txt_call_group=(TextView) findViewById(R.id.txt_call_group);
		btn_goto_contact=(Button) findViewById(R.id.id_btn_goto_contact);
		btn_call=(Button) findViewById(R.id.id_btn_call);
	}	
	
	private void setActionListener() {
		btn_goto_contact.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		        // 设置Action动作为View
		        intent.setAction(Intent.ACTION_VIEW);
		        // 设置数据URI，其实质是content://contacts/people/（联系人地址）
		        intent.setData(Contacts.People.CONTENT_URI);
		        // 开始Activity
		        startActivity(intent);
			}			
		});
		
		btn_call.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				clickCallButton();
			}			
		});
	}
	
	private void clickCallButton() {
		String phoneNumber=txt_call_number.getText().toString();
		if("".equals(phoneNumber))
			DialogTools.getDialogForSingleButton(this,null,this.getResources().getString(R.string.STR_HOME_07),null).show();			
		else
		{
			// ACTION_DIAL opens the dialer with the number filled in; it doesn't place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber));		
			startActivity(intent);
		}
	}
	
	private void sendRequestPersonInfo(String name) {
		// The dialog stays up until mHandler receives the reply and hides it.
		showProgressDialog();
		new Thread(new Runnable(){
							@Override
							public void run() {
    							
								List<NameValuePair> postParameters = new ArrayList<NameValuePair>(3);
								postParameters.add(new BasicNameValuePair("FUN","PERSONDATA"));
								postParameters.add(new BasicNameValuePair("PERSONNAME",name));
								String result=HttpRequest.getInstance().sendRequestByPostAndSession("http://app.example/AppHandler.ashx",postParameters);
								
								Message msg = new Message();
								msg.what=MessageID.MESSAGE_HOME_REQUEST_PERSON_INFO.ordinal();
								Bundle bundle = new Bundle();
								bundle.putString(KEY_CONFIG.KEY_MSG_HOME_PERSON_INFO, result);
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							}	
					}).start();

	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity,
	 * which is the UI thread, so the worker's reply is handled there.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==MessageID.MESSAGE_HOME_REQUEST_PERSON_INFO.ordinal()){
				hideProgressDialog();
				String result=msg.getData().getString(KEY_CONFIG.KEY_MSG_HOME_PERSON_INFO);
				// An empty reply is treated as no data and shows an error dialog.
				if("".equals(result)){
					DialogTools.getDialogForSingleButton(OTACallPerson.this,null,OTACallPerson.this.getResources().getString(R.string.STR_COMMON_11),null).show();			
				}
				else{
					// The reply has the form "number$group", and the dollar sign is escaped
					// because split takes a regex. A reply of "5550100$Night shift" sets the
					// number to 5550100 and the group to Night shift, while a reply with any other
					// number of parts changes nothing.
					String[] personinfo=result.split("\\$");
					if(personinfo.length==2){
						txt_call_number.setText(personinfo[0]);
						txt_call_group.setText(personinfo[1]);
					}
				}
			}
		}		
	};
	
}
