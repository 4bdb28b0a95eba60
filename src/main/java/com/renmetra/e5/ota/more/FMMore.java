/*
 * Fragment for the "more" menu: it sets its title and content through the BaseFM hooks, finds five
 * row views in findView and gives them all one shared click listener in setOnClickEvent.
 * setOnClickEvent reads the fields that findView fills, so calling it first would throw a
 * NullPointerException. The listener picks an action by view id. Four rows build an Intent for a
 * screen activity. The share row opens a share panel at once and leaves the Intent null.
 */
package com.renmetra.e5.ota.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renmetra.e5.R;
import com.renmetra.e5.component.BaseFM;

public class FMMore extends BaseFM {

	private LinearLayout btn_about;
	private LinearLayout btn_more_product;
	private LinearLayout btn_contact_e5;
	private LinearLayout btn_share;
	private LinearLayout btn_technical_support;

	private View layoutView;
	private FragmentTabHost mTabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view from the base class is the one returned; this screen's own layout goes inside
		// it through setContentField.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setTopBarAndAction(getResources().getString(R.string.STR_MORE_01), null, null, null);
		// With a null parent, the inflater does not apply the layout params of the layout's root
		// element.
		setContentField(inflater.inflate(R.layout.fm_more, null));
		return view;
	}

	@Override
	protected void findView(View v) {
		super.findView(v);
		btn_about = (LinearLayout) v.findViewById(R.id.btn_about);
		btn_more_product = (LinearLayout) v.findViewById(R.id.btn_more_product);
		btn_contact_e5 = (LinearLayout) v.findViewById(R.id.btn_contact_e5);
		btn_share = (LinearLayout) v.findViewById(R.id.btn_share);
		btn_technical_support = (LinearLayout) v.findViewById(R.id.btn_technical_support);
	}

	@Override
	protected void setOnClickEvent() {
		super.setOnClickEvent();

		btn_about.setOnClickListener(btnClickListener);
		btn_more_product.setOnClickListener(btnClickListener);
		btn_contact_e5.setOnClickListener(btnClickListener);
		btn_share.setOnClickListener(btnClickListener);
		btn_technical_support.setOnClickListener(btnClickListener);
	}

	/**
	 * One listener serves every row and tells the rows apart only by view id, so a new row needs
	 * both an id case here and a call in setOnClickEvent.
	 */
	View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.btn_about:
				intent = new Intent(FMMore.this.getActivity(), OTAAbout.class);
				break;
			case R.id.btn_more_product:
				intent = new Intent(FMMore.this.getActivity(),OTAMoreProduct.class);
				break;
			case R.id.btn_contact_e5:
				intent = new Intent(FMMore.this.getActivity(),OTAContactE5.class);
				break;
			// The share panel takes the app name as its title and a string resource as its text,
			// and it is shown over the host activity. No Intent is set here.
			case R.id.btn_share://分享
				 OnekeyShare oks = new OnekeyShare();
			        // title标题
			    oks.setTitle(getResources().getString(R.string.app_name));
			        // text是分享文本
			    oks.setText(getResources().getString(R.string.STR_MORE_SHARE_04));
			        
			 // 启动分享GUI
			oks.show(FMMore.this.getActivity());
				break;
			case R.id.btn_technical_support:
				intent = new Intent(FMMore.this.getActivity(),OTATechnicalSupport.class);
				break;
			}
			// This null check stops startActivity for the share row and for any id that matches no
			// case.
			if(intent!=null)
			FMMore.this.startActivity(intent);
		}
	};

}
