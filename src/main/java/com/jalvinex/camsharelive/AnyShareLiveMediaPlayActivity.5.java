package com.jalvinex.camsharelive;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.smarlova.skylove.R;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Activity that plays one producer's live media. It handles server and service events on
 * LocalMessageHandle and exposes touch and gesture callbacks.
 */
public class AnyShareLiveMediaPlayActivity extends Activity   implements View.OnTouchListener, GestureDetector.OnGestureListener
{

	private AnyShareLiveApplication 		aslApplication 					= null;
	private AnyShareLiveMediaPlayService 	aslMediaPlayService 			= null;
	private AnyShareLiveMessageBuffer 		localMessageSent 				= null;
	private static final int 				DIALOG_ERROR 					= 1;
	private String 							errorMessageString 				= null;
	private MediaProducerId 				mediaProducerId 				= null;
	/**
	 * Upper bound for mediaRetryTimes. A retry is sent only while the counter is below this value.
	 */
	private int 							mediaRetryTimeM					= 3;
	/**
	 * One counter serves every retry path: the 10004 and 10005 timeouts of a 21010 request, a
	 * failed 21011 reply, and the 14004 and 14005 events. With mediaRetryTimeM at 3, the screen
	 * sends at most three extra CreateMedia requests in all, not three per path.
	 */
	private int 							mediaRetryTimes 				= 0;
	/**
	 * Set just before the screen stops the service itself. Event 14004 reads it to choose between
	 * closing the screen and retrying.
	 */
	private boolean 						mediaCancelFlag 				= false;
	private Chronometer 					cTimerChronometer				= null;
	private TextView 						bPerSecondTextView 				= null;
	private TextView 						bReceivedTextView 				= null;
	private ImageView 						videoFrameImageView 			= null;
	private ImageView 						lockImageView 					= null;
	private ImageView 						playImageView 					= null;
	private Bitmap 							lockBigmap 						= null;
	private Bitmap 							unlockBigmap 					= null;
	private Bitmap 							mediaPlayBigmap 				= null;
	private Bitmap 							mediaPauseBigmap 				= null;
	/**
	 * While true, the play button shows the pause bitmap. Suspend and resume replies keep this
	 * pair in step.
	 */
	private boolean 						mediaPlay 						= true;
	private boolean 						audioPlay 						= true;
	/**
	 * When true, each frame is shown rotated by 180 degrees.
	 */
	private boolean 						overturnBitmap 					= false;
	private ImageView 						messageBoxImageView 			= null;
	private Bitmap 							messageBoxBitmapR 				= null;	
	private boolean 						alertDialogOpened 				= false;
	/**
	 * Lets the scale-type switch run only once, on the first frame.
	 */
	private boolean 						firstImageDisplayed 			= false;
	/**
	 * Set to request one snapshot. The next frame event saves the frame and clears it.
	 */
	private boolean 						videoSnapshotTigger 			= false;

