/*
 * Fragment hosting two tabs under a radio group; whenever the selected tab changes, it puts a
 * newly built list view into llTabRoot. Tab 0 shows the raw records list. Tab 1 shows an analysis
 * list and opens the search settings screen right away. The top-bar action also opens that screen,
 * passing the current tab index. A RESULT_OK reply makes the current tab's list query again with
 * the new conditions.
 */
package com.renmetra.e5.ota.excel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renmetra.e5.R;
import com.renmetra.e5.component.BaseFM;
import com.renmetra.e5.component.KEY_CONFIG;

/**
 * 点验Excel
 * 
 * 用户点验数据查询，和统计分析过度
 * 
 */
public class FMExcel extends BaseFM {
	
	/*点击系信息和统计信息切换标签*/
	private RadioGroup top_radioGroup;
	private LinearLayout llTabRoot;
	

	/**
	 * Request code checked in onActivityResult; both places that open the search screen use it.
	 */
	private final int REQUEST_CODE_SEARCH = 1;

	/* 用户点验数据 */
	private CVExcelOriginList cvExcelOriginList;

	/* 统计分析数据 */
	private CVExcelAnalysisList cvExcelAnalysisList;
	
	private CVExcelTotalList cvExcelTotalList;
	
	/*当前点击的index*/
	private int current_index = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在Activity重建时, 可以保持Fragment实例
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.fm_fm_excel, null);
		setContentField(layout);
		setTopBarAndAction(getResources().getString(R.string.STR_EXCEL_01),
				getResources().getString(R.string.STR_COMMON_08), null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 按钮点击, 进行页面跳转
						// 设置 查询条件
						Intent intent = new Intent(getActivity(),
								OTAExcelSearchSetting.class);
						intent.putExtra(KEY_CONFIG.KEY_INTENT_EXCEL_SEARCH, current_index);
						startActivityForResult(intent, REQUEST_CODE_SEARCH);
					}
				});
		return view;
	}

	@Override
	protected void findView(View v) {
		super.findView(v);
		
		top_radioGroup = (RadioGroup) v.findViewById(R.id.excel_radiogroup);
		llTabRoot = (LinearLayout) v.findViewById(R.id.ll_tab_root);
		top_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio0:
					// The index check stops re-selecting the current tab from rebuilding its view.
					if(current_index!=0){
						current_index = 0;
						changeTab();
					}
					break;
				case R.id.radio1:
					if(current_index!=1){
						current_index = 1;
						changeTab();
					}
					break;

				}
			}
		});
		((RadioButton) top_radioGroup.getChildAt(current_index)).toggle();
		changeTab();
		
	}
	
	/*改变TAB*/
	private void changeTab(){
		// Each switch discards the old view and builds a new one, so no list state survives a tab
		// change.
		llTabRoot.removeAllViews();
		switch (current_index) {
		case 0:
			cvExcelOriginList = new CVExcelOriginList(getActivity());
			cvExcelOriginList.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			llTabRoot.addView(cvExcelOriginList);
			break;
		case 1:
			cvExcelAnalysisList = new CVExcelAnalysisList(getActivity());
			cvExcelAnalysisList.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			llTabRoot.addView(cvExcelAnalysisList);

			Intent intent = new Intent(getActivity(),
					OTAExcelSearchSetting.class);
			intent.putExtra(KEY_CONFIG.KEY_INTENT_EXCEL_SEARCH, current_index);
			// Choosing tab 1 opens the search screen immediately.
			startActivityForResult(intent, REQUEST_CODE_SEARCH);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SEARCH) {
			if (resultCode == Activity.RESULT_OK) {
				// 获取参数
				data.getBooleanExtra(KEY_CONFIG.KEY_RESULT_MSG_EXCEL_SEARCH, true);
				// 再去后台请求Excel信息
				if (current_index == 0) {
					cvExcelOriginList.sendRequestSearchData();
				} else {
					cvExcelAnalysisList.sendRequestSearchData();
				}
			}
		}
	}

}
