/*
 * Turns the PictureInfo list that FMPhoto hands over into grid cells, each showing a photo or a
 * default background plus the photo's time text. Cells with a loaded bitmap carry the photo's file
 * name as their tag, and a touch on them opens OTAPhotoDetailActivity for that name.
 */
package com.renmetra.e5.ota.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmetra.e5.R;

import java.util.List;

public class PictureAdapter extends BaseAdapter {
	Context mContext = null;
	private List<PictureInfo> picInfoList = null;
	private LayoutInflater mInflater;
	private int imgViewHeight;
	

	public PictureAdapter(Context context) {
		mContext = context;

	}

	/**
	 * Must run before the grid asks for views, since getCount reads the list and getView uses the
	 * inflater set here.
	 */
	public void setPictureInfoList(List<PictureInfo> picInfoList) {
		this.picInfoList = picInfoList;
		mInflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setImgViewHeigt(int height){
		imgViewHeight = height;
	}

	@Override
	public int getCount() {
		return picInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return picInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fm_photo_item, null);
		}
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.itemImage);
		TextView timeTextView = (TextView) convertView
				.findViewById(R.id.id_txt_pic_time);
		ViewGroup.LayoutParams LP = imageView.getLayoutParams();
		// The height set through setImgViewHeigt is applied to every cell, reused or new.
		LP.height = imgViewHeight;
		imageView.setLayoutParams(LP);
		
		if(position< picInfoList.size()){
			PictureInfo picInfo = picInfoList.get(position);
			if(picInfo != null){
				if (picInfo.getBitmap() != null) {
					imageView.setImageBitmap(picInfo.getBitmap());
					imageView.setOnTouchListener(onTouchImgViewTouchListener);
					// The tag carries the file name that the touch listener passes on.
					imageView.setTag(picInfo.getTotalName());
					
				} else {
					// A reused cell shows and opens nothing of the entry it showed before
					imageView.setImageResource(R.drawable.photo_default_bg);
					imageView.setOnTouchListener(null);
					imageView.setTag(null);
				}
				timeTextView.setText(picInfo.getTime());
			}
		}
		
		
		return convertView;
	}
	View.OnTouchListener onTouchImgViewTouchListener = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the finger lifting opens the detail screen, but returning true consumes every
			// touch event on the image.
			if(event.getAction()==MotionEvent.ACTION_UP){
				Intent intent = new Intent(mContext, OTAPhotoDetailActivity.class);
				Bundle mBundle = new Bundle();
				
				mBundle.putString("PictureTotalName", (String)v.getTag());
				intent.putExtras(mBundle);
				mContext.startActivity(intent);
			}
			
			return true;
		}
		
	};

	private class PictureHolder {
		TextView timeTextView;
		ImageView imageView;
	}

}
