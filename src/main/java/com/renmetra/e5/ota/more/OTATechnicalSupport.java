/*
 * Shows the technical-support page: onCreate pushes the activity onto the app's activity manager,
 * inflates page_technical_support as its content and sets a top bar titled STR_MORE_07 whose back
 * action pops it, while the view and click hooks only call up to BaseOTA.
 */
package com.renmetra.e5.ota.more;

import android.os.Bundle;
import android.view.View;

import com.renmetra.e5.R;
import com.renmetra.e5.component.BaseOTA;

public class OTATechnicalSupport extends BaseOTA{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		app_.getActivityManager().pushActivity(this);
		setContentField(getLayoutInflater().inflate(R.layout.page_technical_support, null));
		
		setTopBarAndAction(getResources().getString(R.string.STR_MORE_07), new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				app_.getActivityManager().popActivity();
			}
			
		}, null);

	}


	@Override
	protected void findView(View v) {
		super.findView(v);

	}
	@Override
	protected void setOnClickEvent(){
		super.setOnClickEvent();
		
		
	}
	
}
