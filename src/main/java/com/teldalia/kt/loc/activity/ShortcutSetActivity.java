/*
 * Lets the user choose which functions appear as shortcuts for the current wearer. Three parallel
 * arrays, for label, icon and on/off flag, describe each function by index. onCreate loads the
 * flags stored for the wearer's name, and ShortcutAdapter draws a grid cell per icon, with a check
 * mark where the flag is nonzero. Taps go to ShortcutItemClickListener, which gets the adapter.
 * onPause writes the flags back as a comma-separated string and sets LoveSdk.cleared when they
 * differ from the stored list.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

public class ShortcutSetActivity extends CustomTitleBarActivity {

    private GridView gridView;
    /**
     * functionLabelIds, functionIconIds and functionEnabled are parallel: index i is the same
     * function in all three. Each array has 13 entries, so their order must match.
     */
    private int[] functionLabelIds = new int[] { R.string.function_loc, // 定位信息
            R.string.function_call, // 呼叫
            R.string.function_monitor, // 监听
            R.string.setting_bluetooth, // 蓝牙
            R.string.function_record, // 云录音
            R.string.getmore_history, // 历史轨迹
            R.string.function_game,
            R.string.function_collision, // 碰撞报警
            R.string.setting_lose, // 防丢器
            R.string.setting_positionto, // 位置到达
            R.string.locationalert_title,
            R.string.setting_area, // 电子栅栏
            R.string.getmore_step // 运动步数
    };

    private int[] functionIconIds = new int[] { R.drawable.btn_function_loc_n, // 定位信息
            R.drawable.btn_function_call_n, // 呼叫
            R.drawable.btn_function_monitor_n, // 监听
            R.drawable.btn_function_ble_p, // 蓝牙
            R.drawable.btn_function_record_n, // 云录音
            R.drawable.btn_function_history_n, // 历史轨迹
            R.drawable.btn_function_game_n,
            R.drawable.btn_function_collision_n, // 碰撞报警
            R.drawable.btn_function_drop_on, // 防丢器
            R.drawable.btn_function_arrival_n, // 位置到达
            R.drawable.btn_function_loctionalert_on,
            R.drawable.btn_function_railings_on, // 电子栅栏
            R.drawable.btn_function_sport_n // 运动步数
    };

	/**
	 * Only a starting value, with the first five functions on. onCreate replaces it with the
	 * stored list, which must have at least as many entries as functionIconIds because getView
	 * indexes it by the same position.
	 */
	int[] functionEnabled = new int[] { 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut);
        // Loads the stored flags before initViews builds the adapter, so the first draw shows the
        // saved choices.
        registerActionReceiver();
        initViews();
        AppUtils.activityS.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.activityS.remove(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves on every pause, so leaving the screen or moving it to the background both persist
        // the current flags.
        saveShortcuts();
        MobclickAgent.onPageEnd("Q");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Q");
    }

    private void registerActionReceiver() {
        // Reads the list stored under the current wearer's name, the same name that saveShortcuts
        // uses to build its key.
        functionEnabled = Utils.getFunctionList(this, LoveSdk.getLoveSdk().wearer.getWearerName());
    }

    class ShortcutAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ShortcutAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The grid size comes from the icon array, so a label or flag array shorter than it
            // would fail in getView.
            return functionIconIds.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated only when there is no recycled view; a recycled view reuses
            // the ViewHolder kept in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.shortcut_item, null);
                holder = new ViewHolder();

                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.iconView = (ImageView) convertView.findViewById(R.id.image);
                holder.genderView = (ImageView) convertView.findViewById(R.id.gender);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(functionLabelIds[position]);
            holder.iconView.setImageResource(functionIconIds[position]);
            // A zero flag hides the marker and also sets the unchecked image; a nonzero flag shows
            // the checked image.
            if (functionEnabled[position] == 0) {
                holder.genderView.setVisibility(View.GONE);
                holder.genderView.setImageResource(R.drawable.btn_unchecked);
            } else {
                holder.genderView.setImageResource(R.drawable.btn_checked);
                holder.genderView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView genderView;
            public TextView titleView;
            public ImageView iconView;
        }
    }

    /**
     * Decides by comparing the label text, not by index. Game and step check code 102, record
     * checks 101, and position-arrival and location-alert both check 103. Every other label
     * returns true.
     */
    boolean isFunctionSupported(int which) {
        String text = getString(functionLabelIds[which]);
        boolean res = true;
        if (text.equals(getString(R.string.function_game))) {
            res = LoveSdk.getLoveSdk().getDefaultWearer().isFunSupport(102);
        } else if (text.equals(getString(R.string.function_record))) {
            res = LoveSdk.getLoveSdk().getDefaultWearer().isFunSupport(101);
        } else if (text.equals(getString(R.string.setting_positionto))) {
            res = LoveSdk.getLoveSdk().getDefaultWearer().isFunSupport(103);
        }else if (text.equals(getString(R.string.locationalert_title))) {
            res = LoveSdk.getLoveSdk().getDefaultWearer().isFunSupport(103);
        }else if (text.equals(getString(R.string.getmore_step))) {
            res = LoveSdk.getLoveSdk().getDefaultWearer().isFunSupport(102);
        }
        return res;
    }

    private void initViews() {
        setTitle(R.string.getmore_shortcut);
        leftButton.setOnClickListener(new ShortcutSetCloseListener(this));
        gridView = (GridView) findViewById(R.id.gridview);
        ShortcutAdapter shortcutAdapter = new ShortcutAdapter(this);
        gridView.setAdapter(shortcutAdapter);
        gridView.setOnItemClickListener(new ShortcutItemClickListener(this, shortcutAdapter));
    }

    private void saveShortcuts() {
        // Compares with the stored list before it is overwritten, so cleared is true only when
        // this visit changed some flag.
        LoveSdk.getLoveSdk().cleared = (Arrays.equals(functionEnabled, Utils.getFunctionList(this, LoveSdk.getLoveSdk().wearer.getWearerName())) == false);

        // Each flag is followed by a comma, so flags {1,0} produce "1,0,".
        StringBuffer buff = new StringBuffer();
        for (int i : functionEnabled) {
            buff.append(i).append(",");
        }
        // The key is per wearer name, and SocketManager.loginMethod is passed along with it.
        Utils.setSharedPreferencesAll(this, buff.toString(), "key_shortcut_" + LoveSdk.getLoveSdk().wearer.getWearerName(), SocketManager.loginMethod);
    }
}
