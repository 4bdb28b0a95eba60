/*
 * Draws a scrollable month calendar as a six-by-seven grid under a title band and a band of
 * weekday labels. The displayed year and month live in a MonthDisplayHelper. Each navigation
 * method moves or replaces that helper, then calls initCells, then invalidate. initCells rebuilds
 * the cell objects, the per-cell background drawables, and the bounds of the today marker and the
 * picked-day highlight. onDraw only paints that prepared state, in layers. onLayout also calls
 * initCells, so cells exist before the first draw or touch. Touches are passed to an optional
 * listener for each cell whose bounds contain the point.
 */
package com.renmetra.e5.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.renmetra.e5.R;
import com.renmetra.e5.component.ApplicationGlobal;

import java.util.Calendar;

/**
 * 
 * CalendarView for the calendar widget
 * 
 */
public class LPCalendarView extends ImageView {
	private static final String TAG = "CalendarView";
	/**
	 * These have the same values as the whichMonth codes initCells gives each cell: -1 for leading
	 * days of the previous month, 0 for the shown month and 1 for trailing days of the next month.
	 */
	public final static int PREVIOUS_MOUNT = -1, CURRENT_MOUNT = 0,
			NEXT_MOUNT = 1;

	static boolean isCalendarUpdateDiv_ = false;

	/**
	 * These are packed ARGB values with full alpha; the cell subclasses at the end of the class
	 * set their text paint from them.
	 */
	public final int COLOR_BASE = 0xffd6e6eb,
			COLOR_WEEKEND = 0xff3b3b3b,
			COLOR_PREVIOUS_MONTH = 0xffc9c9c9,
			COLOR_NEXT_MONTH = 0xffc8c8c8,
			COLOR_CURRENT_MONTH = 0xffb1deed,
			COLOR_TODAY  = 0xff44c6f3;
	/**
	 * The labels are in Sunday-first order, so index i names grid column i, and columns 0 and 6
	 * are the weekend.
	 */
	private String[] weekends = new String[] { "日", "一", "二", "三",
			"四", "五", "六" };

	public final int CALENDAR_OFFSET_X = 0;

	/**
	 * initCalendarView sets this equal to CELL_WIDTH, so cells are square.
	 */
	private int CELL_HEIGH;

	private int CELL_WIDTH;

	private int CELL_MARGIN_TOP;

	private int CELL_MARGIN_LEFT;

	private int MONTH_TOP_MARGIN;

	private int WEEK_TOP_MARGIN;

	private int WEEK_LEFT_MARGIN;
	
	private float CELL_TEXT_SIZE;

	/**
	 * For each event reaching onTouchEvent, this is called once for every cell whose hitTest
	 * accepts the point; the event's action is not checked.
	 */
	public interface OnCellTouchListener {
		public void onTouch(CalendarCell cell);
	}

	private OnCellTouchListener mOnCellTouchListener = null;

	public void setOnCellTouchListener(OnCellTouchListener p) {
		mOnCellTouchListener = p;
	}

	/**
	 * mHelper to save the calendar information
	 */
	MonthDisplayHelper mHelper;

	/**
	 * The three select_ fields are set only by gotoTheMonth and stay 0 until then. select_month is
	 * 1-based, unlike the helper's 0-based month, hence the "- 1" in the initCells comparisons.
	 */
	int select_year;

	int select_month;

	int select_day;

	private Context context;

	/**
	 * This is read once from the app-wide display metrics; measureWidth returns it whatever width
	 * the parent offers.
	 */
	private int screen_w = ApplicationGlobal.getInstance()
			.getDisplayMetrics().widthPixels;

	/* default constructor */
	public LPCalendarView(Context context) {
		this(context, null, 0);
	}

