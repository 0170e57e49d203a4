package com.jalvinex.camsharelive;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smarlova.skylove.R;

public class AnyShareLiveMainActivity extends Activity {
	private AnyShareLiveApplication aslApplication = null;

	/*
	 * Adapter for the device list on the main screen: one group per device category
	 * (own, authorized, favorite, recommended), one child row per device.
	 */
	class AnyShareLiveExpandableListAdapter extends BaseExpandableListAdapter {
		/**
		 * This field shadows the activity's own aslApplication. The adapter methods read only this
		 * one.
		 */
		private AnyShareLiveApplication aslApplication = null;
		private LayoutInflater          childInflater = null;
		private Bitmap	                deviceLockBigmap = null;
		private Bitmap	                deviceUlckBigmap = null;
		private Bitmap	                playEnableBigmap = null;
		private Bitmap	                devDefaultBitmap = null;
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			AutMediaDeviceContext   autMediaDeviceContext = null;
			switch(groupPosition)
			{
			// Group positions map to categories in a fixed order: own, authorized, favorite,
			// recommended. getChildId, getChildrenCount, getChildView and getGroup must keep that
			// same order.
			case 0:
				autMediaDeviceContext = aslApplication.GetOwnMediaDevices().GetMediaDevice(childPosition);
				break;
			case 1:
				autMediaDeviceContext = aslApplication.GetAutMediaDevices().GetMediaDevice(childPosition);
				break;
			case 2:
				autMediaDeviceContext = aslApplication.GetFavMediaDevices().GetMediaDevice(childPosition);
				break;
			case 3:
				autMediaDeviceContext = aslApplication.GetRecMediaDevices().GetMediaDevice(childPosition);
				break;
			// An unknown group yields null rather than throwing.
			default:
				break;				
			}			
			return autMediaDeviceContext;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// An unknown group yields id 0. An out-of-range child position is not checked here and
			// goes straight to GetMediaDevice.
			long    mediaDeviceId = 0;
			switch(groupPosition)
			{
			case 0:
				mediaDeviceId = aslApplication.GetOwnMediaDevices().GetMediaDevice(childPosition).GetMediaDeviceId();
				break;
			case 1:
				mediaDeviceId = aslApplication.GetAutMediaDevices().GetMediaDevice(childPosition).GetMediaDeviceId();
				break;
			case 2:
				mediaDeviceId = aslApplication.GetFavMediaDevices().GetMediaDevice(childPosition).GetMediaDeviceId();
				break;
			case 3:
				mediaDeviceId = aslApplication.GetRecMediaDevices().GetMediaDevice(childPosition).GetMediaDeviceId();
				break;
			default:
				break;				
			}			
			return mediaDeviceId;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int childrenCount = 0;
			switch(groupPosition)
			{
			case 0:
				childrenCount = aslApplication.GetOwnMediaDevices().Count();
				break;
			case 1:
				childrenCount = aslApplication.GetAutMediaDevices().Count();
				break;
			case 2:
				childrenCount = aslApplication.GetFavMediaDevices().Count();
				break;
			case 3:
				childrenCount = aslApplication.GetRecMediaDevices().Count();
				break;
			// An unknown group has no children, so the list shows it empty.
			default:
				break;				
			}			
			return childrenCount;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			DeviceItemViewHolder	deviceItemViewHolder = null;
			// The first bind of a row looks its views up once and stores them in the tag. Later
			// binds reuse that holder, so every field set below must be reset on each call.
			if(convertView == null)
			{
				// Inflating with a null parent drops the root's layout_ attributes from the row
				// XML. Row sizing then comes only from the list's defaults.
				convertView = childInflater.inflate(R.layout.asl_mainactivity_deviceitemview, null);
				deviceItemViewHolder = new DeviceItemViewHolder();
				{
					deviceItemViewHolder.SetDeviceTypeImageView((ImageView)convertView.findViewById(R.id.asl_mainactivity_deviceitem_devicetype_imageview));
				}
				{
					deviceItemViewHolder.SetDeviceLabelTextView((TextView)convertView.findViewById(R.id.asl_mainactivity_deviceitem_devicelabel_textview));
				}						
				{
					deviceItemViewHolder.SetDeviceDescriptionTextView((TextView)convertView.findViewById(R.id.asl_mainactivity_deviceitem_devicedescription_textview));
				}						
				{
					deviceItemViewHolder.SetDeviceLockImageView((ImageView)convertView.findViewById(R.id.asl_mainactivity_deviceitem_devicelock_imageview));
				}
				{
					deviceItemViewHolder.SetDevicePlayImageView((ImageView)convertView.findViewById(R.id.asl_mainactivity_deviceitem_deviceplay_imageview));
				}						
				convertView.setTag(deviceItemViewHolder);
			}	
			else
			{
				deviceItemViewHolder = (DeviceItemViewHolder)convertView.getTag();
			}
			switch(groupPosition)
			{
			case 0:
				{
					// The user context comes from the category list entry at this position. The
					// device context comes from the global table.
					MediaUserContext mediaUserContext = aslApplication.GetOwnMediaDevices().GetMediaDevice(childPosition).GetMediaUserContext();
					long             deviceId = getChildId(groupPosition, childPosition);
					// The row's full state comes from the global device table, looked up by the id
					// that getChildId returns. The category list supplies only the id and the user
					// context. Both must agree on the same id, or the row mixes two devices.
					MediaDeviceContext mediaDeviceContext = aslApplication.GetMediaDevices().GetMediaDevice(deviceId);
					// A null preview falls back to the default bitmap with the same size and crop.
					// Rows with and without a preview therefore keep the same height.
					Bitmap devicePreviewBitMap = aslApplication.ReadCamPreviewBitMap(deviceId);
					if(devicePreviewBitMap == null)
					{
						DisplayMetrics     displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						// The preview takes a third of the screen width at a 16:9 ratio, and
						// integer division truncates both values. On a 1080-pixel-wide screen this
						// gives 360 wide and 3240 / 16 = 202 high. Multiplying by 9 before
						// dividing by 16 keeps that precision.
						int                devPreviewWidth = displayMetrics.widthPixels / 3;
						int                devPreviewHeight = devPreviewWidth * 9 / 16;
						// The params type must match the image view's parent in the row layout.
						// Here the parent has to be a LinearLayout.
						LinearLayout.LayoutParams devPreviewLayoutParams = new LinearLayout.LayoutParams(devPreviewWidth, devPreviewHeight);
						deviceItemViewHolder.GetDeviceTypeImageView().setLayoutParams(devPreviewLayoutParams);
						deviceItemViewHolder.GetDeviceTypeImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
						deviceItemViewHolder.GetDeviceTypeImageView().setImageBitmap(devDefaultBitmap);
					}
					else
					{
						DisplayMetrics     displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						int                devPreviewWidth = displayMetrics.widthPixels / 3;
						int                devPreviewHeight = devPreviewWidth * 9 / 16;
						LinearLayout.LayoutParams devPreviewLayoutParams = new LinearLayout.LayoutParams(devPreviewWidth, devPreviewHeight);
						deviceItemViewHolder.GetDeviceTypeImageView().setLayoutParams(devPreviewLayoutParams);
						deviceItemViewHolder.GetDeviceTypeImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
						deviceItemViewHolder.GetDeviceTypeImageView().setImageBitmap(devicePreviewBitMap);
					}
					// Action code 0 goes to the preview image. 1 goes to the lock icon and 2 to
					// the play icon. The listener carries group and child positions, not the
					// device id.
					deviceItemViewHolder.GetDeviceTypeImageView().setOnClickListener(new ChildImageViewOnClickListener(0, groupPosition, childPosition));
					deviceItemViewHolder.GetDeviceLabelTextView().setText(mediaDeviceContext.GetMediaDeviceLabel());
					deviceItemViewHolder.GetDeviceDescriptionTextView().setText(mediaDeviceContext.GetMediaDeviceDescription());
					// An enabled device shows the unlocked icon and any other state shows the
					// locked one. Both cases assign a bitmap, so a recycled row never keeps the
					// previous device's icon.
					if(mediaDeviceContext.GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED)
					{
						deviceItemViewHolder.GetDeviceLockImageView().setImageBitmap(deviceUlckBigmap);
					}
					else
					{
						deviceItemViewHolder.GetDeviceLockImageView().setImageBitmap(deviceLockBigmap);
					}
					// The lock icon, and its click action code 1, appears only for registered or
					// register-requested devices. All other registration states remove it from the
					// layout.
					if(mediaDeviceContext.GetMediaDeviceRegisterState() != MediaDeviceRegisterState.RS_REGISTERED &&
					   mediaDeviceContext.GetMediaDeviceRegisterState() != MediaDeviceRegisterState.RS_REGISTER_REQUESTED)
					{
						// The lock listener from an earlier binding is left in place. It cannot
						// fire while the view is GONE, because hidden views receive no clicks.
						deviceItemViewHolder.GetDeviceLockImageView().setVisibility(View.GONE);
					}
					else
					{
						deviceItemViewHolder.GetDeviceLockImageView().setVisibility(View.VISIBLE);
						deviceItemViewHolder.GetDeviceLockImageView().setOnClickListener(new ChildImageViewOnClickListener(1, groupPosition, childPosition));
					}
					deviceItemViewHolder.GetDevicePlayImageView().setImageBitmap(playEnableBigmap);
					if(mediaDeviceContext.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED ||
					   mediaDeviceContext.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTER_REQUESTED)
					{
						// Play is offered only when the device's register mask and the user's
						// rights share at least one bit. For example, masks 0b0110 and 0b0100 give
						// a nonzero result and show play, while 0b0010 and 0b0100 give zero and
						// hide it.
						if((mediaDeviceContext.GetMediaDeviceMRegister() & mediaUserContext.GetMediaRight()) != 0)
						{
							deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.VISIBLE);
							deviceItemViewHolder.GetDevicePlayImageView().setOnClickListener(new ChildImageViewOnClickListener(2, groupPosition, childPosition));
						}
						else
						{
							// Every branch sets the play view's visibility. A recycled row must
							// never keep VISIBLE from a device that had rights. Otherwise the
							// stale play listener would stay clickable.
							deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.INVISIBLE);
					}
				}				
				break;
			case 1:
				{
					MediaUserContext mediaUserContext = aslApplication.GetAutMediaDevices().GetMediaDevice(childPosition).GetMediaUserContext();
					long             deviceId = getChildId(groupPosition, childPosition);
					MediaDeviceContext mediaDeviceContext = aslApplication.GetMediaDevices().GetMediaDevice(deviceId);
					Bitmap devicePreviewBitMap = aslApplication.ReadCamPreviewBitMap(deviceId);
					if(devicePreviewBitMap == null)
					{
						DisplayMetrics     displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						int                devPreviewWidth = displayMetrics.widthPixels / 3;
						int                devPreviewHeight = devPreviewWidth * 9 / 16;
						LinearLayout.LayoutParams devPreviewLayoutParams = new LinearLayout.LayoutParams(devPreviewWidth, devPreviewHeight);
						deviceItemViewHolder.GetDeviceTypeImageView().setLayoutParams(devPreviewLayoutParams);
						deviceItemViewHolder.GetDeviceTypeImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
						deviceItemViewHolder.GetDeviceTypeImageView().setImageBitmap(devDefaultBitmap);
					}
					else
					{
						DisplayMetrics     displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						int                devPreviewWidth = displayMetrics.widthPixels / 3;
						int                devPreviewHeight = devPreviewWidth * 9 / 16;
						LinearLayout.LayoutParams devPreviewLayoutParams = new LinearLayout.LayoutParams(devPreviewWidth, devPreviewHeight);
						deviceItemViewHolder.GetDeviceTypeImageView().setLayoutParams(devPreviewLayoutParams);
						deviceItemViewHolder.GetDeviceTypeImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
						deviceItemViewHolder.GetDeviceTypeImageView().setImageBitmap(devicePreviewBitMap);
					}
					deviceItemViewHolder.GetDeviceTypeImageView().setOnClickListener(new ChildImageViewOnClickListener(0, groupPosition, childPosition));
					deviceItemViewHolder.GetDeviceLabelTextView().setText(mediaDeviceContext.GetMediaDeviceLabel());
					deviceItemViewHolder.GetDeviceDescriptionTextView().setText(mediaDeviceContext.GetMediaDeviceDescription());
					// A recycled row may come from the own group with a lock bitmap set. It is
					// cleared and hidden here, so no lock icon from another group shows through.
					deviceItemViewHolder.GetDeviceLockImageView().setImageBitmap(null);
					deviceItemViewHolder.GetDeviceLockImageView().setVisibility(View.GONE);
					deviceItemViewHolder.GetDevicePlayImageView().setImageBitmap(playEnableBigmap);
					// Unlike the own group, these groups also require the device to be enabled
					// before play can appear. A disabled device hides play whatever its
					// registration or rights.
					if(mediaDeviceContext.GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED &&
					   (mediaDeviceContext.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED ||
					    mediaDeviceContext.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTER_REQUESTED))
					{
						if((mediaDeviceContext.GetMediaDeviceMRegister() & mediaUserContext.GetMediaRight()) != 0)
						{
							deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.VISIBLE);
							deviceItemViewHolder.GetDevicePlayImageView().setOnClickListener(new ChildImageViewOnClickListener(2, groupPosition, childPosition));
						}
						else
						{
							deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.INVISIBLE);
					}
				}				
				break;
			case 2:
				{
					MediaUserContext mediaUserContext = aslApplication.GetFavMediaDevices().GetMediaDevice(childPosition).GetMediaUserContext();
					long             deviceId = getChildId(groupPosition, childPosition);
					MediaDeviceContext mediaDeviceContext = aslApplication.GetMediaDevices().GetMediaDevice(deviceId);
					Bitmap devicePreviewBitMap = aslApplication.ReadCamPreviewBitMap(deviceId);
					if(devicePreviewBitMap == null)
					{
						DisplayMetrics     displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						int                devPreviewWidth = displayMetrics.widthPixels / 3;
						int                devPreviewHeight = devPreviewWidth * 9 / 16;
						LinearLayout.LayoutParams devPreviewLayoutParams = new LinearLayout.LayoutParams(devPreviewWidth, devPreviewHeight);
						deviceItemViewHolder.GetDeviceTypeImageView().setLayoutParams(devPreviewLayoutParams);
						deviceItemViewHolder.GetDeviceTypeImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
						deviceItemViewHolder.GetDeviceTypeImageView().setImageBitmap(devDefaultBitmap);
					}
					else
					{
						DisplayMetrics     displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						int                devPreviewWidth = displayMetrics.widthPixels / 3;
						int                devPreviewHeight = devPreviewWidth * 9 / 16;
						LinearLayout.LayoutParams devPreviewLayoutParams = new LinearLayout.LayoutParams(devPreviewWidth, devPreviewHeight);
						deviceItemViewHolder.GetDeviceTypeImageView().setLayoutParams(devPreviewLayoutParams);
						deviceItemViewHolder.GetDeviceTypeImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
						deviceItemViewHolder.GetDeviceTypeImageView().setImageBitmap(devicePreviewBitMap);
					}
					deviceItemViewHolder.GetDeviceTypeImageView().setOnClickListener(new ChildImageViewOnClickListener(0, groupPosition, childPosition));
					deviceItemViewHolder.GetDeviceLabelTextView().setText(mediaDeviceContext.GetMediaDeviceLabel());
					deviceItemViewHolder.GetDeviceDescriptionTextView().setText(mediaDeviceContext.GetMediaDeviceDescription());
					deviceItemViewHolder.GetDeviceLockImageView().setImageBitmap(null);
					deviceItemViewHolder.GetDeviceLockImageView().setVisibility(View.GONE);
					deviceItemViewHolder.GetDevicePlayImageView().setImageBitmap(playEnableBigmap);
					if(mediaDeviceContext.GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED &&
					   (mediaDeviceContext.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED ||
					    mediaDeviceContext.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTER_REQUESTED))
					{
						if((mediaDeviceContext.GetMediaDeviceMRegister() & mediaUserContext.GetMediaRight()) != 0)
						{
							deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.VISIBLE);
							deviceItemViewHolder.GetDevicePlayImageView().setOnClickListener(new ChildImageViewOnClickListener(2, groupPosition, childPosition));
						}
						else
						{
							deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.INVISIBLE);
					}
				}				
				break;
			case 3:
				{
					MediaUserContext mediaUserContext = aslApplication.GetRecMediaDevices().GetMediaDevice(childPosition).GetMediaUserContext();
					long             deviceId = getChildId(groupPosition, childPosition);
					MediaDeviceContext mediaDeviceContext = aslApplication.GetMediaDevices().GetMediaDevice(deviceId);
					Bitmap devicePreviewBitMap = aslApplication.ReadCamPreviewBitMap(deviceId);
					if(devicePreviewBitMap == null)
					{
						DisplayMetrics     displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						int                devPreviewWidth = displayMetrics.widthPixels / 3;
						int                devPreviewHeight = devPreviewWidth * 9 / 16;
						LinearLayout.LayoutParams devPreviewLayoutParams = new LinearLayout.LayoutParams(devPreviewWidth, devPreviewHeight);
						deviceItemViewHolder.GetDeviceTypeImageView().setLayoutParams(devPreviewLayoutParams);
						deviceItemViewHolder.GetDeviceTypeImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
						deviceItemViewHolder.GetDeviceTypeImageView().setImageBitmap(devDefaultBitmap);
					}
					else
					{
						DisplayMetrics     displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						int                devPreviewWidth = displayMetrics.widthPixels / 3;
						int                devPreviewHeight = devPreviewWidth * 9 / 16;
						LinearLayout.LayoutParams devPreviewLayoutParams = new LinearLayout.LayoutParams(devPreviewWidth, devPreviewHeight);
						deviceItemViewHolder.GetDeviceTypeImageView().setLayoutParams(devPreviewLayoutParams);
						deviceItemViewHolder.GetDeviceTypeImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
						deviceItemViewHolder.GetDeviceTypeImageView().setImageBitmap(devicePreviewBitMap);
					}
					deviceItemViewHolder.GetDeviceTypeImageView().setOnClickListener(new ChildImageViewOnClickListener(0, groupPosition, childPosition));
					deviceItemViewHolder.GetDeviceLabelTextView().setText(mediaDeviceContext.GetMediaDeviceLabel());
					deviceItemViewHolder.GetDeviceDescriptionTextView().setText(mediaDeviceContext.GetMediaDeviceDescription());
					deviceItemViewHolder.GetDeviceLockImageView().setImageBitmap(null);
					deviceItemViewHolder.GetDeviceLockImageView().setVisibility(View.GONE);
					deviceItemViewHolder.GetDevicePlayImageView().setImageBitmap(playEnableBigmap);
					if(mediaDeviceContext.GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED &&
					   (mediaDeviceContext.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED ||
					    mediaDeviceContext.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTER_REQUESTED))
					{
						if((mediaDeviceContext.GetMediaDeviceMRegister() & mediaUserContext.GetMediaRight()) != 0)
						{
							deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.VISIBLE);
							deviceItemViewHolder.GetDevicePlayImageView().setOnClickListener(new ChildImageViewOnClickListener(2, groupPosition, childPosition));
						}
						else
						{
							deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						deviceItemViewHolder.GetDevicePlayImageView().setVisibility(View.INVISIBLE);
					}
				}				
				break;
			default:
				// An unknown group returns no view.
				convertView = null;
				break;				
			}			
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			String groupName = null;
			switch(groupPosition)
			{
			case 0:
				// A new String copy of the resource text is returned. A null is returned for
				// positions outside 0 to 3.
				groupName = new String(getString(R.string.My_Created_Camera));
				break;
			case 1:
				groupName = new String(getString(R.string.My_Authorized_Camera));
				break;
			case 2:
				groupName = new String(getString(R.string.My_Favorite_Camera));
				break;
			case 3:
				groupName = new String(getString(R.string.System_Recommended_Camera));
				break;
			default:
				break;				
			}			
			return groupName;
		}

		@Override
		public int getGroupCount() {
			// Only groups 0 and 1 are ever requested by the list, so the own and authorized
			// categories are shown. The branches for groups 2 and 3 in the other methods run only
			// if this count is raised to 4.
			return 2;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// The group id is simply its position. Ids stay tied to a category only while the
			// order of the categories is unchanged.
			return groupPosition;
		}

	}
}
