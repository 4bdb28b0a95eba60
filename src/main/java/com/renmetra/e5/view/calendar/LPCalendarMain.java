/*
 * Hosts a month calendar view that starts at a given date and lets the user pick a day on or after
 * today. The constructor turns a string such as 2024-05-09 into year, month and day, builds the
 * LPCalendarView and routes cell touches. Cells coloured as the previous or next month flip the
 * month. Other cells are checked against today before being stored. An accepted date goes to
 * dealDate, which passes it to setLPDateFieldValue, an empty protected hook that subclasses can
 * override.
 */
package com.renmetra.e5.view.calendar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renmetra.e5.component.ApplicationGlobal;

import java.util.Calendar;

public class LPCalendarMain extends LinearLayout {
	Context context_;
	private LPCalendarView mView = null;

	public Dialog dl_;

	private final int gap = 10;
	private int day;
	private int year;
	private int month;

	public String valueTemp;

	private int current_day;
	private int current_year;
	private int current_month;

	/**
	 * Seven columns span the screen width less a gap on each side, so 1080 px gives (1080 - 20) /
	 * 7 = 151.
	 */
	private int cell_width = (ApplicationGlobal.getInstance().getDisplayMetrics().widthPixels - gap * 2) / 7;

	private Rect ecBounds;// CalendarCell的边界
	private Handler mHandler = new Handler();

	public LPCalendarMain(Context context, String _valueTemp) {
		super(context, null);
		context_ = context;
		valueTemp = removeStriping(_valueTemp);

		Calendar c = Calendar.getInstance();
		current_day = c.get(Calendar.DAY_OF_MONTH);
		current_year = c.get(Calendar.YEAR);
		current_month = c.get(Calendar.MONTH);

		// Empty input means today, as yyyymmdd with a 1-based month: May 9 2024 builds "20240509".
		if ("".equalsIgnoreCase(valueTemp)) {
			day = current_day;
			year = current_year;
			month = current_month;
			valueTemp = String.format("%04d%02d%02d", year, month + 1, day);
		} else {
			// Non-empty input must parse as an int, or parseInt throws. "20240509" gives year
			// 2024, month 5 and day 9.
			int valueTempInt = Integer.parseInt(valueTemp);
			year = valueTempInt / 10000;
			month = (valueTempInt % 10000) / 100;
			day = valueTempInt % 100;
		}

		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.setBackgroundColor(Color.WHITE);

		LinearLayout ll_main = new LinearLayout(context_);
		ll_main.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		ll_main.setOrientation(LinearLayout.VERTICAL);

		mView = new LPCalendarView(context, valueTemp);
		mView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mView.gotoTheMonth(_valueTemp);
		mView.setOnCellTouchListener(new LPCalendarView.OnCellTouchListener() {
			public void onTouch(CalendarCell cell) {
				// The cell's paint colour is what tells adjacent-month cells apart from cells of
				// the shown month.
				if (cell.mPaint.getColor() == mView.COLOR_PREVIOUS_MONTH) {
					mView.previousMonth();
				} else if (cell.mPaint.getColor() == mView.COLOR_NEXT_MONTH) {
					mView.nextMonth();
				} else {
					// The highlight moves to the touched cell before the date is checked, so a
					// rejected earlier pick is still highlighted.
					ecBounds = cell.getBound();
					mView.getDate();
					mView.mDecoraClick.setBounds(ecBounds);
					mView.invalidate();

					int temp_year = mView.getYear();
					int temp_month = mView.getMonth();
					int temp_day = cell.getDayOfMonth();

					// Today is read afresh on each touch, so a calendar left open past midnight
					// compares against the new day.
					Calendar c = Calendar.getInstance();
					current_day = c.get(Calendar.DAY_OF_MONTH);
					current_year = c.get(Calendar.YEAR);
					current_month = c.get(Calendar.MONTH);

					// Compares year, then month, then day. With today at year 2024, month 4, day
					// 9, a pick of 2024/4/8 fails on the day test, and any 2023 pick fails on the
					// year.
					if (temp_year < current_year
							|| (temp_year == current_year && temp_month < current_month)
							|| (temp_year == current_year
									&& temp_month == current_month
									&& temp_day < current_day)) {
						Toast.makeText(getContext(),
								"不能选择当天以前的日期", Toast.LENGTH_SHORT).show();
					} else {
						year = temp_year;
						month = temp_month;
						day = temp_day;

						dealDate();
					}

				}
			}
		});
		addView(mView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void dealDate() {
		setLPDateFieldValue(year, month, day);
	}

	protected void setLPDateFieldValue(int year, int month, int day) {
	}

	public LPCalendarMain(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Drops every '-' and keeps all other characters, so "2024-05-09" becomes "20240509". A null
	 * string throws.
	 */
	public static String removeStriping(String string) {
		StringBuilder stringBuilder = new StringBuilder();
		char beRemove = '-';
		for (int i = 0; i < string.length(); i++) {
			char ch = string.charAt(i);
			if (ch != beRemove) {
				stringBuilder.append(ch);
			}
		}
		return stringBuilder.toString();
	}
}
