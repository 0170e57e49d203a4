/*
 * Edits the family phone numbers of the default wearer, held as a map from zero-based slot to
 * mobile string. refreshLayout fills that map from the LoveSdk.familyNumbers cache on top of eight
 * empty slots and hands it to the adapter, which draws at least eight rows; each row's text field
 * gets a NumberEditWatcher with the adapter and row holder. For tracker types above 3 a footer
 * adds empty slots, up to 60. Saving checks the entries, turns them into FamilyNumber objects with
 * one-based indexes, queues them through SocketManager and shows a progress dialog. A
 * FamilyNumReceiver built with this activity is registered for three actions.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 亲情号码界面
 * 
 */
@SuppressLint("UseSparseArrays")
public class SettingFamilyNumActivity extends CustomTitleBarActivity implements View.OnClickListener {
	Wearer wearer;
	private ListView listView;
	/**
	 * Replaced by the cached list on each query or refresh; it may be null when the cache has no
	 * entry.
	 */
	public List<FamilyNumber> numbers = new ArrayList<FamilyNumber>();
	/**
	 * Rebuilt on each save attempt, holding the numbers last sent.
	 */
	public List<FamilyNumber> pendingNumbers = new ArrayList<FamilyNumber>();
	private FamilyNumAdapter adapter;
	CustomProgressDialog progressDialog;
	/**
	 * refreshLayout refills this map and hands the same instance to the adapter; the footer later
	 * replaces the adapter's map with a copy.
	 */
	private Map<Integer, String> numberMap = new HashMap<Integer, String>();
	BroadcastReceiver receiver = new FamilyNumReceiver(this);

