package com.jalvinex.camsharelive;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.smarlova.skylove.R;

/**
 * Playback screen that, while in the foreground, takes over fifteen datagram message ids (21501 to
 * 21543 in steps of 3) from the application component and hands them back on pause. While stopped,
 * it keeps an ongoing notification that leads back to it.
 */
public class AnyShareLiveMediaPlayActivity extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener
{
	/**
	 * These fields start null and onResume dereferences all but the service without checks, so
	 * they must be assigned before the first resume.
	 */
	private AnyShareLiveApplication 				aslApplication = null;
	private IntentFilter 							intentFilter = null;
	private AnyShareLiveBroadcastReceiver			aslBroadcastReceiver = null;					
																		
	private ImageView 		                        messageBoxImageView = null;
	
	private Bitmap                                  messageBoxBitmapR = null;
	private Bitmap                                  messageBoxBitmapS = null;
	
	
	@Override
	public void onStart()
	{
		super.onStart();
        
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Removes the notification posted in onStop. The same R.string.asl_app_name id is used as
        // the notification id, so it must stay identical in both places.
        notificationManager.cancel(R.string.asl_app_name);
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	public void onStop()
	{
		// 弹出通知
        Notification notification = new Notification(R.drawable.asl_app_bicon, null, System.currentTimeMillis());
        // An ongoing notification cannot be dismissed by the user, so it disappears only through
        // the cancel in onStart.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        Intent intent = new Intent(this, this.getClass());
    	intent.setAction(Intent.ACTION_MAIN);
    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
    	// With the MAIN/LAUNCHER action and these flags, tapping the notification brings the
    	// existing task forward.
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    	PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notification.setLatestEventInfo(this.getApplicationContext(), this.getString(R.string.Application_Name), 
                       this.getString(R.string.Is_Running), pendingIntent);  
        
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(R.string.asl_app_name, notification);
        
		super.onStop();
	}

	@Override
	public void onPause()
	{
		// Gives the ids back in the reverse order of onResume, dropping this activity before the
		// application re-registers. The list must match onResume's lists exactly, or an id stays
		// routed to a paused screen or to nobody.
		if ( aslApplication.GetClientDatagramService() != null )
		{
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
		
		// 恢复应用服务的消息注册
		if ( aslApplication.GetClientDatagramService() != null )
		{
			// Same fifteen ids as above: 21501 + 3 × 14 = 21543. Adding an id means editing all
			// four lists.
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21501);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21504);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21507);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21510);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21513);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21516);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21519);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21522);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21525);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21528);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21531);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21534);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21537);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21540);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21543);
		}

		// 卸载Intent过滤器
		this.unregisterReceiver(aslBroadcastReceiver);
		
		// 设置当前所在的组件
		aslApplication.SetCurrentComponent(AnyShareLiveComponent.ASL_APPLICATION);
		
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// 设置当前所在的组件
		aslApplication.SetCurrentComponent(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
		
		// 装载Intent过滤器
		this.registerReceiver(aslBroadcastReceiver, intentFilter);
			
		// Without a datagram service, both id swaps are skipped, but the receiver and the current
		// component still switch.
		if ( aslApplication.GetClientDatagramService() != null )
		{
			// 放弃应用服务消息注册
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21501);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21504);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21507);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21510);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21513);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21516);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21519);
			aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21522);
            aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21525);
            aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21528);
            aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21531);
            aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21534);
            aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21537);
            aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21540);
            aslApplication.GetClientDatagramService().UnregisterMessage(AnyShareLiveComponent.ASL_APPLICATION, 21543);
		}
		
		if ( aslApplication.GetClientDatagramService() != null )
		{
			// 播放过程中独占消息
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21501);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21504);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21507);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21510);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21513);
			aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21516);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21519);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21522);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21525);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21528);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21531);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21534);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21537);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21540);
            aslApplication.GetClientDatagramService().RegisterMessage(AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY, 21543);
		}
		
        // 更新消息箱
		if ( aslApplication.GetMessageBox().GetHasNewMessage() == true )
		{
			messageBoxImageView.setImageBitmap(messageBoxBitmapR);
		}
		else
		{
			messageBoxImageView.setImageBitmap(messageBoxBitmapS);
		}

		messageBoxImageView.invalidate();

		// Landscape is requested again on every resume.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
}
