/*
 * Shows one cached photo full screen in a PhotoDetailView. The file name arrives as the
 * PictureTotalName extra. A worker thread opens that file in the cache directory and sends message
 * 1, and mHandler then decodes the stream into the view and closes it. fis is the only state
 * passed between the two.
 */
package com.renmetra.e5.ota.photo;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.renmetra.e5.R;
import com.renmetra.e5.component.ApplicationGlobal;
import com.renmetra.e5.component.BaseOTA;
import com.renmetra.e5.view.PhotoDetailView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class OTAPhotoDetailActivity extends BaseOTA {
	Matrix matrix; 
	PhotoDetailView imgView = null;
	String photoTotalName;
	FileInputStream fis = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//不显示Activity标题栏  
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        //全屏设置  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		super.onCreate(savedInstanceState);
		photoTotalName = getIntent().getStringExtra("PictureTotalName");
		setContentView(R.layout.photo_detial);
		// The photo view is built in code and laid over the inflated layout, filling its parent.
		imgView = new PhotoDetailView(this, null); 
		RelativeLayout.LayoutParams listPar = new RelativeLayout.LayoutParams(  
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.FILL_PARENT);
		addContentView(imgView, listPar);
		
		new Thread(new Runnable(){

			public void run() {
				File file = new File(ApplicationGlobal.androidFileName_, photoTotalName);
				try {
					fis = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// Message 1 is sent even when opening failed; the handler then finds fis null and
				// leaves the view empty.
				mHandler.sendEmptyMessage(1);
			}
		}).start();
		 
	      
	}
	private void initImageView(){
		
	}
	
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what == 1){
				if(fis!=null){
					imgView.setImageBitmap(BitmapFactory.decodeStream(fis));
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}
		}
	};
}
