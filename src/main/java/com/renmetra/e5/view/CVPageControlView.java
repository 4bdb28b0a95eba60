/*
 * Draws a row of page indicator dots, one per child of a bound CVScrollLayout, with the current
 * screen's dot shown as focused. bindScrollLayout reads the page count once and draws with the
 * first page focused. It then redraws on each screen change the layout reports.
 */
package com.renmetra.e5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renmetra.e5.R;

public class CVPageControlView extends LinearLayout
{
	private Context context;

	private int count;

	public CVPageControlView(Context context)
	{
		super(context);

		this.context = context;
	}

	public CVPageControlView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;
	}

	public void bindScrollLayout(CVScrollLayout scrollLayout)
	{
		// The count is read only at bind time, so children added to the layout later get no dot
		// until it is bound again.
		count = scrollLayout.getChildCount();

		generatePageControl(0);

		scrollLayout
				.setOnScreenChangeListener(new CVScrollLayout.OnScreenChangeListener()
				{
					@Override
					public void onScreenChange(int currentIndex)
					{
						generatePageControl(currentIndex);
					}
				});
	}

	public void generatePageControl(int currentIndex)
	{
		// Every dot is rebuilt on each call. An index outside 0 to count-1 leaves every dot
		// unfocused.
		this.removeAllViews();

		for (int i = 0; i < count; i++)
		{
			ImageView imageView = new ImageView(context);
			if (i == currentIndex)
			{
				imageView.setImageResource(R.drawable.page_indicator_focused);
			}
			else
			{
				imageView.setImageResource(R.drawable.page_indicator);
			}

			this.addView(imageView);
		}
	}
}
