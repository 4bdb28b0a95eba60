package com.renmetra.e5.view.calendar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One day of the month grid: its number drawn in the middle of its bound.
 */
public class CalendarCell {
	protected Rect mBound;
	protected int mDayOfMonth;
	protected Paint mPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

	public CalendarCell(int dayOfMon, Rect rect, float textSize) {
		mDayOfMonth = dayOfMon;
		mBound = rect;
		mPaint.setTextSize(textSize);
	}

	public void draw(Canvas canvas) {
		String day = String.valueOf(mDayOfMonth);
		float dy = (mPaint.descent() - mPaint.ascent()) / 2 - mPaint.descent();
		canvas.drawText(day, mBound.centerX() - mPaint.measureText(day) / 2, mBound.centerY() + dy, mPaint);
	}

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	public boolean hitTest(int x, int y) {
		return mBound.contains(x, y);
	}

	public Rect getBound() {
		return mBound;
	}
}
