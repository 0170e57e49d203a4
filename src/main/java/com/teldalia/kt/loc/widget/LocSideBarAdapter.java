/*
 * List adapter for a side bar of wearers. Each row shows the wearer's name and a head picture, and
 * the selected row is highlighted. setData replaces the list and setSelectIndex moves the
 * highlight, and both call notifyDataSetChanged so the list redraws. Row views are reused through
 * a ViewHolder kept in each view's tag.
 */
package com.teldalia.kt.loc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.res.RoundBGRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边栏适配器
 * 
 */
public class LocSideBarAdapter extends BaseAdapter {
    private Context mContext;
    private List<Wearer> mWearers = new ArrayList<Wearer>();
    /**
     * Position of the selected row. It starts at 0, so the first wearer is highlighted until
     * setSelectIndex is called.
     */
    private int index;
    private LayoutInflater inflater;

    static class ViewHolder {
        TextView itemName;
        RelativeLayout itemRl;
        RoundBGRelativeLayout itemIcon;
    }

    public LocSideBarAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list from setData shows an empty side bar.
        return mWearers != null ? mWearers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.layout_sidebar_item, null);
            viewHolder.itemName = (TextView) convertView.findViewById(R.id.sidebar_item_tv);
            viewHolder.itemRl = (RelativeLayout) convertView.findViewById(R.id.sidebar_item_img_rl);
            viewHolder.itemIcon = (RoundBGRelativeLayout) convertView
                    .findViewById(R.id.sidebar_item_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the background because a recycled row may still carry the highlight
        // from another position.
        if (index == position) {
            viewHolder.itemRl.setBackgroundResource(R.drawable.round_yellow_bg4);
        }
        else {
            viewHolder.itemRl.setBackgroundResource(R.color.white);
        }
        viewHolder.itemName.setText(mWearers.get(position).name);
        Bitmap bitmap = null;
        try {
            // The cached head image is looked up by wearer id. Any exception here is ignored and
            // leaves bitmap null, which falls back to the default picture.
            bitmap = LoveSdk.mHeadImgMap.get(mWearers.get(position).getWearerId());
        } catch (Exception e) {

        }
        if (bitmap != null) {
            viewHolder.itemIcon.setBGBitmap(bitmap);
        } else {
            // 1 = boy
            if (mWearers.get(position).gender == 1) {
                viewHolder.itemIcon.setBGResource(R.drawable.picture_photo);
            } else {
                viewHolder.itemIcon.setBGResource(R.drawable.picture_photo_girl);
            }
        }
        viewHolder.itemIcon.setAlpha(120);
        return convertView;
    }

    public void setData(List<Wearer> mWearers) {
        // Replaces the current list and redraws. A null list is accepted and shows as empty.
        this.mWearers = mWearers;
        notifyDataSetChanged();
    }

    public void setSelectIndex(int where) {
        this.index = where;
        notifyDataSetChanged();
    }
}