	/**
	 * constructor, with parameters
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public LPCalendarView(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);

		// Set up as the constructor with a date value is, with no day given
		this.context = c;
		// With "0", the tempValue check in initCells compares each cell with day 0, which no day
		// number equals, so only select_day can place the highlight.
		tempValue = "0";
		// Both drawables are loaded once per view; initCells moves mDecoration onto today's cell
		// and mDecoraClick onto the picked day.
		mDecoration = c.getResources().getDrawable(
				R.drawable.typeb_calendar_today);
		mDecoraClick = c.getResources().getDrawable(
				R.drawable.typeb_calendar_current);

		initCalendarView();
	}

	String tempValue;

	/**
	 * initCells reads the last two digits of Integer.parseInt(value) as a day to highlight, and
	 * only while the shown month is select_year/select_month. For example, "20250314" gives day
	 * 14. The value must parse as an int.
	 */
	public LPCalendarView(Context context, String value) {
		super(context, null);

		this.context = context;
		tempValue = value;
		mDecoration = context.getResources().getDrawable(
				R.drawable.typeb_calendar_today);
		mDecoraClick = context.getResources().getDrawable(
				R.drawable.typeb_calendar_current);

		initCalendarView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both specs are ignored; the size comes from the cell metrics and the screen width.
		int height = measureHeight(heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * 
	 * @param measureSpec
	 * @return height of this calendar
	 */
	private int measureHeight(int measureSpec) {
		// This is one cell height for the title and label bands plus six rows. For example, 136 px
		// cells give 136 + 816 = 952.
		return CELL_MARGIN_TOP + CELL_HEIGH * 6;
	}

	/**
	 * 
	 * @param measureSpec
	 * @return width of this calendar
	 */
	private int measureWidth(int measureSpec) {
		return screen_w + CALENDAR_OFFSET_X + CALENDAR_OFFSET_X;
	}

	/**
	 * This is set at construction and changed only by setTimeInMillis; the month navigation
	 * methods move mHelper alone. getDate returns this same object.
	 */
	private Calendar mRightNow;

	private Drawable mWeekTitle;

	/**
	 * compute the cell sizes and margins and set up the month helper
	 */
	private void initCalendarView() {
		int statusBar = 0;

		mRightNow = Calendar.getInstance();

		mWeekTitle = getResources().getDrawable(R.drawable.calendar_week);

		MONTH_TOP_MARGIN = statusBar;

		// Seven columns share the screen width minus 42 dp. For example, 1080 px at density 3
		// gives (1080 - 126) / 7 = 136 after truncation.
		CELL_WIDTH = (int) ((screen_w - 42 * ApplicationGlobal
				.getInstance().getDisplayMetrics().density) / 7);
		CELL_HEIGH = CELL_WIDTH ;

		// The top half-cell holds the year-month text and the next half-cell holds the weekday
		// labels. The grid starts at CELL_MARGIN_TOP, one cell below the top.
		WEEK_TOP_MARGIN = MONTH_TOP_MARGIN + CELL_WIDTH / 2;

		CELL_MARGIN_TOP = MONTH_TOP_MARGIN + CELL_WIDTH;

		CELL_MARGIN_LEFT = 0;

		WEEK_LEFT_MARGIN = 0 + CELL_WIDTH / 4 ;
		
		CELL_TEXT_SIZE = 20*ApplicationGlobal.getInstance().getDisplayMetrics().density;

		// The week labels and the weekend columns are drawn Sunday first, whatever the locale
		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR),
				mRightNow.get(Calendar.MONTH), Calendar.SUNDAY);
	}

	/**
	 * Only initCells fills this array. onDraw and onTouchEvent call methods on every element, so
	 * they rely on initCells having run, as onLayout ensures.
	 */
	private CalendarCell mCells[][] = new CalendarCell[6][7];

	private CalendarCell mToday = null;

	Drawable mDecoration = null;

	Drawable mDecoraClick = null;

	/**
	 * There is one background per grid slot, indexed row * 7 + column (0..41). It is set only for
	 * days of the shown month; other slots stay null and onDraw skips them.
	 */
	Drawable[] mDecoraOld = new Drawable[42];

	/**
	 * This holds a day number and its month code (-1, 0 or 1); the one-argument constructor gives
	 * -1.
	 */
	private class _calendar {
		public _calendar(int day, int which) {
			this.day = day;
			this.whichMonth = which;
		}

		public _calendar(int day) {
			this(day, -1);
		}

		public int day;

		public int whichMonth;
	}