	private void registerActionReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.teldalia.kt.familynumberquery");
		intentFilter.addAction("com.teldalia.kt.familynumberpush");
		intentFilter.addAction("com.teldalia.kt.familynumberset");
		registerReceiver(receiver, intentFilter);
	}

	// 处理亲情号码查询动作
	void refreshLayout(String err, String errMsg) {
		// err "0" means success; any other value only shows errMsg and leaves the list unchanged.
		if ("0".equals(err)) {// 没有错误
			numbers = LoveSdk.getLoveSdk().familyNumbers.get(wearer.imei);
			numberMap.clear();
			// Pre-fills slots 0 to 7 with "" so eight rows exist: with 3 cached numbers, slots 0
			// to 2 hold them and 3 to 7 stay empty.
			for (int j = 0; j < 8; j++) {
				numberMap.put(j, "");
			}
			// The map is only handed to the adapter when at least one number is cached; more than
			// eight numbers add keys past 7.
			if (null != numbers && numbers.size() > 0) {
				for (int i = 0; i < numbers.size(); i++) {
					numberMap.put(i, numbers.get(i).mobile);
				}

				adapter.setNumbers(numberMap);
			}
		} else {
			Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		}
	}

	// 亲情号码查询请求
	private void queryFamilyNumbers() {
		if (wearer != null) {
			// The query is queued, then any cached numbers are shown right away through the
			// success path without waiting.
			SocketManager.addFamilyNumbersQueryPkg(wearer.imei);
			numbers = LoveSdk.getLoveSdk().familyNumbers.get(wearer.imei);
			if (numbers != null) {
				refreshLayout("0", "");
			}
		}
	}

	/**
	 * 初始化子功能控件
	 */
	private void initViews() {
		wearer = LoveSdk.getLoveSdk().getDefaultWearer();

		setTitle(getString(R.string.set_familynum_title));

		leftButton.setVisibility(View.VISIBLE);// 显示左侧按钮
		leftButton.setOnClickListener(this);

		rightText.setVisibility(View.VISIBLE);// 显示右侧按钮
		rightText.setText(getString(R.string.setting_save));
		rightText.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.set_familynum_list);// 列表视图对象

		adapter = new FamilyNumAdapter(this);

		// The add-row footer exists only for tracker types above 3; lower types keep eight fixed
		// rows.
		if (wearer != null && LoveSdk.getLoveSdk().getTrackerType(wearer.imei) > 3) {
			View footerView = LayoutInflater.from(this).inflate(R.layout.quiettime_list_footer, null);
			footerView.setOnClickListener(new AddNumberClickListener());
			listView.addFooterView(footerView);
		}

		// The footer is added before setAdapter, and the adapter gets no numbers until
		// refreshLayout runs.
		listView.setAdapter(adapter);// 为列表数据配置数据处理器
	}

	// 添加亲情号码
	class AddNumberClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Copies keys 0 to size-1 from the adapter's map, so it relies on those keys being
			// contiguous from 0.
			Map<Integer, String> tempNumberMap = new HashMap<Integer, String>();
			tempNumberMap.clear();

			for (int m = 0; m < adapter.numberMap.size(); m++) {
				tempNumberMap.put(m, adapter.numberMap.get(m));
			}
			// Adds one empty slot at key size, up to 60: with 8 slots key 8 is added and the list
			// grows to 9 rows; at 60 a hint toast is shown instead.
			if (tempNumberMap.size() < 60) {
				tempNumberMap.put(tempNumberMap.size(), "");
				adapter.setNumbers(tempNumberMap);
			} else {
				Toast.makeText(SettingFamilyNumActivity.this, getString(R.string.set_familynum_hint), Toast.LENGTH_SHORT).show();
			}

		}
	}

	final void finishActivity() {
		finish();
	}

	// 保存亲情号码
	private void saveFamilyNumbers() {
		doSaveFamilyNumbers();
	}

	private void doSaveFamilyNumbers() {
		// Without a network only a toast is shown and nothing is queued.
		if (SocketUtils.hasNetwork(this)) {
			pendingNumbers = new ArrayList<FamilyNumber>();
			pendingNumbers.clear();
			// First pass: any non-empty entry shorter than 2 characters, such as "5", aborts the
			// whole save before anything is queued; empty entries are skipped.
			for (int m = 0; m < adapter.numberMap.size(); m++) {
				if (adapter.numberMap.get(m) != null && !adapter.numberMap.get(m).toString().equals("")) {
					if (adapter.numberMap.get(m).toString().length() < 2) {
						Toast.makeText(this, getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
						return;
					}

				}
			}
			// Second pass: empty slots are skipped and slot n becomes index n+1, so filled slots 0
			// and 2 are sent as indexes 1 and 3, keeping the gap.
			for (int n = 0; n < adapter.numberMap.size(); n++) {
				if (adapter.numberMap.get(n) != null && !adapter.numberMap.get(n).toString().equals("")) {
					pendingNumbers.add(new FamilyNumber(n + 1, adapter.numberMap.get(n)));
				}
			}

			// The dialog is shown only when a request was queued; it is not dismissed in this
			// method.
			if (wearer != null) {
				SocketManager.addFamilyNumbersSetPkg(wearer.imei, pendingNumbers);
				progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.setting));
				progressDialog.show();
			}
		} else {
			Toast.makeText(SettingFamilyNumActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		// The right text saves, the left button closes.
		if (v.getId() == R.id.ivTitleBtnRightText) {
			saveFamilyNumbers();// 保存亲情号码
		} else if (v.getId() == R.id.ivTitleBtnLeftButton) {
			finishActivity();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_familymembers);// 设置界面布局器
		initViews();// 初始化控件
		queryFamilyNumbers();// 查询亲情号码
		registerActionReceiver();// 注册广播
		// Added to AppUtils.activityS here and removed again in onDestroy.
		AppUtils.activityS.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		AppUtils.activityS.remove(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FN");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FN");
		MobclickAgent.onResume(this);
	}

	/**
	 * 亲情号码列表的适配器
	 * 
	 */
	class FamilyNumAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		/**
		 * Replaced by setNumbers, so it is the same map the caller passed in.
		 */
		public Map<Integer, String> numberMap = new HashMap<Integer, String>();;
		public int cachedCount = 0;

		public FamilyNumAdapter(Context context) {
			this.context = context;
		}

		// 最大序号加一
		private int computeCount() {
			int maxCount = 0;
			Set<Map.Entry<Integer, String>> set = numberMap.entrySet();
			for (Iterator<Map.Entry<Integer, String>> it = set.iterator(); it.hasNext();) {
				Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) it.next();
				if (maxCount < entry.getKey()) {
					maxCount = entry.getKey();
				}
			}
			return maxCount + 1;
		}

		public void setNumbers(Map<Integer, String> numberList) {
			numberMap = numberList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Always at least eight rows; only a map with more than eight entries uses the largest
			// key plus one.
			int count = 8;
			if (numberMap.size() > 8) {
				count = computeCount();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NumberViewHolder holder;
			if (convertView == null) {
				holder = new NumberViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.familynum_list_item, null);
				holder.indexView = (TextView) convertView.findViewById(R.id.familynum_item_index);
				holder.iconView = (ImageView) convertView.findViewById(R.id.familynum_item_icon);
				holder.nameLabel = (TextView) convertView.findViewById(R.id.familynum_item_tv_name);
				holder.nameEdit = (EditText) convertView.findViewById(R.id.familynum_item_et_name);
				holder.hintView = (ImageView) convertView.findViewById(R.id.familynum_item_hint);
				// The field's tag is reset to the current position on every bind, since recycled
				// rows move between positions.
				holder.nameEdit.setTag(position);
				convertView.setTag(holder);

			} else {
				holder = (NumberViewHolder) convertView.getTag();
				holder.nameEdit.setTag(position);
			}

			// The first three rows are drawn in yellow with the yellow icon; later rows use gray
			// text and the blue icon.
			if (position < 3) {
				holder.indexView.setTextColor(context.getResources().getColor(R.color.color_yellow_text));
				holder.nameEdit.setTextColor(context.getResources().getColor(R.color.color_yellow_text));
				holder.iconView.setImageResource(R.drawable.icon_qinqing_huang);
			} else {
				holder.indexView.setTextColor(context.getResources().getColor(R.color.color_blackgray_text));
				holder.nameEdit.setTextColor(context.getResources().getColor(R.color.color_blackgray_text));
				holder.iconView.setImageResource(R.drawable.icon_qinqing_lan);
			}

			// Labels are one-based: position 0 shows "1".
			holder.indexView.setText(position + 1 + "");

			// Positions with no key in the map show an empty field.
			if (position <= numberMap.size()) {
				if (numberMap.containsKey(position)) {
					holder.nameEdit.setText(numberMap.get(position));
				} else {
					holder.nameEdit.setText("");
				}
			} else {
				holder.nameEdit.setText("");
			}
			// The hint is shown only on the eighth row and only for tracker types below 4.
			if (position == 7 && wearer != null && LoveSdk.getLoveSdk().getTrackerType(wearer.imei) < 4) {
				holder.hintView.setVisibility(View.VISIBLE);
			} else {
				holder.hintView.setVisibility(View.GONE);
			}

			// The watcher gets this adapter and the row holder, whose field tag holds the current
			// position.
			holder.nameEdit.addTextChangedListener(new NumberEditWatcher(this, holder));// 为号码输入框添加内容监听器
			return convertView;

		}

	}

	static class NumberViewHolder {
		ImageView iconView;
		TextView indexView;
		TextView nameLabel;
		EditText nameEdit;
		ImageView hintView;
	}
}
