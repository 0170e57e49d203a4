/*
 * Posts status-bar notifications for tracker events such as voice messages, low battery, location
 * alerts, area exits and Bluetooth disconnects. Most notify methods build an Intent whose target
 * activity is chosen by Utils.IS_SDK. They compose ticker, title and text from string resources
 * and hand them to one of two private useNotifi overloads. Those overloads read the key_reminder
 * preference to pick sound and vibration, and wrap the Intent in a PendingIntent. They fill in
 * title and text through setLatestEventInfo and post through the NotificationManager kept in the
 * shared static field. Every method except notifyVoice posts under id 0, so a newer notification
 * replaces the older one.
 */
package com.teldalia.kt.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.VoiceChatActivity;
import com.teldalia.kt.loc.longsocket.SocketManager;

public class NotifiMessage {
    /**
     * Reassigned from the context on every post, so it holds whichever manager was fetched last;
     * callers never need to set it first.
     */
    public static NotificationManager mNotificationManager;
    /**
     * Activity opened from most notifications when Utils.IS_SDK is false; mSDKTargetClassName is
     * used when it is true. Both are resolved by class name within the given context's package.
     */
    public static final String mTargetClassName="com.teldalia.kt.activity.MainActivity";
    public static final String mSDKTargetClassName = "com.teldalia.kt.loc.activity.LocationAMapActivity";

    /**
     * Small icon for every notification posted here, including the hand-built one in
     * notifyBleDisconnected.
     */
    public static int getIcon() {
        int id = R.drawable.logo;
        return id;
    }

