package com.jalvinex.camsharelive;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touch gestures into device operation commands, sent only when the device capability and
 * the user's rights both include operation bit 2.
 */
public class AnyShareLiveMediaPlayActivity extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener
{
    private AnyShareLiveApplication                             aslApplication;

    private AnyShareLiveMediaPlayService                        aslMediaPlayService;

    private AnyShareLiveMessageBuffer                           localMessageSent;

    private MediaProducerId                                     mediaProducerId;

    /**
     * Together with isRoboticClearner, chooses which operation codes gestures send.
     */
    private boolean                                             tHeadControl                    = false;

    /**
     * Starts at 0, so every gesture command stays blocked until both this and mediaUserORight
     * carry bit 2.
     */
    private long                                                oCapability                     = 0L;

    private long                                                mediaUserORight                 = 0L;

    private boolean                                             isRoboticClearner               = false;

    private GestureDetector                                     gestureDetector                 = null;

    /**
     * Long-press commands are held back until this is set.
     */
    private boolean                                             firstImageDisplayed             = false;

    private boolean                                             videoFrameLongPress             = false;

    /**
     * Turns connectivity broadcasts into messages for the local handler.
     */
    class AnyShareLiveBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("com.jalvinex.anysharelive.netconnectivity"))
            {
                // Both states are forwarded: 16001 when the network is up, 16002 when it is lost.
                boolean bConnected = intent.getBooleanExtra("netconnectivity", false);
                if (bConnected)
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
            else if (intent.getAction().equals("com.jalvinex.anysharelive.clientudpconnectivity"))
            {
                // Client-side UDP loss is reported as 16003; the device-side branch below uses
                // 16004.
                boolean bConnected = intent.getBooleanExtra("udpconnectivity", false);
                // 只在UDP连接断开时通知
                if (!bConnected)
                {
                    Message massage = new Message();
                    massage.what = 16003;
                    GetLocalMessageHandler().sendMessage(massage);
                }
            }
            else if (intent.getAction().equals("com.jalvinex.anysharelive.deviceudpconnectivity"))
            {
                boolean bConnected = intent.getBooleanExtra("udpconnectivity", false);
                // 只在UDP连接断开时通知
                if (!bConnected)
                {
                    Message massage = new Message();
                    massage.what = 16004;
                    GetLocalMessageHandler().sendMessage(massage);
                }

            }
        }

    }

    /**
     * Tracks binding to the media play service and reports each change to the local handler.
     */
    class AnyShareLiveMediaPlayServiceConnection implements ServiceConnection
    {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {

            // The service reference is set before 14001 is posted, so the handler can use it when
            // that message arrives.
            aslMediaPlayService = ((AnyShareLiveMediaPlayService.AnyShareLiveMediaPlayServiceBinder) service).getService();
            Message aslMessage = new Message();
            aslMessage.what = 14001;
            GetLocalMessageHandler().sendMessage(aslMessage);
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {

            // Cleared before 14002 is posted, so the handler sees null once that message arrives.
            aslMediaPlayService = null;
            Message aslMessage = new Message();
            aslMessage.what = 14002;
            GetLocalMessageHandler().sendMessage(aslMessage);
        }

    }

    class LocalMessageHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Every posted code (14001, 14002, 16001 to 16004) is handled in LocalMessageHandle.
            LocalMessageHandle(msg);
        }
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        // Returning false reports the down event as unhandled through onTouch; the rest of the
        // gesture reaches the detector only if the view itself consumes the down.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // Stays false when no direction matches or bit 2 is missing, so the fling is reported as
        // unhandled.
        boolean bTemp = false;

        // Horizontal flings are tested before vertical ones, so a diagonal fling that passes both
        // the 100 px travel and 200 px/s speed limits, such as 150 px left and 150 px down, is
        // sent as a left move only.
        if ((e1.getX() - e2.getX()) > 100 && Math.abs(velocityX) > 200)
        {
            // 向左fling

            // 设备能力与用户权限都须含操作位 2
            if ((oCapability & mediaUserORight & 2L) == 2L)
            {
                // Both flags must be true to use the second code set (12, 13, 11, 10 for left,
                // right, down, up); otherwise 4, 6, 2 and 0 are sent.
                if (isRoboticClearner == true && tHeadControl == true)
                {
                    AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                            2L, 12L);
                    long aslMessageKey = MsgIdGenerator.MsgId();
                    // The message is stored under its new key before it is sent, so the entry
                    // already exists when the datagram goes out.
                    localMessageSent.AddMessage(aslMessageKey, aMessage);
                    aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                }
                else
                {
                    AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                            2L, 4L);
                    long aslMessageKey = MsgIdGenerator.MsgId();
                    localMessageSent.AddMessage(aslMessageKey, aMessage);
                    aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                }
                bTemp = true;
            }

        }
        else if ((e2.getX() - e1.getX()) > 100 && Math.abs(velocityX) > 200)
        {
            // 向右fling
            if ((oCapability & mediaUserORight & 2L) == 2L)
            {
                if (isRoboticClearner == true && tHeadControl == true)
                {
                    AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                            2L, 13L);
                    long aslMessageKey = MsgIdGenerator.MsgId();
                    localMessageSent.AddMessage(aslMessageKey, aMessage);
                    aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                }
                else
                {
                    AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                            2L, 6L);
                    long aslMessageKey = MsgIdGenerator.MsgId();
                    localMessageSent.AddMessage(aslMessageKey, aMessage);
                    aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                }

                bTemp = true;
            }

        }
        else if ((e2.getY() - e1.getY()) > 100 && Math.abs(velocityY) > 200)
        {
            // 向下fling
            if ((oCapability & mediaUserORight & 2L) == 2L)
            {
                if (isRoboticClearner == true && tHeadControl == true)
                {
                    AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                            2L, 11L);
                    long aslMessageKey = MsgIdGenerator.MsgId();
                    localMessageSent.AddMessage(aslMessageKey, aMessage);
                    aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                }
                else
                {
                    AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                            2L, 2L);
                    long aslMessageKey = MsgIdGenerator.MsgId();
                    localMessageSent.AddMessage(aslMessageKey, aMessage);
                    aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);

                }
                bTemp = true;

            }

        }
        else if ((e1.getY() - e2.getY()) > 100 && Math.abs(velocityY) > 200)
        {
            // 向上fling
            if ((oCapability & mediaUserORight & 2L) == 2L)
            {

                if (isRoboticClearner == true && tHeadControl == true)
                {
                    AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                            2L, 10L);
                    long aslMessageKey = MsgIdGenerator.MsgId();
                    localMessageSent.AddMessage(aslMessageKey, aMessage);
                    aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                }
                else
                {
                    AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                            2L, 0L);
                    long aslMessageKey = MsgIdGenerator.MsgId();
                    localMessageSent.AddMessage(aslMessageKey, aMessage);
                    aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                }
                bTemp = true;
            }

        }

        return bTemp;
    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        if ((oCapability & mediaUserORight & 2L) == 2L)
        {
            if (isRoboticClearner == true && tHeadControl == true)
            {
                // The detector passes the press's initial down event to onLongPress, so this is
                // the branch that sends on a long press.
                if (e.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // No long-press command is sent before the first video frame has been shown.
                    if (firstImageDisplayed == true)
                    {
                        // Records that a long-press command has been sent for the current press.
                        videoFrameLongPress = true;
                        AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                                2L, 15L);
                        long aslMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(aslMessageKey, aMessage);
                        aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                    }

                }
            }
            else
            {
                if (e.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (firstImageDisplayed == true)
                    {
                        videoFrameLongPress = true;

                        AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                                2L, 8L);
                        long aslMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(aslMessageKey, aMessage);
                        aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                    }

                }
                else if (e.getAction() == MotionEvent.ACTION_UP)
                {
                    if (firstImageDisplayed == true)
                    {
                        videoFrameLongPress = false;
                        AnyShareLiveMessage aMessage = new MU_UAS_OperateMediaDeviceMsg(aslApplication.GetMediaUserId(), mediaProducerId.GetMediaDeviceId(),
                                2L, 9L);
                        long aslMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(aslMessageKey, aMessage);
                        aslApplication.GetClientDatagramService().SendMessage(aMessage, aslMessageKey, AnyShareLiveComponent.ASL_MEDIAPLAY_ACTIVITY);
                    }

                }
            }

        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        // Scrolls are left unhandled.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        // Single taps are left unhandled.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // gestureDetector starts null, so it must be created before this listener receives any
        // touch event.
        return gestureDetector.onTouchEvent(event);
    }

}
