/*
 * Shows the current LoveSdk wearer's wishes. onCreate shows the cached list at once, then
 * registers the receiver, puts up a loading dialog and sends a wishes query. Each "trackerwishes"
 * broadcast dismisses that dialog and reloads from the cache. MagicLampItemClickListener,
 * MagicLampHandler and Player's PlayProgressTask are each handed this activity or its player.
 * Player failures and its timer task report through the shared handler, and onDestroy releases the
 * player.
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.WishesData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 神灯：the wishes recorded on the watch. A voice wish (type "0") plays when tapped.
 */
public class SettingMagicLampActivity extends CustomTitleBarActivity implements View.OnClickListener {
	private ListView listView;
	WishesAdapter adapter;
	int playPosition;
	/**
	 * Stays null until something assigns it. onDestroy releases it only when it is set.
	 */
	Player player;
	Wearer wearer;
	CustomProgressDialog progressDialog;

	Handler handler = new MagicLampHandler(this);

	/**
	 * Query replies and pushes both end in "trackerwishes"; the list is read from LoveSdk.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			String msg = intent.getStringExtra("msg");
			// The list reloads on status "0" and also on any reply with an empty msg. Only a
			// failure that carries text shows a toast instead of reloading.
			if ("0".equals(intent.getStringExtra("status")) || TextUtils.isEmpty(msg)) {
				loadWishes();
			} else {
				Toast.makeText(SettingMagicLampActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Shows the cached wishes and marks them read, which clears the hub's red dot.
	 */
	final void loadWishes() {
		List<WishesData> wishes = LoveSdk.getLoveSdk().wishes.get(wearer.imei);
		// A wearer with no cached list gets an empty list, so the adapter never holds null.
		adapter.wishes = wishes != null ? wishes : new ArrayList<WishesData>();
		adapter.notifyDataSetChanged();
		// The read time is set equal to the stored update time, which is 0 when none is stored.
		// Both keys end in the imei, so each wearer is tracked apart; for example, a stored update
		// time of 5000 becomes read time 5000.
		long updateTime = Utils.getLongSharedPreferences(this, "key_wishes_updatetime" + wearer.imei, 0L, 0);
		Utils.setSharedPreferencesAll(this, Long.valueOf(updateTime), "key_wishes_readtime" + wearer.imei, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magic_lamp);
		setTitle(getString(R.string.getmore_shendeng));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		// loadWishes and the query both use wearer.imei, so wearer must be set before loadWishes
		// runs.
		wearer = LoveSdk.getLoveSdk().wearer;
		listView = (ListView) findViewById(R.id.magic_lamp_list);
		adapter = new WishesAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MagicLampItemClickListener(this));
		loadWishes();

		// The receiver is registered before the query is sent, so the reply broadcast has a
		// receiver waiting for it.
		registerReceiver(receiver, new IntentFilter("com.teldalia.kt.trackerwishes"));
		progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal)
				.setMessage(getString(R.string.common_loading));
		progressDialog.show();
		SocketManager.addTrackerWishesGetPkg(wearer.imei);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (player != null) {
			player.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	class WishesAdapter extends BaseAdapter {
		List<WishesData> wishes = new ArrayList<WishesData>();
		private LayoutInflater inflater;

		WishesAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return wishes.size();
		}

		@Override
		public Object getItem(int position) {
			return wishes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the time, play-icon visibility and icon are all set for every
			// row; a reused view then keeps none of its old state.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.magic_lamp_item, null);
			}
			WishesData wish = wishes.get(position);
			((TextView) convertView.findViewById(R.id.magic_lamp_item_time)).setText(wish.datetime);
			ImageView playView = (ImageView) convertView.findViewById(R.id.magic_lamp_item_play);
			// Only voice wishes (type "0") show the play icon. Other types hide it with GONE, so
			// it takes no space.
			playView.setVisibility("0".equals(wish.wishesType) ? View.VISIBLE : View.GONE);
			// isPlay true shows frame voice_6, false shows voice_1.
			playView.setImageResource(wish.isPlay ? R.drawable.common_recorder_voice_6 : R.drawable.common_recorder_voice_1);
			return convertView;
		}
	}

	/**
	 * Plays one wish at a time; PlayProgressTask reports the end of each track to the handler.
	 */
	class Player {
		final SettingMagicLampActivity activity = SettingMagicLampActivity.this;
		MediaPlayer mediaPlayer;
		private Timer timer = new Timer();

		Player() {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// The timer starts with construction. PlayProgressTask runs at once and then every
			// 1000 ms until release cancels the timer.
			timer.schedule(new PlayProgressTask(this), 0, 1000);
		}

		void play(String url) {
			try {
				// reset lets one MediaPlayer be reused for each track. prepare is synchronous and
				// blocks the calling thread until the source is ready. Any failure, including a
				// bad url, sends message 2 to the handler.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(url);
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		}

		void stop() {
			// Only stops playback. The next play calls reset first, so the same player can start
			// again.
			mediaPlayer.stop();
		}

		void release() {
			// The timer is cancelled before the player is released. After this, mediaPlayer is
			// null, so play and stop must not be called; release itself checks for null and can
			// run twice.
			timer.cancel();
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}
}
