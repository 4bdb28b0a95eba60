package com.renmetra.e5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows one picture whole, fitted to the screen.
 */
public class PhotoDetailView extends ImageView {

	public PhotoDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
