package com.jalvinex.camsharelive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.smarlova.skylove.R;

/**
 * Main screen. It builds the numbered confirmation, information and feedback dialogs, and sends
 * their requests through the client datagram service. Each request is stored in localMessageSent
 * under a key from MsgIdGenerator.
 */
public class AnyShareLiveMainActivity extends Activity 
{
	private AnyShareLiveApplication aslApplication = null;
	
	private AnyShareLiveMessageBuffer localMessageSent = null;
	
	private ProgressDialog connectServerProgressDialog = null;
	
	private String errorMessageString = null;
	
	/**
	 * Each id and message pair below is filled in before its dialog is shown. The click handlers
	 * and onPrepareDialog read the fields at that point, not when the dialog was first built.
	 */
	private long removeDeviceId = 0l;
	private String removeDeviceMessageString = null;
	private long removeFavoriteDeviceId = 0l;
	private String removeFavoriteDeviceMessageString = null;
	private long lockDeviceId = 0l;
	private String lockDeviceMessageString = null;
	private long unLockDeviceId = 0l;
	private String unLockDeviceMessageString = null;
	
	private String loginMessageString = null;
	
	private long serviceRDeviceId = 0l;
	private String serviceRDeviceMessageString = null;
	
	private long serviceEDeviceId = 0l;
	private String serviceEDeviceMessageString = null;
		
	private long activityDeviceId = 0l;
	private String activityDeviceMessageString = null;
	
