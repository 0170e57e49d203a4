/*
 * Shows a grid of relation pictures with labels, lets the user pick one, and returns the chosen
 * index and name to the caller as an activity result. onCreate first reads the incoming extras in
 * registerActionReceiver, which builds the label map and the per-cell background colours. It then
 * calls initViews to set up the title bar and grid, and the adapter draws each cell from that
 * shared state. A click moves the highlight only when the tracker relation exists and isSelected
 * does not mark the cell taken. Save calls saveResult, while the left button and Back finish
 * without setting a result.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.MyDialog.MyDialogListener;
import com.teldalia.kt.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class RelationDialog2Activity extends CustomTitleBarActivity {
	MyDialog dialog;
	GridView gridView;
	/**
	 * Index of the highlighted cell; stays 8 when the caller passes no photoIndex extra.
	 */
	int selectedIndex = 8;
	String extraName;
	imgAdapter adapter;
	/**
	 * Stock label of the last clicked cell; null until a click, which makes saveResult fall back
	 * to labelsByIndex.
	 */
	String selectedName;
	/**
	 * Static so the static isSelected can read it; holds the index the screen opened with, so that
	 * cell is never reported as taken and can be picked again.
	 */
	static int savedPhotoIndex;   
	String[] relationLabels;
	/**
	 * Label shown at each grid position: the stock labels, with the incoming name put in place at
	 * the opening index.
	 */
	@SuppressLint("UseSparseArrays") Map<Integer,String> labelsByIndex = new HashMap<Integer,String>();
	/**
	 * Background colour resource for positions 0 to 8; exactly one of them holds the select colour
	 * after setup.
	 */
	SparseIntArray selectedColors;
	
 
	/**
	 * Must run before initViews, since the adapter reads labelsByIndex and selectedColors and the
	 * click handler reads relationLabels.
	 */
	private void registerActionReceiver() {
		Bundle bundle = this.getIntent().getExtras(); 
		if(bundle!=null){
			if(bundle.containsKey("photoIndex")){
				selectedIndex = bundle.getInt("photoIndex");
			}
			if(bundle.containsKey("name")){
				extraName = bundle.getString("name");
			}
		}
		relationLabels =  getResources().getStringArray(R.array.relations_array2);
		for(int i = 0; i < relationLabels.length; ++i){
			labelsByIndex.put(i,relationLabels[i]);
		}
		// An empty or absent name keeps the stock label at the opening index.
		if(!TextUtils.isEmpty(extraName)){
			labelsByIndex.put(selectedIndex, extraName);
		}
		selectedColors = new SparseIntArray();
		// Only positions 0 to 8 get a colour; with the default index 8 the ninth cell starts
		// highlighted.
		for(int i = 0; i< 9; ++i){
			if(selectedIndex == i){
				selectedColors.append(i, R.color.color_relation_select);
				
			}else{
				selectedColors.append(i, R.color.color_gray_line);
				
			}
			
		}
		savedPhotoIndex = selectedIndex;
	}
	
	
 

	/**
	 * Opens a text dialog; its entry limit is 20 when Utils.IS_FOREIGN_VERSION is set, else 4.
	 */
	void showNameDialog(final int photoIndex) {
		dialog = new MyDialog(this).createDialog(getString(R.string.ac_relation_dialog_hint2));
		if(Utils.IS_FOREIGN_VERSION){
			dialog.setEditTextLenght(20);//最多输入20位英文数字组合名字
		}else{
			dialog.setEditTextLenght(4);
		}
		dialog.setMyDialogListener(new MyDialogListener() {
			
			@Override
			public void refreshActivity(String string) {
				// A returned name replaces the label at photoIndex and the grid is redrawn to show
				// it.
				if(string!=null && string!=""){
					labelsByIndex.put(photoIndex, string);
					adapter.notifyDataSetChanged();
				} 

			}
		});
		dialog.show();
	}

	private void initViews() {
		this.setTitle(getString(R.string.ac_relation_dialog_title));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.setting_save));
		rightText.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.ac_relation_dialog_gridview);
		gridView.setSelector(new ColorDrawable(getResources().getColor(R.color.color_gray_line)));
		adapter = new imgAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Clicks do nothing until the tracker relation is loaded, and taken cells cannot
				// be chosen.
				if(LoveSdk.getLoveSdk().trackerRelation != null){
					if(!isSelected(LoveSdk.getLoveSdk().trackerRelation.relationship, arg2)){
						// The old cell is repainted grey before selectedIndex moves, so only one
						// cell stays highlighted.
						selectedColors.put(selectedIndex, R.color.color_gray_line);
						selectedIndex = arg2;
						// Takes the name from relationLabels, not labelsByIndex, so a click
						// records the stock label even where a custom name is displayed.
						selectedName = relationLabels[selectedIndex];
						selectedColors.put(selectedIndex, R.color.color_relation_select);
						adapter.notifyDataSetChanged();
					}
				}
				
			}
		});
	}
	
	 private void finishActivity(){
		 finish();
	 }
	 
	 public class imgAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater; 
 
		public imgAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			// One cell per image id in RelationData.newFNImageId; labels and colours are looked up
			// by the same position.
			return RelationData.newFNImageId.length;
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

			ViewHolder holder;
			// Inflates and caches the child views once per new row; recycled rows take the holder
			// back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.relation_dialog_item, null);
				holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.relation_dialog_item_rl);
				holder.iconView = (ImageView) convertView.findViewById(R.id.relation_dialog_item_icon);
				holder.selectedIconView = (ImageView) convertView.findViewById(R.id.relation_dialog_item_icon2);
				holder.selectedIconView.setVisibility(View.GONE);
				holder.nameView = (TextView) convertView.findViewById(R.id.relation_dialog_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every bound field is set on each call because a recycled view still shows its
			// previous position.
			holder.itemLayout.setBackgroundResource(selectedColors.get(position));
			holder.iconView.setBackgroundResource(RelationData.newFNImageId[position]);
			holder.nameView.setText(labelsByIndex.get(position));
			// The taken marker is considered only for positions below 6; all other cells hide it.
			if(position < 6 && LoveSdk.getLoveSdk().trackerRelation != null){
				if(isSelected(LoveSdk.getLoveSdk().trackerRelation.relationship, position)){
					holder.selectedIconView.setVisibility(View.VISIBLE);
				}else{
					holder.selectedIconView.setVisibility(View.GONE);
				}
			}else{
				holder.selectedIconView.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
	}
	 
	 static class ViewHolder{
		 RelativeLayout itemLayout;
		 ImageView iconView;
		 ImageView selectedIconView;
		 TextView nameView;
		 
	 }
	 
	 // A position counts as taken when its character in the relationship string is '1'
	 static boolean isSelected(String relationStr, int pos){
			if(relationStr != null){
				if(!TextUtils.isEmpty(relationStr)){
					if(savedPhotoIndex !=pos && pos < relationStr.length()){
						// Positions at or past the string's end count as not taken. For example,
						// "010000" marks position 1 as taken.
						String tmp = relationStr.charAt(pos)+"";
						if (tmp.equals("1")) {
							return true;
						}
					}
				}
			}
			return false;
		}
	 
	 /**
	  * If no cell was clicked, the name falls back to the label shown at the current index: the
	  * incoming name there, else the stock label. For example, opening with photoIndex 2 and no
	  * name and saving at once returns relationLabels[2].
	  */
	 private void saveResult(){
		 Intent intent = new Intent();
		 intent.putExtra("photoIndex", selectedIndex);
		 if(selectedName != null && selectedName !=""){
			 intent.putExtra("name",selectedName);
		 }else{
			 selectedName = labelsByIndex.get(selectedIndex);
			 intent.putExtra("name",selectedName);
		 }
		 // Reports RESULT_OK with the photoIndex and name extras set above.
		 this.setResult(RESULT_OK, intent);
		 finishActivity();
	 }
	 

	

 

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ivTitleBtnRightText) {   
			saveResult();
		}else if (view.getId() == R.id.ivTitleBtnLeftButton) {
			finishActivity();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relation_dialog);
		registerActionReceiver();
		initViews();
	}
 
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Back closes the screen directly and returns false instead of passing the key to the
		  // superclass.
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
			  finishActivity();
			  return false;
		 	}
		  return super.onKeyDown(keyCode, event);
	 }
}
