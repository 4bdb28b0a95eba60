/*
 * Builds the fixed header row for the statistics list: a horizontal layout with the list-top
 * background, filled with column titles inflated from a merge layout.
 */
package com.renmetra.e5.ota.excel;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.renmetra.e5.R;

/*! @class CVExcelTotalHeader
 * Excel统计的表头
 *
 */
public class CVExcelTotalHeader extends LinearLayout {

	private Context context;

	public CVExcelTotalHeader(Context context) {
		super(context);
		this.context = context;
		initContentView();
	}

	/*!
	 * 初始化表头
	 */
	private void initContentView() {
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.drawable.excel_list_top_bg);
		// Inflating with attachToRoot set to true puts the merge layout's children directly into
		// this LinearLayout.
		LayoutInflater.from(context).inflate(
				R.layout.excel_total_header_merge, this, true);
	}
}
