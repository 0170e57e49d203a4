package com.jalvinex.camsharelive;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.smarlova.skylove.R;

public class AnyShareLiveMainActivity extends Activity 
{
	/**
	 * Adapter over four device groups: own, Aut, favourite and recent, at group positions 0 to 3.
	 */
	class AnyShareLiveExpandableListAdapter extends BaseExpandableListAdapter 
	{
		private AnyShareLiveApplication aslApplication = null;
		private LayoutInflater groupInflater = null;
		
		private Bitmap expGroupBigmap = null;
		private Bitmap fldGroupBigmap = null;

		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) 
		{
			DeviceGroupViewHolder deviceGroupViewHolder = null;

			// A new row is inflated and its views are looked up once, then kept in the tag.
			// Recycled rows reuse that holder.
			if (convertView == null) 
			{
				convertView = groupInflater.inflate(R.layout.asl_mainactivity_devicegroupview, null);
				
				deviceGroupViewHolder = new DeviceGroupViewHolder();
				
				deviceGroupViewHolder.SetGroupTypeImageView((ImageView) convertView.findViewById(R.id.asl_mainactivity_devicegroup_grouptype_imageview));
				deviceGroupViewHolder.SetGroupNameTextView((TextView) convertView.findViewById(R.id.asl_mainactivity_devicegroup_groupname_textview));
				deviceGroupViewHolder.SetGroupCountTextView((TextView) convertView.findViewById(R.id.asl_mainactivity_devicegroup_groupcount_textview));
				
				convertView.setTag(deviceGroupViewHolder);
			} 
			else 
			{
				deviceGroupViewHolder = (DeviceGroupViewHolder) convertView.getTag();
			}

			switch (groupPosition) 
			{
				case 0: 
				{
					if (isExpanded) 
					{
						deviceGroupViewHolder.GetGroupTypeImageView().setImageBitmap(this.expGroupBigmap);
					} 
					else 
					{
						deviceGroupViewHolder.GetGroupTypeImageView().setImageBitmap(this.fldGroupBigmap);
					}

					deviceGroupViewHolder.GetGroupNameTextView().setText((String) getGroup(groupPosition));
					// Shows available over total for the group, e.g. "[2/5]".
					deviceGroupViewHolder.GetGroupCountTextView().setText(String.format("[%d/%d]", this.aslApplication.GetOwnMediaDevices().AvaliableCount(), this.aslApplication.GetOwnMediaDevices().Count()));
				}
				break;
				case 1:
				{
					if (isExpanded) 
					{
						deviceGroupViewHolder.GetGroupTypeImageView().setImageBitmap(this.expGroupBigmap);
					} 
					else 
					{
						deviceGroupViewHolder.GetGroupTypeImageView().setImageBitmap(this.fldGroupBigmap);
					}

					deviceGroupViewHolder.GetGroupNameTextView().setText((String) getGroup(groupPosition));
					deviceGroupViewHolder.GetGroupCountTextView().setText(String.format("[%d/%d]", this.aslApplication.GetAutMediaDevices().AvaliableCount(), this.aslApplication.GetAutMediaDevices().Count()));
				}
				break;
				case 2:
				{
					if (isExpanded) 
					{
						deviceGroupViewHolder.GetGroupTypeImageView().setImageBitmap(this.expGroupBigmap);
					} 
					else 
					{
						deviceGroupViewHolder.GetGroupTypeImageView().setImageBitmap(this.fldGroupBigmap);
					}

					deviceGroupViewHolder.GetGroupNameTextView().setText((String) getGroup(groupPosition));
					deviceGroupViewHolder.GetGroupCountTextView().setText(String.format("[%d/%d]", this.aslApplication.GetFavMediaDevices().AvaliableCount(), this.aslApplication.GetFavMediaDevices().Count()));
				}
				break;
				case 3:
				{
					if (isExpanded) 
					{
						deviceGroupViewHolder.GetGroupTypeImageView().setImageBitmap(this.expGroupBigmap);
					} 
					else 
					{
						deviceGroupViewHolder.GetGroupTypeImageView().setImageBitmap(this.fldGroupBigmap);
					}

					deviceGroupViewHolder.GetGroupNameTextView().setText((String) getGroup(groupPosition));
					deviceGroupViewHolder.GetGroupCountTextView().setText(String.format("[%d/%d]",this.aslApplication.GetRecMediaDevices().AvaliableCount(),this.aslApplication.GetRecMediaDevices().Count()));
				}
				break;
				default:
				{
					// Positions past 3 return no view.
					convertView = null;
				}
				break;
			}

			return convertView;
		}
		
