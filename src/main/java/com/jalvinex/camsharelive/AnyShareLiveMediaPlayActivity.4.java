package com.jalvinex.camsharelive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.smarlova.skylove.R;

/**
 * Plays media from one device identified by mediaProducerId, asks the user before releasing it,
 * and sends device operations through the client datagram service.
 */
public class AnyShareLiveMediaPlayActivity extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener {

	private String errorMessageString = null;
	
	private String mediaReleaseMessageString = null;
	
	private PowerManager.WakeLock wakeLock = null;
	
	private MediaProducerId mediaProducerId = null;
	
	private boolean mediaCancelFlag = false;
	
	private ProgressBar connectServerProgress = null;
	
	private boolean tripodHeadAuto = false;
	private boolean overturnBitmap = false;
	
	private long oCapability = 0;
	private long mediaUserORight = 0;
	
	private boolean alertDialogOpened = false;
	
	private AnyShareLiveApplication aslApplication = null;
	
	private ServiceConnection aslMediaPlayServiceConnection = null;
	private AnyShareLiveMediaPlayService aslMediaPlayService = null; 
	private AnyShareLiveMessageBuffer localMessageSent = null;

	@Override
	public void onDestroy() {
		// Teardown unbinds the play service, drops the message registrations, clears the
		// sent-message buffer and the application's reference to this activity, then releases the
		// wake lock.
		unbindService(aslMediaPlayServiceConnection);
		
		// The fifteen ids run from 21501 to 21543 in steps of 3. They are dropped only while the
		// datagram service still exists.
		if(aslApplication.GetClientDatagramService() != null) {
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21501);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21504);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21507);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21510);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21513);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21516);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21519);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21522);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21525);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21528);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21531);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21534);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21537);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21540);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21543);
			
		}
		localMessageSent.ClearMessage();
		aslApplication.SetMediaPlayActivity(null);
		wakeLock.release();
		
		super.onDestroy();
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		}
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			
		}
		
		if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			
		}
		else if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The release prompt takes the device label from the known devices first, and
				// otherwise from the current search. If neither has the device,
				// mediaReleaseMessageString keeps its earlier value, which starts as null.
				if(aslApplication.GetMediaDevices().ContainsMediaDevice(mediaProducerId.GetMediaDeviceId())) {
					mediaReleaseMessageString = 
							new String(aslApplication.GetMediaDevices().GetMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " "
									+ getString(R.string.Media_Will_Be_Released));
				}
				else if(aslApplication.GetCurrentMediaDeviceSearchEvent() != null && 
						aslApplication.GetMediaDeviceSearches().ContainsMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent()) &&
						aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(aslApplication.GetCurrentMediaDeviceSearchEvent())
						.ContainsSearchedMediaDevice(mediaProducerId.GetMediaDeviceId())) {
					mediaReleaseMessageString = 
							new String(aslApplication.GetMediaDeviceSearches().GetMediaDeviceSearch(
									aslApplication.GetCurrentMediaDeviceSearchEvent())
									.GetSearchedMediaDevice(mediaProducerId.GetMediaDeviceId()).GetMediaDeviceLabel() + " "
									+ getString(R.string.Media_Will_Be_Released));
				}
				
				// Back is consumed here, so the activity closes only through the confirm button of
				// dialog 2.
				this.showDialog(2);
				
				return true;
				
			case KeyEvent.KEYCODE_VOLUME_UP:
			{
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// Volume keys always change the music stream and are consumed, so the default key
				// handling never sees them.
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				
				return true;
			}
			
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			{
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				
				return true;
			}
			
			default:
				break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		MenuInflater menuInflater = this.getMenuInflater();
		
		menuInflater.inflate(R.menu.asl_mediaplayactivity_om, menu);
		
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// The tripod head item is shown only when both the capability and the user's right allow it
		if(((this.oCapability & this.mediaUserORight) & 2L) == 2L) {
			menu.findItem(R.id.asl_mediaplayactivity_om_tripodheadauto).setVisible(true);
		}
		else {
			menu.findItem(R.id.asl_mediaplayactivity_om_tripodheadauto).setVisible(false);
		}
		
		// Set each time the menu is prepared, as it is for every dialog in onPrepareDialog.
		alertDialogOpened = true;
		
		return true;
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
			case R.id.asl_mediaplayactivity_om_tripodheadauto:
			{
				// The flag picks operation 9 when true and 8 otherwise. This handler does not
				// change the flag.
				if(tripodHeadAuto) {
					AnyShareLiveMessage aslMessageOperateMediaDevice = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(),
							mediaProducerId.GetMediaDeviceId(),
							2L,
							9L);
					
					long aslMessageOperateMediaDeviceKey = MsgIdGenerator.MsgId();
					
					// The message is stored under the same key passed to SendMessage, and it is
					// stored before sending.
					localMessageSent.AddMessage(aslMessageOperateMediaDeviceKey, aslMessageOperateMediaDevice);
					
					aslApplication.GetClientDatagramService().SendMessage(aslMessageOperateMediaDevice, aslMessageOperateMediaDeviceKey,
							AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
				}
				else {
					AnyShareLiveMessage aslMessageOperateMediaDevice = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(),
							mediaProducerId.GetMediaDeviceId(),
							2L,
							8L);
					
					long aslMessageOperateMediaDeviceKey = MsgIdGenerator.MsgId();
					
					localMessageSent.AddMessage(aslMessageOperateMediaDeviceKey, aslMessageOperateMediaDevice);
					
					aslApplication.GetClientDatagramService().SendMessage(aslMessageOperateMediaDevice, aslMessageOperateMediaDeviceKey,
							AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
				}
			}
			break;
		
			case R.id.asl_mediaplayactivity_om_overturnbitmap:
			{
				// Only the flag flips here; nothing is sent.
				overturnBitmap = !overturnBitmap;
			}
		break;
			
			default:
				return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		
		case 1:
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setIcon(R.drawable.asl_app_micon);
			builder.setTitle(R.string.System_Message);
			builder.setMessage(errorMessageString);
			// The error dialog cannot be dismissed with back; Confirm is the only way out.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.Confirm, new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// The flag is set before the service is stopped, so it is already true while
					// the service shuts down.
					mediaCancelFlag = true;
					
					aslMediaPlayService.StopService();
					
					AnyShareLiveMediaPlayActivity.this.finish();
					
					Message aslMessage = new Message();
					aslMessage.what = 16008;
					// The welcome activity is told with what = 16008 and then brought forward.
					// REORDER_TO_FRONT moves an existing instance to the top instead of starting a
					// new one.
					aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);
					
					Intent aslIntent = new Intent(AnyShareLiveMediaPlayActivity.this, AnyShareLiveWellcomActivity.class);
					aslIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					AnyShareLiveMediaPlayActivity.this.startActivity(aslIntent);
				}
			});
		
			dialog = builder.create();
		}
		break;
		
		case 2:
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setIcon(R.drawable.asl_app_micon);
			builder.setTitle(R.string.Operation_Confirm);
			builder.setMessage(mediaReleaseMessageString);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.Confirm, new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// The release request is recorded and sent before the service stops and the
					// activity finishes.
					AnyShareLiveMessage aslMessageReleaseMedia = new MU_UAS_ReleaseMediaMsg(
							aslApplication.GetMediaUserId(), 
							mediaProducerId.GetMediaDeviceId(),
							mediaProducerId.GetMediaId());
					
					long aslMessageReleaseMediaKey = MsgIdGenerator.MsgId();
					
					localMessageSent.AddMessage(aslMessageReleaseMediaKey, aslMessageReleaseMedia);
					
					aslApplication.GetClientDatagramService().SendMessage(aslMessageReleaseMedia, aslMessageReleaseMediaKey,
							AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
					
					mediaCancelFlag = true;
					
					aslMediaPlayService.StopService();
					
					AnyShareLiveMediaPlayActivity.this.finish();
				}
			});
			// Cancel only dismisses the dialog, and playback goes on.
			builder.setNegativeButton(R.string.Cancel, new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			
			dialog = builder.create();
		}
		break;
		
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {
		case 1:
			alertDialogOpened = true;
			
			AlertDialog alertDialogError = (AlertDialog)dialog;
			alertDialogError.setMessage(errorMessageString);
			break;
			
		case 2:
			alertDialogOpened = true;
			
			AlertDialog alertDialogReleaseMedia= (AlertDialog)dialog;
			alertDialogReleaseMedia.setMessage(mediaReleaseMessageString);
			break;
			
		default:
			alertDialogOpened = true;
			break;
		}
	}
	
	private void ShowConnectServerProgress() {
		connectServerProgress.setVisibility(View.VISIBLE);
	}
	
	private void CancelConnectServerProgress() {
		// INVISIBLE keeps the bar's space in the layout, so the layout does not shift when it
		// hides.
		connectServerProgress.setVisibility(View.INVISIBLE);
	}
}
