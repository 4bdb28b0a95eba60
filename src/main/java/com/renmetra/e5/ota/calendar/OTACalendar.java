/*
 * Shows a calendar view on its own screen. onCreate wraps the calendar in a padded LinearLayout
 * and installs that as the content. It also adds a top bar whose back button pops this screen from
 * the app's activity stack.
 */
package com.renmetra.e5.ota.calendar;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmetra.e5.R;
import com.renmetra.e5.component.BaseOTA;
import com.renmetra.e5.view.calendar.LPCalendarMain;

public class OTACalendar extends BaseOTA {
	private TextView txtAbout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app_.getActivityManager().pushActivity(this);
		// 填充布局内容
		//设置容器	
		LPCalendarMain lpc=new LPCalendarMain(this, "");
		lpc.setBackgroundResource(R.drawable.search_dialog_bg);

		LinearLayout ll=new LinearLayout(this);
		// Converts 16 dp to pixels, so at a density of 2.0 the padding is 32 px on each side.
		int gap_dp=(int)(16*app_.getDisplayMetrics().density);
		ll.setPadding(gap_dp, gap_dp, gap_dp, gap_dp);
		ll.addView(lpc);
		
		setContentField(ll);
		
		// 设置顶部换导航
		setTopBarAndAction(getResources().getString(R.string.STR_COMMON_13),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						app_.getActivityManager().popActivity();
					}
				}, null);

	}
	@Override
	protected void findView(View v) {
		super.findView(v);
		txtAbout = (TextView) v.findViewById(R.id.textView_about);
		
	}
	@Override
	protected void setOnClickEvent() {
		super.setOnClickEvent();
		
	}
}
