package com.jalvinex.camsharelive;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.Toast;

import com.smarlova.skylove.R;

/**
 * Shows the devices in an expandable list and builds a context menu per child row. The group index
 * decides which actions are offered, and each item id added here must match a case in
 * onContextItemSelected.
 */
public class AnyShareLiveMainActivity extends Activity
{
	private AnyShareLiveApplication                   aslApplication             		= null;
	
	private AnyShareLiveExpandableListAdapter         aslExpandableListAdapter     	= null;
	
	/**
	 * Holds messages sent from this activity, keyed by the id passed with each send.
	 */
	private AnyShareLiveMessageBuffer                 localMessageSent				= null;
	
	/**
	 * Zero until a camera removal is chosen from the context menu.
	 */
	private long                                      removeDeviceId                = 0;
	
	private String                                    removeDeviceMessageString     = null;
	
	/**
	 * Zero until a favorite removal is chosen from the context menu.
	 */
	private long                                      removeFavoriteDeviceId        = 0;
	
	private String                                    removeFavoriteDeviceMessageString     = null;
	
	public void onContentChanged()
	{
		super.onContentChanged();
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);	
		
		// A media user id strictly between zero and Long.MAX_VALUE gets the full menu for groups 0
		// to 3. An id strictly between Long.MIN_VALUE and zero gets only the group 3 header. Zero
		// and both extremes get no menu at all.
		if(aslApplication.GetMediaUserId() > 0 && aslApplication.GetMediaUserId() < Long.MAX_VALUE)
		{
			// The cast requires the menu to be registered on an ExpandableListView. Any other view
			// throws ClassCastException.
			ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;  
		    
			// Group header rows never get items. Only child rows resolve to a device.
			if(ExpandableListView.getPackedPositionType(info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
			{  
				int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
				
				int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
				
				switch(groupPos)
				{
					case 0:
					{
						// The child id is the device id and is used as the key into every device
						// collection below.
						long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
						
						if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED || aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTER_REQUESTED)
						{
							if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED)
							{
								menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
								// Id 12 opens editing and id 13 asks to remove the camera. The
								// third menu.add argument is the display order.
								menu.add(Menu.NONE, 12, 0, R.string.Edit_My_Camera);
								menu.add(Menu.NONE, 13, 1, R.string.Remove_My_Camera);
							}
							else
							{
								menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
								menu.add(Menu.NONE, 12, 0, R.string.Edit_My_Camera);
								menu.add(Menu.NONE, 13, 1, R.string.Remove_My_Camera);
							}
						}
						else
						{
							menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
							menu.add(Menu.NONE, 12, 0, R.string.Edit_My_Camera);
							menu.add(Menu.NONE, 13, 1, R.string.Remove_My_Camera);
						}
						
						// Storage items are added only for a device found in the own-device list
						// with a service context. Without a context the menu ends after Edit and
						// Remove.
						if(aslApplication.GetOwnMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceServiceContext() != null)
						{
							long serviceOrder = aslApplication.GetOwnMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceServiceContext().GetMediaDeviceServiceOrder();
							
							// Only the lowest bit of the service order gates the storage lookup.
							// For example, order 5 (binary 101) passes and order 4 (binary 100)
							// does not.
							if((serviceOrder & 0x01L) == 0x01L)
							{
								if(aslApplication.GetMediaDeviceCStorageService().GetMediaDeviceCStorageService(deviceId) != null)
								{
									// A disable time at or before the current clock offers Check
									// plus Add. A later disable time offers Check, Events and
									// Update instead.
									if(aslApplication.GetMediaDeviceCStorageService().GetMediaDeviceCStorageService(deviceId).GetDisableTime() <= System.currentTimeMillis())
									{
										// Ids 21 to 24 are the storage actions handled in
										// onContextItemSelected.
										menu.add(Menu.NONE, 22, 2, R.string.Check_Storage_Service);
										menu.add(Menu.NONE, 21, 3, R.string.Add_Storage_Service);			
									}
									else
									{
										menu.add(Menu.NONE, 22, 2, R.string.Check_Storage_Service);
										menu.add(Menu.NONE, 23, 3, R.string.Check_Storage_Events);					
										menu.add(Menu.NONE, 24, 4, R.string.Update_Storage_Service);
									}
								}
								else
								{
									menu.add(Menu.NONE, 21, 2, R.string.Add_Storage_Service);	
								}
							}
							else
							{
								menu.add(Menu.NONE, 21, 2, R.string.Add_Storage_Service);	
							}					
						}
						
						break;
					}
					
					case 1:
					{
						long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
						
						if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED)
						{
							if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED || aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTER_REQUESTED)
							{
								menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
							}
						}
						
						break;
					}
					
					case 2:
					{
						long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
						
						if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED)
						{
							if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED || aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTER_REQUESTED)
							{
								menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
								// Id 16 asks to remove the device from favorites through dialog 4.
								menu.add(Menu.NONE, 16, 0, R.string.Remove_From_Favorite);
							}
							else
							{
								menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
								menu.add(Menu.NONE, 16, 0, R.string.Remove_From_Favorite);
							}
						}
						else
						{
							menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
							menu.add(Menu.NONE, 16, 0, R.string.Remove_From_Favorite);
						}
						
