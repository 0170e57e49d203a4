/*
 * Lets the user add a tracked wearer, or edit an existing one, through a form. The intent extras
 * "index" and "isEdit" choose the mode, and the form is filled from the shared LoveSdk wearer
 * list. onCreate builds and binds the views, fills them, and then registers a broadcast receiver.
 * The receiver and a handler are both constructed with this activity. Saving checks the form, then
 * sends an add or update packet through SocketManager, or first starts a picture upload through
 * UploadUtil with the handler. Camera and gallery results go through the system crop into
 * onActivityResult, as do the results of the relation pickers chosen by the device IMEI in
 * onClick.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.widget.RelationDialog;
import com.teldalia.kt.res.AppUtils;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.RoundBGRelativeLayout;
import com.teldalia.kt.res.SelectImageDialog;
import com.teldalia.kt.res.utils.UploadUtil;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HandAddChildActivity extends CustomTitleBarActivity
implements DatePickerDialog.OnDateSetListener,View.OnClickListener,MyDialog.OnMyDialogListener{
	
	
	static final int DECIMAL_DIGITS = 1;
	/**
	 * Request codes for onActivityResult. Camera and gallery results are both sent on to
	 * cropPhoto, whose output comes back under PHOTO_REQUEST_CUT.
	 */
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 从照相机获取
	public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中获取
	public static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * Request codes for the three relation pickers started from onClick. Each tells
	 * onActivityResult which image table (newImageId, newFNImageId or cttsImageId) the returned
	 * photoIndex indexes.
	 */
	private static final int SELECT_RELATION_VERSIONS4 = 114;
	private static final int SELECT_RELATION_VERSIONS5 = 115;
	private static final int SELECT_RELATION_VERSIONS6 = 116;
	
	/**
	 * Fixed at IMAGE_TEMP/IMG.jpg by initData. A camera result is handled only through this file,
	 * because onActivityResult ignores the intent data in that case.
	 */
	private File cameraFile; //照相机的File对象
	/**
	 * Reset to IMAGE_TEMP/yu.jpg in both initData and cropPhoto. initTitleBar copies its path into
	 * photoPath when the crop returns a bitmap.
	 */
	private File cropFile; //裁剪后的图片的File对象

	/**
	 * The wearer being sent. In edit mode it is the object taken from the shared list, so changes
	 * go to that same entry; in add mode saveWearer builds a new one. saveWearerWithAvatar needs
	 * it set before it is called.
	 */
	Wearer wearer;
	RelationData relationData;
	DisplayImageOptions displayOptions;
	CodeCountdownTimer codeTimer;
	/**
	 * editMode comes from the "isEdit" extra. While useRelationPicker is false, tapping the
	 * relation view or picture sends a relation query for the typed IMEI instead of opening a
	 * picker.
	 */
	boolean editMode, useRelationPicker = false, autoQueryRelation = true;
	/**
	 * The shared list from LoveSdk trackerData, indexed by wearerIndex. isNameUnique reassigns it
	 * on every save attempt.
	 */
	private List<Wearer> wearers;
	/**
	 * Path of the cropped avatar, or empty when none is chosen. setDefaultPhoto changes the
	 * placeholder only while this is empty, and saveHeadImage and uploadAvatar read it.
	 */
	String  photoPath = "";
	/**
	 * IMEI captured from imeiEdit when the code button or the relation view is tapped.
	 * requestDynamicCode sends this stored value, not the current text of the box.
	 */
	String imei;
	
	private RelativeLayout codeLayout, watchPhoneHintLayout,phoneHintLayout;
	private RoundBGRelativeLayout photoLayout;
	ImageView photoView;
	TextView relationView;
	private TextView codeButton, genderView, birthdayView;
	private EditText nameEdit, heightEdit, weightEdit, phoneEdit, imeiEdit, codeEdit;
	EditText watchPhoneEdit;
	private TextView relationEdit;
	/**
	 * relationship starts at 8, and initViews uses it as an index into relationNames and
	 * RelationData.imageId. gender is 0 or 1; 1 goes with the objectmsg_boy label and the
	 * picture_photo drawable.
	 */
	private int gender, relationship = 8,relationPicId;
	private RelativeLayout relationLayout1, relationLayout2;
	/**
	 * userMobile, relationshipName and photoUrl start empty rather than null, and initData maps
	 * null values to "" as well, so the equals calls in saveWearer cannot throw on them.
	 */
	private String birthday, userMobile = "", relationshipName = "", photoUrl = "";
	private String[] relationNames;
	
	/**
	 * isMale is true while gender is 0 and false while gender is 1; fillFields and the gender
	 * click keep the two in step.
	 */
	private boolean isMale = true, relationChanged = false;
	
	/**
	 * exitDialog is kept in a field so that doCancel and doOk can dismiss it. Both dialogs are
	 * created anew each time they are shown.
	 */
	private MyDialog exitDialog, hintDialog;

	/**
	 * Created in saveWearer once a request or upload has started. It is closed through
	 * dismissProgressDialog, which onDestroy also calls.
	 */
	private CustomProgressDialog progressDialog;
	
	/**
	 * Copied from the edited wearer in initData and passed unchanged to setWearer or to the new
	 * Wearer. It stays 0 in add mode.
	 */
	private int markPicId = 0;
	/**
	 * Stays -1 unless the intent carries "index". isNameUnique treats a negative value as add
	 * mode, where every existing name counts as a clash.
	 */
	int wearerIndex = -1;
	private String mediaServer;
	
	/**
	 * The order matters. initViews creates the views and relationData that bindListeners and
	 * initData use, and the receiver is registered last. onDestroy undoes both the registration
	 * and the activityS entry.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_childmessage);
		initViews();
		bindListeners();
		initData();
		registerActionReceiver();
		AppUtils.activityS.add(HandAddChildActivity.this);
	}
	
	/*-------------------------------------------Receiver------------------------------------------*/
	private void registerActionReceiver(){
		// Collects the five broadcast actions the receiver is registered for. The matching
		// unregisterReceiver is in onDestroy, so registration lasts from onCreate to onDestroy.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.teldalia.kt.weareradd");
		mFilter.addAction("com.teldalia.kt.wearerupdate");
		mFilter.addAction("com.teldalia.kt.gettrackervc");
		mFilter.addAction("com.teldalia.kt.weareravatarupload");
		mFilter.addAction("com.teldalia.kt.trackerrelationquery");
		registerReceiver(receiver,mFilter);
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so receiver and
	 * handler already exist when registerActionReceiver and saveWearer use them.
	 */
	BroadcastReceiver receiver = new HandAddChildReceiver(HandAddChildActivity.this);

	/**
	 * Passed to UploadUtil.uploadPic in saveWearer whenever a picture from the CTTS picker must be
	 * uploaded before the wearer is sent.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new HandAddChildHandler(HandAddChildActivity.this);
	
	/**
	 * Keeps an existing avatar and changes the placeholder only when there is neither a cached
	 * head image nor a cropped photo. The cache lookup throws when wearers is null or wearerIndex
	 * is -1 (add mode), and the empty catch turns that into a null bitmap. For example, add mode
	 * with no crop and gender 1 gives picture_photo.
	 */
	private void setDefaultPhoto(int gender) {
		Bitmap bitmap = null;
		try {
			bitmap = LoveSdk.mHeadImgMap.get(wearers.get(wearerIndex).getWearerId());
		}catch (Exception e){

		}
		if (bitmap == null && TextUtils.isEmpty(photoPath)){
			if (gender == 1) {
				photoLayout.setBGResource(R.drawable.picture_photo);
			} else {
				photoLayout.setBGResource(R.drawable.picture_photo_girl);
			}
		}
	}
	
	/**
	 * Asks the system crop activity for a 1:1 image of 100x100, written to IMAGE_TEMP/yu.jpg,
	 * which is cropFile. The result arrives as PHOTO_REQUEST_CUT. If no crop activity exists, a
	 * toast asks for a photo.
	 */
	private void cropPhoto(Uri photoUri) {
		try{
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(photoUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);   //宽高的比例
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 100);   //裁剪的大小
			intent.putExtra("outputY", 100);
			cropFile = new File(Utils.IMAGE_TEMP, "yu.jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));   //输出的路径
			Log.e("tag", "outPut字段：" 
			+ MediaStore.EXTRA_OUTPUT + ","
					+ "MediaStore.ACTION_IMAGE_CAPTURE"
					+ "=" + MediaStore.ACTION_IMAGE_CAPTURE);   
			// return-data asks the crop activity to put the bitmap in the result extras, which
			// initTitleBar reads under the key "data".
			intent.putExtra("return-data", true);    //是否返回数据
			intent.putExtra("noFaceDetection", true); //去除人脸识别
			startActivityForResult(intent, PHOTO_REQUEST_CUT);
		}catch (Exception e){
			Toast.makeText(this, getString(R.string.set_familynum_photo_hint), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Shows the help text for the watch number field when isWatch is true, otherwise for the phone
	 * number field.
	 */
	private void showHintDialog(boolean isWatch) {
		String hint = "";
		if (isWatch){
			hint = getResources().getString(R.string.add_watchmobile_what_hint);
		} else {
			hint = getResources().getString(R.string.add_mobile_what_hint);
		}
		hintDialog = new MyDialog(HandAddChildActivity.this).createDialog(getResources().getString(R.string.dialog_title), hint, "");
		hintDialog.show();
	}
	
	/**
	 * Dismisses the progress dialog if it is showing, also while the activity is finishing.
	 */
	final void dismissProgressDialog(){
		if (progressDialog != null && progressDialog.isShowing()){
    		progressDialog.dismiss();
        }
	}
	
	/**
	 * Despite its name, this handles the crop result. A bitmap under "data" becomes the avatar and
	 * photoPath points at cropFile. With no bitmap, the cached head image or the gender
	 * placeholder is shown. A result with no extras bundle changes nothing.
	 */
	private void initTitleBar(Intent picData) {
		Bundle bundle = picData.getExtras();
		if (bundle != null) {
			Bitmap avatar = bundle.getParcelable("data");
			if (avatar == null){
				Bitmap bitmap = null;
				try {
					bitmap = LoveSdk.mHeadImgMap.get(wearers.get(wearerIndex).getWearerId());
				}catch (Exception e){

				}
				if (bitmap != null){
					photoLayout.setBGBitmap(bitmap);
				} else {
					if (gender == 1) {
						photoLayout.setBGResource(R.drawable.picture_photo);
					} else {
						photoLayout.setBGResource(R.drawable.picture_photo_girl);
					}
				}
				// Clearing photoPath means a crop with no bitmap leaves nothing to save or upload,
				// and setDefaultPhoto may again change the placeholder.
				photoPath = "";
			} else {
				photoLayout.setBGBitmap(avatar);
				if (cropFile != null)
				photoPath = cropFile.getAbsolutePath();
				else {
					Log.e("tag","outFile==null");
					cropFile = new File(Utils.IMAGE_TEMP, "yu.jpg");
				}
			}
		}
		
	}
	
	/**
	 * Stores the decoded avatar under wearerId in mHeadImgMap and copies the file to
	 * HEAD_PATH/<wearerId>.jpg. It does nothing when photoPath is empty or null. Any failure is
	 * swallowed, so an unreadable file just leaves the cache and the head folder as they were.
	 */
	private void saveHeadImage(String wearerId) {
		try {
			if (photoPath != null && !"".equals(photoPath)) {
				Bitmap avatar = BitmapFactory.decodeFile(photoPath);
				if (avatar != null) {
					LoveSdk.getLoveSdk().mHeadImgMap.put(wearerId, avatar);
				}
				File headFile = new File(Utils.HEAD_PATH + wearerId+".jpg");
				FileUtils.fileChannelCopy(new File(photoPath), headFile);			
	        }
		} catch (Exception e) {
		}
	}
	
	/**
	 * The toast text depends on editMode. The activity then finishes, and onDestroy unregisters
	 * the receiver and closes the progress dialog.
	 */
	final void showSuccessAndFinish(){
		if (editMode) {
			Toast.makeText(HandAddChildActivity.this, getString(R.string.update_childsuccess), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(HandAddChildActivity.this, getString(R.string.add_childsuccess), Toast.LENGTH_SHORT).show();
		}
		
		boolean bool;
		if (Utils.IS_SDK)
			bool = true;
		else
			bool = false;
		finish();
	}
	
	/**
	 * Reads photoPath as bytes. When file2Bytes returns null, a head-error toast is shown and no
	 * packet is sent; otherwise the file name, length and bytes go to addWearerAvatarUploadPkg for
	 * the given wearer id.
	 */
	final void uploadAvatar(String wearerId){
		File file = new File(photoPath);
		if(FileUtils.file2Bytes(file)==null){
			Toast.makeText(HandAddChildActivity.this, getString(R.string.objectmsg_head_error), Toast.LENGTH_SHORT).show();
		}else{
			SocketManager.addWearerAvatarUploadPkg(wearerId, file.getName(),file.length(), FileUtils.file2Bytes(file));
		}
	}
	
	/**
	 * Sets the given filename as wearer.avatarFn, then sends an update in edit mode, or an add
	 * with the current text of the code box in add mode. wearer must already have been built by
	 * saveWearer, or this throws on null.
	 */
	final void saveWearerWithAvatar(String avatarFilename) {
			wearer.avatarFn = avatarFilename;
			if (editMode) {
				SocketManager.addWearerUpdatePkg(wearer);
			} else {
				String code = codeEdit.getText().toString().trim();
				SocketManager.addWearerAddPkg(wearer, code,mediaServer);
			}
	}
	
	private void initViews() {
		setTitle(getString(R.string.addobject_title));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.setting_save));
		rightText.setOnClickListener(this);
		// RelationData is created here, before initData and fillFields set its name and photo ids.
		// The battery, QR code and delete rows below are hidden on this screen.
		relationData = new RelationData(this);
		((TextView) findViewById(R.id.objectmsg_battery)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.objectmsg_qrcode)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.objectmsg_delete)).setVisibility(View.GONE);
		photoLayout = (RoundBGRelativeLayout) findViewById(R.id.objectmsg_photo);
		photoLayout.setBGResource(R.drawable.picture_photo);
		nameEdit = (EditText) findViewById(R.id.objectmsg_name);
		nameEdit.requestFocus();
		// The name length is capped at 20 characters when IS_FOREIGN_VERSION is set, otherwise at
		// 5.
		if(Utils.IS_FOREIGN_VERSION){
			nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		}else{
			nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
		}
		genderView = (TextView) findViewById(R.id.objectmsg_gender);
		birthdayView = (TextView) findViewById(R.id.objectmsg_birthday);
		heightEdit = (EditText) findViewById(R.id.objectmsg_height);
		weightEdit = (EditText) findViewById(R.id.objectmsg_weight);
		watchPhoneEdit = (EditText) findViewById(R.id.objectmsg_watchphone);
		phoneEdit = (EditText) findViewById(R.id.objectmsg_phone);
		imeiEdit = (EditText) findViewById(R.id.objectmsg_imei);
		codeLayout = (RelativeLayout) findViewById(R.id.objectmsg_code_rl);
		codeEdit = (EditText) findViewById(R.id.ed_objectmsg_code);
		codeButton = (TextView) findViewById(R.id.objectmsg_code);
		relationView = (TextView) findViewById(R.id.objectmsg_relation);
		photoView = (ImageView) findViewById(R.id.objectmsg_myphoto);
		watchPhoneHintLayout = (RelativeLayout)findViewById(R.id.objectmsg_watchphone_what);
		watchPhoneHintLayout.setVisibility(View.VISIBLE);
		phoneHintLayout = (RelativeLayout)findViewById(R.id.objectmsg_phone_what);
		phoneHintLayout.setVisibility(View.VISIBLE);
		relationLayout1 = (RelativeLayout) findViewById(R.id.relation_rl1);
		relationLayout2 = (RelativeLayout) findViewById(R.id.relation_rl2);
		relationEdit = (EditText) findViewById(R.id.objectmsg_phone_relation_et);
		
		// numberFilter is a field initialized at construction, so it already exists when it is
		// applied to the height and weight boxes here.
		heightEdit.setFilters(new InputFilter[]{numberFilter});
		weightEdit.setFilters(new InputFilter[]{numberFilter});
		
		// The first label and picture both use relationship (8), so relationNames and imageId need
		// at least 9 entries. In add mode fillFields then replaces them with the last RelationData
		// entry.
		relationNames = getResources().getStringArray(R.array.relations_array);
		relationView.setText(relationNames[relationship]);
		photoView.setImageResource(RelationData.imageId[relationship]);
		// Counts down 60 000 ms with 1 000 ms ticks, so the code button shows the whole seconds
		// left until onFinish enables it again.
		codeTimer = new CodeCountdownTimer(60 * 1000, 1000);
		imeiEdit.addTextChangedListener(new ImeiTextWatcher(HandAddChildActivity.this));
	}
	
	private void bindListeners() {
		relationView.setOnClickListener(this);
		genderView.setOnClickListener(this);
		birthdayView.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		photoView.setOnClickListener(this);
		watchPhoneHintLayout.setOnClickListener(this);
		phoneHintLayout.setOnClickListener(this);
	}
	
	private void initData() {
		// Both temporary files sit under IMAGE_TEMP with fixed names, so each new camera shot or
		// crop reuses the same path.
		cameraFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
		cropFile = new File(Utils.IMAGE_TEMP, "yu.jpg");
		// Options for the CTTS avatar URL loaded in fillFields. icon_new_fn0 is shown while
		// loading, for an empty URI and on failure, and images are cached in memory and on disc.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_new_fn0)
    			.showImageForEmptyUri(R.drawable.icon_new_fn0)  
    			.showImageOnFail(R.drawable.icon_new_fn0)  
    			.cacheInMemory(true)  
    			.cacheOnDisc(true)
        .considerExifParams(true)
    			.build();
		
		// Without extras, wearerIndex stays -1 and editMode false, so the screen opens in add
		// mode.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("index")) {
				wearerIndex = bundle.getInt("index");
			}
        	
            if (bundle.containsKey("isEdit")) {
            	editMode = bundle.getBoolean("isEdit");
            }
		}
		// In edit mode the fields are filled only when trackerData has a non-empty wearer list;
		// otherwise the form keeps the defaults from initViews. wearerIndex must then be a valid
		// index, or get throws.
		if (editMode) {
			setTitle(getString(R.string.objectmsg_edit_title));
			if (LoveSdk.getLoveSdk().trackerData != null) {
			wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
			if (wearers != null && wearers.size() > 0) {
				markPicId = wearers.get(wearerIndex).markPicID;
				relationship = wearers.get(wearerIndex).relationship;
				fillFields();
				// Null values become empty strings so that the unchanged-phone check in saveWearer
				// can call equals on them.
				userMobile = wearers.get(wearerIndex).userMobile == null?"":wearers.get(wearerIndex).userMobile;
				relationshipName = wearers.get(wearerIndex).relationshipName == null?"":wearers.get(wearerIndex).relationshipName;
				relationPicId=wearers.get(wearerIndex).relationshipPic;
			  }
			}
			// The verification code row is shown only when adding; editing never asks for a code.
			codeLayout.setVisibility(View.GONE);
		} else {
			setTitle(getString(R.string.addobject_title));
			codeLayout.setVisibility(View.VISIBLE);
			fillFields();
		}
		
	}
	
	/**
	 * In add mode it shows the girl placeholder and label with gender left at 0, today's date, and
	 * the last relation entry. The phone comes from the SIM line number, or else from the saved
	 * login name when it matches the mobile pattern, with "+86" removed.
	 */
	private void fillFields(){
		if (!editMode) {
			photoLayout.setBGResource(R.drawable.picture_photo_girl);
			genderView.setText(getString(R.string.objectmsg_girl));
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String date = sDateFormat.format(new Date());
			birthdayView.setText(date);
			relationData.setNameId(RelationData.imageId.length - 1);
			relationData.setPhotoId(RelationData.imageId.length - 1);
			relationView.setText(relationData.getNameByNameId());
			photoView.setImageResource(relationData.getPhotoByPhotoId());
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String phone = tm.getLine1Number();
			if (!TextUtils.isEmpty(phone)) {
				phoneEdit.setText(phone.replace("+86", "") + "");
			} else {
				String name = Utils.getStringSharedPreferences(this, "key_nameex", SocketManager.loginMethod);
				if (RegExp.MobileNoRegExpEx(name)) {
					phoneEdit.setText(name.replace("+86", "").replace("+","") + "");
				}
			}
			
		} else {
			// In edit mode, a stored gender of 1 shows objectmsg_boy and 0 shows objectmsg_girl.
			// Any other value leaves gender, isMale and the label unchanged.
			if (wearers.get(wearerIndex).gender == 1) {
				isMale = false;
				gender = 1;
				genderView.setText(getString(R.string.objectmsg_boy));
			}else if (wearers.get(wearerIndex).gender == 0) {
				isMale = true;
				gender = 0;
				genderView.setText(getString(R.string.objectmsg_girl));
			}
			
			// dob is stored as yyyyMMdd and rebuilt with dashes, for example 20150309 becomes
			// 2015-03-09. A non-empty dob shorter than 8 characters makes substring throw.
			if (!TextUtils.isEmpty(wearers.get(wearerIndex).dob)) {
				birthday = wearers.get(wearerIndex).dob.substring(0, 4) + "-" + wearers.get(wearerIndex).dob.substring(4, 6) + "-" + wearers.get(wearerIndex).dob.substring(6, 8);
			} else {
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				birthday = sDateFormat.format(new Date());
			}
			Bitmap bitmap = null;
			try {
				bitmap = LoveSdk.mHeadImgMap.get(wearers.get(wearerIndex).getWearerId());
			}catch (Exception e){
			}
			if (bitmap != null){
				photoLayout.setBGBitmap(bitmap);
			} else {
				if (wearers.get(wearerIndex).gender == 1) {
					photoLayout.setBGResource(R.drawable.picture_photo);
				} else {
					photoLayout.setBGResource(R.drawable.picture_photo_girl);
				}
			}
			nameEdit.setText(wearers.get(wearerIndex).getWearerName());
			nameEdit.setSelection(nameEdit.getText().toString().trim().length());
			birthdayView.setText(birthday);
			heightEdit.setText(String.valueOf(wearers.get(wearerIndex).height));
			weightEdit.setText(String.valueOf(wearers.get(wearerIndex).weight));
			watchPhoneEdit.setText(wearers.get(wearerIndex).mobile);
			phoneEdit.setText(wearers.get(wearerIndex).userMobile);
			imeiEdit.setText(wearers.get(wearerIndex).imei);
			
			imeiEdit.setEnabled(false);
			
			String imei = "";
			if(wearers.get(wearerIndex)!=null){
				imei = wearers.get(wearerIndex).imei;
			}else{
				imei = imeiEdit.getText().toString().trim();
			}
			// The relation display depends on the device. CTTS devices use cttsImageId: the last
			// index means a custom picture from imageServer+avatarFn, or icon_new_fn0 when
			// avatarFn is empty. Devices with third-party relations and tracker type 4 use the
			// built-in tables and show the stored name only when relationship is above 5. All
			// other devices show the stored name with the default photo table.
			if (FunUtils.isTrackerSupportCTTS(imei)){
				relationData.photoIds = RelationData.cttsImageId;
				relationData.setPhotoId(wearers.get(wearerIndex).relationshipPic);
				if(wearers.get(wearerIndex).relationshipPic == RelationData.cttsImageId.length-1&&!TextUtils.isEmpty(wearers.get(wearerIndex).avatarFn)){
					 ImageLoader.getInstance().displayImage(wearers.get(wearerIndex).imageServer+wearers.get(wearerIndex).avatarFn,
					 photoView,displayOptions,null);
				}else if(wearers.get(wearerIndex).relationshipPic != RelationData.cttsImageId.length - 1){
					photoView.setImageResource(relationData.getPhotoByPhotoId4());
				}else{
					photoView.setImageResource(R.drawable.icon_new_fn0);
				}
				relationView.setText(wearers.get(wearerIndex).relationshipName);
			}else if (FunUtils.isSupport3rdRelation(imei)){
				relationData.setPhotoId(wearers.get(wearerIndex).relationshipPic);
				relationData.setNameId2(wearers.get(wearerIndex).relationshipPic);
				photoView.setImageResource(relationData.getPhotoByPhotoId3());
				if (!TextUtils.isEmpty(wearers.get(wearerIndex).relationshipName)){
					if (wearers.get(wearerIndex).relationship > 5){
						relationView.setText(wearers.get(wearerIndex).relationshipName);
					} else {
						relationView.setText(relationData.getNameByNameId2());
					}
				} else {
					relationView.setText(relationData.getNameByNameId2());
				}
			}else if(LoveSdk.getLoveSdk().getTrackerType(imei) == 4){
				relationData.setPhotoId(wearers.get(wearerIndex).relationshipPic);
				relationData.setNameId2(wearers.get(wearerIndex).relationshipPic);
				photoView.setImageResource(relationData.getPhotoByPhotoId2());
				if (!TextUtils.isEmpty(wearers.get(wearerIndex).relationshipName)){
					if (wearers.get(wearerIndex).relationship > 5){
						relationView.setText(wearers.get(wearerIndex).relationshipName);
					} else {
						relationView.setText(relationData.getNameByNameId2());
					}
				} else {
					relationView.setText(relationData.getNameByNameId2());
				}
			}else {
				relationData.setPhotoId(wearers.get(wearerIndex).relationshipPic);
				relationView.setText(wearers.get(wearerIndex).relationshipName);
				photoView.setImageResource(relationData.getPhotoByPhotoId());
			}
			// Runs after every branch, so the name id ends up following relationship, replacing
			// the relationshipPic value two of the branches set above.
			relationData.setNameId2(wearers.get(wearerIndex).relationship);
			
			relationEdit.setText(wearers.get(wearerIndex).relationshipName);
		}
	}
	
	/**
	 * The fallback picker for devices that have no dedicated relation screen. It is given this
	 * relationData object itself, and RelationDismissListener is attached before it is shown.
	 */
	private void showRelationDialog() {
		RelationDialog relationDialog = new RelationDialog(this, relationData);
		relationDialog.addRelationDialogDismissListener(new RelationDismissListener(this));
		if (!relationDialog.isShowing()) {
			relationDialog.show();
		}
	}
	
	/**
	 * Opens the picker at the date shown in birthdayView, converting the month to 0-based, so
	 * 2015-03-09 gives (2015, 2, 9). A non-numeric part throws NumberFormatException.
	 */
	@SuppressLint("InlinedApi")
    @TargetApi(11)
    private void showBirthdayPicker() {
    	String[] birthdy = birthdayView.getText().toString().trim().split("-");
		if (birthdy.length == 3) {
			DatePickerDialog dpd = new DatePickerDialog(this, 3, this, Integer.parseInt(birthdy[0]), Integer.parseInt(birthdy[1]) - 1, Integer.parseInt(birthdy[2]));
			dpd.show();
		} else {
			// Text that does not split into three parts falls back to 2014, 3, 1, which is 1 April
			// because months count from 0.
			DatePickerDialog dpd = new DatePickerDialog(this, 3, this, 2014, 3, 1);
			dpd.show();
		}
    }
	
	/**
	 * Sends the code request for the stored imei field captured in onClick. With no network, only
	 * a toast is shown.
	 */
	final void requestDynamicCode(){
		if(!SocketUtils.hasNetwork(HandAddChildActivity.this)){
			Toast.makeText(HandAddChildActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
		}else{
			SocketManager.addDynamicCodeGetPkg(imei);
		}
	}
	
	private void showSelectImageDialog() {
		SelectImageDialog selectImageDialog = new SelectImageDialog(HandAddChildActivity.this);
		selectImageDialog.show();
	}
	
	/**
	 * Asks before leaving, with a message for edit or for add. This activity is the listener and
	 * gets doOk or doCancel.
	 */
	private void showExitDialog() {
		if (editMode) {
			exitDialog = new MyDialog(HandAddChildActivity.this).createDialog(getString(R.string.dialog_title), getString(R.string.objectmsg_edit_hint));
		} else {
			exitDialog = new MyDialog(HandAddChildActivity.this).createDialog(getString(R.string.dialog_title), getString(R.string.objectmsg_add_hint));
		}
		exitDialog.setMyDialogListener(this);
		exitDialog.show();
	}
	
	/**
	 * Checks the form in a fixed order: name present, matching PersonNameRegExp and unique; watch
	 * number; user phone of at least 2 characters; relation name; IMEI of exactly 15 characters
	 * matching IMEIRegExp. The first failing check shows its toast and nothing is sent.
	 */
	private void saveWearer(){
		
		if(!SocketUtils.hasNetwork(HandAddChildActivity.this)){
			Toast.makeText(HandAddChildActivity.this, getString(R.string.err_network), Toast.LENGTH_SHORT).show();
		}else{
			try {
				String name = nameEdit.getText().toString().trim();
				// The birthday is sent without dashes, so 2015-03-09 becomes 20150309, the same
				// form fillFields reads from dob.
				String birthday = birthdayView.getText().toString().trim().replace("-", "");
				float height = 0, weight = 0;
				// An empty height defaults to 120 and an empty weight to 25; text that does not
				// parse throws, and the catch below ends the save with the save-failed toast.
				if (heightEdit.getText().toString().trim() != "" && heightEdit.getText().toString().trim().length() > 0) {
					height = Float.parseFloat(heightEdit.getText().toString().trim());
				}else{
					height = 120f;
				}
				if (weightEdit.getText().toString().trim() != "" && weightEdit.getText().toString().trim().length() > 0) {
					weight = Float.parseFloat(weightEdit.getText().toString().trim());
				}else{
					weight = 25f;
				}
				// An empty gender label forces gender 0; otherwise the value last set by
				// fillFields or the toggle is kept.
				if (genderView.getText().toString().trim() == "" || genderView.getText().toString().trim().length() <= 0) {
					gender = 0;
				}
				
				String wearerPhone = watchPhoneEdit.getText().toString().trim();
				String phone = phoneEdit.getText().toString().trim();
				String imei = imeiEdit.getText().toString().trim();
				// With an empty IMEI, relationName stays empty, so the relation toast appears
				// before the IMEI toast.
				String relationName = "";
				if (!TextUtils.isEmpty(imei)){
					relationName = relationView.getText().toString().trim();
				}
				
				if(TextUtils.isEmpty(name)){
					Toast.makeText(HandAddChildActivity.this, getString(R.string.addobject_name_hint), Toast.LENGTH_SHORT).show();
				}else if(!RegExp.PersonNameRegExp(name)){
					Toast.makeText(HandAddChildActivity.this, getString(R.string.edit_hint_personname), Toast.LENGTH_SHORT).show();
				} else if (!isNameUnique(name)){
					Toast.makeText(HandAddChildActivity.this, getString(R.string.addobject_checkname_hint), Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(wearerPhone)){
					Toast.makeText(HandAddChildActivity.this, getString(R.string.addobject_wphone_hint), Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(phone)){
					Toast.makeText(HandAddChildActivity.this, getString(R.string.addobject_mphone_hint), Toast.LENGTH_SHORT).show();
				}else if(phone.length() <2 ){
					Toast.makeText(HandAddChildActivity.this, getString(R.string.addobject_mphone_hint), Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(relationName)){
					Toast.makeText(HandAddChildActivity.this, getString(R.string.addobject_relation_hint2), Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(imei) || imei.length() != 15){
					Toast.makeText(HandAddChildActivity.this, getString(R.string.addobject_imei_hint), Toast.LENGTH_SHORT).show();
				}else if(!RegExp.IMEIRegExp(imei)){
					Toast.makeText(HandAddChildActivity.this, getString(R.string.edit_hint_imei), Toast.LENGTH_SHORT).show();
				}else if(!(name.length()>0&&imei.length()>0&&wearerPhone.length()>0&&phone.length()>0&&imei.length()>0&&imei.length()==15)){
					
				}else{
				// In edit mode the entry taken from the shared list is updated. If the phone,
				// relation name and relation picture are all unchanged and no picture was picked,
				// userMobile is cleared before it is passed to setWearer alongside phone.
				if (editMode) {
					wearer = wearers.get(wearerIndex);
					if (userMobile.equals(phone) && relationshipName.equals(relationName) && relationPicId==relationData.getPhotoId() && TextUtils.isEmpty(photoUrl)) {
						userMobile = "";
					}
					wearer.setWearer(wearer.getWearerId(), name, gender, height, weight, birthday, wearerPhone, phone, userMobile, imei, markPicId, relationData.getNameId(), relationData.getPhotoId(),relationName);
					// With a picked picture, only the upload is started here, with handler as its
					// target. No add or update packet is sent in that branch.
					if (TextUtils.isEmpty(photoUrl)){
						SocketManager.addWearerUpdatePkg(wearer);
					} else {
						UploadUtil.uploadPic(photoUrl, Utils.URL_PIC_UPLOAD, handler);
					}
						
				} else {
					String relation = relationName;
					
					String code = codeEdit.getText().toString().trim();
					// The code is checked only after all other checks pass. An empty code returns
					// before the progress dialog is created.
					if (code != "" && code.length() > 0) {
						wearer = new Wearer("", name, gender, height, weight, birthday, wearerPhone, phone ,imei, markPicId, relationData.getNameId(), relationData.getPhotoId(),relation);
						if (TextUtils.isEmpty(photoUrl)){
						   SocketManager.addWearerAddPkg(wearer, code,mediaServer);
						} else {
							UploadUtil.uploadPic(photoUrl, Utils.URL_PIC_UPLOAD, handler);
						}
					} else {
						Toast.makeText(HandAddChildActivity.this, getString(R.string.addobject_code_hint), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				// Shown only after a packet or upload has started. Validation failures and the
				// empty-code return never reach here.
				progressDialog = new CustomProgressDialog(HandAddChildActivity.this).createDialog(R.drawable.refresh_normal)
						.setMessage(getString(R.string.tips_network_waiting));
				progressDialog.show();
			}
		  }catch(Exception e){
			  Toast.makeText(HandAddChildActivity.this, getString(R.string.save_faild), Toast.LENGTH_SHORT).show();
		  }
			
		}
	}
	
	/*
	 * 验证名字是否相同
	 * 
	 * @return boolean(true =不相同)
	 */
	public boolean isNameUnique(String name) {
		// Replaces the wearers field with the current list; a null trackerData throws, and
		// saveWearer's catch turns that into the save-failed toast. In edit mode, reaching the
		// wearer's own entry with an equal name returns true at once, even if a later wearer has
		// that name too; any other equal name returns false. Example: with names [A, B] and index
		// 1, name B gives true at i=1 and name A gives false at i=0.
		wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
		if (wearers != null && wearers.size() > 0) {
			for (int i = 0; i < wearers.size(); i++) {
				if (wearerIndex >= 0) {
					if (wearerIndex == i) {
						if (wearers.get(i).name.equals(name)) {
							return true;
						}
					} else {
						if (wearers.get(i).name.equals(name)) {
							return false;
						}
					}
				} else {
					if (wearerIndex < 0) {
						if (wearers.get(i).name.equals(name)) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}
	
	/*------------------------------------------MyDialog------------------------------------------*/
	@Override
	public void doCancel() {
		// Only closes the exit dialog; the activity stays open.
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
	}
	
	/**
	 * Confirming the exit dialog leaves without saving anything.
	 */
	@Override
	public void doOk() {
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
		finish();
	}
	
	/*--------------------------------------ImageActivity-----------------------------------------*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent picData) {
		switch (requestCode) {
		// A camera result ignores picData and crops the image at cameraFile. A result other than
		// RESULT_OK does nothing.
		case PHOTO_REQUEST_TAKEPHOTO:
			if (resultCode == RESULT_OK) {
				if (cameraFile != null) {
					cropPhoto(Uri.fromFile(cameraFile));
					Log.d("zdk","PHOTO_REQUEST_TAKEPHOTO uri="+Uri.fromFile(cameraFile));
				}
			}
			break;
		// A gallery result crops the returned URI. With no data, for example after a cancel,
		// nothing happens.
		case PHOTO_REQUEST_GALLERY:
			if (picData != null) {
	            if (picData.getData() != null){
	            	cropPhoto(picData.getData()); 
	            }
			}
			break;
		// The crop result is handled whatever the resultCode, as long as an intent came back.
		case PHOTO_REQUEST_CUT:
			if (picData != null) {			    
	            initTitleBar(picData);
			}
			break;
		// VERSIONS4 and VERSIONS5 use photoIndex for both the photo id and the name id, and take
		// the picker's name as the label. They differ only in the image table used.
		case SELECT_RELATION_VERSIONS4:
			if (picData != null){
				int returnPhotoId = picData.getExtras().getInt("photoIndex");
				relationData.setPhotoId(returnPhotoId);
				relationData.setNameId(returnPhotoId);
				photoView.setImageResource(RelationData.newImageId[relationData.getPhotoId()]);
				String relation = picData.getExtras().getString("name");
				relationView.setText(relation);
			}
			break;
		case SELECT_RELATION_VERSIONS5:
			if (picData != null){
				int returnPhotoId = picData.getExtras().getInt("photoIndex");
				relationData.setPhotoId(returnPhotoId);
				relationData.setNameId(returnPhotoId);
				photoView.setImageResource(RelationData.newFNImageId[relationData.getPhotoId()]);
				String returnRelationName = picData.getExtras().getString("name");
				relationView.setText(returnRelationName);
			}
			break;
		// Only this picker sets photoUrl. A non-empty imgurl is decoded from that local path, and
		// saveWearer later uploads it before sending. A cancelled result keeps the previous
		// choice.
		case SELECT_RELATION_VERSIONS6:
			if (picData != null && resultCode == RESULT_OK) {
				int index = picData.getExtras().getInt("photoIndex");
				photoUrl = picData.getExtras().getString("imgurl");
				relationData.setPhotoId(index);
				relationData.setNameId2(index);
				if (!TextUtils.isEmpty(photoUrl)) {
					Bitmap bitmap = BitmapFactory.decodeFile(photoUrl, null);
					photoView.setImageBitmap(bitmap);
				}else {
					photoView.setImageResource(RelationData.cttsImageId[relationData.getPhotoId()]);
				}
				String name = picData.getExtras().getString("name");
				relationView.setText(name);
			}
			break;
		}
	}
	

	
	/*----------------------------------------View.OnClickListener----------------------------------*/
	@Override
	public void onClick(View v) {
		// The title bar's right text saves, and its left button asks before exiting.
		if (v.getId() == R.id.ivTitleBtnRightText) { //save btn
			saveWearer();
		} else if (v.getId() == R.id.ivTitleBtnLeftButton) {
			showExitDialog();
		} else if (v.getId() == R.id.objectmsg_photo) {
			showSelectImageDialog();
		} else if (v.getId() == R.id.objectmsg_gender) {
			// Each tap flips between gender 1 (objectmsg_boy) and 0 (objectmsg_girl), then
			// refreshes the placeholder unless an avatar is already set.
			if (isMale) {
				isMale = false;
				gender = 1;
				genderView.setText(getString(R.string.objectmsg_boy));
			} else {
				isMale = true;
				gender = 0;
				genderView.setText(getString(R.string.objectmsg_girl));
			}
			setDefaultPhoto(gender);
		} else if (v.getId() == R.id.objectmsg_birthday) {
			showBirthdayPicker();
		} else if (v.getId() == R.id.objectmsg_code) {
			// Stores the IMEI in the field before asking for confirmation, because
			// requestDynamicCode sends this stored value.
			imei = imeiEdit.getText().toString().trim();
			if (imei.length() > 0 && imei.length() == 15) {
				MyDialog dialog = new MyDialog(HandAddChildActivity.this).createDialog(getString(R.string.dialog_title), getString(R.string.addobject_getcode_hint));
				dialog.setMyDialogListener(new HandAddChildDialogListener(this, dialog));
				dialog.show();
			} else {
				Toast.makeText(HandAddChildActivity.this, getString(R.string.addobject_imei_hint), Toast.LENGTH_SHORT).show();
			}
		}else if (v.getId() == R.id.objectmsg_relation || v.getId() == R.id.objectmsg_myphoto) {
			// With the picker enabled, the IMEI comes from LoveSdk trackerRelation when that
			// exists, else from the last captured imei. It chooses among four pickers in the same
			// order that fillFields uses.
			if (useRelationPicker){
				String imei = "";
				if (LoveSdk.getLoveSdk().trackerRelation != null){
					imei = LoveSdk.getLoveSdk().trackerRelation.imei;
				} else {
					imei = this.imei;
				}
				if (FunUtils.isTrackerSupportCTTS(imei)) {
					relationData.photoIds = RelationData.cttsImageId;
					Intent intent4 = new Intent(HandAddChildActivity.this,AddContactsActivity.class);
					Bundle bundle4 = new Bundle();
					bundle4.putInt("photoIndex", relationData.getPhotoId());
					// The CTTS picker gets the current relation name only in edit mode; in add
					// mode it starts with an empty name.
					bundle4.putString("name", editMode?relationView.getText().toString().trim():"");
					bundle4.putString("imgurl", photoUrl);
					bundle4.putBoolean("isFromBind", true);
					intent4.putExtras(bundle4);
					startActivityForResult(intent4,SELECT_RELATION_VERSIONS6);
				}else if (FunUtils.isSupport3rdRelation(imei)) {
					Intent intent5 = new Intent(HandAddChildActivity.this,RelationDialog2Activity.class);
					Bundle bundle5 = new Bundle();
					bundle5.putInt("photoIndex", relationData.getPhotoId());
					bundle5.putString("name", relationView.getText().toString().trim());
					intent5.putExtras(bundle5);
					startActivityForResult(intent5,SELECT_RELATION_VERSIONS5);
				}else if(LoveSdk.getLoveSdk().getTrackerType(imei) == 4){
					Intent intent = new Intent(HandAddChildActivity.this,RelationDialogActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("photoIndex", relationData.getPhotoId());
					bundle.putString("name", relationView.getText().toString().trim());
					intent.putExtras(bundle);
					startActivityForResult(intent,SELECT_RELATION_VERSIONS4);
				}else {
					showRelationDialog();
				}
			}else{
				// Without the picker, a 15-character IMEI sends a relation query only when
				// autoQueryRelation is set; any other length shows the IMEI toast.
				imei = imeiEdit.getText().toString().trim();
				if(TextUtils.isEmpty(imei) || imei.length() != 15){
					Toast.makeText(HandAddChildActivity.this, getString(R.string.addobject_imei_hint), Toast.LENGTH_SHORT).show();
				}else{
					if (autoQueryRelation){
						SocketManager.addGetTrackerRelationsPkg(imei);
					}
				}
			}
		}  else if (v.getId() == R.id.objectmsg_watchphone_what) {
			showHintDialog(true);
		} else if (v.getId() == R.id.objectmsg_phone_what) {
			showHintDialog(false);
		}
	}


	// InputFilter to format the text in EditText
	InputFilter numberFilter = new DecimalInputFilter(HandAddChildActivity.this);

	/**
	 * Disables the code button and shows the seconds left on each tick. At the end it restores the
	 * button's label and blue background and makes it clickable again.
	 */
	class CodeCountdownTimer extends CountDownTimer 
	{
		
		public CodeCountdownTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish()
		{
			codeButton.setText(getString(R.string.addobject_code));
			codeButton.setBackgroundResource(R.drawable.btn_blue_bg_n);
			codeButton.setClickable(true);
		}
		
		@Override
		public void onTick(long millisUntilFinished)
		{
			codeButton.setClickable(false);
			codeButton.setBackgroundResource(R.drawable.btn_gray_bg_n);
			// Integer division drops the fraction, so 45 900 ms shows 45.
			codeButton.setText(millisUntilFinished / 1000 + getString(R.string.second_unit));
		}
	}
	
	
	/**
	 * Writes yyyy-MM-dd with zero padding and turns the 0-based month back to 1-based, so (2015,
	 * 2, 9) gives 2015-03-09, which showBirthdayPicker can split again.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	    	birthdayView.setText(year + "-"
			    	+ (monthOfYear + 1 > 9 ? monthOfYear + 1 : ("0" + (monthOfYear + 1))) + "-"
			    	+ (dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth)));
	}


	/**
	 * Pairs with the registration in onCreate; unregisterReceiver throws IllegalArgumentException
	 * for a receiver that is not registered. Closing the progress dialog keeps its window from
	 * outliving the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		dismissProgressDialog();
		AppUtils.activityS.remove(HandAddChildActivity.this);
	}
	

	/**
	 * Back always opens the exit dialog and returns false. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
		} else {
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}
	
	/**
	 * Ends analytics timing for page "TU" here and starts it in onResume, so the two calls stay
	 * paired across the activity's life.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TU");
	    MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TU");
	    MobclickAgent.onResume(this);
	}

}