	/**
	 * Classifies the 42 helper digits by month, then builds each cell with its own copy of a
	 * moving bound. Along the way it picks each shown-month background, finds today's cell and
	 * places the picked-day highlight.
	 */
	private void initCells() {

		_calendar[][] tmp = new _calendar[6][7];

		int d[] = null;
		for (int i = 0; i < tmp.length; i++) {
			// The row's seven day numbers include spill-over days from the neighbouring months.
			d = mHelper.getDigitsForRow(i);
			for (int j = 0; j < d.length; j++) {
				if (mHelper.isWithinCurrentMonth(i, j)) {
					tmp[i][j] = new _calendar(d[j], 0);
				} else {
					// The month starts in row 0, so out-of-month days there can only precede the
					// 1st; in later rows they can only follow the month's end.
					if (0 == i) { // previous month
						tmp[i][j] = new _calendar(d[j]);
					} else { // next month
						tmp[i][j] = new _calendar(d[j], 1);
					}
				}
			}
		}

		final Calendar today = Calendar.getInstance();

		int todayDayData = 0;

		mToday = null;
		// todayDayData stays 0 unless the shown month is the current one, so no cell can match it.
		if (mHelper.getYear() == today.get(Calendar.YEAR)
				&& mHelper.getMonth() == today.get(Calendar.MONTH)) {
			todayDayData = today.get(Calendar.DATE);
		}

		// 清除过期的控件
		for (int i = 0; i < mDecoraOld.length; i++) {
			if (null != mDecoraOld[i]) {
				mDecoraOld[i] = null;
			}
		}
		// The picked day's highlight is placed anew below, in the month now shown
		mDecoraClick.setBounds(0, 0, 0, 0);

		// Each cell gets a new Rect copied from this one, so later offsets don't move cells
		// already built.
		Rect Bound = new Rect(CELL_MARGIN_LEFT, CELL_MARGIN_TOP, CELL_WIDTH
				+ CELL_MARGIN_LEFT, CELL_HEIGH + CELL_MARGIN_TOP);

		for (int i = 0; i < mCells.length; i++) {
			for (int j = 0; j < mCells[i].length; j++) {
				if (0 == tmp[i][j].whichMonth) {
					if (0 == j || 6 == j) { // Saturday or Sunday
						mCells[i][j] = new RedCell(tmp[i][j].day, new Rect(
								Bound), CELL_TEXT_SIZE);

						if (0 == tmp[i][j].whichMonth) {
							// Days are "upcoming" when the shown year is later, when the shown
							// month is later, or when the shown month is today's and the day is
							// today or after. For example, with today May 10, May 10 to 31 and
							// every later month get the normal background, while earlier days get
							// the _old one.
							if (mHelper.getYear() > today.get(Calendar.YEAR)
									|| (mHelper.getYear() >= today
											.get(Calendar.YEAR) && mHelper
											.getMonth() > today
											.get(Calendar.MONTH))
									|| (mHelper.getYear() == today
											.get(Calendar.YEAR)
											&& mHelper.getMonth() == today
													.get(Calendar.MONTH) && tmp[i][j].day >= todayDayData)) {
								mDecoraOld[i * 7 + j] = context.getResources()
										.getDrawable(
												R.drawable.typeb_calendar_weekend);
								mDecoraOld[i * 7 + j].setBounds(mCells[i][j]
										.getBound());
							} else {
								mDecoraOld[i * 7 + j] = context.getResources()
										.getDrawable(
												R.drawable.typeb_calendar_weekend_old);
								mDecoraOld[i * 7 + j].setBounds(mCells[i][j]
										.getBound());
							}
						}
					} else {
						// Weekday cells of the shown month take typeb_calendar_new or
						// typeb_calendar_old by the same upcoming-day rule.
						mCells[i][j] = new BaseCell(tmp[i][j].day, new Rect(
								Bound), CELL_TEXT_SIZE);

						if (0 == tmp[i][j].whichMonth) {
							if (mHelper.getYear() > today.get(Calendar.YEAR)
									|| (mHelper.getYear() >= today
											.get(Calendar.YEAR) && mHelper
											.getMonth() > today
											.get(Calendar.MONTH))
									|| (mHelper.getYear() == today
											.get(Calendar.YEAR)
											&& mHelper.getMonth() == today
													.get(Calendar.MONTH) && tmp[i][j].day >= todayDayData)) {
								mDecoraOld[i * 7 + j] = context.getResources()
										.getDrawable(
												R.drawable.typeb_calendar_new);
								mDecoraOld[i * 7 + j].setBounds(mCells[i][j]
										.getBound());
							} else {
								mDecoraOld[i * 7 + j] = context.getResources()
										.getDrawable(
												R.drawable.typeb_calendar_old);
								mDecoraOld[i * 7 + j].setBounds(mCells[i][j]
										.getBound());
							}
						}
					}
				} else if (-1 == tmp[i][j].whichMonth) {
					mCells[i][j] = new GrayCell(tmp[i][j].day, new Rect(Bound),
							CELL_TEXT_SIZE);
				} else {
					mCells[i][j] = new LTGrayCell(tmp[i][j].day,
							new Rect(Bound), CELL_TEXT_SIZE);
				}

				// The bound moves one cell right after each column.
				Bound.offset(CELL_WIDTH, 0);

				// This matches only when todayDayData is non-zero, that is, in the current month.
				if (tmp[i][j].day == todayDayData && 0 == tmp[i][j].whichMonth) {
					mToday = mCells[i][j];
					mDecoration.setBounds(mToday.getBound());
				}

				if (tmp[i][j].day == (Integer.parseInt(tempValue) % 100)
						&& mHelper.getYear() == this.select_year
						&& mHelper.getMonth() == this.select_month - 1
						&& tmp[i][j].whichMonth == 0) {
					mDecoraClick.setBounds(mCells[i][j].getBound());
				}

				// This runs after the tempValue check, so if both match different cells, the
				// select_day cell ends up with the highlight.
				if (tmp[i][j].day == this.select_day
						&& mHelper.getYear() == this.select_year
						&& mHelper.getMonth() == this.select_month - 1
						&& tmp[i][j].whichMonth == 0) {
					mDecoraClick.setBounds(mCells[i][j].getBound());
				}

			}
			// At the end of a row, the bound moves down one row and back to the first column.
			Bound.offset(0, CELL_HEIGH);
			Bound.left = CELL_MARGIN_LEFT;
			Bound.right = CELL_MARGIN_LEFT + CELL_WIDTH;
		}
	}