		public boolean hasStableIds() 
	    {
	      return true;
	    }
	    
	    public boolean isChildSelectable(int groupPosition, int childPosition) 
	    {
	    	return true;
	    }
		
	    /**
	     * Click listener for an image in a child row. Type 0 and type 1 (lock or unlock) both need
	     * a registered user, and so does type 2, which requests media from the device. Other types
	     * do nothing.
	     */
	    class ChildImageViewOnClickListener implements View.OnClickListener
		{
			private int imageViewType = 0;
			
			private int groupPosition = 0;
			private int childPosition = 0;
			
			public ChildImageViewOnClickListener(int imageViewType, int groupPosition, int childPosition)
			{
				this.imageViewType = imageViewType;
				
				this.groupPosition = groupPosition;
				this.childPosition = childPosition;
			}
				
			@Override
			public void onClick(View arg0) 
			{
				switch(this.imageViewType)
				{
					case 0:
					{
						// Actions run only when registered or when registration has been
						// requested. Otherwise a toast is shown and break leaves the switch, so
						// nothing else runs.
						if(aslApplication.GetMediaUserRegisterState() != MediaUserRegisterState.RS_REGISTERED &&
								aslApplication.GetMediaUserRegisterState() != MediaUserRegisterState.RS_REGISTER_REQUESTED)
						{
							Toast.makeText(AnyShareLiveMainActivity.this, 
									  aslApplication.GetMediaUserName() + " " + 
									  getString(R.string.Logged_Out), 
									  Toast.LENGTH_SHORT).show();
							break;
						}
						
		        		AutMediaDeviceContext aslIPADVMessage = (AutMediaDeviceContext) getChild(this.groupPosition, this.childPosition);
						
		        		// Bit 32 of the operate right selects which bundle is prepared
		        		if((aslIPADVMessage.GetMediaUserContext().GetOperateRight()>>>32&0x01) == 1)
		        		{
		        			long mediaDeviceID = getChildId(this.groupPosition, this.childPosition);
		        			
		        			Bundle bundle = new Bundle();
						    bundle.putLong("MEDIA_DEVICE_ID", mediaDeviceID);
		        		}
		        		else
		        		{
		        			long mediaDeviceID = getChildId(this.groupPosition, this.childPosition);
			        		
			        		Bundle bundle = new Bundle();
						    bundle.putLong("MEDIA_DEVICE_ID", mediaDeviceID);
		        		}
					}
					break;
					case 1:
					{
						if(aslApplication.GetMediaUserRegisterState() != MediaUserRegisterState.RS_REGISTERED &&
								aslApplication.GetMediaUserRegisterState() != MediaUserRegisterState.RS_REGISTER_REQUESTED)
						{
							Toast.makeText(AnyShareLiveMainActivity.this, 
									  aslApplication.GetMediaUserName() + " " + 
									  getString(R.string.Logged_Out), 
									  Toast.LENGTH_SHORT).show();
							break;
						}
						
		        		long mediaDeviceID = getChildId(this.groupPosition, this.childPosition);
		        		
		        		MediaDeviceEnableState mediaDeviceEnableState = aslApplication.GetMediaDevices().GetMediaDevice(mediaDeviceID).GetMediaDeviceEnableState();
		        		
		        		// The id and message text are kept in activity fields before dialog 5 or 6
		        		// is shown, so the dialog can read them after this listener returns.
		        		if(mediaDeviceEnableState == MediaDeviceEnableState.ES_ENABLED)
		        		{
		        			lockDeviceId = mediaDeviceID;
		        			
		        			lockDeviceMessageString = new String(aslApplication.GetMediaDevices().GetMediaDevice(lockDeviceId).GetMediaDeviceLabel() + " " +
		        					                             getString(R.string.Camera_Will_Be_Locked));
		        			showDialog(5);
		        		}
		        		else
		        		{
		        			unLockDeviceId = mediaDeviceID;
		        			
		        			unLockDeviceMessageString = new String(aslApplication.GetMediaDevices().GetMediaDevice(unLockDeviceId).GetMediaDeviceLabel() + " " +
		        					                               getString(R.string.Camera_Will_Be_Unlocked));
		        			showDialog(6);
		        		}
					}
					break;
					case 2:
					{
						if(aslApplication.GetMediaUserRegisterState() != MediaUserRegisterState.RS_REGISTERED &&
								aslApplication.GetMediaUserRegisterState() != MediaUserRegisterState.RS_REGISTER_REQUESTED)
						{
							Toast.makeText(AnyShareLiveMainActivity.this, 
									  aslApplication.GetMediaUserName() + " " + 
									  getString(R.string.Logged_Out), 
									  Toast.LENGTH_SHORT).show();
							break;
						}
						
		        		long mediaDeviceID = getChildId(this.groupPosition, this.childPosition);
		        		
		        		// Clicking the local device's own entry sends no request.
		        		if(mediaDeviceID != aslApplication.GetMediaDeviceID())
		        		{
		        			// This local hides the activity field of the same name. Only the local
		        			// is changed here.
		        			long mediaCapability = aslApplication.GetMediaDevices().GetMediaDevice(mediaDeviceID).GetMediaDeviceMRegister();
		        			long mediaMRight = 0;
		        			
		        			// This reads the listener's own groupPosition field. Positions 0 to 3
		        			// match the four device lists in getGroupView. Any other position
		        			// leaves the right at 0, so no video bit survives and the click ends
		        			// in the access-denied toast.
		        			switch(groupPosition) 
		        			{
		        		        case 0: 
		        		        {
		        		        	mediaMRight = aslApplication.GetOwnMediaDevices().GetMediaDevice(mediaDeviceID).GetMediaUserContext().GetMediaRight(); 
		        		        	
		        		        }
		        		        break;
		        		        case 1:
		        		        {
		        		        	mediaMRight = aslApplication.GetAutMediaDevices().GetMediaDevice(mediaDeviceID).GetMediaUserContext().GetMediaRight(); 
		        		        }
		        		        break;
		        		        case 2:
		        		        {
		        		        	mediaMRight = aslApplication.GetFavMediaDevices().GetMediaDevice(mediaDeviceID).GetMediaUserContext().GetMediaRight(); 
		        		        }
		        		        break;
		        		        case 3:
		        		        {
		        		        	mediaMRight = aslApplication.GetRecMediaDevices().GetMediaDevice(mediaDeviceID).GetMediaUserContext().GetMediaRight();
		        		        }
		        		        break;
		        		        default:
		        		        {
		        		        }
		        		        break;
		        			}
		        			
		        			SharedPreferences sharedPreferences = getSharedPreferences("AnyShareLive.DAT", 0);
		    				
		    				// When nothing is stored, audio defaults to on (0x01) and the video
		    				// preference defaults to 8.
		    				long MediaUserPrefA = sharedPreferences.getLong("USERPREFA", 0x01);
		                    long MediaUserPrefV = sharedPreferences.getLong("USERPREFV", 8L);
		                    
		                    long mediaAudioCapability = 0;
		                    long localMediaVideoCapability = 0;
		                   
		                    if(MediaUserPrefA == 0)
		                    {
		                    	mediaAudioCapability = 0;
		                    }
		                    else
		                    {
		                    	// Audio is requested only through bit 0x01, and only when the
		                    	// stored audio preference is nonzero and both the device
		                    	// capability and the user's right allow it.
		                    	mediaAudioCapability = (mediaCapability & mediaMRight) & 0x01L;
		                    }
		                    
		                    // Use the preferred video format if allowed, else pick the nearest one available
		                    if(((mediaCapability & mediaMRight) & MediaUserPrefV) != 0x0)
		                    {
		                    	localMediaVideoCapability = ((mediaCapability & mediaMRight) & MediaUserPrefV);
		                    }
		                    else if(((mediaCapability & mediaMRight) > MediaUserPrefV))
		                    {
		                    	// Nothing in the preference is allowed but higher bits are, so
		                    	// take the lowest allowed video bit from 0x02 up. With preference
		                    	// 8 and a combined mask of 0x31, 0x31 & 8 is 0 and 0x31 > 8, so
		                    	// 0x10 is chosen; with audio on the request carries 0x11.
		                    	if(((mediaCapability & mediaMRight) & 0x02L) != 0x0)
		                    	{
		                    		localMediaVideoCapability = 0x02L;
		                    	}
		                    	else if(((mediaCapability & mediaMRight & 0x04L) != 0x0))
		                    	{
		                    		localMediaVideoCapability = 0x04L;
		                    	}
		                    	else if(((mediaCapability & mediaMRight & 0x08L) != 0x0))
		                    	{
		                    		localMediaVideoCapability = 0x08L;
		                    	}
		                    	else if(((mediaCapability & mediaMRight & 0x10L) != 0x0))
		                    	{
		                    		localMediaVideoCapability = 0x10L;
		                    	}
		                    	else if(((mediaCapability & mediaMRight & 0x20L) != 0x0))
		                    	{
		                    		localMediaVideoCapability = 0x20L;
		                    	}
		                    	else
		                    	{
		                    		localMediaVideoCapability = 0;
		                    	}
		                    }
		                    else
		                    {
		                    	// The mask is not above the preference, so take the highest
		                    	// allowed video bit from 0x20 down. With preference 8 and a mask
		                    	// of 0x05, 0x04 is chosen; with audio on the request carries 0x05.
		                    	if(((mediaCapability & mediaMRight) & 0x20L) != 0x0)
		                    	{
		                    		localMediaVideoCapability = 0x20L;
		                    	}
		                    	else if(((mediaCapability & mediaMRight & 0x10L) != 0x0))
		                    	{
		                    		localMediaVideoCapability = 0x10L;
		                    	}
		                    	else if(((mediaCapability & mediaMRight & 0x08L) != 0x0))
		                    	{
		                    		localMediaVideoCapability = 0x08L;
		                    	}
		                    	else if(((mediaCapability & mediaMRight & 0x04L) != 0x0))
		                    	{
		                    		localMediaVideoCapability = 0x04L;
		                    	}
		                    	else if(((mediaCapability & mediaMRight & 0x02L) != 0x0))
		                    	{
		                    		localMediaVideoCapability = 0x02L;
		                    	}
		                    	else
		                    	{
		                    		localMediaVideoCapability = 0;
		                    	}
		                    }
		                    
		                    // A request goes out only if some video bit was chosen. An audio-only
		                    // result never gets sent and shows the access-denied toast.
		                    if(localMediaVideoCapability != 0)
		                    {
		                    	mediaCapability = localMediaVideoCapability | mediaAudioCapability;
		                    	
		                    	AnyShareLiveMessage aslMessage = new MU_UAS_CreateMediaMsg(aslApplication.GetMediaUserId(),
			        					                               mediaDeviceID,
			        					                               mediaCapability);
		        			
			                    long aslMessageKey = MsgIdGenerator.MsgId();
			                    // The message is recorded under the same key that is passed to
			                    // SendMessage, and this happens before the send.
			                    localMessageSent.AddMessage(aslMessageKey, aslMessage);
			                    
			        			aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
		                    }
		                    else
		                    {
		                    	Toast.makeText(AnyShareLiveMainActivity.this, 
		                    			      aslApplication.GetMediaDevices().GetMediaDevice(mediaDeviceID).GetMediaDeviceLabel() + " " + 
		                    			      getString(R.string.Camera_Access_Denied),
		                    			      Toast.LENGTH_SHORT).show();
		                    }
		        		}
					}
					break;
					default:
					{
						
					}
				}
			}
		}
	}
	
	/**
	 * Passes every message to LocalMessageHandle on this handler's thread.
	 */
	class LocalMessageHandler extends Handler 
	{
		@Override
		public void handleMessage(Message localMessage) 
		{
			AnyShareLiveMainActivity.this.LocalMessageHandle(localMessage);
		}
	}
	
	 private AnyShareLiveApplication aslApplication = null;
	 /**
	  * Messages sent from this activity, keyed by message id.
	  */
	 private AnyShareLiveMessageBuffer localMessageSent = null;
	 
	 private long lockDeviceId = 0;
	 private String lockDeviceMessageString = null;
	 private long unLockDeviceId = 0;
	 private String unLockDeviceMessageString = null;
	 /**
	  * The capability code in onClick uses a local of this name, so this field is not changed
	  * there.
	  */
	 private long mediaCapability = 0;
}
