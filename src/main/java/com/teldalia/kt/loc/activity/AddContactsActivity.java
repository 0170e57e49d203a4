/*
 * Lets the user add a family contact for the default wearer, or edit one, with a name, phone,
 * short phone and either a relation icon or a custom cropped photo. onCreate loads the existing
 * list and intent extras, builds the form and icon grid, then registers a broadcast receiver. The
 * fields photoIndex, states, photoBitmap, photoPath and editingContact carry the chosen picture
 * and the edited contact between the grid, the camera or gallery and crop results, and submit.
 * submit validates the form and then takes one of two paths. In the bind flow it returns the name
 * and picture to the caller; otherwise it saves the contact, uploading a new photo first, and
 * saveContact sends the list through SocketManager.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.utils.UploadUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddContactsActivity extends CustomTitleBarActivity {
	
	private TextView nameLabel;
	private EditText phoneEdit;
	EditText nameEdit;
	private EditText shortPhoneEdit;
	private RelativeLayout shortPhoneLayout;
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	public static final int PHOTO_REQUEST_GALLERY = 2;
	public static final int PHOTO_REQUEST_CUT = 3;
	private Bitmap photoBitmap;
	private String phone,shortPhone;
	String name;
	private int position;
	private boolean isNewContact = true;// 是否是新建家人号码否则是更改家人号码false
	private boolean isFromBind = false;
	/**
	 * Index of the selected grid cell, defaulting to 10; the last cell,
	 * RelationData.cttsImageId.length - 1, means a custom photo rather than a relation icon.
	 */
	int photoIndex = 10;
	List<NewFamilyNumData> familyNums = new ArrayList<NewFamilyNumData>();
	String[] relationNames;
	Wearer wearer;
	private GridView gridView;
	ImgAdapter adapter;
	DisplayImageOptions options;
	private String photoPath = "";//图片路径
	NewFamilyNumData editingContact;
	private File file,outFile;//获取拍摄的原图和剪切的照片
	/**
	 * Background color resource for each grid cell index from 0 to 11, which ImgAdapter.getView
	 * reads to show the selected cell.
	 */
	SparseIntArray states;
	
	/**
	 * Must run before registerActionReceiver, because the form prefill, the adapter and the states
	 * map all read the fields set here.
	 */
	private void loadIntentData(){
		relationNames = getResources().getStringArray(R.array.relations_array2);
		wearer = LoveSdk.getLoveSdk().getDefaultWearer();
		familyNums = LoveSdk.getLoveSdk().newFamilyNumbers.get(wearer.imei);
		// A null lookup for this imei becomes an empty list, so later size and add calls work.
		if(familyNums == null) familyNums = new ArrayList<NewFamilyNumData>();
		if(getIntent()!=null&&getIntent().getExtras()!=null){
			if(getIntent().getExtras().containsKey("position")){
				position = getIntent().getIntExtra("position", 0);
				// A position outside the list leaves editingContact null, so the screen acts as a
				// new-contact form.
				if(familyNums.size()>position){
					editingContact = familyNums.get(position);
				}
			}
			if(getIntent().getExtras().containsKey("isFromBind")){
				isFromBind = getIntent().getBooleanExtra("isFromBind", false);
			}
			if(getIntent().getExtras().containsKey("imgurl")){
				photoPath = getIntent().getStringExtra("imgurl");
			}
			if(getIntent().getExtras().containsKey("name")){
				name = getIntent().getStringExtra("name");
			}
			if(getIntent().getExtras().containsKey("photoIndex")){
				photoIndex = getIntent().getIntExtra("photoIndex", 10);
			}
		}
		// These options are used only when ImgAdapter loads a remote avatar into the custom-photo
		// cell.
		if(editingContact!=null){
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_new_fn0)
					.showImageForEmptyUri(R.drawable.icon_new_fn0)
					.showImageOnFail(R.drawable.icon_new_fn0)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true).build();
			// A picId of -1 marks a custom photo; with an uploaded avatar the custom-photo cell is
			// selected, otherwise photoIndex keeps the value from the intent or its default of 10.
			if(editingContact.picId!=-1){
				photoIndex = editingContact.picId;
			}else if(!TextUtils.isEmpty(editingContact.avatar)){
				photoIndex = RelationData.cttsImageId.length - 1;
			}
			isNewContact = false;
		}else{
			isNewContact = true;
		}
		
		// Fixed temp files: file is the camera capture that gets cropped, and outFile is where the
		// crop writes its result.
		file = new File(Utils.IMAGE_TEMP, "IMG.jpg");
		outFile = new File(Utils.IMAGE_TEMP, "yu.jpg");
		// In the bind flow the caller can pass back a previously chosen photo path, which is
		// decoded so the last cell shows it.
		if(!TextUtils.isEmpty(photoPath)){
			photoBitmap = BitmapFactory.decodeFile(photoPath, null);
		}
		states = new SparseIntArray();
		// Only the photoIndex cell gets the selected color; with the default of 10, cell 10 is
		// highlighted and the other 11 are gray.
		for (int i = 0;i<12 ;i++ ){ 
			if(photoIndex == i){
				states.append(i, R.color.color_relation_select);
			}else{
				states.append(i, R.color.color_gray_line);
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler uploadHandler = new AddContactsHandler(this);
	
	CustomProgressDialog progressDialog;
	
	/**
	 * Listens for the family-number-set action; it is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	BroadcastReceiver receiver = new AddContactReceiver(this);
	
	/**
	 * Sets up the title bar with an OK button, the form fields and the icon grid, then prefills
	 * the form for an edited contact.
	 */
	private void registerActionReceiver(){
		super.setTitle(this.getString(R.string.set_familynum_ctts_add_hint));
		leftButton.setOnClickListener(this);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(this.getString(R.string.btn_ok));
		rightText.setOnClickListener(this);
		nameLabel = (TextView) findViewById(R.id.add_name_tv);
		nameEdit = (EditText) findViewById(R.id.add_name);
		phoneEdit = (EditText) findViewById(R.id.add_phone);
		shortPhoneEdit = (EditText) findViewById(R.id.add_ctt_short_phone);
		shortPhoneLayout = (RelativeLayout) findViewById(R.id.addcontacts_shortphonerl);
		// The bind flow collects only a name and a picture, so both phone rows are hidden.
		if(isFromBind){
			findViewById(R.id.addcontacts_phonerl).setVisibility(View.GONE);
			shortPhoneLayout.setVisibility(View.GONE);
			nameLabel.setText(R.string.set_familynum_new_name);
			nameEdit.setHint(R.string.set_familynum_new_name_hint);
		}
		gridView = (GridView) findViewById(R.id.ctts_gridview);
		adapter = new ImgAdapter(this); 
		gridView.setSelector(new ColorDrawable(getResources().getColor(R.color.color_gray_line)));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AddContactsItemClickListener(this));
		nameEdit.addTextChangedListener(new ContactNameWatcher(this));
		
		if(editingContact!=null){
			nameEdit.setText(editingContact.name);
			phoneEdit.setText(editingContact.mobile);
			shortPhoneEdit.setText(editingContact.familyMobile);
			// Rebuilds the selection for an edited contact. With no avatar, the picId cell is
			// selected, for example cell 3 when picId is 3; with an avatar, cell 11 is selected
			// instead.
			for (int i = 0; i < 12; i ++) {
				if(TextUtils.isEmpty(editingContact.avatar) && (editingContact.picId != -1) && (i == editingContact.picId)){
					states.append(i, R.color.color_relation_select);
				}else if(!TextUtils.isEmpty(editingContact.avatar) && (i == 11)){
					states.append(11, R.color.color_relation_select);
				}else{
					states.append(i, R.color.color_gray_line);
				}
			}
		}
		
		// Runs after the edit prefill, so in the bind flow a name passed in the intent wins.
		if(isFromBind){
			if(!TextUtils.isEmpty(name)){
				nameEdit.setText(name);
			}
		}
	}
	
	/**
	 * Shows one cell per entry of RelationData.cttsImageId, with the last cell reserved for the
	 * custom photo.
	 */
	public class ImgAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public ImgAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return RelationData.cttsImageId.length;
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
		public View getView(int i, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Holder pattern: views are looked up once per inflated cell and reused through the
			// tag.
			if(convertView == null){
				viewHolder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.relation_dialog_item,null);
				viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.relation_dialog_item_rl);
				viewHolder.iconView = (ImageView) convertView.findViewById(R.id.relation_dialog_item_icon);
				viewHolder.icon2View = (ImageView) convertView.findViewById(R.id.relation_dialog_item_icon2);
				viewHolder.icon2View.setVisibility(View.GONE);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.relation_dialog_item_name);
				viewHolder.nameView.setVisibility(View.GONE);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// SparseIntArray.get returns 0 for an index it has no entry for, which clears the
			// background.
			viewHolder.itemLayout.setBackgroundResource(states.get(i));
			// The last cell shows an add icon instead of its own relation image.
			if (i != RelationData.cttsImageId.length - 1) {
				viewHolder.iconView.setBackgroundResource(RelationData.cttsImageId[i]);
			} else {
				viewHolder.iconView.setBackgroundResource(R.drawable.ic_contact_add);
			}
			// The last cell picks its picture in priority order: a freshly cropped bitmap, then
			// the edited contact's uploaded avatar, then, in the bind flow only, the wearer's own
			// avatar when its relationshipPic is the custom index and both server and file name
			// are set. The background is cleared first so the icon is not drawn behind the photo.
			if (i == RelationData.cttsImageId.length - 1) {
				if(photoBitmap != null){
					viewHolder.iconView.setBackgroundDrawable(null);
					viewHolder.iconView.setImageBitmap(photoBitmap);
				}else{
					if(editingContact!=null&&!TextUtils.isEmpty(editingContact.avatar)){
						viewHolder.iconView.setBackgroundDrawable(null);
						ImageLoader.getInstance().displayImage(Utils.URL_PIC_DOWNLOAD+editingContact.avatar, viewHolder.iconView, options, null);
					}else{
						if(isFromBind&&wearer.relationshipPic == RelationData.cttsImageId.length - 1&&!TextUtils.isEmpty(wearer.imageServer)&&!TextUtils.isEmpty(wearer.avatarFn)){
							viewHolder.iconView.setBackgroundDrawable(null);
							ImageLoader.getInstance().displayImage(wearer.imageServer+wearer.avatarFn, viewHolder.iconView, options, null);
						}
					}
				}
			}
			return convertView;
		} 
	}

	static class ViewHolder {
		TextView nameView;
		ImageView iconView;
		ImageView icon2View;
		RelativeLayout itemLayout;
	}

	/**
	 * Asks a crop activity for a square 1:1, 100 by 100 image, written to outFile and also
	 * returned as the "data" extra; if starting it throws, a toast is shown instead.
	 */
	private void cropPhoto(Uri uri) {  
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");  
	        intent.setDataAndType(uri, "image/*");  
	        intent.putExtra("crop", "true");  
	        intent.putExtra("aspectX", 1);  
	        intent.putExtra("aspectY", 1);  
	        intent.putExtra("outputX", 100);  
	        intent.putExtra("outputY", 100);
	        outFile = new File(Utils.IMAGE_TEMP, "yu.jpg");
	        intent.putExtra("output", Uri.fromFile(outFile));
	        Log.e("tag","outPut字段："+MediaStore.EXTRA_OUTPUT+",MediaStore.ACTION_IMAGE_CAPTURE="+MediaStore.ACTION_IMAGE_CAPTURE );    
	        intent.putExtra("return-data", true);  
	        intent.putExtra("noFaceDetection", true);
	        startActivityForResult(intent, PHOTO_REQUEST_CUT);
		} catch (Exception e) {
			Toast.makeText(this, this.getString(R.string.set_familynum_photo_hint), Toast.LENGTH_SHORT).show();
		} 
    }
	
	
	/**
	 * Requires editingContact to be set. A new contact is appended, while an edited one replaces
	 * the entry at position; the list is then sent to the wearer.
	 */
	void saveContact(String pic){
		editingContact.avatar = pic;
		if(isNewContact){
			familyNums.add(editingContact);
		}else if(familyNums != null && familyNums.size() >= position){
			familyNums.remove(position);
			familyNums.add(position, editingContact);
		}else{
			return ;
		}
		// Entries with source 3 stay in familyNums but are left out of the package sent through
		// SocketManager.
		List<NewFamilyNumData> list = new ArrayList<NewFamilyNumData>();
		for(NewFamilyNumData data : familyNums){
			if(data.source != 3)
			list.add(data);
		}
		SocketManager.addCTTSSetPkg(wearer.imei,list);
	}
	
	// Lets the upload handler save the contact once the avatar is known
	static void callSaveContact(AddContactsActivity activity, String pic){
		activity.saveContact(pic);
	}
	
	/**
	 * Handles the crop result. A returned bitmap refreshes the grid and points photoPath at
	 * outFile for upload; no bitmap clears photoPath, so submit treats the custom photo as
	 * missing.
	 */
	private void initTitleBar(Intent data) {
		Bundle bundle = data.getExtras();
		if(bundle!=null){
			photoBitmap = bundle.getParcelable("data");  
			if (photoBitmap == null) {
				photoPath = "";
			} else {
				adapter.notifyDataSetChanged(); 
				if(outFile!=null){
					photoPath = outFile.getAbsolutePath();
				}else{
					Log.e("tag","outFile==null");
					outFile = new File(Utils.IMAGE_TEMP, "yu.jpg");
				}
			}
		}
	}
	
	/**
	 * Checks run in order and the first failure shows a toast and stops: empty name, name pattern,
	 * then missing or one-character phone (the phone checks are skipped in the bind flow), then a
	 * custom cell with no photo.
	 */
	private void submit(){
		name = nameEdit.getText().toString().trim();
		phone = phoneEdit.getText().toString().trim();
		shortPhone = shortPhoneEdit.getText().toString().trim();
		if(name == "" || name.length() <= 0){
			Toast.makeText(this, this.getString(R.string.set_familynum_ctts_hint), Toast.LENGTH_SHORT).show();
		}else if(!RegExp.StringEditRegExp(name.trim())){
			Toast.makeText(this, this.getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
		}else if((TextUtils.isEmpty(phone)&&!isFromBind)){
			Toast.makeText(this, this.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();//电话号码不能为空
		}else if(phone.length()<2&&!isFromBind){
			Toast.makeText(this, this.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();//电话号码不能少于两位数
			return;
		}
		else if(photoIndex == RelationData.cttsImageId.length - 1 && TextUtils.isEmpty(photoPath) && (editingContact == null || TextUtils.isEmpty(editingContact.avatar))){
			Toast.makeText(this, this.getString(R.string.set_familynum_photo_hint), Toast.LENGTH_SHORT).show();
			return;
		}else if(isFromBind){
			// For a relation icon, photoPath is cleared so the caller does not receive a stale
			// image.
			if(photoIndex!=RelationData.cttsImageId.length - 1){
				photoPath = "";
			}
			Intent intent = new Intent();
			intent.putExtra("photoIndex", photoIndex);
			intent.putExtra("name", name);
			intent.putExtra("imgurl", photoPath);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			if(editingContact == null){
				// When the list is null, 1 is passed as the first argument in place of the list
				// size.
				editingContact = new NewFamilyNumData(familyNums!=null?familyNums.size():1,phone,shortPhone,name,"",1);
			}else{
				editingContact.mobile = phone;
				editingContact.name = name;
				editingContact.familyMobile = shortPhone;
			}
			//照片
			if(photoIndex==RelationData.cttsImageId.length-1){
				editingContact.picId = -1;
				//上传图片到服务器
				if(!TextUtils.isEmpty(photoPath)){
					UploadUtil.uploadPic(photoPath, Utils.URL_PIC_UPLOAD, uploadHandler);
				}else{
					saveContact(editingContact.avatar);
				}
			}else{
				editingContact.picId = photoIndex;
				saveContact("");
			}
			// The progress dialog is shown on both the upload path and the direct save path.
			progressDialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(this.getString(R.string.setting));
			progressDialog.show();
		}
	}
	
	private void registerFamilyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.newfamilynumberset");
        registerReceiver(receiver, filter);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery results are cropped whenever a URI comes back, camera results only on RESULT_OK,
		// and crop results go to initTitleBar.
		switch (requestCode) {
		case PHOTO_REQUEST_GALLERY:
			if(data != null && data.getData()!=null){ //检查数据是否为空 ，data.getData()为null
				cropPhoto(data.getData()); 
			}
			break;
		case PHOTO_REQUEST_TAKEPHOTO: 
			if(resultCode == RESULT_OK && file != null) {
				cropPhoto(Uri.fromFile(file));
				Log.d("zdk", "PHOTO_REQUEST_TAKEPHOTO uri="+Uri.fromFile(file));
			}
			break;
		case PHOTO_REQUEST_CUT:
			if(data!=null){
				initTitleBar(data);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		// The left title button closes the screen, and the right text button submits the form.
		int id = v.getId();
		if (id == R.id.ivTitleBtnLeftButton) {
			AddContactsActivity.this.finish();
		} else if (id == R.id.ivTitleBtnRightText) {
			submit();//数据交互
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_addcontacts);
		// The fields must be loaded before the views, which read them during setup.
		loadIntentData();
		registerActionReceiver();
	    registerFamilyReceiver();
	}
	
	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call made in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the "FNE" analytics page that onResume started.
		MobclickAgent.onPageEnd("FNE");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FNE");
		MobclickAgent.onResume(this);
	} 
}
