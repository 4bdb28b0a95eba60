package com.renmetra.e5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, one screen wide each, turned by a drag or a fling, or from code.
 */
public class CVScrollLayout extends ViewGroup
{
	private static final int SNAP_VELOCITY = 600;

	private final Scroller mScroller;

	private VelocityTracker mVelocityTracker;

	private final int mTouchSlop;

	private int mCurScreen = 0;

	private float mLastMotionX;

	private boolean mIsBeingDragged = false;

	private OnScreenChangeListener onScreenChangeListener;

	private OnScrollToTheLastPageListener onScrollToTheLastPageListener;

	public interface OnScreenChangeListener
	{
		void onScreenChange(int currentIndex);
	}

	/**
	 * Told when the last page is dragged on past its end.
	 */
	public interface OnScrollToTheLastPageListener
	{
		void onScrollEnd();
	}

	public CVScrollLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener)
	{
		onScreenChangeListener = listener;
	}

	public void setOnScrollToTheLastPageListener(OnScrollToTheLastPageListener listener)
	{
		onScrollToTheLastPageListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (mScroller.isFinished())
		{
			scrollTo(mCurScreen * width, 0);
		}
	}

	/**
	 * Shows the page at once, without scrolling to it.
	 */
	public void setToScreen(int whichScreen)
	{
		mScroller.forceFinished(true);
		mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		scrollTo(mCurScreen * getWidth(), 0);
		notifyScreenChange();
	}

	/**
	 * Scrolls to the next page; after the last page it goes back to the first.
	 */
	public void snapToNext()
	{
		if (getChildCount() > 0)
		{
			snapToScreen(mCurScreen < getChildCount() - 1 ? mCurScreen + 1 : 0);
		}
	}

	private void snapToScreen(int whichScreen)
	{
		mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = mCurScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		notifyScreenChange();
	}

	private void notifyScreenChange()
	{
		if (onScreenChangeListener != null)
		{
			onScreenChangeListener.onScreenChange(mCurScreen);
		}
	}

	@Override
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset())
		{
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop)
			{
				mIsBeingDragged = true;
			}
			break;
		default:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (mVelocityTracker == null)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			int lastScreen = getChildCount() - 1;
			if (getScrollX() > lastScreen * getWidth() && onScrollToTheLastPageListener != null)
			{
				snapToScreen(lastScreen);
				onScrollToTheLastPageListener.onScrollEnd();
			}
			else if (velocityX > SNAP_VELOCITY && mCurScreen > 0)
			{
				snapToScreen(mCurScreen - 1);
			}
			else if (velocityX < -SNAP_VELOCITY && mCurScreen < lastScreen)
			{
				snapToScreen(mCurScreen + 1);
			}
			else
			{
				int width = Math.max(getWidth(), 1);
				snapToScreen((getScrollX() + width / 2) / width);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
