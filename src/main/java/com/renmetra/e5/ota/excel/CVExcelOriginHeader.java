/*
 * Builds the column-title row for the origin table: a horizontal LinearLayout with the list-top
 * background, filled by inflating a merge layout straight into itself.
 */
package com.renmetra.e5.ota.excel;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.renmetra.e5.R;

public class CVExcelOriginHeader extends LinearLayout {
	
	private Context context = null;

	public CVExcelOriginHeader(Context context) {
		super(context);
		this.context = context;
		initContentView();
	}
	
	private void initContentView() {
		setOrientation(HORIZONTAL); 
		setBackgroundResource(R.drawable.excel_list_top_bg);
		LayoutInflater.from(context).inflate(R.layout.excel_origin_header_merge, this, true);
	}
}