    /**
     * Opens VoiceChatActivity for the given imei and posts through the overload that takes times.
     * That value is both the PendingIntent request code and the notification id, so voice
     * notifications with different times values stay side by side, while equal values replace each
     * other.
     */
    public static void notifyVoice(Context context, int times,String imei) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.teldalia.kt.loc.activity.VoiceChatActivity");
        intent.putExtra("imei",imei);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String reString = context.getString(R.string.notify_new_voice);
        useNotifi(context,NotifiMessage.getIcon(),
        		reString,reString,context.getString(R.string.notify_new_voice_msg),intent,times);
    }

    /**
     * Copies every extra from bundle into the intent so the target activity receives them;
     * CLEAR_TOP brings an existing instance of the target to the top instead of stacking another.
     */
    public static void notifyGestureReq(Context context, Bundle bundle) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        useNotifi(context, NotifiMessage.getIcon(),
                context.getString(R.string.req_gesture), context.getString(R.string.title_warning), context.getString(R.string.req_gesture), intent);
    };

    /**
     * Uses name as the ticker; the body is the display name LoveSdk returns for imei, then the
     * tracker_shudown_notify text, then name again.
     */
    public static void notifyTrackerShutdown(Context context,String imei,String name) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        String str = LoveSdk.getLoveSdk().getNameByImei(imei) + context.getResources().getString(R.string.tracker_shudown_notify) + name;
        NotifiMessage.useNotifi(context, NotifiMessage.getIcon(),
                name, context.getString(R.string.title_warning), str, intent);
    }


    /**
     * Example: imei "123" and markName "Home" give a ticker of "123", the position_to text and
     * "Home", and a body of "123" followed by position_to_notify formatted with "Home".
     */
    public static void notifyPositionMark(Context context,String imei, String markName) {
    	Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
    	useNotifi(context,NotifiMessage.getIcon(),
    			imei+context.getString(R.string.position_to)+markName,context.getString(R.string.push_wifi_mark_notify),imei+String.format(context.getString(R.string.position_to_notify), markName),intent);
    }

    /**
     * Shows the blu_notify_dis string as is, with no device name filled in; notifyBleDisconnected
     * formats the same string with a name.
     */
    public static void notifyBluDisconnect(Context context) {
    	Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
    	useNotifi(context,NotifiMessage.getIcon(),
    			context.getString(R.string.blu_notify_dis),context.getString(R.string.title_warning),context.getString(R.string.blu_notify_dis),intent);
    }

    /**
     * Only imeiName reaches the notification, as both ticker and body.
     */
    public static void notifyNewBleFriend(Context context,String imei, String imeiName) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
    	useNotifi(context,NotifiMessage.getIcon(),
    			imeiName, context.getString(R.string.title_warning), imeiName, intent);
    }

    /**
     * Builds its notification by hand rather than through useNotifi, so key_reminder is not read
     * and no sound or vibration is set. It first tells LoveSdk that imei's Bluetooth link is down,
     * then posts under id 0, replacing any notification from the other id-0 methods.
     */
    public static void notifyBleDisconnected(Context context,String imei){
        Log.d("zdk","notifyBleDisconnected");
        Vibrator mVibrator01 = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        LoveSdk.getLoveSdk().markBleDisconnected(imei);
        // REORDER_TO_FRONT moves an already running instance of the target activity to the front
        // rather than starting a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The display name for imei fills the format slot; ticker and body carry the same text.
        CharSequence ticker = String.format(context.getString(R.string.blu_notify_dis), LoveSdk.getLoveSdk().getNameByImei(imei));
        CharSequence title = context.getString(R.string.title_warning);
        CharSequence text = ticker;
        Notification notification = new Notification(getIcon(), ticker, System.currentTimeMillis());

        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Request code 0 and the same raw flag value that useNotifi passes.
        PendingIntent intenting = PendingIntent.getActivity(context, 0,
                intent, 0x8000000);
        setLatestEventInfo(notification, context, title, text, intenting);
        mNotificationManager.notify(0, notification);
    }
    /**
     * Example: power 20 makes the second format argument 20 in the ticker and the string "20%" in
     * the body, with imei as the first argument in both.
     */
    public static void notifyPower(Context context,int power,String imei) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        useNotifi(context,NotifiMessage.getIcon(),
                String.format(context.getString(R.string.power_notify_power),imei,power),context.getString(R.string.title_warning),String.format(context.getString(R.string.power_notify_power),imei,power+"%"),intent);
    }

    /**
     * alertType picks the message: 0 localert_latetschool_notify, 1 localert_school_notify, 2
     * localert_latetohome_notify, 3 localert_home_notify. Any other value returns without posting.
     * imei fills the format slot in each case.
     */
    public static void notifyLocAlert(Context context,String imei,int alertType) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        if(alertType == 0){
            useNotifi(context,NotifiMessage.getIcon(),
                    String.format(context.getString(R.string.localert_latetschool_notify),imei),context.getString(R.string.title_warning),String.format(context.getString(R.string.localert_latetschool_notify),imei),intent);
        }else if(alertType == 1){
            useNotifi(context,NotifiMessage.getIcon(),
                    String.format(context.getString(R.string.localert_school_notify),imei),context.getString(R.string.title_warning),String.format(context.getString(R.string.localert_school_notify),imei),intent);
        }else if(alertType == 2){
            useNotifi(context,NotifiMessage.getIcon(),
                    String.format(context.getString(R.string.localert_latetohome_notify),imei),context.getString(R.string.title_warning),String.format(context.getString(R.string.localert_latetohome_notify),imei),intent);
        }else if(alertType == 3){
            useNotifi(context,NotifiMessage.getIcon(),
                    String.format(context.getString(R.string.localert_home_notify),imei),context.getString(R.string.title_warning),String.format(context.getString(R.string.localert_home_notify),imei),intent);
        }

    }

    /**
     * Ticker and body are both imei, three spaces, then imeiName.
     */
    public static void notifyNewLocAlert(Context context,String imei,String imeiName) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
    	useNotifi(context,NotifiMessage.getIcon(),
    			imei+"   "+imeiName,context.getString(R.string.title_warning),imei+"   "+imeiName,intent);
    }

    /**
     * Targets VoiceChatActivity by class with no extras, and posts under id 0 rather than the
     * per-times id that notifyVoice uses.
     */
    public static void notifyNewMessage(Context context) {
    	Intent intent = new Intent(context,VoiceChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	useNotifi(context,NotifiMessage.getIcon(),
                context.getString(R.string.new_message),context.getString(R.string.title_warning),context.getString(R.string.new_message),intent);
    }

    /**
     * Uses the dialog_err strings for title and body, telling the user the account is logged in
     * elsewhere.
     */
    public static void notifyKotOffLine(Context context) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
    	useNotifi(context,NotifiMessage.getIcon(),
                context.getString(R.string.dialog_err_more_user_login),context.getString(R.string.dialog_err_title),context.getString(R.string.dialog_err_more_user_login),intent);
    }

    /**
     * Adds a "disconnect" string extra to the intent; imei fills the watch_taken_off format for
     * ticker and body.
     */
    public static void notifyWatchDisconnect(Context context,String imei) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
    	intent.putExtra("disconnect", "The watch disconnect");
    	useNotifi(context,NotifiMessage.getIcon(),
    			String.format(context.getString(R.string.watch_taken_off),imei),context.getString(R.string.title_warning),String.format(context.getString(R.string.watch_taken_off),imei),intent);
    }
    /**
     * imei fills the hit_notify_level format for both ticker and body.
     */
    public static void notifyHit(Context context,int hitLevel,String imei) {
    	Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        useNotifi(context,NotifiMessage.getIcon(),
        		String.format(context.getString(R.string.hit_notify_level),imei),context.getString(R.string.title_warning),String.format(context.getString(R.string.hit_notify_level),imei),intent);
    }

    /**
     * Posts the caller's text as both ticker and body under the generic warning title.
     */
    public static void notifyCommonMsg(Context context, String msg) {
        Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        useNotifi(context,NotifiMessage.getIcon(),

                msg,context.getString(R.string.title_warning),msg,intent);
    }

    /**
     * Ticker and body are imei followed by position_to_notify formatted with location.
     */
    public static void notifyPosition(Context context,String imei,String location) {
    	Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
    	useNotifi(context,NotifiMessage.getIcon(),imei+String.format(context.getString(R.string.position_to_notify), location),
    			context.getString(R.string.title_warning),imei+String.format(context.getString(R.string.position_to_notify), location),intent);
    }

    /**
     * Records imei under key_out_area with Utils.setSharedPreferencesAll before posting. When
     * FunUtils.isAlarmByServer(imei) is true, ticker and body are markName alone. Otherwise they
     * read out_of_areas formatted with position, then markName, then out_of_areas2.
     */
    public static void notifiOutOfArea(Context context,String imei,String position,String markName) {
    	Intent intent = new Intent();
        if (Utils.IS_SDK) {
            intent.setClassName(context, mSDKTargetClassName);
        } else {
            intent.setClassName(context, mTargetClassName);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.setSharedPreferencesAll(context, imei, "key_out_area", SocketManager.loginMethod);
        if(FunUtils.isAlarmByServer(imei)){
            useNotifi(context,NotifiMessage.getIcon(),
                    markName,context.getString(R.string.title_warning),markName,intent);
        }else {
            useNotifi(context,NotifiMessage.getIcon(),
                    String.format(context.getString(R.string.out_of_areas), position)+markName+context.getString(R.string.out_of_areas2),
                    context.getString(R.string.title_warning),String.format(context.getString(R.string.out_of_areas), position)+markName+context.getString(R.string.out_of_areas2),intent);
        }
    }

    /**
     * Shared posting path for most notify methods; it always uses request code 0 and notification
     * id 0, so the newest notification from any caller replaces the last one.
     */
    private static void useNotifi(Context context, int icon, CharSequence ticker,
            CharSequence title, CharSequence text,Intent intent) {
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, ticker, System.currentTimeMillis());
        // key_reminder defaults to 0 when unset. A value of 0 gives sound and vibration, 1 sound
        // only, 2 vibration only, and any other value neither.
        int type = Utils.getIntSharedPreferences(context, "key_reminder", 0,
                SocketManager.loginMethod);
        if (type == 0 || type == 1) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (type == 0 || type == 2) {
            // Pattern alternates off and on times in milliseconds: wait 1 s, vibrate 1 s, pause 1
            // s, vibrate 1 s, played once.
            long[] vbr = new long[] { 1000, 1000, 1000, 1000 };
            notification.vibrate = vbr;
        }

        // AUTO_CANCEL removes the notification when the user taps it; ONGOING keeps it from being
        // swiped away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The PendingIntent becomes the contentIntent that runs when the notification is tapped.
        setLatestEventInfo(notification, context, title, text,
                PendingIntent.getActivity(context, 0, intent, 0x8000000));
        mNotificationManager.notify(0, notification);
    }

    /**
     * Same as the six-argument overload except that times is both the request code and the
     * notification id, so distinct times values give separate notifications.
     */
    private static void useNotifi(Context context, int icon, CharSequence ticker,
                                  CharSequence title, CharSequence text,Intent intent,int times) {
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, ticker, System.currentTimeMillis());
        int type = Utils.getIntSharedPreferences(context, "key_reminder",0,
                SocketManager.loginMethod);
        if (type == 0 || type == 1) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (type == 0 || type == 2){
            long[] vbr = new long[] {1000, 1000, 1000, 1000 };
            notification.vibrate = vbr;
        }
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        setLatestEventInfo(notification, context, title, text,
                PendingIntent.getActivity(context, times, intent, 0x8000000));
        mNotificationManager.notify(times, notification);
    }

    /**
     * Opens the tariff query activity for imei with message as ticker, title and body. It posts
     * with times 0, so it shares id 0 with the other methods.
     */
    public static void notifyTariffResult(Context context, String imei, String message){
        Intent intent = new Intent();
        intent.setClassName(context, ActivityTaskUtil.ACTIVITY_TASK_TARIFFS_QUERY);
        intent.putExtra("imei", imei);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotifiMessage.useNotifi(context, NotifiMessage.getIcon(),
                message, message, message, intent, 0);
    }

    /** Notification.setLatestEventInfo left the Android API: this sets the same title, text and intent. */
    public static void setLatestEventInfo(Notification notification, Context context, CharSequence title,
            CharSequence text, PendingIntent intent) {
        // Only the content intent and the two extras are written; icon, ticker and time come from
        // the Notification constructor in the callers.
        notification.contentIntent = intent;
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
    }
}
