/*
 * Month grid built once in the constructor: a header row from the week-name array, then six rows
 * of seven TextViews. month holds midnight on the first of the shown month; refresh walks a copy
 * of it across the 42 cells and tags only the days of that month. Navigation and setCompletedDays
 * re-run refresh, and clicks report the tagged Date.
 */
package com.teldalia.kt.res;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 月历：一行星期表头加六行日期，从当月开始，点某一天时把那天零点的 Date 交给 OnItemClickListener。
 * setCompletedDays 传入的 yyyyMMdd 日期用蓝底标出
 */
public class MyCalendarView extends LinearLayout implements View.OnClickListener {

	public interface OnItemClickListener {
		void OnItemClick(Date date);
	}

	/**
	 * Kept on day 1 at 00:00:00.000, so adding months never spills over a short month and every
	 * tagged Date is a midnight.
	 */
	private final Calendar month = Calendar.getInstance();
	/**
	 * Six weeks is enough for any month: a 31-day month starting on Saturday fills exactly six
	 * rows.
	 */
	private final TextView[] cells = new TextView[42];
	private List<String> completedDays = new ArrayList<String>();
	private OnItemClickListener listener;

	public MyCalendarView(Context context) {
		this(context, null);
	}

	public MyCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		String[] week = context.getResources().getStringArray(R.array.res_week_head);
		LinearLayout head = newRow();
		for (String name : week) {
			head.addView(newCell(name));
		}
		for (int i = 0; i < cells.length; i++) {
			// A new row starts every seven cells, and each cell is added to the last child, which
			// is that newest row.
			if (i % 7 == 0) {
				newRow();
			}
			cells[i] = newCell(null);
			cells[i].setOnClickListener(this);
			((LinearLayout) getChildAt(getChildCount() - 1)).addView(cells[i]);
		}
		refresh();
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(getContext());
		// Height 0 with weight 1 splits the height equally among the header and six date rows.
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		return row;
	}

	private TextView newCell(String text) {
		TextView cell = new TextView(getContext());
		cell.setGravity(Gravity.CENTER);
		cell.setText(text);
		cell.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return cell;
	}

	private void refresh() {
		// Working on a clone leaves month untouched. Calendar numbers Sunday as 1, so if the 1st
		// is a Wednesday (4), day moves back 3 days; the grid starts on Sunday whatever the
		// locale, and the header array must use the same order.
		Calendar day = (Calendar) month.clone();
		// 第一格是当月 1 号所在那一周的星期日
		day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		int blue = getResources().getColor(R.color.v5_common_blue_color);
		for (TextView cell : cells) {
			// Cells from neighbouring months are blanked, left untagged and disabled.
			boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
			// Days match as yyyyMMdd strings formatted with Locale.US; order and duplicates in the
			// list make no difference.
			boolean completed = completedDays.contains(format.format(day.getTime()));
			cell.setText(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
			cell.setTag(inMonth ? day.getTime() : null);
			cell.setEnabled(inMonth);
			cell.setBackgroundColor(inMonth && completed ? blue : Color.TRANSPARENT);
			cell.setTextColor(inMonth && completed ? Color.WHITE : Color.BLACK);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() != null && listener != null) {
			listener.OnItemClick((Date) v.getTag());
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/** 例如 "2014年3月" */
	public String getYearAndmonth() {
		// MONTH is zero-based, hence the +1.
		return getContext().getString(R.string.res_year_month, month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
	}

	public void showLastMonth() {
		month.add(Calendar.MONTH, -1);
		refresh();
	}

	public void showNextMonth() {
		month.add(Calendar.MONTH, 1);
		refresh();
	}

	/** 回到今天所在的月份 */
	public void back2NowMonth() {
		Calendar now = Calendar.getInstance();
		// Only year, month and day are set; the hour and smaller fields are still zero from the
		// constructor.
		month.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
		refresh();
	}

	public void setCompletedDays(List<String> days) {
		// The list is kept by reference, so changes made to it later show up at the next refresh.
		completedDays = days;
		refresh();
	}
}
