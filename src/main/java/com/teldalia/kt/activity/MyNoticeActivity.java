/*
 * Lists the stored notices of the default wearer for the current login name, with a select mode
 * used to mark and delete them. loadNotices reads a page from LoveAroundDataBase into pageNotices
 * and signals the handler with message 0. Database callbacks report through the listener classes
 * built here. The activity and NoticeAdapter share the notices list, the selectedNotices list and
 * the selectMode flag. getView reads these on every redraw, so any change to them needs
 * notifyDataSetChanged to show.
 */
package com.teldalia.kt.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.TrackerNoticeData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyNoticeActivity extends CustomTitleBarActivity {

    public static final int LIMIT = 30;

    List<TrackerNoticeData> notices = new ArrayList<>();
    /**
     * Holds only the page read most recently. It is replaced on each load, not appended.
     */
    List<TrackerNoticeData> pageNotices = new ArrayList<>();
    /**
     * Notices checked in select mode, which deleteSelectedNotices removes by id.
     */
    List<TrackerNoticeData> selectedNotices = new ArrayList<>();
    boolean selectMode = false;
    private Wearer wearer;
    private String nameEx;

    ListView noticeList;
    NoticeAdapter adapter;
    View loadMoreView;

    /**
     * Receives message 0 after each page load.
     */
    Handler handler = new NoticeHandler(this);

    /**
     * Loads nothing when there is no default wearer, and then wearer, nameEx and the list stay as
     * they were. startIndex is passed to the database as the page start.
     */
    void loadNotices(int startIndex) {


        wearer = LoveSdk.getLoveSdk().getDefaultWearer();

        if (wearer != null) {
            nameEx = Utils.getStringSharedPreferences(this, "key_nameex", SocketManager.loginMethod);
            pageNotices.clear();
            pageNotices = LoveAroundDataBase.getInstance(this).getNoticeList(wearer.imei, nameEx, startIndex);
            // A null result from the database becomes an empty page, so later code can always
            // iterate the page.
            if (pageNotices == null) {
                pageNotices = new ArrayList<>();
            }
            handler.sendEmptyMessage(0);


        }
    }

    final void refreshNotices() {
        // Runs only after a load has found a wearer. It uses the same imei and nameEx as that
        // load, and the result goes to NoticeClearListener.
        if (wearer != null) {
            LoveAroundDataBase.getInstance(getApplicationContext()).setNoticesUnreadForUser(wearer.imei, nameEx, new NoticeClearListener(this));
        }
    }

    final void deleteSelectedNotices() {
        // The database call takes ids, so the selected notices are reduced to their id field.
        List<Integer> ids = new ArrayList<>();
        for (TrackerNoticeData notice : selectedNotices) {
            ids.add(notice.id);
        }
        LoveAroundDataBase.getInstance(getApplicationContext()).deleteNotices(ids, new NoticeMarkReadListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mynotice);
        setTitle(R.string.my_notice);
        registerActionReceiver();

        // Loads from index 0, the start of the list.
        loadNotices(0);//加载数据
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In select mode, Back leaves select mode, restores the button text, redraws and consumes
        // the key. Otherwise it behaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && selectMode) {
            selectMode = !selectMode;
            rightText.setText(R.string.btn_read);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void registerActionReceiver() {
        noticeList = (ListView) findViewById(R.id.notice_list);
        // The adapter is given the activity's notices list itself, not a copy.
        adapter = new NoticeAdapter(this, notices);
        noticeList.setAdapter(adapter);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated here for load-more clicks, with its listener attached below.
        loadMoreView = inflater.inflate(R.layout.layout_load_more, null);
        rightText.setText(R.string.btn_read);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(new NoticeActionClickListener(this));
        leftButton.setOnClickListener(new BackClickListener(this));
        loadMoreView.setOnClickListener(new RefreshClickListener(this));
        noticeList.setOnItemClickListener(new NoticeItemClickListener(this));
        noticeList.setOnItemLongClickListener(new NoticeItemLongClickListener(this));
    }


    class NoticeAdapter extends BaseAdapter {
        /**
         * Reaches the activity's selectMode and selectedNotices on each redraw.
         */
        final MyNoticeActivity activity = MyNoticeActivity.this;
        private LayoutInflater inflater;
        private List<TrackerNoticeData> notices = new ArrayList<>();

        private Context context;

        public NoticeAdapter(Context context, List<TrackerNoticeData> data) {
            this.context = context;
            this.notices = data;
        }

        public void setNotices(List<TrackerNoticeData> nf) {
            // Replaces the shown list and redraws at once.
            this.notices = nf;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;

            // New rows are inflated and their child views are cached in a ViewHolder. Recycled
            // rows reuse that holder.
            if (view == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(context);

                view = inflater.inflate(R.layout.layout_notice_item, null);
                holder.titleText = (TextView) view.findViewById(R.id.notice_item_title);
                holder.contentText = (TextView) view.findViewById(R.id.notice_item_content);
                holder.timeText = (TextView) view.findViewById(R.id.notice_item_time);
                holder.checkImage = (ImageView) view.findViewById(R.id.notice_item_check);
                holder.arrowImage = (ImageView) view.findViewById(R.id.notice_item_arrow);
                holder.unreadImage = (ImageView) view.findViewById(R.id.notice_item_unread);
                holder.lineView = view.findViewById(R.id.getmore2_item_line);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final TrackerNoticeData nf = notices.get(i);

            // A recycled row can carry a checked image from an earlier notice, so the check is
            // reset before the state checks below.
            holder.checkImage.setImageResource(R.drawable.btn_unchecked);
            if (selectMode) {
                holder.checkImage.setVisibility(View.VISIBLE);
            } else {
                holder.checkImage.setVisibility(View.GONE);
            }
            // The arrow needs both coordinates to be non-zero. For example, latitude 0 with
            // longitude 121 hides it.
            if(nf.latitude != 0 && nf.longitude != 0){
                holder.arrowImage.setVisibility(View.VISIBLE);
            }else{
                holder.arrowImage.setVisibility(View.GONE);
            }

            // In select mode the unread marker is hidden and the check shows membership, tested
            // with contains. In normal mode the marker shows when unread is 0.
            if (selectMode) {
                holder.unreadImage.setVisibility(View.GONE);
                if (selectedNotices.contains(nf)) {
                    holder.checkImage.setImageResource(R.drawable.btn_checked);
                } else {
                    holder.checkImage.setImageResource(R.drawable.btn_unchecked);
                }
            } else {
                if (nf.unread == 0) {
                    holder.unreadImage.setVisibility(View.VISIBLE);
                } else {
                    holder.unreadImage.setVisibility(View.GONE);
                }
            }
            // A new listener is bound on every redraw, so it always points at the notice this row
            // now shows.
            holder.checkImage.setOnClickListener(new NoticeCheckListener(this, nf, holder));
            holder.titleText.setText(nf.functionName);
            holder.contentText.setText(nf.content);
            // operationTime is formatted with Utils.getTimeFromSec.
            holder.timeText.setText(Utils.getTimeFromSec(nf.operationTime));
            return view;
        }

    }

    /**
     * Caches a row's child views so they are looked up once per inflated row.
     */
    static class ViewHolder {
        TextView titleText;
        TextView contentText;
        TextView timeText;
        ImageView checkImage;
        ImageView arrowImage;
        ImageView unreadImage;
        View lineView;
    }


}