	private CalendarCell[][] mOldDay = new CalendarCell[6][7];

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		// The title spans 6.5 cells, and its height keeps the drawable's aspect ratio. For
		// example, width 884 with a 700x50 drawable gives 884 * 50 / 700 = 63.
		int week_width_ = CELL_WIDTH * 7 - CELL_WIDTH / 2;
		int week_height_ = mWeekTitle.getMinimumHeight() * week_width_
				/ mWeekTitle.getMinimumWidth();
		mWeekTitle.setBounds(WEEK_LEFT_MARGIN, WEEK_TOP_MARGIN, WEEK_LEFT_MARGIN
				+ week_width_, WEEK_TOP_MARGIN + week_height_);

		// Cells are rebuilt on every layout pass, so the grid follows the current helper month and
		// the current date.
		initCells();

		super.onLayout(changed, left, top, right, bottom);
	}

	public void setTimeInMillis(long milliseconds) {
		mRightNow.setTimeInMillis(milliseconds);
		// The helper is replaced with the month of the new time, Sunday first.
		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR),
				mRightNow.get(Calendar.MONTH), Calendar.SUNDAY);

		initCells();

		invalidate();
	}

	/**
	 * get the year
	 * 
	 * @return the year
	 */
	public int getYear() {
		// The value is 0-based, as in Calendar.MONTH.
		return mHelper.getYear();
	}

	/**
	 * get the month
	 * 
	 * @return the month
	 */
	public int getMonth() {
		return mHelper.getMonth();
	}

	/**
	 * get the day
	 * 
	 * @return the {@link Calendar#DATE} field number
	 */
	public int getDay() {
		return Calendar.DATE;
	}

	/**
	 * increase 12 months
	 */
	public void nextYear() { // 暂时定义一年为12个月
		// Twelve single-month steps give the same month of the following year.
		for (int j = 0; j < 12; j++) {

			mHelper.nextMonth();
		}
		initCells();

		invalidate();
	}

	/**
	 * decrease 12 months
	 */
	public void previousYear() {
		for (int j = 0; j < 12; j++) {
			mHelper.previousMonth();
		}
		initCells();

		invalidate();
	}

	public void gotoTheMonth(String datevalue) {
		// Only 8-character yyyyMMdd strings act; any other length is ignored. Non-digit text makes
		// parseInt throw.
		if (datevalue.length() == 8) {
			int valueTempInt = Integer.parseInt(datevalue);
			select_year = valueTempInt / 10000;
			select_month = (valueTempInt % 10000) / 100;
			select_day = valueTempInt % 100;
			int shown_year = mHelper.getYear();
			int shown_month = mHelper.getMonth();
			// Months to move from the month shown to the target, with select_month turned
			// 0-based. For example, target 20250301 with 2024 month index 10 shown gives
			// (2025-2024)*12 + 3 - 10 - 1 = 4 steps forward.
			int D_value = (select_year - shown_year) * 12 + select_month
					- shown_month - 1;
			// A negative difference steps back one month at a time; zero leaves the helper
			// unchanged.
			if (D_value < 0) {
				int value = Math.abs(D_value);
				for (int i = 0; i < value; i++) {
					mHelper.previousMonth();
				}
			} else if (D_value > 0) {
				for (int i = 0; i < D_value; i++) {
					mHelper.nextMonth();
				}
			}
			initCells();
			invalidate();
		}
	}

	/**
	 * increase one month
	 */
	public void nextMonth() {
		mHelper.nextMonth();
		initCells();

		invalidate();
	}

	/**
	 * decrease one month
	 */
	public void previousMonth() {
		mHelper.previousMonth();
		initCells();

		invalidate();
	}

	/**
	 * judge if this is the first day of the month
	 * 
	 * @param today
	 * @return
	 */
	public boolean firstDay(int today) {
		boolean ret = false;

		if (1 == today)
			ret = true;

		return ret;
	}

	/**
	 * judge if this is the last day of the month
	 * 
	 * @param today
	 * @return
	 */
	public boolean lastDay(int today) {
		boolean ret = false;

		// This compares against the shown month's length, e.g. 29 for February 2024.
		if (mHelper.getNumberOfDaysInMonth() == today)
			ret = true;

		return ret;
	}

	/**
	 * go today
	 */
	public void goToday() {
		Calendar cal = Calendar.getInstance();
		// No first day of the week is given here, so the helper's default, Sunday, is used, as in
		// initCalendarView.
		mHelper = new MonthDisplayHelper(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH));

		initCells();

		invalidate();
	}

	public Calendar getDate() {
		return mRightNow;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The loop goes on after a hit, so each matching cell is reported.
		if (null != mOnCellTouchListener) {
			for (CalendarCell[] xs : mCells)
				for (CalendarCell x : xs)
					if (x.hitTest((int) event.getX(), (int) event.getY())) {
						mOnCellTouchListener.onTouch(x);
					}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		Paint paint_text = new Paint();

		int text_size = (int) (20 * ApplicationGlobal
				.getInstance().getDisplayMetrics().density);
		paint_text.setTextSize(text_size);
		paint_text.setAntiAlias(true);
		paint_text.setColor(0xff1b1c80);

		// The title band, one cell high across all seven columns, is filled with the text paint's
		// current colour.
		canvas.drawRect(CELL_MARGIN_LEFT, MONTH_TOP_MARGIN, CELL_MARGIN_LEFT
				+ CELL_WIDTH * 7, MONTH_TOP_MARGIN + CELL_WIDTH, paint_text);

		paint_text.setColor(0xFFFFFFFF);
		// The month is shown 1-based, so helper month 0 prints as 1.
		canvas.drawText(getYear() + "年" + (getMonth()+1) + "月", CELL_MARGIN_LEFT
				+ CELL_WIDTH / 8, WEEK_TOP_MARGIN - CELL_WIDTH / 8,
				paint_text);

		Paint paint_normal = new Paint();
		paint_normal.setColor(0xff8e8d8d);

		Paint paint_weekend = new Paint();
		paint_weekend.setColor(0xff8e8d8d);

		final int WEEKEND_HEIGHT = CELL_WIDTH / 2;

		for (int i = 0; i < 7; i++) {
			if (0 == i || 6 == i)
				canvas.drawRect(CELL_MARGIN_LEFT + CELL_WIDTH * i,
						WEEK_TOP_MARGIN, CELL_MARGIN_LEFT + CELL_WIDTH
								* (i + 1), WEEK_TOP_MARGIN + WEEKEND_HEIGHT,
						paint_weekend);
			else
				canvas.drawRect(CELL_MARGIN_LEFT + CELL_WIDTH * i,
						WEEK_TOP_MARGIN, CELL_MARGIN_LEFT + CELL_WIDTH
								* (i + 1), WEEK_TOP_MARGIN + WEEKEND_HEIGHT,
						paint_normal);
			// Each label is shifted by (CELL_WIDTH - text_size) / 2 to centre a glyph about
			// text_size wide. Its baseline sits in the label band just above the grid.
			canvas.drawText(weekends[i], CELL_MARGIN_LEFT + CELL_WIDTH * i
					+ (CELL_WIDTH - text_size) / 2, CELL_MARGIN_TOP
					- (CELL_WIDTH / 2 - text_size) / 2, paint_text);
		}

		final Calendar today = Calendar.getInstance();

		today.get(Calendar.DATE);

		// Paint order is backgrounds, today marker, picked-day highlight, grid lines and finally
		// day numbers on top.
		for (int i = 0; i < mDecoraOld.length; i++) {
			if (null != mDecoraOld[i]) {
				mDecoraOld[i].draw(canvas);
			}
		}

		if (mDecoration != null && null != mToday) {
			mDecoration.draw(canvas);
		}

		// The highlight stays where it was set until initCells places it anew.
		if (null != mDecoraClick.getBounds()) {
			mDecoraClick.draw(canvas);
		}

		Paint paint = new Paint();
		paint.setColor(0xffc7c7c7);

		// Seven 2-pixel horizontal lines mark the row boundaries 0 to 6.
		for (int i = 0; i < 7; i++) {
			canvas.drawRect(CELL_MARGIN_LEFT, CELL_MARGIN_TOP + CELL_HEIGH * i
					- 1, CELL_MARGIN_LEFT + CELL_WIDTH * 7, CELL_MARGIN_TOP
					+ CELL_HEIGH * i + 1, paint);
		}

		// The bound i <= 7 gives eight vertical lines, including both outer edges.
		for (int i = 0; i <= 7; i++) {
			canvas.drawRect(CELL_MARGIN_LEFT + CELL_WIDTH * i - 1,
					CELL_MARGIN_TOP, CELL_MARGIN_LEFT + CELL_WIDTH * i + 1,
					CELL_MARGIN_TOP + CELL_HEIGH * 6, paint);
		}

		for (CalendarCell[] xs : mCells)
			for (CalendarCell x : xs)
				x.draw(canvas);
	}

	/**
	 * These are weekday cells of the shown month; their text uses COLOR_WEEKEND.
	 */
	private class BaseCell extends CalendarCell {

		public BaseCell(int dayOfMon, Rect rect, float s) {
			super(dayOfMon, rect, s);

			this.mPaint.setColor(COLOR_WEEKEND);
		}

	}

	/**
	 * These are Sunday and Saturday cells of the shown month.
	 */
	private class RedCell extends CalendarCell {

		public RedCell(int dayOfMon, Rect rect, float s) {
			super(dayOfMon, rect, s);

			this.mPaint.setColor(COLOR_WEEKEND);
		}

	}

	/**
	 * These are trailing days of the next month.
	 */
	private class LTGrayCell extends CalendarCell {

		public LTGrayCell(int dayOfMon, Rect rect, float s) {
			super(dayOfMon, rect, s);

			this.mPaint.setColor(COLOR_NEXT_MONTH);
		}

	}

	/**
	 * These are leading days of the previous month.
	 */
	private class GrayCell extends CalendarCell {

		public GrayCell(int dayOfMon, Rect rect, float s) {
			super(dayOfMon, rect, s);

			this.mPaint.setColor(COLOR_PREVIOUS_MONTH);
		}

	}

}
