/*
 * Makes a horizontal scroll view take over a drag only when the drag moves more sideways than up
 * or down, so vertical drags reach its children. The down event records the start point that later
 * move events are measured against.
 */
package com.renmetra.e5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CVHorizontalScrollView extends HorizontalScrollView
{
	public CVHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	// 记录横/纵最后一次移动的点
	private float mLastMotionX;

	private float mLastMotionY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		boolean intercept = false;

		switch (action)
		{
		// Move events skip the super call. For example, from a down at (100,50), a move to (60,70)
		// gives diffs 40 and -20, so the view intercepts.
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) (mLastMotionX - x);
			final int yDiff = (int) (mLastMotionY - y);

			if (Math.abs(xDiff) > Math.abs(yDiff))
			{
				intercept = true;
			}
			
			break;

		// Falls through to default on purpose, so the base class still sees the down event.
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;

		default:
			intercept = super.onInterceptTouchEvent(ev);
			break;
		}

		return intercept;
	}
}