						break;
					}
					
					case 3:
					{
						long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
						
						if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED)
						{
							if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED || aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTER_REQUESTED)
							{
								menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
									
								// Add_To_Favorite is offered only for devices that are neither own
								// nor in the Aut list. The handler for id 17 repeats this check
								// and also rejects existing favorites.
								if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(deviceId) == false && aslApplication.GetAutMediaDevices().ContainsMediaDevice(deviceId) == false)
								{
									menu.add(Menu.NONE, 17, 0, R.string.Add_To_Favorite);
								}
							}
							else
							{
								// The header is set only together with the item, so an
								// unregistered device already owned or accessible gets no title
								// and no items.
								if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(deviceId) == false && aslApplication.GetAutMediaDevices().ContainsMediaDevice(deviceId) == false)
								{
									menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
									menu.add(Menu.NONE, 17, 0, R.string.Add_To_Favorite);
								}							
							}
						}
						else
						{
							if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(deviceId) == false && aslApplication.GetAutMediaDevices().ContainsMediaDevice(deviceId) == false)
							{
								menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
								menu.add(Menu.NONE, 17, 0, R.string.Add_To_Favorite);
							}					
						}
						
						break;
					}
					
					default:
					{
						break;
					}
				}
			}
		}
		else if(aslApplication.GetMediaUserId() > Long.MIN_VALUE && aslApplication.GetMediaUserId() < 0)
		{
			ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;  
		    
			if(ExpandableListView.getPackedPositionType(info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
			{  
				int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
				
				int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
				
				switch(groupPos)
				{
					case 3:
					{
						long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
						
						if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_ENABLED)
						{
							if(aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTERED || aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_REGISTER_REQUESTED)
							{
								menu.setHeaderTitle(R.string.Main_Context_Menu_Title);
							}
						}
						break;
					}
					
					default:
					{
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Returns true for every item id it handles. Unknown ids and non-child positions fall through
	 * to the superclass.
	 */
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean returnValue = false;
		
		// This is the same menu info that onCreateContextMenu received, so the packed position
		// still points at the pressed row.
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item.getMenuInfo();
		
		if(ExpandableListView.getPackedPositionType(info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
		{  
			int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			
		    int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
		    
		    switch(item.getItemId())
			{
				case 11:
				{
					Bundle bundle = new Bundle();
					
					bundle.putBoolean("ADDDEVICE_EDITDEVICE_ACTIVITY", true);
					
					bundle.putLong("DEVICE_ID", 0);
					
					returnValue = true;
					
					break;
				}
				
				case 12:
				{
					Bundle bundle = new Bundle();
					
					bundle.putBoolean("ADDDEVICE_EDITDEVICE_ACTIVITY", false);
					
					bundle.putLong("DEVICE_ID", aslExpandableListAdapter.getChildId(groupPos, childPos));
					
					returnValue = true;
					
					break;
				}
				
				case 13:
				{
					// Removal starts only for a registered or registration-requested user.
					// Otherwise the user's name is toasted with the logged-out text.
					if(aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED || aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)
					{
						// The id and message are kept in fields so they outlive this call and are
						// available when dialog 3 is created.
						removeDeviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
						
						// For example, a label of "Porch" gives "Porch " followed by the
						// Camera_Will_Be_Removed text.
						removeDeviceMessageString = new String(aslApplication.GetMediaDevices().GetMediaDevice(removeDeviceId).GetMediaDeviceLabel() +  " " + getString(R.string.Camera_Will_Be_Removed));
						
						this.showDialog(3);
					}
					else
					{
						Toast.makeText(this, aslApplication.GetMediaUserName() + " " + getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
					}
					
					returnValue = true;
					
					break;
				}
				
				case 14:
				{
					Bundle bundle = new Bundle();
					
					bundle.putLong("DEVICE_ID", aslExpandableListAdapter.getChildId(groupPos, childPos));
					
					bundle.putInt("MEDIAPLAY_MEDIARECORD_NOMEDIA_ACTIVITY", 2);
					
					returnValue = true;
					
					break;
				}
				
				case 15:
				{
					Bundle bundle = new Bundle();
									
					bundle.putLong("DEVICE_ID", aslExpandableListAdapter.getChildId(groupPos, childPos));
					
					bundle.putInt("MEDIAPLAY_MEDIARECORD_NOMEDIA_ACTIVITY", 2);
					
					returnValue = true;
					
					break;
				}
				
				case 16:
				{
					if(aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED || aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)
					{
						// Kept in fields for dialog 4, the same way the camera removal uses dialog
						// 3.
						removeFavoriteDeviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
						
						removeFavoriteDeviceMessageString = new String(aslApplication.GetMediaDevices().GetMediaDevice(removeFavoriteDeviceId).GetMediaDeviceLabel() + " " + getString(R.string.Will_Be_Removed_From_Favorite));
						
						this.showDialog(4);
					}
					else
					{
						Toast.makeText(this, aslApplication.GetMediaUserName() + " " + getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
					}
					
					returnValue = true;
					
					break;
				}
				
				case 17:
				{
					// Checks run in a fixed order: own device, then Aut list, then favorites. The
					// add-favorite message is sent only when all three miss and the user is
					// registered or registration was requested.
					long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
					
					if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(deviceId) == true)
					{
						Toast.makeText(this, aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceLabel() + " " + getString(R.string.Camera_Created_By_Yourself), Toast.LENGTH_SHORT).show();
					}
					else if(aslApplication.GetAutMediaDevices().ContainsMediaDevice(deviceId) == true)
					{
						Toast.makeText(this, aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceLabel() + " " + getString(R.string.Camera_You_Have_Access), Toast.LENGTH_SHORT).show();
					}
					else
					{
						if(aslApplication.GetFavMediaDevices().ContainsMediaDevice(deviceId) == true)
						{
							Toast.makeText(this, aslApplication.GetMediaDevices().GetMediaDevice(deviceId).GetMediaDeviceLabel() + " " + getString(R.string.Camera_Within_Your_Favorite), Toast.LENGTH_SHORT).show();
						}
						else
						{
							if(aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTERED || aslApplication.GetMediaUserRegisterState() == MediaUserRegisterState.RS_REGISTER_REQUESTED)
							{
								// The message carries the current media user id and the chosen
								// device id.
								AnyShareLiveMessage aslMessageOBJ = new MU_UAS_AddFavoriteMediaDeviceMsg(aslApplication.GetMediaUserId(), deviceId);
								
								// The key is stored in localMessageSent before the send, so a
								// reply carrying this key can be matched even if it arrives
								// immediately.
								long MessageKey = MsgIdGenerator.MsgId();
								
								localMessageSent.AddMessage(MessageKey, aslMessageOBJ);
								
								// The main-activity component tag is passed with the send,
								// alongside the key already stored locally.
								aslApplication.GetClientDatagramService().SendMessage(aslMessageOBJ, MessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
							}
							else
							{
								Toast.makeText(this, aslApplication.GetMediaUserName() + " " + getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
							}
						}
					}
					
					returnValue = true;
					
					break;
				}
				
				case 21:
				{
					long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
					
					Bundle bundle = new Bundle();
					
					bundle.putBoolean("ADD_STORAGESERVICE_ACTIVITY", true);
					
					bundle.putLong("DEVICE_ID", deviceId);
					
					returnValue = true;
					
					break;
				}
				
				case 22:
				{
					long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
					
					Bundle bundle = new Bundle();
					
					bundle.putBoolean("ADD_STORAGESERVICE_ACTIVITY", false);
					
					bundle.putLong("DEVICE_ID", deviceId);
					
					returnValue = true;
					
					break;
				}
				
				case 23:
				{
					long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
					
					Bundle bundle = new Bundle();
					
					bundle.putLong("MEDIA_DEVICE_ID", deviceId);
					
					returnValue = true;
					
					break;
				}
				
				case 24:
				{
					long deviceId = aslExpandableListAdapter.getChildId(groupPos, childPos);
					
					Bundle bundle = new Bundle();
					
					bundle.putBoolean("ADD_STORAGESERVICE_ACTIVITY", true);
					
					bundle.putLong("DEVICE_ID", deviceId);
					
					returnValue = true;
					
					break;
				}
				
				default:
				{
					returnValue = super.onContextItemSelected(item);
					
					break;
				}
			}
		}
		else
		{
			returnValue = super.onContextItemSelected(item);
		}
		
		return returnValue;
	}
	
	/**
	 * Supplies the list rows. All icons are decoded once in the constructor instead of for every
	 * row.
	 */
	class AnyShareLiveExpandableListAdapter extends BaseExpandableListAdapter
	{
		private AnyShareLiveApplication         aslApplication        	= null;
		
		private LayoutInflater                  groupInflater         	= null;  
		
		private LayoutInflater                  childInflater         	= null;
		
		private Bitmap                          oDeviceGroupBigmap    	= null; 
		
        private Bitmap                          aDeviceGroupBigmap    	= null;
         
		private Bitmap                          fDeviceGroupBigmap    	= null;         
         
		private Bitmap                          rDeviceGroupBigmap    	= null;
		
		private Bitmap                          expGroupBigmap          = null;

        private Bitmap                          fldGroupBigmap          = null;
        
        private Bitmap 							ballOnLineBigmap      	= null;
        
        private Bitmap 							ballOfLineBigmap      	= null;
        
        private Bitmap 							gunOnLineBigmap       	= null;
        
        private Bitmap 							gunOfLineBigmap       	= null;

		private Bitmap 							mobileOnLineBigmap    	= null;
		
		private Bitmap 							mobileOfLineBigmap    	= null;
		
		private Bitmap 							deviceLockBigmap      	= null;
		
		private Bitmap 							deviceUlckBigmap      	= null;
		
		private Bitmap 							playEnableBigmap      	= null;
       		
		private Bitmap 							playDsableBigmap      	= null;
		
		private Bitmap 							devDefaultBitmap      	= null;
        
        public AnyShareLiveExpandableListAdapter(AnyShareLiveApplication aslApplication)
        {
        	this.aslApplication = aslApplication;
        	
        	// Both inflaters come from the same application-level system service.
        	groupInflater = (LayoutInflater) this.aslApplication.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
            childInflater = (LayoutInflater) this.aslApplication.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
       		// These four bitmaps are the group icons for own, aut, fav and rec devices.
       		oDeviceGroupBigmap = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_owndev_bicon);
       		aDeviceGroupBigmap = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_autdev_bicon);
       		fDeviceGroupBigmap = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_favdev_bicon);
       		rDeviceGroupBigmap = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_recdev_bicon);
       		
       		// Group expand-state icons.
       		expGroupBigmap     = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_explst_eicon);
       	    fldGroupBigmap     = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_explst_ficon);
       	    
       	    // Online and offline icons per device kind, plus lock state icons.
       	    ballOnLineBigmap   = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_onbcam_micon);    
       	    ballOfLineBigmap   = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_ofbcam_micon);    
       	    gunOnLineBigmap    = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_ongcam_micon);      
       	    gunOfLineBigmap    = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_ofgcam_micon);      	    
       	    mobileOnLineBigmap = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_onmcam_micon);  
       	    mobileOfLineBigmap = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_ofmcam_micon);  
       	    deviceLockBigmap   = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_lckcam_micon);  
       	    deviceUlckBigmap   = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_ulkcam_micon);  
       	   
       	    playEnableBigmap   = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_placam_micon);  
       	    playDsableBigmap   = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_placam_micon);  
       	   
       	    // Shown for a device row when no other image is set.
       	    devDefaultBitmap   = BitmapFactory.decodeResource(this.aslApplication.getResources(), R.drawable.asl_preview_image);
        }
	}
	
	class AnyShareLiveBroadcastReceiver extends BroadcastReceiver 
	{
		public void onReceive(Context context, Intent intent) 
	    {	
			// Each broadcast action becomes a numeric message for the local handler. Network
			// changes are forwarded both ways (16001 up, 16002 down). The two UDP actions are
			// forwarded only on loss, as 16003 and 16004.
			if(intent.getAction().equals("com.jalvinex.anysharelive.netconnectivity"))
			{
				// A missing extra reads as false, so a broadcast without it is reported as loss.
				if(intent.getBooleanExtra("netconnectivity", false) == true)
				{
					Message massage = new Message();
					massage.what = 16001;
					GetLocalMessageHandler().sendMessage(massage);	
				}
				else
				{
					Message massage = new Message();
					massage.what = 16002;
					GetLocalMessageHandler().sendMessage(massage);	
				}
			}
			else if(intent.getAction().equals("com.jalvinex.anysharelive.clientudpconnectivity"))
			{
				// A true value sends nothing. Only the loss of client UDP connectivity is
				// forwarded.
				if(intent.getBooleanExtra("udpconnectivity", false) == false)
				{
					Message massage = new Message();
					massage.what = 16003;
					GetLocalMessageHandler().sendMessage(massage);	
				}
			}
			else if(intent.getAction().equals("com.jalvinex.anysharelive.deviceudpconnectivity"))
			{
				if(intent.getBooleanExtra("udpconnectivity", false) == false)
				{
					Message massage = new Message();
					massage.what = 16004;
					GetLocalMessageHandler().sendMessage(massage);	
				}
			}
		}
	}
	
	/**
	 * Reports preview service connect (21004) and disconnect (21005) through the local handler,
	 * like the broadcast events above.
	 */
	class AnyShareLiveDeviceLPreviewServiceConnection implements ServiceConnection
	{
		public void onServiceConnected(ComponentName serviceName, IBinder serviceBinder) 
		{	
			Message aslMessage = new Message();
			
			aslMessage.what = 21004;
			
			GetLocalMessageHandler().sendMessage(aslMessage);	
		}

		public void onServiceDisconnected(ComponentName serviceName) 
		{
			Message aslMessage = new Message();
			
			aslMessage.what = 21005;
			
			GetLocalMessageHandler().sendMessage(aslMessage);
		}
	}
}
