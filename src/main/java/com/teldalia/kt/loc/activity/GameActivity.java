/*
 * Shows a screen for switching one of three wearer games (gun, drum, magic wand) on or off and for
 * picking the left or right hand. On creation it restores the last game state, first from the
 * in-memory game map for the default wearer and otherwise from a preference string, dropping any
 * game older than the configured duration. Tapping the start button sends an open or close request
 * over the long socket and sets gameState right away. The registered receiver then triggers
 * handleGameResult, which reads that gameState to report the outcome and redraw. When the screen
 * is destroyed, the current game, state and start time are written back as "game&state&startTime".
 */
package com.teldalia.kt.loc.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.GameData;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GameActivity extends CustomTitleBarActivity {
    
    Wearer wearer;
    
    /**
     * These codes are what currentGame holds and what is persisted; gun, drum and magic map to
     * pager pages 0, 1 and 2 and to request types 0, 1 and 2.
     */
    public static final String GAME_GUN = "gun";
    public static final String GAME_DRUM = "gu";
    public static final String GAME_MAGIC = "mfb";

    private TextView gunText; // 枪
    private TextView drumText; // 鼓
    private TextView magicWandText; // 魔法杖

    private ViewPager gamePager; // 游戏界面切换滑动组件
    private TextView gameStartButton; // 游戏开始按钮

    LinearLayout handLayout;
    private RelativeLayout leftLayout; // 选择左手布局
    private RelativeLayout rightLayout; // 选择右手布局
    private TextView leftText2;
    private TextView rightText2;

    CustomProgressDialog progressDialog; // 显示开启/关闭游戏对话框

    String currentGame = GAME_GUN; // 初始默认枪界面
    public static final int GAME_DISABLED = 0; // 游戏关闭状态码
    public static final int GAME_ENABLED = 1; // 游戏开启状态码
    /**
     * Overall on/off state, which drives the start button and hand panel; toggleGame sets it
     * before the device replies, so handleGameResult can tell which way the request went.
     */
    int gameState = GAME_DISABLED;
    
    /**
     * The hand code is sent as the last argument of every open or close request.
     */
    public static final String GAME_HAND_LEFT = "0"; // 左手状态码
    public static final String GAME_HAND_RIGHT = "1"; // 右手状态码，开始时初始化为右手
    private String selectedHand = GAME_HAND_RIGHT;

    // 各游戏的开启状态
    int gunEnabled = GAME_DISABLED, drumEnabled = GAME_DISABLED, magicEnabled = GAME_DISABLED;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    BroadcastReceiver gameReceiver = new GameStateReceiver(this);
    /**
     * Start time of the running game as a millisecond string; it stays null until an open
     * succeeds, and is then persisted and checked for timeout on the next launch.
     */
    private String startTime;

    @Override
    protected void onCreate(Bundle arg0) {
        // loadGameState runs before initViews because initViews reads gameState and currentGame to
        // pick the button style and the starting page.
        super.onCreate(arg0);
        setContentView(R.layout.activity_game);
        loadGameState();
        initViews();
        bindClickListeners();
        registerActionReceiver();
        updateHandSelection();
        AppUtils.activityS.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        unregisterReceiver(gameReceiver);
        // If no single game is marked enabled, the state is saved as disabled even when gameState
        // says otherwise; with no start time the saved string ends in "null", which loadGameState
        // skips over.
        if (gunEnabled != GAME_ENABLED && drumEnabled != GAME_ENABLED && magicEnabled != GAME_ENABLED) {
            String game = currentGame + "&" + GAME_DISABLED + "&" + startTime;
            if (LoveSdk.getLoveSdk().wearer != null)
                Utils.setSharedPreferencesAll(this, game, "key_game_" + LoveSdk.getLoveSdk().wearer.getWearerName(),
                        SocketManager.loginMethod);
        } else {
            String game = currentGame + "&" + gameState + "&" + startTime;
            if (LoveSdk.getLoveSdk().wearer != null)
                Utils.setSharedPreferencesAll(this, game, "key_game_" + LoveSdk.getLoveSdk().wearer.getWearerName(),
                        SocketManager.loginMethod);
        }

        AppUtils.activityS.remove(this);
    }

    /**
     * Shows the three preinflated game pages; each page view is its own key, which is why
     * isViewFromObject can compare by identity.
     */
    private class GamePagerAdapter extends PagerAdapter {

        public List<View> pages = null;

        public GamePagerAdapter(List<View> listViews) {
            this.pages = listViews;
        }

        @Override
        public int getCount() {
            if (pages != null && pages.size() > 0) {
                return pages.size();
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position), 0);
            return pages.get(position);
        }
    }

    private void initViews() {
        setTitle(R.string.function_game);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        gunText = (TextView) findViewById(R.id.tv_gun);
        drumText = (TextView) findViewById(R.id.tv_drum);
        magicWandText = (TextView) findViewById(R.id.tv_magic_wand);

        handLayout = (LinearLayout) findViewById(R.id.rl_hand);

        leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
        leftText2 = (TextView) findViewById(R.id.tv_left);
        rightText2 = (TextView) findViewById(R.id.tv_right);

        gameStartButton = (TextView) findViewById(R.id.game_game_start);

        gamePager = (ViewPager) findViewById(R.id.game_pager);
        LayoutInflater inflater = LayoutInflater.from(this);
        View gunItem = inflater.inflate(R.layout.game_gun_item, null);
        View drumItem = inflater.inflate(R.layout.game_drum_item, null);
        View magicItem = inflater.inflate(R.layout.game_magic_item, null);
        List<View> pageList = new ArrayList<View>();
        pageList.add(gunItem);
        pageList.add(drumItem);
        pageList.add(magicItem);
        GamePagerAdapter adapter = new GamePagerAdapter(pageList);
        gamePager.setAdapter(adapter);
        gamePager.setOnPageChangeListener(new PageChangeListener(this));

        updateStartButton(gameState);
        // When the game is on, the page for the running game is shown; when it is off, the gun
        // page is shown.
        restorePage(gameState);
    }

    private void restorePage(int gameState) {
        // If the state is enabled but currentGame matches none of the three codes, the page and
        // tab highlight are left unchanged.
        if (gameState == GAME_ENABLED) { // 开启状态，显示当前游戏界面
            if (currentGame.equals(GAME_GUN)) {
                gamePager.setCurrentItem(0);
                highlightGun();
            } else if (currentGame.equals(GAME_DRUM)) {
                gamePager.setCurrentItem(1);
                highlightDrum();
            } else if (currentGame.equals(GAME_MAGIC)) {
                gamePager.setCurrentItem(2);
                highlightMagic();
            }
        } else { // 关闭状态，显示枪界面
            gamePager.setCurrentItem(0);
            highlightGun();
        }
    }

    final void updateStartButton(int gameState) {
        if (gameState == GAME_ENABLED) { // 开启状态，关闭按钮
            gameStartButton.setBackgroundResource(R.drawable.game_close_btn);
            gameStartButton.setText(R.string.game_close_game);
            // While a game is running, the hand panel is hidden, so the hand cannot change
            // mid-game; it reappears once the state is disabled.
            handLayout.setVisibility(View.GONE);
        } else { // 关闭状态，开启按钮
            gameStartButton.setBackgroundResource(R.drawable.game_begin_btn);
            gameStartButton.setText(R.string.game_begin_game);
            handLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        gunText.setOnClickListener(this);
        drumText.setOnClickListener(this);
        magicWandText.setOnClickListener(this);

        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

        gameStartButton.setOnClickListener(this);
    }

    private void highlightGun() {
        gunText.setTextColor(Color.WHITE);
        drumText.setTextColor(Color.GRAY);
        magicWandText.setTextColor(Color.GRAY);

        gunText.setBackgroundResource(R.drawable.game_choose_in);
        drumText.setBackgroundResource(R.drawable.game_choose_out);
        magicWandText.setBackgroundResource(R.drawable.game_choose_out);
    }

    private void highlightDrum() {
        drumText.setTextColor(Color.WHITE);
        gunText.setTextColor(Color.GRAY);
        magicWandText.setTextColor(Color.GRAY);

        gunText.setBackgroundResource(R.drawable.game_choose_out);
        drumText.setBackgroundResource(R.drawable.game_choose_in);
        magicWandText.setBackgroundResource(R.drawable.game_choose_out);
    }

    private void highlightMagic() {
        magicWandText.setTextColor(Color.WHITE);
        gunText.setTextColor(Color.GRAY);
        drumText.setTextColor(Color.GRAY);

        gunText.setBackgroundResource(R.drawable.game_choose_out);
        drumText.setBackgroundResource(R.drawable.game_choose_out);
        magicWandText.setBackgroundResource(R.drawable.game_choose_in);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivTitleBtnLeftButton) {
            GameActivity.this.finish();
        } else if (v == leftLayout) { // 选择左手
            if (selectedHand != GAME_HAND_LEFT) {
                selectedHand = GAME_HAND_LEFT;
                updateHandSelection();
            }
        } else if (v == rightLayout) { // 选择右手
            if (selectedHand != GAME_HAND_RIGHT) {
                selectedHand = GAME_HAND_RIGHT;
                updateHandSelection();
            }
        } else if (v == gunText) {
            // Switching tabs only changes which game the start button acts on; the per-game
            // enabled flags stay as they were.
            if (!currentGame.equals(GAME_GUN)) {
                currentGame = GAME_GUN;
                gamePager.setCurrentItem(0);
                refreshGameView();
                MobclickAgent.onEvent(GameActivity.this, "G1");
            }
        } else if (v == drumText) {
            if (!currentGame.equals(GAME_DRUM)) {
                currentGame = GAME_DRUM;
                gamePager.setCurrentItem(1);
                MobclickAgent.onEvent(GameActivity.this, "G2");
                refreshGameView();
            }
        } else if (v == magicWandText) {
            if (!currentGame.equals(GAME_MAGIC)) {
                currentGame = GAME_MAGIC;
                gamePager.setCurrentItem(2);
                refreshGameView();
                MobclickAgent.onEvent(GameActivity.this, "G3");
            }
        } else if (v.getId() == R.id.game_game_start) {
            toggleGame();
        }
    }

    // 根据游戏序号设置当前游戏为开启状态
    private void selectGameByIndex(int index) {
        // Marks exactly one game as running and sets gameState on; an index of -1 from an unknown
        // game name falls to default and changes nothing.
        switch (index) {
            case 0:
                currentGame = GAME_GUN;
                gunEnabled = GAME_ENABLED;
                gameState = GAME_ENABLED;
                drumEnabled = GAME_DISABLED;
                magicEnabled = GAME_DISABLED;
                break;
            case 1:
                currentGame = GAME_DRUM;
                gunEnabled = GAME_DISABLED;
                drumEnabled = GAME_ENABLED;
                gameState = GAME_ENABLED;
                magicEnabled = GAME_DISABLED;
                break;
            case 2:
                currentGame = GAME_MAGIC;
                gunEnabled = GAME_DISABLED;
                drumEnabled = GAME_DISABLED;
                magicEnabled = GAME_ENABLED;
                gameState = GAME_ENABLED;
                break;
            default:
                break;
        }
    }

    /**
     * Unlike selectGameByIndex, this leaves gameState untouched and redraws from whatever value it
     * already holds.
     */
    void selectGame(String game) {
        if (game.equals(GAME_GUN)) {
            gunEnabled = GAME_ENABLED;
            drumEnabled = GAME_DISABLED;
            magicEnabled = GAME_DISABLED;
        } else if (game.equals(GAME_DRUM)) {
            drumEnabled = GAME_ENABLED;
            gunEnabled = GAME_DISABLED;
            magicEnabled = GAME_DISABLED;
        } else if (game.equals(GAME_MAGIC)) {
            magicEnabled = GAME_ENABLED;
            gunEnabled = GAME_DISABLED;
            drumEnabled = GAME_DISABLED;
        }

        refreshGameView();
        updateStartButton(gameState);
    }

    final void refreshGameView() {
        updateHandSelection();
        if (currentGame.equals(GAME_GUN)) {
            highlightGun();
        } else if (currentGame.equals(GAME_DRUM)) {
            highlightDrum();
        } else if (currentGame.equals(GAME_MAGIC)) {
            highlightMagic();
        }
    }

    private void updateHandSelection() {
        if (selectedHand == GAME_HAND_LEFT) {
            leftLayout.setBackgroundResource(R.drawable.game_close_btn);
            rightLayout.setBackgroundColor(Color.TRANSPARENT);
            leftText2.setTextColor(Color.WHITE);
            rightText2.setTextColor(getResources().getColor(R.color.color_gray_text2));
        } else {
            leftLayout.setBackgroundColor(Color.TRANSPARENT);
            rightLayout.setBackgroundResource(R.drawable.game_close_btn);
            leftText2.setTextColor(getResources().getColor(R.color.color_gray_text2));
            rightText2.setTextColor(Color.WHITE);
        }
    }

    // 发送开启游戏请求
    private void requestGameOpen(int gameType) {
        // With no network, only a toast is shown; if there is no wearer or no IMEI, nothing
        // happens at all.
        if (!SocketUtils.hasNetwork(this)) {
            Toast.makeText(GameActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
        } else if (LoveSdk.getLoveSdk().wearer != null
                && LoveSdk.getLoveSdk().wearer.imei != null) {

            // During an active quiet period no request is sent; which of two messages appears
            // depends on whether the device supports silence mode.
            if (isQuietTimeActive()) {
                Boolean bFlag = FunUtils.isTrackerSupportSilenceMode(LoveSdk.getLoveSdk().wearer.imei);
                if (bFlag) {
                    Toast.makeText(GameActivity.this, getString(R.string.game_disable1), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(GameActivity.this, getString(R.string.game_disable), Toast.LENGTH_SHORT).show();
                }

            } else {
                progressDialog = new CustomProgressDialog(this);
                progressDialog.createDialog(R.drawable.refresh_normal);
                progressDialog.setMessage(getString(R.string.game_opening));
                progressDialog.show();
                // "1" asks the device to open the game; the reply arrives by broadcast, and the
                // dialog stays up until a later redraw or onDestroy.
                SocketManager.addGameSetPkg(LoveSdk.getLoveSdk().wearer.imei, gameType, "1", selectedHand);
            }
        }
    }

    // 发送关闭游戏请求

    private void requestGameClose(int gameType) {
        if (!SocketUtils.hasNetwork(this)) {
            Toast.makeText(GameActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
        } else {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.createDialog(R.drawable.refresh_normal);
            progressDialog.setMessage(getString(R.string.game_closing));
            progressDialog.show();
            // "0" asks for a close; unlike the open path, this call does not check that the wearer
            // or IMEI is set.
            SocketManager.addGameSetPkg(LoveSdk.getLoveSdk().wearer.imei, gameType, "0", selectedHand);
        }
    }

    /**
     * Picks close or open by the per-game flag of the game now on screen, so a running gun game
     * cannot be closed from the drum tab.
     */
    private void toggleGame() {
        if (currentGame.equals(GAME_GUN)) { // 枪
            if (gunEnabled == GAME_ENABLED) { // 已开启，需要请求关闭
                requestGameClose(0);
                // The close path changes the state only when a request could actually be sent.
                if (SocketUtils.hasNetwork(this)) gameState = GAME_DISABLED;
            } else { // 未开启，需要请求打开
                requestGameOpen(0);
                gameState = GAME_ENABLED;
            }
        } else if (currentGame.equals(GAME_DRUM)) { // 鼓
            if (drumEnabled == GAME_ENABLED) { // 已开启，需要请求关闭
                requestGameClose(1);
                if (SocketUtils.hasNetwork(this)) gameState = GAME_DISABLED;
            } else { // 未开启，需要请求打开
                requestGameOpen(1);
                gameState = GAME_ENABLED;
            }
        } else if (currentGame.equals(GAME_MAGIC)) { // 魔法杖
            if (magicEnabled == GAME_ENABLED) { // 已开启，需要请求关闭
                requestGameClose(2);
                if (SocketUtils.hasNetwork(this)) gameState = GAME_DISABLED;
            } else { // 未开启，需要请求打开
                requestGameOpen(2);
                gameState = GAME_ENABLED;
            }
        }
    }

    // 游戏开关的结果处理
    final void handleGameResult() {
        // gameState was set by toggleGame; on success the start time is stamped and the game is
        // marked running, otherwise all flags are cleared.
        if (gameState == GAME_ENABLED) { // 打开游戏
            startTime = String.valueOf((new Date()).getTime());
            Toast.makeText(GameActivity.this, getString(R.string.game_opened), Toast.LENGTH_SHORT).show();
            selectGame(currentGame);
        } else { // 关闭游戏
            Toast.makeText(GameActivity.this, getString(R.string.game_closed), Toast.LENGTH_SHORT).show();
            resetGame();
        }
    }

    // 关闭游戏
    private void resetGame() {
        // gameState is expected to be disabled already, so the button goes back to its start style
        // and the hand panel reappears.
        gunEnabled = GAME_DISABLED;
        drumEnabled = GAME_DISABLED;
        magicEnabled = GAME_DISABLED;
        refreshGameView();
        updateStartButton(gameState);
    }

    /**
     * Returns true when an enabled quiet period covers the current day and time; any exception,
     * such as a missing wearer or a short week string, yields false.
     */
    private boolean isQuietTimeActive() {
        try {
            if (LoveSdk.getLoveSdk().quietTimes == null || LoveSdk.getLoveSdk().quietTimes.get(wearer.imei) == null) {
                return false;
            }
            List<QuietTime> quiets = LoveSdk.getLoveSdk().quietTimes.get(wearer.imei);
            if (quiets == null || quiets.size() <= 0) {
                return false;
            }

            // The time is the hour-and-minute integer from Utils, compared with the quiet period
            // bounds in the same form.
            int now = Integer.valueOf(Utils.getHourMinute()).intValue();
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            // The day is mapped so that Monday is 1 and Sunday is 7; Calendar's Sunday (1) becomes
            // 0 and is then set to 7.
            int wd = c.get(Calendar.DAY_OF_WEEK) - 1;
            if (wd == 0) {
                wd = 7;
            }
            for (QuietTime quiet : quiets) {
                if (quiet.enabled == 1) {
                    char[] weeks = quiet.week.toCharArray();
                    // Each period's week string holds one character per day, with Monday first;
                    // '1' means the period applies that day.
                    char check = weeks[wd - 1];
                    if (check == '1') {
                        int begin = Integer.valueOf(quiet.getMuteBg());
                        int end = Integer.valueOf(quiet.getMuteEd());
                        // When begin equals end, neither branch matches, so such a period never
                        // blocks a game.
                        if (begin < end) {
                            if (now >= begin && now <= end) {
                                return true;
                            }
                        } else if (begin > end) {
                            // A period that crosses midnight splits into two ranges, for example
                            // begin 2200 and end 700 matches 2330 through the first test and 630
                            // through the second.
                            if ((now >= begin && now <= 2359) || (now >= 0 && now <= end)) {
                                return true;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("G");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("G");
        MobclickAgent.onResume(this);
    }

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.gameset");
        intentFilter.addAction("com.teldalia.kt.gamepush"); // 游戏推送广播
        registerReceiver(gameReceiver, intentFilter);
    }

    private void loadGameState() {
        // The in-memory game map is keyed by the default wearer's IMEI, while the preference key
        // below uses the current wearer's name.
        wearer = LoveSdk.getLoveSdk().getDefaultWearer();
        if (wearer != null) {
            GameData data = LoveSdk.getLoveSdk().games.get(wearer.imei);
            if (data != null) { // 从已有游戏数据载入游戏信息
                String game = data.game;
                if (data.enable && !isTimedOut(data.time)) {
                    // A game that is still enabled and not timed out is restored as running; any
                    // other data leaves everything disabled.
                    selectGameByIndex(Arrays.asList(GAME_GUN, GAME_DRUM, GAME_MAGIC).indexOf(game));
                } else {
                    gameState = GAME_DISABLED;
                }
            } else { // 从缓存载入游戏信息
                String str = Utils.getStringSharedPreferences(this, "key_game_"
                        + LoveSdk.getLoveSdk().wearer.getWearerName(), SocketManager.loginMethod);
                // The expected value is "game&state&startTime", such as "gu&1&" followed by a
                // millisecond time; any other number of fields leaves the defaults in place.
                String[] strs = str.split("&");
                if (strs != null && strs.length == 3) {
                    gameState = Integer.parseInt(strs[1]);
                    // A disabled entry always falls back to the gun page, whatever game was
                    // stored.
                    currentGame = gameState == GAME_ENABLED ? strs[0] : GAME_GUN;
                    startTime = strs[2];
                    // A missing or "null" start time skips the timeout check, so the stored state
                    // is trusted as it stands.
                    if (startTime != null && startTime.length() > 1 && !startTime.equals("null")) {
                        long oldTime = Long.parseLong(startTime);
                        if (isTimedOut(oldTime)) gameState = GAME_DISABLED;
                    }

                    // Only the saved game's flag takes the restored state; the other two keep
                    // their disabled default.
                    if (currentGame.equals(GAME_GUN)) {
                        gunEnabled = gameState;
                    } else if (currentGame.equals(GAME_DRUM)) {
                        drumEnabled = gameState;
                    } else if (currentGame.equals(GAME_MAGIC)) {
                        magicEnabled = gameState;
                    }
                }
            }
        }
    }

    boolean isTimedOut(long oldTime) {
        long currentTime = (new Date()).getTime();
        // The duration setting is in minutes; for example, 30 gives 1,800,000 ms. Once that much
        // time has passed, all three game flags are also cleared as a side effect.
        if (currentTime - oldTime >= PreferenceUtil.getGameDuration(this) * 60 * 1000) {
            Log.d("zdk", "超时了");
            gunEnabled = GAME_DISABLED;
            drumEnabled = GAME_DISABLED;
            magicEnabled = GAME_DISABLED;
            return true;
        }
        return false;
    }
}