	/**
	 * Builds a dialog for the given id once; later showings reuse it. Ids 1 to 9 and 50 to 52 use
	 * fixed layouts or buttons. An unknown id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch(id)
		{
			case 1: // exit app confirmation
				AlertDialog.Builder ebuilder = new AlertDialog.Builder(this);
				ebuilder.setIcon(R.drawable.asl_app_micon);
				ebuilder.setTitle(R.string.Operation_Confirm);
				ebuilder.setMessage(R.string.Exit_App_Confirm);
				// Not cancelable, so the back key does not close the dialog; the user must pick a
				// button.
				ebuilder.setCancelable(false);
		    	ebuilder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// finish() ends this activity. The welcome activity is then sent message
						// 16008 and brought forward. With REORDER_TO_FRONT, an existing welcome
						// instance in the task is moved to the front instead of a new one being
						// stacked.
						AnyShareLiveMainActivity.this.finish();	
						Message aslMessage = new Message();
						aslMessage.what = 16008;
						AnyShareLiveMainActivity.this.aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);	
						Intent intent = new Intent(AnyShareLiveMainActivity.this, AnyShareLiveWellcomActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}
				});
		    	ebuilder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				dialog = ebuilder.create();
				break;
			case 2: // error message
				AlertDialog.Builder ebuilder1 = new AlertDialog.Builder(this);
				ebuilder1.setIcon(R.drawable.asl_app_micon);
				ebuilder1.setTitle(R.string.System_Message);
				ebuilder1.setMessage(errorMessageString);
				ebuilder1.setCancelable(false);
		    	ebuilder1.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// The error dialog has only a confirm button and cannot be cancelled, so
						// every error returns the user to the welcome activity with message 16008.
						AnyShareLiveMainActivity.this.finish();	
						Message aslMessage = new Message();
						aslMessage.what = 16008;
						AnyShareLiveMainActivity.this.aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, aslMessage);	
						Intent intent = new Intent(AnyShareLiveMainActivity.this, AnyShareLiveWellcomActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}
				});
				dialog = ebuilder1.create();
				break;
			case 3: // remove device confirmation
				AlertDialog.Builder ebuilder2 = new AlertDialog.Builder(this);
				ebuilder2.setIcon(R.drawable.asl_app_micon);
				ebuilder2.setTitle(R.string.Operation_Confirm);
				ebuilder2.setMessage(removeDeviceMessageString);
				ebuilder2.setCancelable(false);
		    	ebuilder2.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// The message is stored under its new key before it is sent, so the entry
						// already exists when any reply for ASL_MAIN_ACTIVITY comes back.
						// removeDeviceId is read at click time, not when the dialog was built, so
						// it must be set before showDialog(3).
						AnyShareLiveMessage aMessage = new MU_UAS_RemoveMediaDeviceFromSystemMsg(AnyShareLiveMainActivity.this.aslApplication.GetMediaUserId(), removeDeviceId);
						long aslMessageKey = MsgIdGenerator.MsgId();
						AnyShareLiveMainActivity.this.localMessageSent.AddMessage(aslMessageKey, aMessage);
						AnyShareLiveMainActivity.this.aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
					}
				});
		    	ebuilder2.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				dialog = ebuilder2.create();
				break;
			case 4: // remove favorite device confirmation
				AlertDialog.Builder ebuilder3 = new AlertDialog.Builder(this);
				ebuilder3.setIcon(R.drawable.asl_app_micon);
				ebuilder3.setTitle(R.string.Operation_Confirm);
				ebuilder3.setMessage(removeFavoriteDeviceMessageString);
				ebuilder3.setCancelable(false);
		    	ebuilder3.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// removeFavoriteDeviceId is read when the button is clicked, so set it
						// before the dialog is shown.
						AnyShareLiveMessage aMessage = new MU_UAS_RemoveFavoriteMediaDeviceMsg(AnyShareLiveMainActivity.this.aslApplication.GetMediaUserId(), removeFavoriteDeviceId);
						long aslMessageKey = MsgIdGenerator.MsgId();
						AnyShareLiveMainActivity.this.localMessageSent.AddMessage(aslMessageKey, aMessage);
						AnyShareLiveMainActivity.this.aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
					}
				});
		    	ebuilder3.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				dialog = ebuilder3.create();
				break;
			case 5: // lock device confirmation
				AlertDialog.Builder ebuilder4 = new AlertDialog.Builder(this);
				ebuilder4.setIcon(R.drawable.asl_app_micon);
				ebuilder4.setTitle(R.string.Operation_Confirm);
				ebuilder4.setMessage(lockDeviceMessageString);
				ebuilder4.setCancelable(false);
		    	ebuilder4.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// Lock passes 0 as the last argument, where unlock passes 1.
						AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(AnyShareLiveMainActivity.this.aslApplication.GetMediaUserId(), lockDeviceId, 1L, 0L);
						long aslMessageKey = MsgIdGenerator.MsgId();
						AnyShareLiveMainActivity.this.localMessageSent.AddMessage(aslMessageKey, aMessage);
						AnyShareLiveMainActivity.this.aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
					}
				});
		    	ebuilder4.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				dialog = ebuilder4.create();
				break;
			case 6: // unlock device confirmation
				AlertDialog.Builder ebuilder5 = new AlertDialog.Builder(this);
				ebuilder5.setIcon(R.drawable.asl_app_micon);
				ebuilder5.setTitle(R.string.Operation_Confirm);
				ebuilder5.setMessage(unLockDeviceMessageString);
				ebuilder5.setCancelable(false);
		    	ebuilder5.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// Same message type as the lock dialog. Lock passes 0 as the last argument
						// and unlock passes 1; all other arguments match.
						AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(AnyShareLiveMainActivity.this.aslApplication.GetMediaUserId(), unLockDeviceId, 1L, 1L);
						long aslMessageKey = MsgIdGenerator.MsgId();
						AnyShareLiveMainActivity.this.localMessageSent.AddMessage(aslMessageKey, aMessage);
						AnyShareLiveMainActivity.this.aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
					}
				});
		    	ebuilder5.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				dialog = ebuilder5.create();
				break;
			case 7: // login confirmation
				AlertDialog.Builder ebuilder6 = new AlertDialog.Builder(this);
				ebuilder6.setIcon(R.drawable.asl_app_micon);
				ebuilder6.setTitle(R.string.Operation_Confirm);
				ebuilder6.setMessage(loginMessageString);
				ebuilder6.setCancelable(false);
		    	ebuilder6.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// Same path as the exit dialog, but the welcome activity is sent 16006
						// instead of 16008.
						AnyShareLiveMainActivity.this.finish();	
						Message message = new Message();
						message.what = 16006;
						AnyShareLiveMainActivity.this.aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, message);	
						Intent intent = new Intent(AnyShareLiveMainActivity.this, AnyShareLiveWellcomActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}
				});
	    	ebuilder6.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
	    	{
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					
				}
			});
	    	dialog = ebuilder6.create();
			break;
			case 8: // about company
				LayoutInflater inflater = LayoutInflater.from(this);
				// The layout is inflated with no parent, because the dialog supplies its own
				// container through setView.
				View layout = inflater.inflate(R.layout.asl_aboutcomdialog_view, null);
				AlertDialog.Builder ebuilder7 = new AlertDialog.Builder(this);
				ebuilder7.setIcon(R.drawable.asl_app_micon);
				ebuilder7.setTitle(R.string.About_App);
				ebuilder7.setView(layout);
				ebuilder7.setCancelable(false);
				ebuilder7.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() 
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				dialog = ebuilder7.create();
				break;
			case 9: // about app
				inflater = LayoutInflater.from(this);
				View appView = inflater.inflate(R.layout.asl_aboutappdialog_view, null);
				TextView versionTextView = (TextView)appView.findViewById(R.id.asl_aboutappdialog_version_textview);
				// The version is set only when this dialog is first created, because id 9 is not
				// refreshed in onPrepareDialog.
				versionTextView.setText(aslApplication.GetVersion());
				AlertDialog.Builder ebuilder8 = new AlertDialog.Builder(this);
				ebuilder8.setIcon(R.drawable.asl_app_micon);
				ebuilder8.setTitle(R.string.About_App);
				ebuilder8.setView(appView);
				ebuilder8.setCancelable(false);
				ebuilder8.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() 
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				dialog = ebuilder8.create();
				break;
			case 10: // user feedback
				inflater = LayoutInflater.from(this);
				View feedbackView = inflater.inflate(R.layout.asl_feedbackdialog_view, null);
				final EditText feedbackEditText = (EditText)feedbackView.findViewById(R.id.asl_feedbackdialog_edittext);
				feedbackEditText.addTextChangedListener(new TextWatcher() 
				{  
					private int selectionStart;  
					private int selectionEnd;  
					private CharSequence temp;
					
					@Override  
					public void onTextChanged(CharSequence s, int start, int before, int count) 
					{  
						
					}  
	  
					@Override  
					public void beforeTextChanged(CharSequence s, int start, int count,  int after) 
					{  
						// temp keeps the sequence passed in before the change, and
						// afterTextChanged checks its length.
						temp = s;  
					}
	  
					@Override  
					public void afterTextChanged(Editable s) 
					{  	  
						selectionStart = feedbackEditText.getSelectionStart();  
						selectionEnd = feedbackEditText.getSelectionEnd();  
						
						// limit feedback text to 128 characters
						if (temp.length() > 128) 
						{  
							// The selection is saved before setText, because setText resets the
							// cursor.
							s.delete(selectionStart - 1, selectionEnd);  
							int tempSelection = selectionStart;  
							feedbackEditText.setText(s);  
							feedbackEditText.setSelection(tempSelection);  
						}  
					}
				});  
				AlertDialog.Builder ebuilder9 = new AlertDialog.Builder(this);
				ebuilder9.setIcon(R.drawable.asl_app_micon);
				ebuilder9.setTitle(R.string.User_Feedback);
				ebuilder9.setView(feedbackView);
				ebuilder9.setCancelable(false);
				ebuilder9.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// The text is trimmed first, so input that is empty or only whitespace
						// sends nothing. The dialog still closes.
						String feedback = feedbackEditText.getText().toString();  
						feedback = feedback.trim(); 
						if (feedback.length() != 0)
						{									
							AnyShareLiveMessage aslMessage = new MU_UAS_MediaUserFeedBackMsg(AnyShareLiveMainActivity.this.aslApplication.GetMediaUserId(), AnyShareLiveMainActivity.this.aslApplication.GetMediaUserAccount(), feedback);
							long aslMessageKey = MsgIdGenerator.MsgId();
							AnyShareLiveMainActivity.this.localMessageSent.AddMessage(aslMessageKey, aslMessage);
							AnyShareLiveMainActivity.this.aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
						}
					}
				});
				ebuilder9.setNeutralButton(R.string.Cancel, new DialogInterface.OnClickListener() 
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				dialog = ebuilder9.create();
				break;
			case 50:
				AlertDialog.Builder ebuilder10 = new AlertDialog.Builder(this);
				ebuilder10.setIcon(R.drawable.asl_app_micon);
				ebuilder10.setTitle(R.string.System_Message);
				ebuilder10.setMessage(serviceRDeviceMessageString);
				ebuilder10.setCancelable(false);
		    	ebuilder10.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{		
						Bundle bundle = new Bundle();
						bundle.putBoolean("ADD_STORAGESERVICE_ACTIVITY", false);
						bundle.putLong("DEVICE_ID", serviceRDeviceId);
					}
				});
		    	ebuilder10.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
		    	{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				dialog = ebuilder10.create();
				break;
			case 51:
				AlertDialog.Builder ebuilder11 = new AlertDialog.Builder(this);
				ebuilder11.setIcon(R.drawable.asl_app_micon);
				ebuilder11.setTitle(R.string.System_Message);
				ebuilder11.setMessage(serviceEDeviceMessageString);
				ebuilder11.setCancelable(false);
			   	ebuilder11.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
			   	{
						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{		
							Bundle bundle = new Bundle();
							bundle.putBoolean("ADD_STORAGESERVICE_ACTIVITY", false);
							bundle.putLong("DEVICE_ID", serviceEDeviceId);
						}
					});
		    	ebuilder11.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
		    	{
						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							
						}
					});
				   dialog = ebuilder11.create();
				   break;
			case 52: // play back the first searched file of the activity device
				AlertDialog.Builder ebuilder12 = new AlertDialog.Builder(this);
				ebuilder12.setIcon(R.drawable.asl_app_micon);
				ebuilder12.setTitle(R.string.System_Message);
				ebuilder12.setMessage(activityDeviceMessageString);
				ebuilder12.setCancelable(false);
			   	ebuilder12.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() 
			   	{
						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{		
							long medidDeviceId;
							// Each step is checked for null before the next is used: the search
							// event, then its result set, then the first file (index 0). Only then
							// is its file index sent.
							if(aslApplication.GetMediaDeviceFileSearchEvent() != null && 
							   aslApplication.GetMediaDeviceFileSearched().GetMediaDeviceFileSearched(aslApplication.GetMediaDeviceFileSearchEvent()) != null  && 
							   aslApplication.GetMediaDeviceFileSearched().GetMediaDeviceFileSearched(aslApplication.GetMediaDeviceFileSearchEvent()).GetSearchedMediaFile(0) != null)
							{
								// medidDeviceId holds the file index of the first searched file,
								// and is sent with activityDeviceId.
								medidDeviceId = aslApplication.GetMediaDeviceFileSearched().GetMediaDeviceFileSearched(aslApplication.GetMediaDeviceFileSearchEvent()).GetSearchedMediaFile(0).GetFileIndex();
								AnyShareLiveMessage aslMessage = new MU_UAS_MediaFilePlayMsg(AnyShareLiveMainActivity.this.aslApplication.GetMediaUserId(), AnyShareLiveMainActivity.this.activityDeviceId, medidDeviceId);
								long aslMessageKey = MsgIdGenerator.MsgId();
								AnyShareLiveMainActivity.this.localMessageSent.AddMessage(aslMessageKey, aslMessage);
								AnyShareLiveMainActivity.this.aslApplication.GetClientDatagramService().SendMessage(aslMessage, aslMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
							}
							else
							{
								Bundle ddBundle = new Bundle();
								ddBundle.putLong("MEDIA_DEVICE_ID", AnyShareLiveMainActivity.this.activityDeviceId);
							}
						}
					});
		    	ebuilder12.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
		    	{
						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							
						}
					});
				   dialog = ebuilder12.create();
				   break;
			// An id not listed here gives a null dialog.
			default:
				break;
		}		
		return dialog;
	}
	
	/**
	 * Android keeps the dialog built by onCreateDialog for each id and reuses it, so these
	 * messages are read only once, on first creation. Each time a dialog is shown, this method
	 * copies the current text field into it, so a repeated dialog shows the latest text. Ids 1, 8,
	 * 9 and 10 have fixed content and are not refreshed.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args)
	{
		switch(id)
		{
			case 2:
				((AlertDialog)dialog).setMessage(errorMessageString);
				break;
			case 3:
				((AlertDialog)dialog).setMessage(removeDeviceMessageString);
				break;
			case 4:
				((AlertDialog)dialog).setMessage(removeFavoriteDeviceMessageString);
				break;
			case 5:
				((AlertDialog)dialog).setMessage(lockDeviceMessageString);
				break;
			case 6:
				((AlertDialog)dialog).setMessage(unLockDeviceMessageString);	
				break;
			case 7:
				((AlertDialog)dialog).setMessage(loginMessageString);
				break;
			case 50:
				((AlertDialog)dialog).setMessage(serviceRDeviceMessageString);
				break;
			case 51:
				((AlertDialog)dialog).setMessage(serviceEDeviceMessageString);
				break;
			case 52: 
				((AlertDialog)dialog).setMessage(activityDeviceMessageString);
				break;
			default:
				break;
		}
	}
	
	private void ShowConnectServerProgress()
	{
		// Indeterminate and not cancelable, so the spinner stays until CancelConnectServerProgress
		// dismisses it.
		connectServerProgressDialog = ProgressDialog.show(this, null, getString(R.string.Connecting_To_Server), true, false);			
	}
	
	/**
	 * Safe to call when no progress dialog is showing. Clearing the field makes a second call do
	 * nothing.
	 */
	private void CancelConnectServerProgress()
	{
		if(connectServerProgressDialog != null)
		{
			connectServerProgressDialog.dismiss();
			// Setting the field to null keeps a dismissed dialog from being dismissed a second
			// time.
			connectServerProgressDialog = null;
		}
	}
}
