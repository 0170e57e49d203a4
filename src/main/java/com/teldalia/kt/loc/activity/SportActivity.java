/*
 * Shows a tracked wearer's daily step count against a step target, with distance and calories
 * derived from height and weight, star flags for the days of the week on which the target was met,
 * and a browsable history of up to 30 past days. onCreate binds views, requests today's data and
 * the last 30 days of activity over SocketManager, and registers a receiver for the results.
 * Shared fields carry the state: steps and stepsTarget hold today's live values, historyOffset
 * says how many days back the screen is showing, and baseTime anchors every date computed from it.
 * goBackDay, goForwardDay and the calendar popup all move historyOffset and then redraw through
 * showToday, showDayData or showEmptyDay.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.ActivityData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.widget.InputDialog;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyCalendarView;
import com.teldalia.kt.res.widget.RoundProgressBar;
import com.teldalia.kt.res.widget.StarView;
import com.teldalia.kt.utils.DateUtil;
import com.teldalia.kt.utils.DisplayUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SportActivity extends CustomTitleBarActivity {

	private CircleImageView headImage;
	private TextView nameView, rewardView;
	StarView starView;
	private LinearLayout historyLeft, historyRight;
	private ImageView penImage;
	/**
	 * Today's step goal, used as the divisor for progressPercent, so it must be non-zero whenever
	 * showToday or initData runs.
	 */
	int stepsTarget;
	RoundProgressBar targetProgress;
	TextView targetView;
	TextView stepsView, distanceView, energyView;
	TextView detailView;
	LinearLayout targetLayout;
	MyCalendarView calendarView;
	private PopupWindow popupWindow;
	/**
	 * Seven 0/1 flags for the current week, Monday at index 0 and Sunday at index 6, where 1 means
	 * the target was met that day.
	 */
	int[] weekScores;
	/**
	 * Date strings from DisplayUtil.formatString for days on which the target was met; the
	 * calendar popup marks these days.
	 */
	ArrayList<String> completedDays;
	/**
	 * Position of today in a Monday-first week; set in requestActivityTarget.
	 */
	int todayIndex;

	InputDialog inputDialog;
	Timer timer;
	private TimerTask timerTask;
	int steps;
	private Wearer wearer;
	int progressPercent = 0;
	/**
	 * How many days before baseTime are on screen: 0 is today, and goBackDay caps it at 30.
	 */
	int historyOffset = 0;
	int timerCount = 0;
	/**
	 * The moment of the last target request; history dates are derived as baseTime minus whole
	 * days.
	 */
	private long baseTime;
	private List<ActivityData> activityList;
	/**
	 * Blocks requestActivityTarget from sending again; it is set when a request is sent or when
	 * the target dialog is opened.
	 */
	private boolean requestPending = false;
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport);

		if (LoveSdk.getLoveSdk().trackerLocs != null && LoveSdk.getLoveSdk().trackerLocs.size() > 0) {
			LoveSdk.getLoveSdk().trackerLocs.get(LoveSdk.getLoveSdk().wearer.imei);
		}
		if (LoveSdk.getLoveSdk().wearer != null) {
			// The stored target is read before the views are filled and before initData divides by
			// it.
			stepsTarget = PreferenceUtil.getSportTarget(getApplicationContext(), LoveSdk.getLoveSdk().wearer.getWearerId());
		}
		// Binds the views first, because initData and setListeners use the fields it assigns.
		registerActionReceiver();
		initData();
		setListeners();
		registerActionReceiver2();
		// Registers this screen in AppUtils.activityS; onDestroy removes it.
		AppUtils.activityS.add(this);
	}

	/**
	 * Looks up and styles the views, builds the calendar popup and fills the header with the
	 * wearer's picture, name, steps and target.
	 */
	private void registerActionReceiver() {
		arrowImage.setVisibility(View.VISIBLE);
		nameView = (TextView) this.findViewById(R.id.name_view);
		starView = (StarView) this.findViewById(R.id.startview);
		rewardView = (TextView) this.findViewById(R.id.reward_view);
		penImage = (ImageView) this.findViewById(R.id.pen_modify);
		historyLeft = (LinearLayout) this.findViewById(R.id.sport_history_left);
		historyRight = (LinearLayout) this.findViewById(R.id.sport_history_right);
		historyRight.setVisibility(View.INVISIBLE);
		targetProgress = (RoundProgressBar) this.findViewById(R.id.history_target);
		targetView = (TextView) this.findViewById(R.id.target_view);
		targetLayout = (LinearLayout) this.findViewById(R.id.ll_sport_target);
		stepsView = (TextView) this.findViewById(R.id.steps_view);
		distanceView = (TextView) this.findViewById(R.id.distance_view);
		energyView = (TextView) this.findViewById(R.id.energy_view);
		headImage = (CircleImageView) this.findViewById(R.id.id_head);
		detailView = (TextView) this.findViewById(R.id.tv_detail_msg);

		targetProgress.setMax(100);
		targetProgress.setCricleProgressColor(0xFFFF7243);
		targetProgress.setCricleColor(getResources().getColor(R.color.v5_common_blue_color));
		targetProgress.setTextSize(DisplayUtil.sp2px(this, 40));
		targetProgress.setTextColor(getResources().getColor(R.color.color_gray_text2));
		targetProgress.setRoundWidth(DisplayUtil.dip2px(this, 19));
		initCalendarPopup();
		
		// A cached picture keyed by wearer id takes priority; without one, gender 0 picks the girl
		// default and any other value picks the generic default.
		Bitmap bmp = LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().wearer.getWearerId());

		if (bmp==null) {
			if (LoveSdk.getLoveSdk().wearer!=null && LoveSdk.getLoveSdk().wearer.gender==0) {
				Bitmap b =  BitmapFactory.decodeResource(getResources(), R.drawable.default_img_girl);
				headImage.setImageBitmap(b);
			}else {
				Bitmap b =  BitmapFactory.decodeResource(getResources(), R.drawable.default_img);
				headImage.setImageBitmap(b);
			}
		}else {
			headImage.setImageBitmap(bmp);
		}
		
		nameView.setText(LoveSdk.getLoveSdk().wearer.getWearerName());
		stepsView.setText(steps + "");
		targetView.setText(stepsTarget + "");
		showDateTitle(DisplayUtil.formatString(new Date()));
	}

	

	/**
	 * Redraws the screen for one stored day and recomputes the stars for the week that contains
	 * it.
	 */
	private void showDayData(ActivityData data) {
		if (data.stepsTarget > 1) {
			// Integer percent, e.g. 4500 steps against 6000 gives 75; a target of 0 or 1 gives 0.
			progressPercent = data.steps * 100 / data.stepsTarget;
		} else {
			progressPercent = 0;
		}
		startProgressAnimation();
		showDateTitle(data.activityDate);
		targetView.setText(data.stepsTarget + "");
		// calcDistance returns -1 when the wearer's height is negative, and a placeholder text is
		// shown instead of a number.
		if ((calcDistance(data.steps))==-1) {
			distanceView.setText(getString(R.string.secret_text));
		}else {
			distanceView.setText(calcDistance(data.steps)+"");
		}
		
		stepsView.setText(data.steps + "");
		if ((calcCalories(data.steps, LoveSdk.getLoveSdk().wearer.weight))==-1){
			energyView.setText(getString(R.string.secret_text));
		}else {
			energyView.setText(calcCalories(data.steps, LoveSdk.getLoveSdk().wearer.weight)+"");
		}
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		int[] scores = new int[7];
		try {
			c.setTime(sdf.parse(data.activityDate));
			List<Date> weekDates = DateUtil.dateToWeek(c.getTime());
			Date today = new Date(baseTime);
			String todayStr = DisplayUtil.formatString(today);
			// For each weekday, a matching record with steps at or above its target earns a star;
			// when today's date falls in this week, the live steps and stepsTarget decide today's
			// star.
			if (activityList != null && weekDates != null) {
				for (int i = 0; i < weekDates.size(); i++) {
					for (ActivityData activity : activityList) {
						String dateString = DisplayUtil.formatString(weekDates.get(i));
						if (activity.activityDate != null && dateString.equals(activity.activityDate)) {
							if (activity.steps >= activity.stepsTarget) {
								if (activity.activityDate != null) {
									scores[i] = 1;
								}

							}
						}
						if (activity.activityDate != null && todayStr.equals(activity.activityDate)) {
							if (Integer.valueOf(DisplayUtil.formatString(weekDates.get(i))).equals(Integer.valueOf(todayStr))) {
								if (steps >= stepsTarget) {
									scores[todayIndex] = 1;
								}

							}
						}

					}

				}

			}
		} catch (Exception e) {

		}
		starView.setScore2(scores);
		showTotalSteps(scores);
	}

	/**
	 * Expects a yyyyMMdd string: characters 4 to 6 are the month and 6 to 8 the day, giving a
	 * title of "MM-dd" plus the exercise label.
	 */
	void showDateTitle(String dateStr) {
		String month = dateStr.substring(4, 6);
		String day = dateStr.substring(6, 8);
		titleText.setText(month + "-" + day + " " + getString(R.string.text_exercise));
	}

	/**
	 * Applies a target received for the wearer; the imei argument is not read here.
	 */
	void updateTarget(String imei, int target) {

			// A zero target resets steps to 0 and the target to 1, which keeps showToday from
			// dividing by zero, then asks the user for a new target and blocks further target
			// requests.
			if (target == 0) {
				steps = 0;
				stepsTarget = 1;
				historyOffset = 0;
				showToday();
				showTargetDialog();
				requestPending = true;
				return;
			}
			// Non-zero targets are saved per wearer id even when unchanged, but the screen is
			// redrawn only when the value differs, and only if today is shown.
			PreferenceUtil.setSportTarget(getApplicationContext(), LoveSdk.getLoveSdk().wearer.getWearerId(), target);
			if (stepsTarget != target) {
				stepsTarget = target;
				if (historyOffset == 0) {
					showToday();
				}
				showTotalSteps(weekScores);
			}
	

	}

	/**
	 * Sums the seven 0/1 flags, so total is the number of days the target was met; 4 or more
	 * selects the first message, e.g. {1,1,0,1,1,0,0} gives 4.
	 */
	void showTotalSteps(int[] scores) {
		int total = 0;
		for (int i = 0; i < scores.length; i++) {
			total += scores[i];
		}
		String tips;
		if (total >= 4) {
			tips = String.format(getString(R.string.text_sport_content1), total + "");
		} else {
			tips = String.format(getString(R.string.text_sport_content2), total + "");
		}
		rewardView.setText(tips);
	}

	/**
	 * Tag 0 with a down arrow marks the calendar as closed; toggleCalendar reads the same tag.
	 */
	final void collapseCalendar() {
		arrowImage.setTag(0);
		arrowImage.setImageResource(R.drawable.title_arrow_down);
	}

	/**
	 * An untagged arrow counts as closed, so the first click sets tag 1 and shows the up arrow.
	 */
	private void toggleCalendar() {
		Integer tag = (Integer) arrowImage.getTag();
		if (tag == null) {
			tag = 0;
		}
		switch (tag) {
		case 0:
			arrowImage.setTag(1);
			arrowImage.setImageResource(R.drawable.title_arrow_up);
			break;

		case 1:
			collapseCalendar();
			break;
		}
	}

	private void setListeners() {
		titleText.setOnClickListener(this);
		arrowImage.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		historyLeft.setOnClickListener(this);
		historyRight.setOnClickListener(this);
		targetProgress.setOnClickListener(this);
	}

	/**
	 * Shows zeroed stars and today's derived values, warns once when height or weight is missing,
	 * then sends the activity-amount, target and upjb requests.
	 */
	private void initData() {
		wearer = LoveSdk.getLoveSdk().getDefaultWearer();
		
		weekScores = new int[7];
		showTotalSteps(weekScores);
		starView.setScore2(weekScores);
		// stepsTarget must be non-zero at this point.
		progressPercent = steps * 100 / stepsTarget;
		if (calcDistance(steps)==-1) {
			distanceView.setText(getString(R.string.secret_text));
		}else {
			distanceView.setText(calcDistance(steps)+"");
		}
		if ((calcCalories(steps, LoveSdk.getLoveSdk().wearer.weight))==-1){
			energyView.setText(getString(R.string.secret_text));
		}else {
			energyView.setText(calcCalories(steps, LoveSdk.getLoveSdk().wearer.weight)+"");
		}
		
		
		Log.d("zdk", DisplayUtil.sp2px(this, 16) + "");
		Log.d("zdk", DisplayUtil.dip2px(this, 16) + "");
		completedDays = new ArrayList<String>();
		if (steps >= stepsTarget) {
			completedDays.add(DisplayUtil.formatString(new Date()));
		}
		
		// calcCalories also returns -1 whenever calcDistance does, so each branch shows the same
		// warning if either height or weight is negative.
		if (calcDistance(steps)==-1 && calcCalories(steps, LoveSdk.getLoveSdk().wearer.weight)==-1) {
			Toast.makeText(this, getString(R.string.sport_no_height_weight), Toast.LENGTH_LONG).show();
		}else if (calcDistance(steps)==-1) {
			Toast.makeText(this, getString(R.string.sport_no_height_weight), Toast.LENGTH_LONG).show();
		}else if (calcCalories(steps, LoveSdk.getLoveSdk().wearer.weight)==-1) {
			Toast.makeText(this, getString(R.string.sport_no_height_weight), Toast.LENGTH_LONG).show();
		}
		
		SocketManager.addActivityAmountGetPkg(LoveSdk.getLoveSdk().wearer.getWearerId());
		requestActivityTarget();
		sendUpjbCommand();
	}

	/**
	 * Sends at most one request until requestPending is cleared, and only when a real target above
	 * 1 is known.
	 */
	final void requestActivityTarget() {
		if (!requestPending) {
			Calendar instance = Calendar.getInstance();
			instance.setTime(new Date());
			baseTime = instance.getTimeInMillis();
			// Calendar.DAY_OF_WEEK is 1 for Sunday and 2 for Monday, so Monday maps to 0,
			// Wednesday (4) to 2, and Sunday (-1) wraps to 6.
			todayIndex = instance.get(Calendar.DAY_OF_WEEK) - 2 == -1 ? 6 : instance.get(Calendar.DAY_OF_WEEK) - 2;
			// 2505600000 ms is 29 days, so dateFrom to dateTo spans 30 calendar days including
			// today.
			Date from = new Date(baseTime - 2505600000L);
			Date today = new Date(baseTime - 86400000L);
			Date to = new Date(baseTime);
			String dateFrom = DisplayUtil.formatString(from);
			String dateTo = DisplayUtil.formatString(to);
			Log.d("tag", "dateFrom=" + dateFrom + "dateTo=" + dateTo);
			if (stepsTarget > 1) {
				// The waiting dialog stays up until dismissProgress is called.
				progressDialog = new CustomProgressDialog(SportActivity.this).createDialog(R.drawable.refresh_normal)
						.setMessage(getString(R.string.tips_network_waiting));
				progressDialog.show();
				SocketManager.addActivityTargetGetPkg(LoveSdk.getLoveSdk().wearer.getWearerId(), dateFrom, dateTo);
				requestPending = true;
			}
		}
	}

	/**
	 * Sends the upjb command, built from the default wearer's imei, only when FunUtils reports
	 * that this tracker supports it.
	 */
	private void sendUpjbCommand() {
		if (LoveSdk.getLoveSdk().getDefaultWearer() != null) {
			if (FunUtils.isTrackerSupportUPJB(LoveSdk.getLoveSdk().getDefaultWearer().imei)) {
				String cmd = "kt*upjb*up*" + LoveSdk.getLoveSdk().getDefaultWearer().imei + "*";
				SocketManager.addCMDSendPkg(LongSocketCmd.CMD_UPJB, LoveSdk.getLoveSdk().getDefaultWearer().imei, cmd);
			}

		}

	}

	/**
	 * These four actions are handled by SportReceiver. It must be unregistered in onDestroy.
	 */
	private void registerActionReceiver2() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teldalia.kt.actcfgget");
		filter.addAction("com.teldalia.kt.actcfgset");
		filter.addAction("com.teldalia.kt.dailyactivityget");
		filter.addAction("com.teldalia.kt.trackerldpush");
		
		registerReceiver(actionReceiver2, filter);
	}

	/**
	 * The receiver is given this activity so it can call back into the screen's methods.
	 */
	BroadcastReceiver actionReceiver2 = new SportReceiver(this);

	@SuppressLint("NewApi")
	private void showTargetDialog() {
		// non-admins may not change the target on T1506 devices
		if (wearer.isAdmin != 1) {
			// Non-admins on T1506 devices get no dialog; onClick shows them a toast for the same
			// case.
			boolean isT1506 = FunUtils.isT1506(wearer.imei);
			if (isT1506) {
				return;
			}
		}

		inputDialog = new InputDialog(this);
		inputDialog.setCancelable(true);
		inputDialog.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// Restores the target row that onClick hides while the calendar popup is open.
				targetLayout.setVisibility(View.VISIBLE);
			}
		});
		// The input starts with the target currently shown, accepts digits only, and
		// SportTargetListener handles the buttons.
		inputDialog.createDialog(getString(R.string.title_hint), getString(R.string.text_set_recent_target), targetView.getText().toString(), getString(R.string.btn_ok), getString(R.string.btn_cancel),
				new SportTargetListener(this), InputType.TYPE_CLASS_NUMBER).show();

	}

	/**
	 * Builds the calendar popup once; it is shown below the title on each title or arrow click.
	 */
	private void initCalendarPopup() {

		View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_calendar, null);
		calendarView = (MyCalendarView) view.findViewById(R.id.calendarView);
		TextView monthText = (TextView) view.findViewById(R.id.id_year_month);
		monthText.setText(calendarView.getYearAndmonth());
		// calendar上一月
		view.findViewById(R.id.id_last_month).setOnClickListener(new SportPrevMonthListener(this, monthText));
		// calendar下一月
		view.findViewById(R.id.id_next_month).setOnClickListener(new SportNextMonthListener(this, monthText));
		calendarView.setOnItemClickListener(new DayClickListener());
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Focus, outside touch and a background drawable together let a touch outside the popup
		// dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popuwindow));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new SportPopupDismissListener(this));

	}

	/**
	 * Shows the target and steps for the clicked day and moves the main view to that day.
	 */
	private class DayClickListener implements MyCalendarView.OnItemClickListener {
		@Override
		public void OnItemClick(Date date) {
			int days = daysBetween(date, new Date());
			// For today, historyOffset is set to 1 so goForwardDay steps it to 0 and redraws
			// today. Future days give a negative count and are ignored.
			if (days == 0) {
				detailView.setText(getString(R.string.target_today) + stepsTarget + getString(R.string.text_step) + "\n" + getString(R.string.actual_finished) + steps + getString(R.string.text_step));
				detailView.setVisibility(View.VISIBLE);
				historyOffset = days + 1;
				goForwardDay();
				return;
			} else if (days < 0) {
				return;
			}

			// A day with no stored record shows 0 for both target and steps.
			if (activityList != null && activityList.size() != 0) {
				boolean found = false;
				for (ActivityData data : activityList) {
					if (data.activityDate != null && data.activityDate.equals(DisplayUtil.formatString(date))) {
						detailView.setText(getString(R.string.target_today) + data.stepsTarget + getString(R.string.text_step) + "\n" + getString(R.string.actual_finished) + data.steps
								+ getString(R.string.text_step));
						detailView.setVisibility(View.VISIBLE);
						found = true;
						break;
					}
				}
				if (!found) {
					detailView.setText(getString(R.string.target_today) + "0" + getString(R.string.text_step) + "\n" + getString(R.string.actual_finished) + "0" + getString(R.string.text_step));
					detailView.setVisibility(View.VISIBLE);
				}
			} else {
				detailView.setText(getString(R.string.target_today) + "0" + getString(R.string.text_step) + "\n" + getString(R.string.actual_finished) + "0" + getString(R.string.text_step));
				detailView.setVisibility(View.VISIBLE);
			}
			// The offset is set one step short so the single step lands exactly on the clicked
			// day. For example, from offset 0 a click on a day five days back gives 4, then
			// goBackDay makes it 5; from offset 8 it gives 6, then goForwardDay makes it 5.
			if (days > historyOffset) {
				historyOffset = days - 1;
				goBackDay();
			} else {
				historyOffset = days + 1;
				goForwardDay();
			}

		}
	}

	/**
	 * Example: small at 23:00 yesterday and big at 01:00 today both become midnight, giving 1.
	 */
	private int daysBetween(Date small, Date big) {
		Calendar smallCal = Calendar.getInstance();
		smallCal.setTime(small);
		smallCal.set(Calendar.HOUR_OF_DAY, 0);
		smallCal.set(Calendar.MINUTE, 0);
		smallCal.set(Calendar.SECOND, 0);
		smallCal.set(Calendar.MILLISECOND, 0);

		Calendar bigCal = Calendar.getInstance();
		bigCal.setTime(big);
		bigCal.set(Calendar.HOUR_OF_DAY, 0);
		bigCal.set(Calendar.MINUTE, 0);
		bigCal.set(Calendar.SECOND, 0);
		bigCal.set(Calendar.MILLISECOND, 0);

		Log.d("tag", "getGapCount==" + bigCal.getTime().getTime() + "==" + smallCal.getTime().getTime());
		// Both ends are set to midnight first, so the result counts calendar days. Rounding to
		// the nearest whole day absorbs a 23- or 25-hour day.
		return (int) Math.round((bigCal.getTime().getTime() - smallCal.getTime().getTime()) / 86400000.0);
	}

	/* 计算卡路里 */
	double calcCalories(int steps, double weight) {

		if (weight < 0) {
			return -1;

		}
		int distance = calcDistance(steps);
		if (distance == -1) {
			return -1;
		}
		return 1 * distance * weight / 1000;
	}

	/* 计算距离,参数表示步数 */
	int calcDistance(int steps) {
		// a negative height means the distance cannot be computed
		if (LoveSdk.getLoveSdk().wearer.height < 0) {
			return -1;
		}
		double height = LoveSdk.getLoveSdk().wearer.height;
		double distance;
	
		if (height <= 80) {
			distance = 0.20 * steps;
		} else if (height > 80 && height <= 90) {
			distance = 0.22 * steps;
		} else if (height > 90 && height <= 100) {
			distance = 0.235 * steps;
		} else if (height > 100 && height <= 110) {
			distance = 0.265 * steps;
		} else if (height > 110 && height <= 120) {
			distance = 0.305 * steps;
		} else if (height > 120 && height <= 130) {
			distance = 0.345 * steps;
		} else if (height > 130 && height <= 140) {
			distance = 0.39 * steps;
		} else if (height > 140 && height <= 150) {
			distance = 0.445 * steps;
		} else {
			distance = 0.48 * steps;
		}
		return (int) distance;
	}

	/**
	 * Moves one day toward today. Reaching 0 restores the edit pen, hides the forward arrow and
	 * shows live data; any other offset shows the stored record for that day, or the empty layout
	 * if none matches.
	 */
	private void goForwardDay() {
		historyOffset--;
		Log.d("zdk", "index==" + historyOffset);
		if (historyOffset < 0) {
			historyOffset = 0;
			return;
		} else if (historyOffset == 0) {

			penImage.setVisibility(View.VISIBLE);
			historyRight.setVisibility(View.INVISIBLE);
			showToday();
			return;
		} else {
			historyLeft.setVisibility(View.VISIBLE);
			if (activityList != null) {
				Log.d("tag", "sport_history_left" + activityList.size());
				for (ActivityData data : activityList) {
					if (data.activityDate != null) {
						// The day is recomputed from baseTime on each iteration; a record matches
						// when its date ends with this string.
						String dateStr = DisplayUtil.formatString(new Date(baseTime - 86400000L * historyOffset));
						if (data.activityDate.endsWith(dateStr)) {
							showDayData(data);
							return;
						}
					}
				}

			}
			showEmptyDay();
		}
	}

	/**
	 * Moves one day further into the past, hides the pen because only today's target can be
	 * edited, and shows the forward arrow.
	 */
	private void goBackDay() {
		historyOffset++;
		penImage.setVisibility(View.GONE);
		historyRight.setVisibility(View.VISIBLE);
		// Past 30 days the offset is held at 30, a toast explains the limit and the back arrow is
		// hidden.
		if (historyOffset > 30) {
			historyOffset = 30;
			Toast.makeText(this, getString(R.string.not_query_more), Toast.LENGTH_SHORT).show();
			historyLeft.setVisibility(View.INVISIBLE);
			return;
		}
		if (activityList != null) {
			Log.d("tag", "sport_history_left" + activityList.size());

			for (ActivityData data : activityList) {
				if (data.activityDate != null) {
					String dateStr = DisplayUtil.formatString(new Date(baseTime - 86400000L * historyOffset));
					if (data.activityDate.endsWith(dateStr)) {
						showDayData(data);
						return;
					}
				}
			}

		}

		showEmptyDay();
	}

	/**
	 * Redraws every panel from the live steps, stepsTarget and weekScores fields.
	 */
	final void showToday() {
		progressPercent = steps * 100 / stepsTarget;
		startProgressAnimation();
		starView.setScore2(weekScores);
		showTotalSteps(weekScores);
		showDateTitle(DisplayUtil.formatString(new Date()));
		targetView.setText(stepsTarget + "");
		if (calcDistance(steps)==-1) {
			distanceView.setText(getString(R.string.secret_text));
		}else {
			distanceView.setText(calcDistance(steps)+"");
		}
		stepsView.setText(steps + "");
		if ((calcCalories(steps, LoveSdk.getLoveSdk().wearer.weight))==-1){
			energyView.setText(getString(R.string.secret_text));
		}else {
			energyView.setText(calcCalories(steps, LoveSdk.getLoveSdk().wearer.weight)+"");
		}
	}

	/**
	 * Cancels any running animation first so two updaters never write to the bar at once; a
	 * cancelled Timer cannot be rescheduled, so a new one is created.
	 */
	private void startProgressAnimation() {
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		// Past days set the bar directly; only today is animated, by SportProgressUpdater running
		// every 30 ms after a 20 ms delay, with timerCount reset to 0 first.
		if (historyOffset != 0) {
			if (progressPercent == 0) {
				targetProgress.setMax(100);
			}
			targetProgress.setProgress(progressPercent);
		} else {
			timerCount = 0;
			timer = new Timer();
			timerTask = new SportProgressUpdater(this);
			if (timer != null && timerTask != null) {
				timer.schedule(timerTask, 20, 30);
			}
		}
	}

	/**
	 * Shows placeholders for a past day with no record and rebuilds that week's stars from stored
	 * records only.
	 */
	private void showEmptyDay() {
		progressPercent = 0;
		startProgressAnimation();
		showDateTitle(DisplayUtil.formatString(new Date(baseTime - historyOffset * 86400000L)));
		targetView.setText("0");
		distanceView.setText(getString(R.string.secret_text));
		stepsView.setText(getString(R.string.secret_text));
		energyView.setText(getString(R.string.secret_text));
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		int[] scores = new int[7];
		try {
			c.setTime(sdf.parse(DisplayUtil.formatString(new Date(baseTime - historyOffset * 86400000L))));
			List<Date> weekDates = DateUtil.dateToWeek(c.getTime());
			if (activityList != null && weekDates != null) {
				for (int i = 0; i < weekDates.size(); i++) {
					for (ActivityData activity : activityList) {
						String dateString = DisplayUtil.formatString(weekDates.get(i));
						if (activity.activityDate != null && dateString.equals(activity.activityDate)) {
							// Here a star needs steps strictly above the record's target.
							if (activity.steps > activity.stepsTarget) {
								if (activity.activityDate != null) {
									scores[i] = 1;
								}

							}
						}

					}

				}

			}

		} catch (Exception e) {

		}
		starView.setScore2(scores);
		showTotalSteps(scores);
	}

	/**
	 * Loads the list of activity records from LoveSdk, takes today's live values from it and
	 * builds completedDays and weekScores. On an empty list it clears both lists, shows a toast
	 * and returns without redrawing.
	 */
	final void loadActivityList() {
		Calendar time = Calendar.getInstance();
		time.setTime(new Date());
		String today = DisplayUtil.formatString(new Date(baseTime));
		activityList = LoveSdk.getLoveSdk().activities;
		if (activityList == null || activityList.size() < 1) {
			activityList = new ArrayList<ActivityData>();
			completedDays = new ArrayList<String>();
			Toast.makeText(this, getString(R.string.history_null), Toast.LENGTH_SHORT).show();
			return;
		}
		for (ActivityData data : activityList) {
			if (data.activityDate != null && today.equals(data.activityDate)) {
				// Today's record overrides the live values only when they are usable: steps above
				// 0 and a target above 1.
				if (data.steps > 0) {
					steps = data.steps;
				}
				if (data.stepsTarget > 1) {
					stepsTarget = data.stepsTarget;
				}

			}
			if (data.steps > data.stepsTarget) {
				if (data.activityDate != null) {
					completedDays.add(data.activityDate);

				}

			}

		}
		if (steps >= stepsTarget) {
			completedDays.add(DisplayUtil.formatString(new Date()));
		}
		// Fills Monday through today: index i is todayIndex − i days before baseTime. For example,
		// with todayIndex 2, index 0 is two days back, which is Monday.
		for (int i = 0; i <= todayIndex; i++) {
			for (String day : completedDays) {
				if (day.equals(DisplayUtil.formatString(new Date(baseTime - 86400000L * (todayIndex - i))))) {
					weekScores[i] = 1;
				}
			}
		}
		showToday();

	}

	/**
	 * Skips the dismiss when the activity is finishing or the dialog is not showing.
	 */
	final void dismissProgress() {
		if (!isFinishing() && (progressDialog != null && progressDialog.isShowing())) {

			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();

		// The popup is dismissed before finish so it is not left attached to a closing window.
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			this.finish();
		} else if (vid == R.id.ivTitleName || vid == R.id.img_arrow) {
			toggleCalendar();
			// The completed days are passed to the calendar only when there are some, then the
			// target row is hidden while the popup is open.
			if (completedDays.size() != 0) {
				calendarView.setCompletedDays(completedDays);
			}
			targetLayout.setVisibility(View.INVISIBLE);
			popupWindow.showAsDropDown(titleText);
		} else if (vid == R.id.history_target) {
			// The target can be changed only while today is shown.
			if (historyOffset == 0) {
				if (wearer.isAdmin != 1) {
					boolean isT1506 = FunUtils.isT1506(wearer.imei);
					if (isT1506) {
						Toast.makeText(this, getString(R.string.text_sport_target_hit), Toast.LENGTH_LONG).show();
						return;
					}
				}
				showTargetDialog();
				requestPending = true;
			}
		} else if (vid == R.id.sport_history_left) {
			goBackDay();
		} else if (vid == R.id.sport_history_right) {
			goForwardDay();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// activityList may be the same list object as LoveSdk.activities, so clearing it empties
		// that shared list too.
		if (activityList != null) {
			activityList.clear();
		}

		// Pairs with registerActionReceiver2 in onCreate.
		unregisterReceiver(actionReceiver2);
		AppUtils.activityS.remove(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Page "S" is closed here and reopened in onResume, so each visible period is tracked.
		MobclickAgent.onPageEnd("S");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("S");
		MobclickAgent.onResume(this);
	}
}
