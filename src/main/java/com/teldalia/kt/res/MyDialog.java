/*
 * Builds one of several dialogs, chosen by which create method is called: a text-entry prompt, a
 * two-button message, a one-button message, or a multi-select week list. Each create method
 * inflates its layout, sizes the window through Utils.setParams with 0.9, and wires its buttons to
 * mMyDialogListener's doOk/doCancel, so a listener must be set before any of those buttons is
 * tapped. The edit-text helpers depend on mEditContent, which only createDialog(String) assigns,
 * so they must be called after it. The week-list variants keep selections in one map shared by the
 * dialog field, the click handler and DialogAdapter, and getMap hands that map back to the caller.
 */
package com.teldalia.kt.res;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class MyDialog extends Dialog {

	Context mContext;
	OnMyDialogListener mMyDialogListener;
	/**
	 * Assigned only in createDialog(String); setEditText, setEditTextLenght, setEditTextHint and
	 * getEditText all require that call first.
	 */
	EditText mEditContent;
	/**
	 * Trimmed input captured when OK is tapped in the text-entry variant, read by the
	 * MyDialogListener adapter below.
	 */
	public String mEditText;
	/**
	 * Week label to selection flag, 1 for selected and 0 for not; replaced by the map passed to
	 * either list variant.
	 */
	public Map<String,Integer> weeklist = new HashMap<String, Integer>(); 
	
	/**
	 * Matches letters, digits and Chinese characters only, 0 to 60 of them, so "Room 1" fails
	 * because of the space.
	 */
	public static String mStringRegExp = "^[a-zA-Z0-9\u4E00-\u9FA5]{0,60}$";

	/**
	 * Button callbacks used by every variant except the single-button one, which dismisses itself.
	 */
	public interface OnMyDialogListener{
		public abstract void doOk();
		public abstract void doCancel();
	}	
	
	public MyDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		this.mContext=context;
	}
	
	/**
	 * The cursor goes to the trimmed length, not the raw length: for " ab" the trimmed length is
	 * 2, so the cursor sits after "a".
	 */
	public void setEditText(String mEditText) {
		this.mEditContent.setText(mEditText);
		this.mEditContent.setSelection(mEditContent.getText().toString().trim().length());
	}
	
	/**
	 * Replaces any filters already on the field rather than adding to them.
	 */
	public void setEditTextLenght(int length) {
		mEditContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}
	
	/**
	 * Reads the field afresh and overwrites mEditText, so it also reflects edits made after OK.
	 */
	public String getEditText() {
		mEditText = mEditContent.getText().toString().trim();
		return mEditText == null?null:mEditText;
	}
	
	/**
	 * A span over the whole hint fixes it at 15sp independently of the field's own text size.
	 */
	public void setEditTextHint(String content){
		SpannableString ss = new SpannableString(content);// 定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);// 设置字体大小 true表示单位是sp
		ss.setSpan(ass, 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEditContent.setHint(new SpannedString(ss));
	}
	
	
	/**
	 * Text-entry variant: reuses the message layout, hiding its content TextView and showing the
	 * EditText in its place.
	 */
	public MyDialog createDialog(String title){
		setContentView(R.layout.dialog_markerdrag);
		
		WindowManager.LayoutParams ld =getWindow().getAttributes();
		Utils.setParams(ld, this.mContext, 0.9);
		TextView titleText = (TextView) findViewById(R.id.hint_markerdrag_title);
		TextView contentText = (TextView) findViewById(R.id.hint_markerdrag_content);
		mEditContent = (EditText) findViewById(R.id.edit_dialog_content);
		// Multi-line text with horizontal scrolling turned off makes long input wrap instead of
		// scroll sideways.
		mEditContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mEditContent.setHorizontallyScrolling(false);
		TextView ok = (TextView) findViewById(R.id.hint_markerdrag_ok);
		TextView cancel = (TextView) findViewById(R.id.hint_markerdrag_cancel);
		//点击屏幕对话框消失
		this.setCanceledOnTouchOutside(true);
		contentText.setVisibility(View.GONE);
		mEditContent.setVisibility(View.VISIBLE);
		titleText.setText(title);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Captured before doOk so the listener reads the final trimmed text from
				// mEditText.
				mEditText = mEditContent.getText().toString().trim();
				mMyDialogListener.doOk();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMyDialogListener.doCancel();
			}
		});
		mEditContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Runs after every edit; it only warns with a toast and never changes the text. The
			// untrimmed string is tested, so "ab " triggers the warning, while all-space input is
			// skipped by the trimmed checks.
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim() != null && s.toString().trim() != ""
						&& s.toString().trim().length() > 0) {
					if (!PersonNameRegExp(s.toString())) {
						Toast.makeText(mContext,
								mContext.getString(R.string.position_editname_hint),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		setCancelable(false);
		return this;
	}
	/**
	 * 检查是否只含字母、数字和汉字（不含特殊字符）
	 */
	public static boolean PersonNameRegExp(String regularExpress) {
		return Pattern.compile(mStringRegExp).matcher(regularExpress)
				.matches();
	}
	
	/**
	 * The caller's map becomes shared: the adapter, the weeklist field and the click handler all
	 * read and mutate that same object, so the caller sees taps directly.
	 */
	public MyDialog createDialog(String title, Map<String,Integer> weeklist){
		setContentView(R.layout.dialog_list);
		
		WindowManager.LayoutParams ld =getWindow().getAttributes();
		Utils.setParams(ld, this.mContext, 0.9);
		TextView titleText = (TextView) findViewById(R.id.dialog_list_title);
		titleText.setText(title);
		
		ListView list = (ListView) findViewById(R.id.dialog_list);
		LinearLayout bottom = (LinearLayout) findViewById(R.id.dialoglist_bottom);
		bottom.setVisibility(View.VISIBLE);
		final DialogAdapter adapter = new DialogAdapter(mContext);
		list.setAdapter(adapter);
		adapter.setIndex(weeklist);
		this.weeklist = weeklist;
		// The click position indexes this array and the adapter's mWeeks alike, so both read
		// week_text to keep rows and labels aligned.
		final String[] stringArray = mContext.getResources().getStringArray(R.array.week_text);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// With a non-empty map, the loop body runs once because of the break: the tapped
				// label flips 0 to 1 or 1 to 0, or is added as 1. Example: {Mon=0} and tapping Mon
				// gives {Mon=1}; tapping again gives {Mon=0}. With an empty map, every label is
				// first set to 0, then the tapped one to 1.
				if(weeklist!=null&&weeklist.size()>0){
					for(int j=0;j<weeklist.size();j++){
						if(weeklist.containsKey(stringArray[position])){
							if(weeklist.get(stringArray[position])==0){
								weeklist.remove(stringArray[position]);
								weeklist.put(stringArray[position], 1);
							}else if(weeklist.get(stringArray[position])==1){
								weeklist.remove(stringArray[position]);
								weeklist.put(stringArray[position], 0);
							}
						}else{
							weeklist.put(stringArray[position], 1);
						}
						break;
					}
				}else{
					for(String week : stringArray){
						weeklist.put(week, 0);
					}
					weeklist.put(stringArray[position], 1);
				}
				// Passing the map back triggers notifyDataSetChanged so the check icons redraw.
				adapter.setIndex(weeklist);
				MyDialog.this.weeklist = weeklist;
			}
		});
		TextView cancel = (TextView) findViewById(R.id.dialoglist_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMyDialogListener.doCancel();
			}
		});
		TextView ok = (TextView) findViewById(R.id.dialoglist_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMyDialogListener.doOk();
			}
		});
		return this;
	}
	
	/**
	 * Same as the two-argument list variant, except that labels for rows and clicks both come from
	 * week_text2.
	 */
	public MyDialog createWeekDialog(String title, Map<String,Integer> weeklist){
		setContentView(R.layout.dialog_list);
		
		WindowManager.LayoutParams ld =getWindow().getAttributes();
		Utils.setParams(ld, this.mContext, 0.9);
		TextView titleText = (TextView) findViewById(R.id.dialog_list_title);
		titleText.setText(title);
		
		ListView list = (ListView) findViewById(R.id.dialog_list);
		LinearLayout bottom = (LinearLayout) findViewById(R.id.dialoglist_bottom);
		bottom.setVisibility(View.VISIBLE);
		final DialogAdapter adapter = new DialogAdapter(mContext,true);
		list.setAdapter(adapter);
		adapter.setIndex(weeklist);
		this.weeklist = weeklist;
		final String[] stringArray = mContext.getResources().getStringArray(R.array.week_text2);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(weeklist!=null&&weeklist.size()>0){
					for(int j=0;j<weeklist.size();j++){
						if(weeklist.containsKey(stringArray[position])){
							if(weeklist.get(stringArray[position])==0){
								weeklist.remove(stringArray[position]);
								weeklist.put(stringArray[position], 1);
							}else if(weeklist.get(stringArray[position])==1){
								weeklist.remove(stringArray[position]);
								weeklist.put(stringArray[position], 0);
							}
						}else{
							weeklist.put(stringArray[position], 1);
						}
						break;
					}
				}else{
					for(String week : stringArray){
						weeklist.put(week, 0);
					}
					weeklist.put(stringArray[position], 1);
				}
				adapter.setIndex(weeklist);
				MyDialog.this.weeklist = weeklist;
			}
		});
		TextView cancel = (TextView) findViewById(R.id.dialoglist_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMyDialogListener.doCancel();
			}
		});
		TextView ok = (TextView) findViewById(R.id.dialoglist_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMyDialogListener.doOk();
			}
		});
		return this;
	}
	
	
	/**
	 * One row per week label, with a check icon shown for labels mapped to 1; getItem and
	 * getItemId carry no data, so callers work by position.
	 */
	public class DialogAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private String[] mWeeks;
		public Map<String,Integer> weeklist = new HashMap<String, Integer>(); 

		public DialogAdapter(Context context){
			this.context = context;
			mWeeks = context.getResources().getStringArray(R.array.week_text);
		}
		/**
		 * flg is never read; choosing this constructor alone selects week_text2.
		 */
		public DialogAdapter(Context context, boolean flg){
			this.context = context;
			mWeeks = context.getResources().getStringArray(R.array.week_text2);
		}
		@Override
		public int getCount() {
			return mWeeks.length;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh holder is built on each call and discarded when a recycled view already
			// carries one in its tag.
			ViewHolder holder = new ViewHolder();

			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.dialog_list_item2,null);
				holder.itemName = (TextView) convertView.findViewById(R.id.dialog_week_name);
				holder.itemIcon1 = (ImageView) convertView.findViewById(R.id.dialog_week_select);
				convertView.setTag(holder);
			} else {
		          holder = (ViewHolder) convertView.getTag();
		    }
		    // Icon visibility is only updated when the map is non-empty, so a recycled row then
		    // keeps its previous state; with a non-empty map each label is expected to be a key.
		    if(weeklist!=null&&weeklist.size()>0){
		    	if(weeklist.get(mWeeks[position])==1){
		    		holder.itemIcon1.setVisibility(View.VISIBLE);
		    	}else if(weeklist.get(mWeeks[position])==0){
		    		holder.itemIcon1.setVisibility(View.INVISIBLE);
		    	}
		    }
			holder.itemName.setText(mWeeks[position]);
			return convertView;
		}
		
        public void setIndex(Map<String,Integer> weeklist){
        	this.weeklist = weeklist;
            notifyDataSetChanged();
        }

	}
	
	
	/**
	 * Caches a row's two child views through setTag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView itemIcon1;
		TextView itemName;
	}
	
	
	
	
	/**
	 * Two-button message variant; the content TextView stays visible and shows the given text.
	 */
	public MyDialog createDialog(String title,String content){
		setContentView(R.layout.dialog_markerdrag);
		WindowManager.LayoutParams ld =getWindow().getAttributes();
		Utils.setParams(ld, this.mContext, 0.9);
		TextView titleText = (TextView) findViewById(R.id.hint_markerdrag_title);
		TextView contentText = (TextView) findViewById(R.id.hint_markerdrag_content);
		TextView ok = (TextView) findViewById(R.id.hint_markerdrag_ok);
		TextView cancel = (TextView) findViewById(R.id.hint_markerdrag_cancel);
		//点击屏幕对话框消失
		this.setCanceledOnTouchOutside(true);
		contentText.setText(content);
		titleText.setText(title);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMyDialogListener.doOk();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMyDialogListener.doCancel();
			}
		});
		setCancelable(false);
		return this;
	}
	
	/**
	 * One-button variant: the button dismisses the dialog directly, so no listener is needed.
	 */
	public MyDialog createDialog(String title,String content,String ok){
		setContentView(R.layout.dialog_ok);
		WindowManager.LayoutParams ld =getWindow().getAttributes();
		Utils.setParams(ld, this.mContext, 0.9);
		TextView titleText = (TextView) findViewById(R.id.dialog_ok_title);
		TextView contentText = (TextView) findViewById(R.id.dialog_ok_content);
		TextView oktxt = (TextView) findViewById(R.id.dialog_ok_ok);
		//点击屏幕对话框消失
		this.setCanceledOnTouchOutside(true);
		contentText.setText(content);
		titleText.setText(title);
		oktxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setCancelable(false);
		return this;
	}
	
	/**
	 * Like the two-button message variant, but with the button labels supplied by the caller.
	 */
	public MyDialog createDialog(String title,String content,String ok,String cancel){
		setContentView(R.layout.dialog_markerdrag);
		WindowManager.LayoutParams ld =getWindow().getAttributes();
		Utils.setParams(ld, this.mContext, 0.9);
		TextView titleText = (TextView) findViewById(R.id.hint_markerdrag_title);
		TextView contentText = (TextView) findViewById(R.id.hint_markerdrag_content);
		TextView ok1 = (TextView) findViewById(R.id.hint_markerdrag_ok);
		TextView cancel1 = (TextView) findViewById(R.id.hint_markerdrag_cancel);
		//点击屏幕对话框消失
		this.setCanceledOnTouchOutside(true);
		contentText.setText(content);
		titleText.setText(title);
		ok1.setText(ok);
		cancel1.setText(cancel);
		ok1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMyDialogListener.doOk();
			}
		});
		cancel1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMyDialogListener.doCancel();
			}
		});
		setCancelable(false);
		return this;
	}
	
	/**
	 * Used by the buttons of every variant except the one-button dialog.
	 */
	public void setMyDialogListener(OnMyDialogListener mMyDialogListener) {
		this.mMyDialogListener = mMyDialogListener;
	}

	/** 输入框对话框的简化回调：确定时拿到输入的文字 */
	public interface MyDialogListener {
		/**
		 * Receives mEditText, which holds the trimmed input only after OK in the text-entry
		 * variant; otherwise it is whatever was last stored, null at first.
		 */
		void refreshActivity(String string);
	}

	/**
	 * OK hands the trimmed text to the listener and closes the dialog; Cancel only closes it.
	 */
	public void setMyDialogListener(final MyDialogListener listener) {
		setMyDialogListener(new OnMyDialogListener() {
			@Override
			public void doOk() {
				listener.refreshActivity(mEditText);
				dismiss();
			}

			@Override
			public void doCancel() {
				dismiss();
			}
		});
	}
	
	/**
	 * Returns the shared map itself, so it reflects every tap made so far.
	 */
	public Map<String, Integer> getMap () {
		return weeklist == null?null:weeklist;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps the base dialog from handling Back at all,
		// so that key never closes it.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			return false;
		}
	   return super.onKeyDown(keyCode, event);
	}
	
}