	// Handles local events and the messages exchanged with the servers during media play
	private void LocalMessageHandle(Message msg)
	{
		// S_MSG_KEY keys the sent-message buffer, A_MSG_KEY the reply and R_MSG_KEY a received
		// request. Both buffers are shared with the application.
		switch (msg.what)
		{
			// For the first and third groups of sent types, the stored entry is dropped as soon as
			// 10001 arrives. For 21010 to 21022 the entry is kept and the progress indicator is
			// shown. A later 10004, 10005 or 10006 can then still look it up by its S_MSG_KEY.
			case 10001:
			{
				Bundle bundle = msg.getData();
				long sMessageKey = bundle.getLong("S_MSG_KEY");
				AnyShareLiveMessage sMessage = localMessageSent.GetMessage(sMessageKey);
				
				if(sMessage != null)
				{
					switch (sMessage.GetMsgType())
					{
						case 18002:
						case 18005:
						case 18008:
						case 18011:
						case 18014:
						case 18017:
						{
							localMessageSent.RemoveMessage(sMessageKey);
							break;
						}
						
						case 21010:
						case 21013:
						case 21016:
						case 21019:
						case 21022:
						{
							ShowConnectServerProgress();
							break;
						}
						
						case 21502:
						case 21505:
						case 21508:
						case 21511:
						case 21514:
						case 21517:
						case 21520:
						case 21523:
						case 21526:
						case 21529:
						case 21532:
						case 21535:
						case 21538:
						case 21541:
						case 21544:
						{
							localMessageSent.RemoveMessage(sMessageKey);
							break;
						}
						
						default:
						{
							break;
						}
					}
				}
				
				break;
			}
			
			case 10004:
			{
				// The progress indicator is cancelled, and the sent entry is removed before the
				// switch. The entry is therefore gone whichever branch runs. The listed types need
				// nothing beyond that removal.
				CancelConnectServerProgress();
				
				Bundle bundle = msg.getData();
				long msgId = bundle.getLong("S_MSG_KEY");
				
				AnyShareLiveMessage message = localMessageSent.GetMessage(msgId);
				localMessageSent.RemoveMessage(msgId);
				
				if(message != null)
				{
					switch (message.GetMsgType())
					{
						case 18002:
						case 18005:
						case 18008:
						case 18011:
						case 18014:
						case 18017:
						case 18507:
						case 21007:
						case 21502:
						case 21505:
						case 21508:
						case 21511:
						case 21514:
						case 21517:
						case 21520:
						case 21523:
						case 21526:
						case 21529:
						case 21532:
						case 21535:
						case 21538:
						case 21541:
						case 21544:
						{
							break;
						}
						
						case 18501:
						{
							aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_DEREGISTERED);
							
							Toast.makeText(this,
									aslApplication.GetMediaDevices().GetMediaDevice(aslApplication.GetMediaDeviceID()).GetMediaDeviceLabel() + " " + getString(R.string.Logged_Out),
									Toast.LENGTH_SHORT).show();
							
							break; 
						}
						
						case 21001:
						{
							aslMediaPlayService.StopService();
							aslApplication.GetClientDatagramService().StopHeartBeatKeeper();
							aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
							Toast.makeText(this, aslApplication.GetMediaUserName() + " " + getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
							
							break; 
						}
						
						case 21010:
						{
							// Another CreateMedia request is sent under a fresh key from
							// MsgIdGenerator, and it is stored in localMessageSent before sending.
							// Its later 10001, 10004, 10005 or 10006 can then find it.
							if(mediaRetryTimes < mediaRetryTimeM)
							{
								mediaRetryTimes ++;
								
								AnyShareLiveMessage aslMessage = new MU_UAS_CreateMediaMsg(aslApplication.GetMediaUserId(), this.mediaProducerId.GetMediaDeviceId(), this.mediaProducerId.GetMediaId());
								long aslMessageKey = MsgIdGenerator.MsgId();
								localMessageSent.AddMessage(aslMessageKey, aslMessage);
								aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
							}
							else
							{
								// Once the cap is reached, the current component is sent 16015 and
								// this screen finishes.
								Toast.makeText(this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
								
								Message aslMessage = new Message();
								aslMessage.what = 16015;
								aslApplication.SendMessage(aslApplication.GetCurrentComponent(), aslMessage);
								
								finish();
							}
							break; 
						}
						
						case 21013:
						case 21016:
						case 21019:
						case 21022:
						default:
						{					
							Toast.makeText(this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
							break; 
						}
					}
				}
				
				break;
			}
			
			// Mirrors 10004 branch for branch. Only the toast text differs: Message_No_Responsed
			// instead of Message_Sending_Failed.
			case 10005:
			{
				CancelConnectServerProgress();
				
				Bundle bundle = msg.getData();
				long msgId = bundle.getLong("S_MSG_KEY");
				
				AnyShareLiveMessage message = localMessageSent.GetMessage(msgId);
				localMessageSent.RemoveMessage(msgId);
				
				if(message != null) 
				{
					switch (message.GetMsgType())
					{
						case 18002:
						case 18005:
						case 18008:
						case 18011:
						case 18014:
						case 18017:
						case 18507:
						case 21007:
						case 21502:
						case 21505:
						case 21508:
						case 21511:
						case 21514:
						case 21517:
						case 21520:
						case 21523:
						case 21526:
						case 21529:
						case 21532:
						case 21535:
						case 21538:
						case 21541:
						case 21544:
						{
							break;
						}
						
						case 18501:
						{
							aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_DEREGISTERED);
							
							Toast.makeText(this,
									aslApplication.GetMediaDevices().GetMediaDevice(aslApplication.GetMediaDeviceID()).GetMediaDeviceLabel() + " " + getString(R.string.Logged_Out),
									Toast.LENGTH_SHORT).show();
							
							break; 
						}
						
						case 21001:
						{
							aslMediaPlayService.StopService();
							aslApplication.GetClientDatagramService().StopHeartBeatKeeper();
							aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
							Toast.makeText(this, aslApplication.GetMediaUserName() + " " + getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
							
							break; 
						}
						
						case 21010:
						{
							if(mediaRetryTimes < mediaRetryTimeM)
							{
								mediaRetryTimes ++;
								
								AnyShareLiveMessage aslMessage = new MU_UAS_CreateMediaMsg(aslApplication.GetMediaUserId(), this.mediaProducerId.GetMediaDeviceId(), this.mediaProducerId.GetMediaId());
								long aslMessageKey = MsgIdGenerator.MsgId();
								localMessageSent.AddMessage(aslMessageKey, aslMessage);
								aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
							}
							else
							{
								Toast.makeText(this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
								
								Message aslMessage = new Message();
								aslMessage.what = 16015;
								aslApplication.SendMessage(aslApplication.GetCurrentComponent(), aslMessage);
								
								finish();
							}
							break; 
						}
						
						case 21013:
						case 21016:
						case 21019:
						case 21022:
						default:
						{
							Toast.makeText(this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
							break; 
						}	
					}
				}
											
				break;
			}
			
			case 10006:
			{
				CancelConnectServerProgress();
				
				Bundle bundle = msg.getData();
				long sMessageKey = bundle.getLong("S_MSG_KEY");
				long aMessageKey = bundle.getLong("A_MSG_KEY");
				
				AnyShareLiveMessage sMessage = localMessageSent.GetMessage(sMessageKey);
				AnyShareLiveMessage aMessage = aslApplication.GetMessageReceived().GetMessage(aMessageKey);
				localMessageSent.RemoveMessage(sMessageKey);
				aslApplication.GetMessageReceived().RemoveMessage(aMessageKey);
				
				// Both entries are removed before the switch. Each branch casts the sent message
				// to the request type paired with the reply type. A reply matched to a different
				// kind of request throws ClassCastException.
				switch (aMessage.GetMsgType())
				{
					case 18502:
					{
						MD_DAS_MediaDeviceRegisterMsg smsg = (MD_DAS_MediaDeviceRegisterMsg) sMessage;
						MD_DAS_MediaDeviceRegisterAckMsg amsg = (MD_DAS_MediaDeviceRegisterAckMsg) aMessage;
						
						// Only result 60000 takes the accepting branch. Capabilities, serial
						// number and password come from the request that was sent. The device id
						// and token come from the reply.
						if(amsg.GetResultCode() == 60000)
						{
							aslApplication.SetCameraId(aslApplication.GetCameraId());
							aslApplication.SetMediaCapability(smsg.GetMediaCapability());
							aslApplication.SetOperateCapability(smsg.GetOperateCapability());
							aslApplication.SetMediaDeviceSN(smsg.GetMediaDeviceSN());
							aslApplication.SetMediaDevicePW(smsg.GetMediaDevicePW());
							aslApplication.SetMediaDeviceID(amsg.GetMediaDeviceId());
							aslApplication.SetMediaDeviceTK(amsg.GetMediaDeviceToken());
							aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_REGISTERED);
						}
						else
						{
							aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_DEREGISTERED);
							
							Toast.makeText(this,
									aslApplication.GetMediaDevices().GetMediaDevice(aslApplication.GetMediaDeviceID()).GetMediaDeviceLabel() + " " + getString(R.string.Logged_Out),
									Toast.LENGTH_SHORT).show();
						}
													
						break;
					}
					
					case 18508:
					{
						MD_DAS_MediaDeviceReregisterMsg smsg = (MD_DAS_MediaDeviceReregisterMsg) sMessage;
						MD_DAS_MediaDeviceReregisterAckMsg amsg = (MD_DAS_MediaDeviceReregisterAckMsg) aMessage;

						if(amsg.GetResultCode() == 60000)
						{
							aslApplication.SetMediaDeviceTK(amsg.GetMediaDeviceToken());
							aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_REGISTERED);					
						}
						
						break; 
					}
					
					case 21002:
					{
						MU_UAS_MediaUserRegisterMsg smsg = (MU_UAS_MediaUserRegisterMsg) sMessage;
						MU_UAS_MediaUserRegisterAckMsg amsg = (MU_UAS_MediaUserRegisterAckMsg) aMessage;
						
						// On 60000 the account and password are copied from the sent request, and
						// the id, token and binding flag come from the reply.
						if(amsg.GetResultCode() == 60000)
						{
							aslApplication.SetMediaUserAccount(smsg.GetMediaUserAccount());
							aslApplication.SetMediaUserPassword(smsg.GetMediaUserPassWord());
							aslApplication.SetMediaUserId(amsg.GetMediaUserId());
							aslApplication.SetMediaUserToken(amsg.GetMediaUserToken());
							aslApplication.SetUserAccountDeviceBinded(amsg.GetHasDeviceId());
							
							// A null or empty user name from the reply is replaced by the
							// Guest_User string. Later toasts that print GetMediaUserName
							// therefore always have a name.
							if(amsg.GetMediaUserName() == null || amsg.GetMediaUserName().length() == 0)
							{
								aslApplication.SetMediaUserName(getString(R.string.Guest_User));
							}
							else
							{
								aslApplication.SetMediaUserName(amsg.GetMediaUserName());
							}
							
							aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_REGISTERED);

							// The heartbeat starts only after the state has been set to
							// RS_REGISTERED. The failure branch stops the service and the
							// heartbeat instead.
							aslApplication.GetClientDatagramService().StartHeartBeatKeeper();
						}
						else
						{
							aslMediaPlayService.StopService();
							aslApplication.GetClientDatagramService().StopHeartBeatKeeper();
							aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
							
							Toast.makeText(this, aslApplication.GetMediaUserName() + " " + getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
						}
						break;
					}
					
					case 21008:
					{
						MU_UAS_MediaUserReregisterMsg smsg = (MU_UAS_MediaUserReregisterMsg) sMessage;
						MU_UAS_MediaUserReregisterAckMsg amsg = (MU_UAS_MediaUserReregisterAckMsg) aMessage;
						
						if(amsg.GetResultCode() == 60000)
						{
							aslApplication.SetMediaUserToken(amsg.GetMediaUserToken());	
							
							aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_REGISTERED);	
						}
						
						break; 
					}
					
					case 21011:
					{
						MU_UAS_CreateMediaMsg smsg = (MU_UAS_CreateMediaMsg) sMessage;
						MU_UAS_CreateMediaAckMsg amsg = (MU_UAS_CreateMediaAckMsg) aMessage;
						
						if(amsg.GetResultCode() == 60000)
						{
							// This local mediaProducerId shadows the field and is built from the
							// ids in the sent request. StartService below reads the field through
							// this.mediaProducerId.
							MediaProducerId mediaProducerId = new MediaProducerId(smsg.GetMediaDeviceId(), smsg.GetMediaId());
							
							LinkedList<MediaDescriptor> mediaDescriptor = new LinkedList<MediaDescriptor>();
							
							for (MediaDescriptor descriptor : amsg.GetMediaDescriptor()) 
							{
								mediaDescriptor.add(descriptor);
							}
							
							// One connect entry is kept per producer id. An existing entry is
							// overwritten with Set, and AddMediaConnect runs only when none
							// exists.
							if(aslApplication.GetMediaClientConnects().ContainsMediaConnect(new MediaProducerId(smsg.GetMediaDeviceId(), smsg.GetMediaId())) == true)
							{
								aslApplication.GetMediaClientConnects().GetMediaConnect(mediaProducerId).Set(new MediaClientConnectContext(new MediaProducerId(smsg.GetMediaDeviceId(), smsg.GetMediaId()), amsg.GetMDSServerAddress(), mediaDescriptor));
							}
							else
							{	
								aslApplication.GetMediaClientConnects().AddMediaConnect(new MediaClientConnectContext(new MediaProducerId(smsg.GetMediaDeviceId(), smsg.GetMediaId()), amsg.GetMDSServerAddress(), mediaDescriptor));									
							}

							// The server address is read back from the connect entry just stored
							// or updated, so the service connects to the MDS address from this
							// reply.
							aslMediaPlayService.StartService(
									aslApplication.GetMediaUserId(),
									this.mediaProducerId.GetMediaDeviceId(),
									this.mediaProducerId.GetMediaId(),
									aslApplication.GetMediaUserToken(),
									aslApplication.GetMediaClientConnects().GetMediaServerInetSocketAddress(this.mediaProducerId),
									this);
						}
						else
						{
							// A rejected CreateMedia reply shares the retry budget with timeouts
							// and disconnects.
							if(mediaRetryTimes < mediaRetryTimeM)
							{
								mediaRetryTimes ++;
								
								AnyShareLiveMessage aslMessage = new MU_UAS_CreateMediaMsg(aslApplication.GetMediaUserId(), this.mediaProducerId.GetMediaDeviceId(), this.mediaProducerId.GetMediaId());
								long aslMessageKey = MsgIdGenerator.MsgId();
								localMessageSent.AddMessage(aslMessageKey, aslMessage);
								aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
							}
							else
							{
								Toast.makeText(this,
										aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Creation_Failed),
										Toast.LENGTH_SHORT).show();
								
								Message aslMessage = new Message();
								aslMessage.what = 16015;
								aslApplication.SendMessage(aslApplication.GetCurrentComponent(), aslMessage);
								
								finish();
							}	
						}
						
						break; 
					}
					
					case 21014:
					{
						MU_UAS_ReleaseMediaMsg smsg = (MU_UAS_ReleaseMediaMsg) sMessage;
						MU_UAS_ReleaseMediaAckMsg amsg = (MU_UAS_ReleaseMediaAckMsg) aMessage;
						
						break; 
					}
					
					case 21017:
					{
						MU_UAS_SuspendMediaMsg smsg = (MU_UAS_SuspendMediaMsg) sMessage;
						MU_UAS_SuspendMediaAckMsg amsg = (MU_UAS_SuspendMediaAckMsg) aMessage;
						
						// While suspended, mediaPlay is false and the button shows the play
						// bitmap. Branch 21020 sets the pair back to true and the pause bitmap.
						if(amsg.GetResultCode() == 60000)
						{	
							mediaPlay = false;
							playImageView.setImageBitmap(mediaPlayBigmap);
							playImageView.invalidate();
							
							// The label is taken from the known device list first, else from the
							// current search results. When neither holds the device, no toast is
							// shown.
							if(aslApplication.GetMediaDevices().ContainsMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										aslApplication.GetMediaDevices().GetMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Suspend_Ok),
										Toast.LENGTH_SHORT).show();
							}
							else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
							  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
							  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Suspend_Ok),
										 Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							if(aslApplication.GetMediaDevices().ContainsMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										aslApplication.GetMediaDevices().GetMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Suspend_Failed),
										Toast.LENGTH_SHORT).show();
							}
							else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
							  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
							  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Suspend_Failed),
										 Toast.LENGTH_SHORT).show();
							}
						}

						break; 
					}
					
					case 21020:
					{
						MU_UAS_ResumeMediaMsg smsg = (MU_UAS_ResumeMediaMsg) sMessage;
						MU_UAS_ResumeMediaAckMsg amsg = (MU_UAS_ResumeMediaAckMsg) aMessage;
						
						if(amsg.GetResultCode() == 60000)
						{
							mediaPlay = true;
							playImageView.setImageBitmap(mediaPauseBigmap);
							playImageView.invalidate();
							
							if(aslApplication.GetMediaDevices().ContainsMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										aslApplication.GetMediaDevices().GetMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Resume_Ok),
										Toast.LENGTH_SHORT).show();
							}
							else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
							  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
							  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " +  getString(R.string.Media_Resume_Ok),
										 Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							if(aslApplication.GetMediaDevices().ContainsMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										aslApplication.GetMediaDevices().GetMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Resume_Failed),
										Toast.LENGTH_SHORT).show();
							}
							else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
							  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
							  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Resume_Failed),
										 Toast.LENGTH_SHORT).show();
							}
						}

						break; 
					}
					
					case 21023:
					{
						MU_UAS_OperateMediaDeviceMsg smsg = (MU_UAS_OperateMediaDeviceMsg) sMessage;
						MU_UAS_OperateMediaDeviceAckMsg amsg = (MU_UAS_OperateMediaDeviceAckMsg) aMessage;
						
						if(amsg.GetResultCode() == 60000)
						{	
							// OperateT 1 with OperateP 0 is treated as lock, and with OperateP 1
							// as unlock. Only these two change the lock button image.
							if(smsg.GetOperateT() == 1 && smsg.GetOperateP() == 0)
							{
								lockImageView.setImageBitmap(lockBigmap);
								lockImageView.invalidate();
								
								Toast.makeText(this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Camera_Lock_Ok), Toast.LENGTH_SHORT).show();
							}
							else if(smsg.GetOperateT() == 1 && smsg.GetOperateP() == 1)
							{
								lockImageView.setImageBitmap(unlockBigmap);
								lockImageView.invalidate();
								
								Toast.makeText(this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Camera_Unlock_Ok), Toast.LENGTH_SHORT).show();
							}
							else if(!aslApplication.GetMediaDevices().ContainsMediaDevice(this.mediaProducerId.GetMediaDeviceId()) &&
									aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
									aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()))
							{
								aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId());
							}
						}
						else
						{
							if(smsg.GetOperateT() == 1 && smsg.GetOperateP() == 0)
							{
								Toast.makeText(this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Camera_Lock_Failed), Toast.LENGTH_SHORT).show();
							}
							else if(smsg.GetOperateT() == 1 && smsg.GetOperateP() == 1)
							{
								Toast.makeText(this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Camera_Unlock_Failed), Toast.LENGTH_SHORT).show();
							}
							else if(!aslApplication.GetMediaDevices().ContainsMediaDevice(this.mediaProducerId.GetMediaDeviceId()) &&
									aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
									aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()))
							{
								aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId());
							}
						}

						break; 
					}
					
					default:
					{
						break;
					}
				}
				
				break;
			}
							
			// The received entry is removed from the shared buffer before handling. Each handler
			// answers with 60000 and the sender's message id, and the answer is stored in
			// localMessageSent under a new key. The 21xxx handlers also send the answer before
			// acting on the content.
			case 10007:
			{
				Bundle bundle = msg.getData();
				long msgId = bundle.getLong("R_MSG_KEY");
				
				AnyShareLiveMessage rMessage = aslApplication.GetMessageReceived().GetMessage(msgId);
				aslApplication.GetMessageReceived().RemoveMessage(msgId);
				
				switch (rMessage.GetMsgType())
				{
					case 18001:
					{
						DAS_MD_CreateMediaMsg message = (DAS_MD_CreateMediaMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new DAS_MD_CreateMediaAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						
						aslApplication.GetMediaDeviceConnects().AddMediaConnect(new MediaDeviceConnectContext(new MediaProducerId(message.GetMediaDeviceId(), message.GetMediaId()), message.GetMPSServerAddress()));
						
						// The flag is set before StopService. The 14004 that follows then finishes
						// the screen instead of retrying.
						mediaCancelFlag = true;
						
						aslMediaPlayService.StopService();
						
						finish();
						
						break;
					}
					
					case 18004:
					{
						DAS_MD_ReleaseMediaMsg message = (DAS_MD_ReleaseMediaMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new DAS_MD_ReleaseMediaAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						
						break;
					}
					
					case 18007:
					{
						DAS_MD_OperateMediaDeviceMsg message = (DAS_MD_OperateMediaDeviceMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new DAS_MD_OperateMediaDeviceAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						
						break;
					}
					
					case 18010:
					{
						DAS_MD_MediaDeviceRemoveMsg message = (DAS_MD_MediaDeviceRemoveMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new DAS_MD_MediaDeviceRemoveAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						
						// The label is read for the toast before RemoveMediaDevice, so the removal
						// from GetMediaDevices has to stay last. The owned, authorised, favourite
						// and recent lists are cleared first.
						if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
						{
							aslApplication.GetOwnMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
							aslApplication.GetAutMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
							aslApplication.GetFavMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
							aslApplication.GetRecMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
							
							Toast.makeText(this,
									aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Been_Removed),
									Toast.LENGTH_SHORT).show();
							
							aslApplication.GetMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
						}
						
						if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
						  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
						  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(message.GetMediaDeviceId()))
						{
							Toast.makeText(this,
									 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Been_Removed),
									 Toast.LENGTH_SHORT).show();
							
							aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).RemoveSearchedMediaDevice(message.GetMediaDeviceId());
						}
						
						// The screen closes only when the removed device is the one being played.
						if(message.GetMediaDeviceId() == this.mediaProducerId.GetMediaDeviceId())
						{
							mediaCancelFlag = true;
							
							aslMediaPlayService.StopService();
							
							finish();
						}
						
						break;
					}
					
					case 18013:
					{
						DAS_MD_MediaDeviceRegisterRequestMsg message = (DAS_MD_MediaDeviceRegisterRequestMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new DAS_MD_MediaDeviceRegisterRequestAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						
						// The state becomes RS_REGISTER_REQUESTED before the reregister request is
						// stored. The matching 18508 reply with 60000 replaces the token and sets
						// RS_REGISTERED.
						aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_REGISTER_REQUESTED);

						AnyShareLiveMessage sMessage = new MD_DAS_MediaDeviceReregisterMsg(aslApplication.GetMediaDeviceID(), aslApplication.GetMediaDeviceSN(), aslApplication.GetMediaDevicePW());
						long sMsgId = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(sMsgId, sMessage);
						
						break;
					}
					
					case 18016:
					{
						DAS_MD_MediaDeviceDeregisterMsg message = (DAS_MD_MediaDeviceDeregisterMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new DAS_MD_MediaDeviceDeregisterAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						
						aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_DEREGISTERED);
						
						Toast.makeText(this, aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
						
						break;
					}
					
					case 21501:
					{
						UAS_MU_MediaDeviceUpdateMsg message = (UAS_MU_MediaDeviceUpdateMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_MediaDeviceUpdateAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// Capabilities are updated in the known device list when the device is
						// there, otherwise in the current search results. With neither, only the
						// answer is sent.
						if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
						{
							aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceMRegister(message.GetMediaCapability());
							aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceORegister(message.GetOperateCapability());
							
							Toast.makeText(this,
									aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Capability_Updated),
									Toast.LENGTH_SHORT).show();
						}
						else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
						  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
						  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(message.GetMediaDeviceId()))
						{
							aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceMRegister(message.GetMediaCapability());
							aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceORegister(message.GetOperateCapability());
							
							Toast.makeText(this,
									 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Capability_Updated),
									 Toast.LENGTH_SHORT).show();
						}
						
						break;
					}
					
					case 21504:
					{
						UAS_MU_MediaDeviceStateMsg message = (UAS_MU_MediaDeviceStateMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_MediaDeviceStateAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
						{
							aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceRegisterState(message.GetMediaDeviceRegisterState());
							aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceMRegister(message.GetMediaCapability());
							aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceORegister(message.GetOperateCapability());
							aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceEnableState(message.GetMediaDeviceEnableState());
							aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceLocation(message.GetMediaDeviceLocation());
							
							Toast.makeText(this,
									aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.State_Updated),
									Toast.LENGTH_SHORT).show();
						}
						else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
								aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
								aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(message.GetMediaDeviceId()))
						{
							aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceRegisterState(message.GetMediaDeviceRegisterState());
							aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceMRegister(message.GetMediaCapability());
							aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceORegister(message.GetOperateCapability());
							aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceEnableState(message.GetMediaDeviceEnableState());
							aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).SetMediaDeviceLocation(message.GetMediaDeviceLocation());
							
							Toast.makeText(this,
									 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.State_Updated),
									 Toast.LENGTH_SHORT).show();
						}
						
						// The state change is applied to the lists first. Only then is the playing
						// device checked for whether the screen must close.
						if(message.GetMediaDeviceId() == this.mediaProducerId.GetMediaDeviceId())
						{
							// For an owned device, the screen leaves only on RS_DEREGISTERED or
							// RS_UNREGISTERED. For any other device, ES_DISABLED also closes it.
							if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()) == true)
							{
								if(message.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_DEREGISTERED || 
								   message.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_UNREGISTERED)
								{
									Message aslMessage = new Message();
									aslMessage.what = 16015;
									aslApplication.SendMessage(aslApplication.GetCurrentComponent(), aslMessage);
									
									finish();
								}
							}
							else
							{
								if(message.GetMediaDeviceEnableState() == MediaDeviceEnableState.ES_DISABLED ||
									message.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_DEREGISTERED || 
									message.GetMediaDeviceRegisterState() == MediaDeviceRegisterState.RS_UNREGISTERED)
								{
									Message aslMessage = new Message();
									aslMessage.what = 16015;
									aslApplication.SendMessage(aslApplication.GetCurrentComponent(), aslMessage);
									
									finish();
								}	
							}
						}
						break;
					}
					
					case 21507:
					{
						UAS_MU_MediaDeviceUploadMsg message = (UAS_MU_MediaDeviceUploadMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_MediaDeviceUploadAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000, message.GetPackageNumber(), message.GetPackageId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// Each uploaded device is added to the loaded buffer and the main list. It
						// is then filed in exactly one of the owned, authorised, favourite or
						// recent lists by its user type. Other user types go only into the first
						// two.
						for (SchMediaDeviceContext deviceContext : message.GetMediaDeviceContext()) 
						{
							aslApplication.GetMediaDeviceLoadedBuffer().AddMediaDevice(deviceContext);
							
							aslApplication.GetMediaDevices().AddMediaDevice(
									deviceContext.GetMediaDeviceId(),
									 new MediaDeviceContext(deviceContext.GetMediaDeviceLabel(),
									 						deviceContext.GetMediaDeviceDescription(),
									 						deviceContext.GetMediaDeviceTypeNumber(),
									 						deviceContext.GetMediaDeviceRegisterState(),
									 						deviceContext.GetMediaDeviceMRegister(),
									 						deviceContext.GetMediaDeviceORegister(),
									 						deviceContext.GetMediaDeviceMCapability(),
									 						deviceContext.GetMediaDeviceOCapability(),
									 						deviceContext.GetMediaDeviceEnableState(),
									 						deviceContext.GetMediaDeviceLocation()));
							
							if(deviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_OWNER)
							{
								aslApplication.GetOwnMediaDevices().AddMediaDevice(new OwnMediaDeviceContext(deviceContext.GetMediaDeviceId(), deviceContext.GetMediaUserContext(), deviceContext.GetMediaDeviceIndex()));
							}
							else if(deviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_USER)
							{
								aslApplication.GetAutMediaDevices().AddMediaDevice(new AutMediaDeviceContext(deviceContext.GetMediaDeviceId(), deviceContext.GetMediaUserContext(), deviceContext.GetMediaDeviceIndex()));
							}
							else if(deviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_GUEST_F)
							{
								aslApplication.GetFavMediaDevices().AddMediaDevice(new AutMediaDeviceContext(deviceContext.GetMediaDeviceId(), deviceContext.GetMediaUserContext(), deviceContext.GetMediaDeviceIndex()));
							}
							else if(deviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_GUEST_R)
							{
								aslApplication.GetRecMediaDevices().AddMediaDevice(new AutMediaDeviceContext(deviceContext.GetMediaDeviceId(), deviceContext.GetMediaUserContext(), deviceContext.GetMediaDeviceIndex()));
							}
						}
						
						break;
					}
					
					case 21510:
					{
						UAS_MU_MediaDeviceRemoveMsg message = (UAS_MU_MediaDeviceRemoveMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_MediaDeviceRemoveAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// When GetReallyRemoved is true, the device is dropped from every list and
						// the screen closes if it was playing. Otherwise only access is withdrawn.
						if(message.GetReallyRemoved() == true)
						{
							if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Been_Removed),
										Toast.LENGTH_SHORT).show();
							}
							else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
							  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
							  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(message.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Been_Removed),
										 Toast.LENGTH_SHORT).show();
							}
							
							if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
							{
								aslApplication.GetOwnMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
								aslApplication.GetAutMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
								aslApplication.GetFavMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
								aslApplication.GetRecMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
								aslApplication.GetMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
							}
							
							if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
							  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
							  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(message.GetMediaDeviceId()))
							{
								aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).RemoveSearchedMediaDevice(message.GetMediaDeviceId());
							}
							
							aslApplication.GetMediaDeviceID();
							message.GetMediaDeviceId();
	
							if(message.GetMediaDeviceId() == this.mediaProducerId.GetMediaDeviceId())
							{
								mediaCancelFlag = true;
								
								aslMediaPlayService.StopService();
								
								finish();
							}
						}
						else
						{
							if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Access_Withdrawed),
										Toast.LENGTH_SHORT).show();
							}
							else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
							  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
							  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(message.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Access_Withdrawed),
										 Toast.LENGTH_SHORT).show();
							}
							
							// With access withdrawn, only the favourite and recent entries go. The
							// main entry stays while the device is still owned or authorised.
							if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
							{
								aslApplication.GetFavMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
								aslApplication.GetRecMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
								
								if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()) == false &&
								   aslApplication.GetAutMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()) == false)
								{
									aslApplication.GetMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
								}
							}
							
							if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
							  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
							  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(message.GetMediaDeviceId()))
							{
								aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).RemoveSearchedMediaDevice(message.GetMediaDeviceId());
							}
	
							// The screen closes only when the device is no longer owned or
							// authorised and is the one being played.
							if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()) == false &&
							   aslApplication.GetAutMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()) == false)
							{
								if(message.GetMediaDeviceId() == this.mediaProducerId.GetMediaDeviceId())
								{
									mediaCancelFlag = true;
									
									aslMediaPlayService.StopService();
									
									finish();
								}
							}
						}
						break;
					}
					
					case 21513:
					{
						UAS_MU_MediaUserRemoveMsg message = (UAS_MU_MediaUserRemoveMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_MediaUserRemoveAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						Toast.makeText(this,
								aslApplication.GetMediaUserName() + " " + getString(R.string.Been_Removed),
								Toast.LENGTH_SHORT).show();
						
						mediaCancelFlag = true;
						
						aslMediaPlayService.StopService();
						
						// The screen finishes, and the welcome activity is sent 16008.
						// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing welcome instance
						// forward instead of stacking a new one.
						finish();
						
						Message aslMessage = new Message();
						aslMessage.what = 16008;
						aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);
						
						Intent wellcomIntent = new Intent(this, AnyShareLiveWellcomActivity.class);
						wellcomIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(wellcomIntent);
						
						break;
					}
					
					case 21516:
					{
						UAS_MU_MediaUserRegisterRequestMsg message = (UAS_MU_MediaUserRegisterRequestMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_MediaUserRegisterRequestAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// The state is set to RS_REGISTER_REQUESTED before the reregister request
						// goes out. The matching 21008 reply with 60000 stores the new token and
						// sets RS_REGISTERED.
						aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_REGISTER_REQUESTED);
						
						AnyShareLiveMessage sMessage = new MU_UAS_MediaUserReregisterMsg(aslApplication.GetMediaUserId(), aslApplication.GetMediaUserAccount(), aslApplication.GetMediaUserPassword());
						long sMsgId = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(sMsgId, sMessage);
						aslApplication.GetClientDatagramService().SendMessage(sMessage, sMsgId, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						break;
					}
					
					case 21519:
					{
						UAS_MU_MediaUserDeregisterMsg message = (UAS_MU_MediaUserDeregisterMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_MediaUserDeregisterAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
						
						Toast.makeText(this, aslApplication.GetMediaUserName() + " " + getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
						
						mediaCancelFlag = true;
						
						aslMediaPlayService.StopService();
						
						finish();
						break;
					}
					
					case 21522:
					{
						UAS_MU_UploadMediaUserMediaDeviceMsg message = (UAS_MU_UploadMediaUserMediaDeviceMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_UploadMediaUserMediaDeviceAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000, message.GetPackageNumber(), message.GetPackageId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						for (MediaUserMediaDeviceContextE context : message.GetMediaUserMediaDeviceContext())
						{
							// Type and service settings are applied only to devices already in the
							// owned list. Entries for other devices are skipped.
							if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(context.GetMediaDeviceId()))
							{
								aslApplication.GetOwnMediaDevices().GetMediaDevice(context.GetMediaDeviceId()).SetMediaDeviceType(context.GetMediaDeviceType());
								aslApplication.GetOwnMediaDevices().GetMediaDevice(context.GetMediaDeviceId()).SetMediaDeviceServiceContext(new MediaDeviceServiceContext(context.GetMediaDeviceServiceOrder(), context.GetMediaDeviceUserPort(), context.GetMediaDeviceGuestPort()));
							}
						}
						
						break;
					}
					
					case 21525:
					{
						UAS_MU_UploadMediaDeviceMediaUserMsg message = (UAS_MU_UploadMediaDeviceMediaUserMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_UploadMediaDeviceMediaUserAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000, message.GetPackageNumber(), message.GetPackageId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						for (MediaDeviceMediaUserContextE context : message.GetMediaDeviceMediaUserContext())
						{
							// A user is added to an owned device only when the device does not
							// hold that user id yet. Repeated packages therefore do not create
							// duplicates.
							if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(context.GetMediaDeviceId()) &&
							   !aslApplication.GetOwnMediaDevices().GetMediaDevice(context.GetMediaDeviceId()).ContainsMediaUser(context.GetMediaUserId()))
							{
								aslApplication.GetOwnMediaDevices().GetMediaDevice(context.GetMediaDeviceId()).AddMediaUser(new MediaDeviceMediaUserContext(context.GetMediaUserId(),
										context.GetMediaUserAccount(), context.GetMediaUserName(),
										context.GetMediaUserType(), context.GetMediaUserLabel(),
										context.GetMediaUserMediaRight(), context.GetMediaUserOperateRight()));
							}
						}
						
						break;
					}
					
					case 21528:
					{
						UAS_MU_ReleaseMediaMsg message = (UAS_MU_ReleaseMediaMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_ReleaseMediaAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);

						// Both the device id and the media id must match the playing producer. A
						// release of another stream from the same device is acknowledged and
						// ignored.
						if(message.GetMediaDeviceId() == this.mediaProducerId.GetMediaDeviceId() && message.GetMediaId() == this.mediaProducerId.GetMediaId())
						{
							if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Camera_Media_Released),
										Toast.LENGTH_SHORT).show();
							}
							else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
							  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
							  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(message.GetMediaDeviceId()))
							{
								Toast.makeText(this,
										 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Camera_Media_Released),
										 Toast.LENGTH_SHORT).show();
							}
							
							mediaCancelFlag = true;
							
							aslMediaPlayService.StopService();
							
							finish();
						}
						break;
					}
					
					case 21531:
					{
						UAS_MU_MessageBoxMessageMsg message = (UAS_MU_MessageBoxMessageMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_MessageBoxMessageAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// Messages are de-duplicated by message id together with sender id. The
						// message box icon is switched only when the new-message flag goes from
						// false to true.
						if(aslApplication.GetMessageBox().ContainsMessage(message.GetMsgId(), message.GetMsgSenderId()) == false)
						{
							aslApplication.GetMessageBox().AddMessage(message.GetMsgId(), message.GetMsgSenderId(),
									message.GetMsgSenderName(), message.GetMsgSenderType(),
									message.GetMediaDeviceId(), message.GetMediaId(), message.GetMsgUserId(),
									message.GetMsgUserType(), message.GetMsgString());
							
							if(aslApplication.GetMessageBox().GetHasNewMessage() == false)
							{
								aslApplication.GetMessageBox().SetHasNewMessage(true);
								
								messageBoxImageView.setImageBitmap(messageBoxBitmapR);
								messageBoxImageView.invalidate();
							}
						}
						
						break;
					}
					
					case 21534:
					{
						UAS_MU_StorageServiceReportMsg message = (UAS_MU_StorageServiceReportMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_StorageServiceReportAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000, message.GetPackageNumber(), message.GetPackageId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						if(message.GetDeviceServices() != null && message.GetDeviceServices().isEmpty() == false)
						{
							for (Long deviceId : message.GetDeviceServices().keySet())
							{								
								// A descriptor is stored only for owned devices. A toast also
								// requires the device to be in the known list, for its label.
								if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(deviceId) == true)
								{
									CloudStorageServiceDescriptor deviceCSSDescriptor = message.GetDeviceServices().get(deviceId);
									aslApplication.GetMediaDeviceCStorageService().AddMediaDeviceCStorageService(deviceId, deviceCSSDescriptor);
									
									// prompts start one week before the service is disabled and stop one week after
									long sttPromptTime = deviceCSSDescriptor.GetDisableTime() - 604800000L;
									long disPromptTime = deviceCSSDescriptor.GetDisableTime();
									long stpPromptTime = deviceCSSDescriptor.GetDisableTime() + 604800000L;
									
									// 604800000 is 7 × 24 × 3600 × 1000. Take a disable time D =
									// 1,000,000,000,000. The "to expire" toast shows from
									// 999,395,200,000 up to, but not including, D. The "has
									// expired" toast shows from D through 1,000,604,800,000
									// inclusive. Outside both windows the descriptor is still
									// stored, but no toast appears.
									if(System.currentTimeMillis() >= sttPromptTime && System.currentTimeMillis() < disPromptTime)
									{
										if(aslApplication.GetMediaDevices().ContainsMediaDevice(deviceId) == true)
										{
											Toast.makeText(this,
													aslApplication.GetMediaDevices().GetMediaDevice(deviceId.longValue()).GetMediaDeviceLabel() + " " + getString(R.string.Cloud_Service_Is_To_Expire),
													Toast.LENGTH_SHORT).show();
										}
									}
									else if(System.currentTimeMillis() >= disPromptTime && System.currentTimeMillis() <= stpPromptTime)
									{
										if(aslApplication.GetMediaDevices().ContainsMediaDevice(deviceId) == true)
										{
											Toast.makeText(this,
													aslApplication.GetMediaDevices().GetMediaDevice(deviceId.longValue()).GetMediaDeviceLabel() + " " + getString(R.string.Cloud_Service_Has_Expired),
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							}
						}
						
						break; 
					}
					
					case 21537:
					{
						UAS_MU_StorageServiceExpireMsg message = (UAS_MU_StorageServiceExpireMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_StorageServiceExpireAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// The descriptor is stored only for owned devices. The expiry prompt is
						// shown for any device in the known list.
						if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(message.GetDeviceId()) == true)
						{
							aslApplication.GetMediaDeviceCStorageService().AddMediaDeviceCStorageService(message.GetDeviceId(), message.GetServiceDescriptor());
						}
						
						if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetDeviceId()) == true)
						{
							long sttPromptTime = message.GetServiceDescriptor().GetDisableTime() - 604800000L;
							long disPromptTime = message.GetServiceDescriptor().GetDisableTime();
							long stpPromptTime = message.GetServiceDescriptor().GetDisableTime() + 604800000L;
							
							if(System.currentTimeMillis() >= sttPromptTime && System.currentTimeMillis() < disPromptTime)
							{
								if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetDeviceId()) == true)
								{
									Toast.makeText(this,
											aslApplication.GetMediaDevices().GetMediaDevice(message.GetDeviceId()).GetMediaDeviceLabel() + " " +  getString(R.string.Cloud_Service_Is_To_Expire),
											Toast.LENGTH_SHORT).show();
								}
							}
							else if(System.currentTimeMillis() >= disPromptTime && System.currentTimeMillis() <= stpPromptTime)
							{
								if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetDeviceId()) == true)
								{
									Toast.makeText(this,
											aslApplication.GetMediaDevices().GetMediaDevice(message.GetDeviceId()).GetMediaDeviceLabel() + " " +  getString(R.string.Cloud_Service_Has_Expired),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
								
						break; 
					}
					
					case 21540:
					{
						UAS_MU_MediaDeviceActivityMsg message = (UAS_MU_MediaDeviceActivityMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_MediaDeviceActivityAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						// A toast is shown only for devices in the known list, since the label
						// comes from there.
						if(aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetDeviceId()) == true)
						{
							Toast.makeText(this, aslApplication.GetMediaDevices().GetMediaDevice(message.GetDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Motion_Activity_Detected), Toast.LENGTH_SHORT).show();
						}
								
						break; 
					}
					
					case 21543:
					{
						UAS_MU_StorageEventReportMsg message = (UAS_MU_StorageEventReportMsg) rMessage;
						
						AnyShareLiveMessage aMessage = new UAS_MU_StorageEventReportAckMsg(message.GetMsgId(), aslApplication.GetMediaUserId(), 60000, message.GetPackageNumber(), message.GetPackageId());
						long aslMessageKey = MsgIdGenerator.MsgId();
						localMessageSent.AddMessage(aslMessageKey, aMessage);
						aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
						
						if(message.GetDeviceEvents() != null && message.GetDeviceEvents().isEmpty() == false)
						{
							for (MediaDeviceEventContext eventContext : message.GetDeviceEvents())
							{
								// Events are stored only for owned devices. Events for other
								// devices in the same report are skipped.
								if(aslApplication.GetOwnMediaDevices().ContainsMediaDevice(eventContext.GetDeviceId()) == true)
								{
									aslApplication.GetMediaDeviceStorageDevEvent().AddMediaDeviceStorageDevEvent(eventContext);
								}
							}
						}
						
						break;
					}
					
					default:
					{
						break;
					}
				}

				break;
			}
			
			case 14001:
			{
				// Restarts the service for the playing producer, using the server address already
				// kept in the connect entry.
				aslMediaPlayService.StartService(
						aslApplication.GetMediaUserId(),
						this.mediaProducerId.GetMediaDeviceId(),
						this.mediaProducerId.GetMediaId(),
						aslApplication.GetMediaUserToken(),
						aslApplication.GetMediaClientConnects().GetMediaServerInetSocketAddress(this.mediaProducerId),
						this);
				break;
			}
			
			case 14003:
			{
				// The socket channel of the live service is recorded in the connect entry, and the
				// chronometer counts from this moment.
				aslApplication.GetMediaClientConnects().Connected(this.mediaProducerId, aslMediaPlayService.GetSocketChannel());
				
				cTimerChronometer.setBase(SystemClock.elapsedRealtime());
				cTimerChronometer.start();
				
				// A mute chosen earlier is applied again after each new connection.
				if(audioPlay == false)
				{
					aslMediaPlayService.AudioMute();
				}
				break;
			}
			
			case 14004:
			{
				// The chronometer is reset to zero and stopped, so the shown time restarts with
				// the next connection.
				cTimerChronometer.setBase(SystemClock.elapsedRealtime());
				cTimerChronometer.stop();
				
				aslApplication.GetMediaClientConnects().Disconnected(this.mediaProducerId);
				
				// Totals are written only when no connect entry remains. The connect time (stop
				// minus start) and the received bytes are added to the values kept in
				// AnyShareLive.DAT. Missing CDURATION or BRECEIVED keys start from 0, and mode 0
				// is private.
				if(aslApplication.GetMediaClientConnects().HasMediaConnect() == false)
				{
					SharedPreferences sharedPreferences = getSharedPreferences("AnyShareLive.DAT", 0);
					long cDuration = sharedPreferences.getLong("CDURATION", 0L);
					long bReceived = sharedPreferences.getLong("BRECEIVED", 0L);
					
					cDuration += aslApplication.GetMediaClientConnects().GetStpConnectTime() - aslApplication.GetMediaClientConnects().GetSttConnectTime();
					bReceived += aslApplication.GetMediaClientConnects().GetBytesRecieved();
					
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putLong("CDURATION", cDuration);
					editor.putLong("BRECEIVED", bReceived);
					// commit writes the totals synchronously before the connect entry is removed
					// below.
					editor.commit();
					
					aslApplication.GetMediaClientConnects().RemoveMediaConnect(this.mediaProducerId);
				}
				else
				{
					aslApplication.GetMediaClientConnects().RemoveMediaConnect(this.mediaProducerId);
				}
				
				// The cancel flag is tested before the retry count. Every path where this screen
				// stops the service on purpose (18001, 18010, 21510, 21513, 21519, 21528) sets
				// mediaCancelFlag before StopService. The disconnect that follows then closes the
				// screen here instead of sending another CreateMedia request.
				if(mediaCancelFlag == true)
				{
					Message aslMessage = new Message();
					aslMessage.what = 16015;
					aslApplication.SendMessage(aslApplication.GetCurrentComponent(), aslMessage);
					
					finish();
				}
				else if(mediaRetryTimes < mediaRetryTimeM)
				{
					mediaRetryTimes ++;
					
					AnyShareLiveMessage aslMessage = new MU_UAS_CreateMediaMsg(aslApplication.GetMediaUserId(), this.mediaProducerId.GetMediaDeviceId(), this.mediaProducerId.GetMediaId());
					long aslMessageKey = MsgIdGenerator.MsgId();
					localMessageSent.AddMessage(aslMessageKey, aslMessage);
					aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
				}
				else
				{
					if(aslApplication.GetMediaDevices().ContainsMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
					{
						Toast.makeText(this,
								aslApplication.GetMediaDevices().GetMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Connection_Abnormal),
								Toast.LENGTH_SHORT).show();
					}
					else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
					  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
					  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
					{
						Toast.makeText(this,
								 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Connection_Abnormal),
								 Toast.LENGTH_SHORT).show();
					}
					
					Message aslMessage = new Message();
					aslMessage.what = 16015;
					aslApplication.SendMessage(aslApplication.GetCurrentComponent(), aslMessage);
					
					finish();
				}
				break;
			}
			
			case 14005:
			{
				// The connect entry is removed before any retry. The next 21011 reply therefore
				// adds a fresh entry instead of updating the old one.
				aslApplication.GetMediaClientConnects().RemoveMediaConnect(this.mediaProducerId);
				
				if(mediaRetryTimes < mediaRetryTimeM)
				{
					mediaRetryTimes ++;
					
					AnyShareLiveMessage aslMessage = new MU_UAS_CreateMediaMsg(aslApplication.GetMediaUserId(), this.mediaProducerId.GetMediaDeviceId(), this.mediaProducerId.GetMediaId());
					long aslMessageKey = MsgIdGenerator.MsgId();
					localMessageSent.AddMessage(aslMessageKey, aslMessage);
					aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
				}
				else
				{
					if(aslApplication.GetMediaDevices().ContainsMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
					{
						Toast.makeText(this,
								aslApplication.GetMediaDevices().GetMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Creation_Failed),
								Toast.LENGTH_SHORT).show();
					}
					else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
					  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
					  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
					{
						Toast.makeText(this,
								 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Creation_Failed),
								 Toast.LENGTH_SHORT).show();
					}
					
					Message aslMessage = new Message();
					aslMessage.what = 16015;
					aslApplication.SendMessage(aslApplication.GetCurrentComponent(), aslMessage);
					
					finish();
				}
				break;
			}
			
			case 14006:
			{
				Bundle bundle = msg.getData();
				long bitRate = bundle.getLong("BIT_RATE");
				long byteReceived = bundle.getLong("BYTE_RECEIVED");
				
				// Example: a BIT_RATE of 819200 gives 819200 / 1024 = 800, then 800 / 8 = 100,
				// shown as "100KB/S". Long division truncates, so anything under 8192 shows
				// "0KB/S".
				bPerSecondTextView.setText(String.valueOf(bitRate / 1024L / 8L) + "KB/S");
				bPerSecondTextView.invalidate();
				
				// The byte count from the service is passed to the connect entry, and the total is
				// read back from it for display.
				aslApplication.GetMediaClientConnects().BytesRecieved(this.mediaProducerId, byteReceived);
				long bytesReceived = aslApplication.GetMediaClientConnects().GetBytesRecieved(this.mediaProducerId);
				
				// Example: 1,572,864 bytes gives 1,572,864 / 1024 / 1024 = 1.5, shown as
				// "1.500MB". Float division keeps three decimals.
				bReceivedTextView.setText(new DecimalFormat("0.000").format(bytesReceived / 1024.0F / 1024.0F) + "MB");
				bReceivedTextView.invalidate();
				break;
			}
			
			case 14007:
			{
				aslMediaPlayService.StopService();
				break;
			}
			
			case 14008:
			{
				Bundle bundle = msg.getData();
				int imageWidth = bundle.getInt("VIDEO_WIDTH");
				int imageHeight = bundle.getInt("VIDEO_HEIGHT");
				
				// Only the first video descriptor of the playing connect gets the new size. The
				// break stops the loop there.
				for (MediaDescriptor mediaDescriptor : aslApplication.GetMediaClientConnects().GetMediaConnect(this.mediaProducerId).GetMediaDescriptor())
				{
					if(mediaDescriptor.GetMediaType() == MediaType.MT_VIDEO)
					{
						VideoMediaDescriptor vMediaDescriptor = (VideoMediaDescriptor) mediaDescriptor;
						vMediaDescriptor.SetImageWidth(imageWidth);
						vMediaDescriptor.SetImageHeight(imageHeight);
						break;
					}
				}
				
				if(aslApplication.GetMediaDevices().ContainsMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
				{
					Toast.makeText(this,
							aslApplication.GetMediaDevices().GetMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Parameter_Updated),
							Toast.LENGTH_SHORT).show();
				}
				else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
				  aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
				  aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).ContainsSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()))
				{
					Toast.makeText(this,
							 aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()).GetSearchedMediaDevice(this.mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " " + getString(R.string.Media_Parameter_Updated),
							 Toast.LENGTH_SHORT).show();
				}
				break;
			}
			
			case 14009:
			{
				// The scale type is switched once, when the first frame arrives.
				if(firstImageDisplayed == false)
				{
					firstImageDisplayed = true;
					videoFrameImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				
				if(videoSnapshotTigger == true)
				{
					Bitmap bmap = aslMediaPlayService.GetVideoFrameBitmap();
					
					// "mounted" is the value of Environment.MEDIA_MOUNTED. Without it, no image is
					// written and two toasts are shown.
					if(Environment.getExternalStorageState().equals("mounted"))
					{
						ContentValues values = new ContentValues(4);
						values.put("_display_name", "AnyShareLive");
						values.put("description", "Pictures Token By AnyShareLive");
						values.put("mime_type", "image/jpeg");
						values.put("datetaken", Long.valueOf(System.currentTimeMillis()).toString());
						
						// The gallery entry is created first, and the JPEG is written through the
						// URI it returns.
						Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						
						try
						{
							OutputStream outStream = getContentResolver().openOutputStream(uri);
							// Quality 100 is the highest JPEG setting. Any exception while
							// opening, writing or closing the stream shows the failure toast.
							bmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
							outStream.close();
							
							// The broadcasts ask the media scanner to pick up the new image.
							sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
							sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
							
							Toast.makeText(this, R.string.Video_Snapshot_OK, Toast.LENGTH_SHORT).show();
						}
						catch (Exception e)
						{
							Toast.makeText(this, R.string.Video_Snapshot_Failed, Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(this, R.string.Memory_Card_Access_Failed, Toast.LENGTH_SHORT).show();
						Toast.makeText(this, R.string.Video_Snapshot_Failed, Toast.LENGTH_SHORT).show();
					}
					
					// The trigger is cleared whichever branch ran, so one request yields one
					// snapshot attempt. The progress indicator is cancelled here as well.
					videoSnapshotTigger = false;
					
					CancelConnectServerProgress();
				}
				
				if(overturnBitmap == true)
				{
					Matrix matrix = new Matrix();
					// The frame is rotated 180 degrees about its centre, so the result keeps the
					// same bounds. A 640 × 480 frame pivots on (320, 240).
					matrix.setRotate(180.0F, aslMediaPlayService.GetVideoFrameBitmap().getWidth() / 2.0F, aslMediaPlayService.GetVideoFrameBitmap().getHeight() / 2.0F);
					
					Bitmap tempBitmap;
					try
					{
						tempBitmap = Bitmap.createBitmap(aslMediaPlayService.GetVideoFrameBitmap(), 0, 0,
								aslMediaPlayService.GetVideoFrameBitmap().getWidth(),
								aslMediaPlayService.GetVideoFrameBitmap().getHeight(), matrix, true);
					}
					catch (OutOfMemoryError e)
					{
						// fall back to the unrotated frame
						tempBitmap = aslMediaPlayService.GetVideoFrameBitmap();
					}
					
					videoFrameImageView.setImageBitmap(tempBitmap);
				}
				else
				{
					videoFrameImageView.setImageBitmap(aslMediaPlayService.GetVideoFrameBitmap());
				}
				break;
			}
			
			case 16002:
			{
				CancelConnectServerProgress();
				errorMessageString = new String(getString(R.string.Network_Unavaliable));
				showDialog(DIALOG_ERROR);
				break;
			}
			
			case 16003:
			{
				CancelConnectServerProgress();
				
				// The state is set to RS_DEREGISTERED before a fresh register request goes out.
				// The request carries the datagram client address and the mobile client type, and
				// the last three values are null. Its 21002 reply decides the new state.
				aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
				
				AnyShareLiveMessage aslMessage = new MU_UAS_MediaUserRegisterMsg(aslApplication.GetMediaUserAccount(),
						aslApplication.GetMediaUserPassword(),
						(InetSocketAddress) aslApplication.GetClientDatagramService().GetClientSocketAddress(),
						MediaUserClientType.CT_MOBILE_CLIENT, null, null, null);
				long aslMessageKey = MsgIdGenerator.MsgId();
				localMessageSent.AddMessage(aslMessageKey, aslMessage);
				aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
				break;
			}
			
			case 16004:
			{
				CancelConnectServerProgress();
				
				aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_DEREGISTERED);
				
				// picks the largest video format the device supports
				ArrayList<MediaDescriptor> mediaDescriptor = new ArrayList<MediaDescriptor>();
				
				// Bits are tested from the highest down, so only the largest supported size is
				// used. A capability of 0x1C (bits 16, 8 and 4) picks 1280 × 720.
				if((aslApplication.GetMediaCapability() & 0x20L) == 32L)
				{
					VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(32L, 1211250228, 0, 1920, 1088, 25);
					mediaDescriptor.add(vDescriptor);
				}
				else if((aslApplication.GetMediaCapability() & 0x10L) == 16L)
				{
					VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(16L, 1211250228, 0, 1280, 720, 25);
					mediaDescriptor.add(vDescriptor);
				}
				else if((aslApplication.GetMediaCapability() & 8L) == 8L)
				{
					VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(8L, 1211250228, 0, 640, 480, 25);
					mediaDescriptor.add(vDescriptor);
				}
				else if((aslApplication.GetMediaCapability() & 4L) == 4L)
				{
					VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(4L, 1211250228, 0, 352, 288, 25);
					mediaDescriptor.add(vDescriptor);
				}
				else if((aslApplication.GetMediaCapability() & 2L) == 2L)
				{
					VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(2L, 1211250228, 0, 176, 144, 25);
					mediaDescriptor.add(vDescriptor);
				}
				else
				{
					VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(4L, 1211250228, 0, 352, 288, 25);
					mediaDescriptor.add(vDescriptor);
				}
				
				// Bit 1 adds an audio descriptor independently of the video choice. The list
				// therefore holds one or two entries.
				if((aslApplication.GetMediaCapability() & 1L) == 1L)
				{
					AudioMediaDescriptor aDescriptor = new AudioMediaDescriptor(1L, 1766605379, 0, 1, 8000);
					mediaDescriptor.add(aDescriptor);
				}
				
				mediaDescriptor.trimToSize();
				break;
			}
			
			case 16014:
			{
				// The timer that this activity registered under 16014 is removed first.
				// alertDialogOpened is then cleared and the progress indicator cancelled.
				aslApplication.GetAnyShareLiveTimers().RemoveTimer(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 16014, 200, true);
				
				alertDialogOpened = false;
				
				CancelConnectServerProgress();
				
				Bundle bundle = new Bundle();
				bundle.putBoolean("MEDIAPLAY_MEDIARECORD_ACTIVITY", true);
				break;
			}
			
			default:
				break;
		}
	}

}
