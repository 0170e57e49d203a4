/*
 * Cancelable dialog that shows a grid of 9 relation choices, marks one with a red background and
 * reports the chosen index when OK is pressed. photoSparse maps each grid position to a background
 * resource: the highlight colour at the selected position and 0 at every other position. The
 * constructor seeds this map from the RelationData photo id, item clicks rebuild it around the
 * tapped position, and imgAdapter redraws from it. The NewDialogDismiss listener hears about OK,
 * with the final index, and about the cancel button. Closing by Back or by touching outside tells
 * the listener nothing.
 */
package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.utils.Utils;

/**
 * 关系对话框
 */
public class NewRelationDialog extends Dialog implements View.OnClickListener {
    Context context;
    GridView gridview;
    String[] relationArray;
    NewDialogDismiss iDialogDismiss = null;
    /**
     * Index of the highlighted choice, passed to okClick. It starts as the relation's photo id.
     */
    int photoIndex;
    SparseIntArray photoSparse;
    RelationData relation;
    SparseIntArray relationSparse;
    ImageView[] ivs;
    /**
     * Each getView call inflates a fresh item view. The position indexes photoSparse,
     * RelationData.imageId and relationArray alike, so the last two must hold at least 9 entries.
     */
    BaseAdapter imgAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return photoSparse.size();
        }

        @Override
        public Object getItem(int position) {
            return photoSparse.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.relation_dialog_item,
                    null);
            RelativeLayout relative = (RelativeLayout) itemView
                    .findViewById(R.id.relation_dialog_item_rl);
            ImageView iv = (ImageView) itemView.findViewById(R.id.relation_dialog_item_icon);
            TextView tv = (TextView) itemView.findViewById(R.id.relation_dialog_item_name);
            // A value of 0 clears the item's background, so only the selected item shows red.
            relative.setBackgroundResource(photoSparse.get(position));
            iv.setBackgroundResource(RelationData.imageId[position]);
            tv.setText(relationArray[position]);
            return itemView;
        }

    };

    public NewRelationDialog(Context context, RelationData relation) {
        super(context, R.style.CustomProgressDialog);
        this.setCancelable(true);
        this.setContentView(R.layout.relation_dialog);
        Utils.setParams(this.getWindow().getAttributes(), context, 0.7, 0.9);

        this.context = context;
        this.relation = relation;
        relationArray = relation.getRelationArray();
        photoIndex = relation.getPhotoId();

        photoSparse = new SparseIntArray();
        // For photo id 3, key 3 gets the red colour and keys 0-2 and 4-8 get 0. A photo id outside
        // 0-8 leaves no item highlighted.
        for (int i = 0; i < 9; i++) {
            if (photoIndex == i) {
                photoSparse.append(i, R.color.abardeen_red);
            }
            else {
                photoSparse.append(i, 0);
            }
        }

        gridview = (GridView) findViewById(R.id.relation_dialog_gridview);
        // The transparent selector leaves the red background as the only mark of the choice.
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview.setAdapter(imgAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Every position in photoSparse is counted, and append on an existing key
                // replaces its value.
                for (int i = 0; i < photoSparse.size(); i++) {

                    if (position == i) {
                        photoSparse.append(i, R.color.abardeen_red);
                    }
                    else {
                        photoSparse.append(i, 0);
                    }

                }

                // Tapping position 5 after 3 moves the red to key 5, clears key 3 and makes
                // okClick report 5.
                photoIndex = position;
                imgAdapter.notifyDataSetChanged();
            }

        });

        findViewById(R.id.relation_dialog_ok).setOnClickListener(this);
        findViewById(R.id.relation_dialog_cancel).setOnClickListener(this);
    }

    /**
     * 增加消失事件
     */
    public void addNewRelationDialogDismissListener(NewDialogDismiss iDialogDismiss) {
        this.iDialogDismiss = iDialogDismiss;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.relation_dialog_cancel) {
            dismiss();
            if (this != null && null != iDialogDismiss)
                iDialogDismiss.cancelClick();
        } else if (id == R.id.relation_dialog_ok) {
            dismiss();
            if (null != iDialogDismiss) {
                iDialogDismiss.okClick(photoIndex);
            }
        }
    }

    public interface NewDialogDismiss {
        void cancelClick();

        void okClick(int photoIndex);
    }

}
