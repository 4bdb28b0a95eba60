/*
 * Feeds a list of picture entries into a list or grid view, one inflated row per entry with a
 * thumbnail and its time text. Call setPictureInfoList before the view asks for rows, because it
 * both supplies the list and gets the inflater. Set the image height as well, because every row's
 * image takes it. getView stores an entry's total name as the image view's tag, and the shared
 * touch listener reads it back on release to open the detail activity.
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

public class PictureAdapterSaved extends BaseAdapter
{
	private LayoutInflater mInflater;
	
	Context mContext = null;
	
	private int imgViewHeight;
	
	private List<PictureInfo> picInfoList = null;
	
	public PictureAdapterSaved(Context context)
	{
		mContext = context;
	}
	
	private int choosePos = 0;
	
	/**
	 * Also gets the inflater from the context held since construction, so getView can inflate
	 * nothing until this has run.
	 */
	public void setPictureInfoList(List<PictureInfo> infoList)
	{
		this.picInfoList = infoList;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setImgViewHeigt(int hegt)
	{
		imgViewHeight = hegt;
	}
	
	@Override
	public int getCount()
	{
		// Throws if no list has been set yet.
		return picInfoList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.picInfoList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PictureHolder holder;
		// A recycled row is reused through its holder tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.fm_photo_item, null);
			holder = new PictureHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.itemImage);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.id_txt_pic_time);
			convertView.setTag(holder);
		}
		else
		{
			holder = (PictureHolder) convertView.getTag();
		}
		
		// The height is applied on every call, so a recycled row also picks up the current height.
		ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
		lp.height = imgViewHeight;
		holder.imageView.setLayoutParams(lp);
		
		// A null entry leaves the recycled row's picture, tag and text as they were.
		PictureInfo info = picInfoList.get(position);
		if(info != null)
		{
			// A recycled row whose new entry has no bitmap shows and opens nothing of the entry
			// it showed before.
			if(info.getBitmap() != null)
			{
				holder.imageView.setImageBitmap(info.getBitmap());				
				holder.imageView.setOnTouchListener(onTouchImgViewTouchListener);
				holder.imageView.setTag(info.getTotalName());
			}
			else
			{
				holder.imageView.setImageResource(R.drawable.photo_default_bg);
				holder.imageView.setOnTouchListener(null);
				holder.imageView.setTag(null);
			}
			
			holder.timeTextView.setText(info.getTime());
		}

		return convertView;
	}
	
	/**
	 * One listener is shared by all rows, and it relies on the view's tag being the name string
	 * set in getView.
	 */
	View.OnTouchListener onTouchImgViewTouchListener = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				Intent intent = new Intent(mContext, OTAPhotoDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("PictureTotalName", (String)v.getTag());
				intent.putExtras(mBundle);
				mContext.startActivity(intent);
			}
			
			// Returning true for every event, including the down, keeps the later up event coming
			// to this listener.
			return true;
		}
		
	};

	private class PictureHolder
	{
		ImageView imageView;
		TextView timeTextView;
	}

}
