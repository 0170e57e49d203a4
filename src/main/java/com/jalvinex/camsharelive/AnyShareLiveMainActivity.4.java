package com.jalvinex.camsharelive;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smarlova.skylove.R;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * This is the main screen. All server traffic and timer events for this component arrive as
 * Message objects and are handled in LocalMessageHandle.
 */
public class AnyShareLiveMainActivity extends Activity
{
    private AnyShareLiveApplication aslApplication = null;
    private AnyShareLiveExpandableListAdapter aslExpandableListAdapter = null;
    // Message
    private AnyShareLiveMessageBuffer localMessageSent = null;
    private String errorMessageString = null;
    /**
     * These fields hold the last device whose cloud storage prompt fired in case 21534 or 21537,
     * together with its message text.
     */
    private long serviceRDeviceId = 0L;
    private String serviceRDeviceMessageString = null;
    /**
     * These fields are set only by the expired window of case 21537.
     */
    private long serviceEDeviceId = 0L;
    private String serviceEDeviceMessageString = null;
    private TextView userNameTextView = null;
    private TextView registerStateTextView = null;
    private LinearLayout   cnfootLayout = null;
    private LinearLayout   usrRegLayout = null;
    private LinearLayout   myLiveLayout = null;
    private LinearLayout   refDevLayout = null;
    private LinearLayout   sysSetLayout = null;
    private LinearLayout   schDevLayout = null;
    private LinearLayout   rLoginLayout = null;
    private LinearLayout   chgUsrLayout = null;
    private LinearLayout   extAppLayout = null;
    /**
     * These flags record why a 21001 register request was sent. Result handlers clear only the
     * first one set, in the order refresh, reload, register.
     */
    private boolean refreshDevice = false;
    private boolean reloadDevice = false;
    private boolean registerUser = false;
    /**
     * registerDevice is set by case 16004 and cleared by a successful 18502 ack.
     */
    private boolean registerDevice = false;
    /**
     * These values are staged by case 24002 and copied to the application only by a successful
     * 18502 ack.
     */
    private int cameraId = 0;
    private long mediaCapability = 0L;
    private long operateCapability = 0L;

    // Dispatches local handler messages: send results, received server messages and timer events.
    private void LocalMessageHandle(Message msg)
    {
        // S_MSG_KEY is always a key into localMessageSent. A_MSG_KEY and R_MSG_KEY are keys into
        // the application's received-message buffer. Every case that reads them removes the entry
        // it used.
        switch (msg.what)
        {
            // 10001 reports that a buffered message went out. The types removed here need no
            // further handling and are dropped at once. The others stay in the buffer so 10004,
            // 10005 or 10006 can still find them by S_MSG_KEY.
            case 10001:
            {
                Bundle sbundle = msg.getData();
                long sMessageKey = sbundle.getLong("S_MSG_KEY");
                AnyShareLiveMessage sMessage = localMessageSent.GetMessage(sMessageKey);
                if (sMessage != null)
                {
                    switch (sMessage.GetMsgType())
                    {
                        case 18002:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 18005:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 18008:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 18011:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 18014:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 18017:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21001:
                            // For 21001 the progress indicator is shown only for a device refresh.
                            // Sends made for registerUser or reloadDevice go without it.
                            if (refreshDevice)
                            {
                                ShowConnectServerProgress();
                            }
                            break;
                        case 21010:
                            ShowConnectServerProgress();
                            break;
                        case 21022:
                            ShowConnectServerProgress();
                            break;
                        case 21034:
                            ShowConnectServerProgress();
                            break;
                        case 21037:
                            ShowConnectServerProgress();
                            break;
                        case 21046:
                            ShowConnectServerProgress();
                            break;
                        case 21058:
                            ShowConnectServerProgress();
                            break;
                        case 21085:
                            ShowConnectServerProgress();
                            break;
                        case 21109:
                            ShowConnectServerProgress();
                            break;
                        case 21502:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21505:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21508:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21511:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21514:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21517:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21520:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21523:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21526:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21529:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21535:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21538:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21541:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 21544:
                            localMessageSent.RemoveMessage(sMessageKey);
                            break;
                        case 24001:
                            ShowConnectServerProgress();
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case 10004:
            {
                // The progress indicator is cancelled and the record removed before the type is
                // checked, so the record is gone even for types with no case below.
                CancelConnectServerProgress();
                Bundle abundle = msg.getData();
                long aMessageKey = abundle.getLong("S_MSG_KEY");
                AnyShareLiveMessage message = localMessageSent.GetMessage(aMessageKey);
                localMessageSent.RemoveMessage(aMessageKey);
                if (message != null)
                {
                    switch (message.GetMsgType())
                    {
                        // These types end silently, because removing the record above is all they
                        // need.
                        case 18002:
                        case 18005:
                        case 18008:
                        case 18011:
                        case 18014:
                        case 18017:
                        case 18501:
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
                        case 21535:
                        case 21538:
                        case 21541:
                        case 21544:
                            break;
                        case 21001:
                            // Only the first set flag, in the order refreshDevice, reloadDevice,
                            // registerUser, is cleared. The offline layout, heartbeat stop and
                            // deregistered state apply only when the failed register came from
                            // registerUser.
                            if (refreshDevice)
                            {
                                refreshDevice = false;
                            }
                            else if (reloadDevice)
                            {
                                reloadDevice = false;
                            }
                            else if (registerUser)
                            {
                                registerUser = false;
                                userNameTextView.setText(aslApplication.GetMediaUserName());
                                userNameTextView.invalidate();
                                registerStateTextView.setText(R.string.User_Offline);
                                registerStateTextView.setTextColor(getResources().getColor(R.color.red));
                                registerStateTextView.invalidate();
                                if (aslApplication.GetMediaUserId() > 0 && aslApplication.GetMediaUserId() < Long.MAX_VALUE)
                                {
                                    usrRegLayout.setVisibility(View.GONE);
                                    myLiveLayout.setVisibility(View.GONE);
                                    refDevLayout.setVisibility(View.GONE);
                                    sysSetLayout.setVisibility(View.GONE);
                                    schDevLayout.setVisibility(View.GONE);
                                    rLoginLayout.setVisibility(View.VISIBLE);
                                    chgUsrLayout.setVisibility(View.VISIBLE);
                                    extAppLayout.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    usrRegLayout.setVisibility(View.GONE);
                                    myLiveLayout.setVisibility(View.GONE);
                                    refDevLayout.setVisibility(View.GONE);
                                    sysSetLayout.setVisibility(View.GONE);
                                    schDevLayout.setVisibility(View.GONE);
                                    rLoginLayout.setVisibility(View.VISIBLE);
                                    chgUsrLayout.setVisibility(View.VISIBLE);
                                    extAppLayout.setVisibility(View.VISIBLE);
                                }
                                cnfootLayout.invalidate();
                                // The heartbeat is stopped and the state set to RS_DEREGISTERED
                                // after the views are updated. The toast then uses the user name
                                // that is still stored.
                                aslApplication.GetClientDatagramService().StopHeartBeatKeeper();
                                aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
                                Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaUserName()+" "+getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 21010:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21022:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21034:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21037:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21046:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Mobile_Camera_Start_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21058:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21085:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21109:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 24001:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Mobile_Camera_Start_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        // Any other type, including unknown ones, gets the generic sending-failed
                        // toast.
                        default:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_Sending_Failed), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;
            }
            case 10005:
            {
                // 10005 is handled like 10004, except that the toasts use Message_No_Responsed
                // where 10004 uses Message_Sending_Failed.
                CancelConnectServerProgress();
                Bundle nbundle = msg.getData();
                long nMessageKey = nbundle.getLong("S_MSG_KEY");
                AnyShareLiveMessage nmessage = localMessageSent.GetMessage(nMessageKey);
                localMessageSent.RemoveMessage(nMessageKey);
                if (nmessage != null)
                {
                    switch (nmessage.GetMsgType())
                    {
                        case 18002:
                        case 18005:
                        case 18008:
                        case 18011:
                        case 18014:
                        case 18017:
                        case 18501:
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
                        case 21535:
                        case 21538:
                        case 21541:
                        case 21544:
                            break;
                        case 21001:
                            // This uses the same flag precedence as the 10004 case: only the first
                            // set flag is cleared, and only registerUser leads to the offline
                            // layout.
                            if (refreshDevice)
                            {
                                refreshDevice = false;
                            }
                            else if (reloadDevice)
                            {
                                reloadDevice = false;
                            }
                            else if (registerUser)
                            {
                                registerUser = false;
                                userNameTextView.setText(aslApplication.GetMediaUserName());
                                userNameTextView.invalidate();
                                registerStateTextView.setText(R.string.User_Offline);
                                registerStateTextView.setTextColor(getResources().getColor(R.color.red));
                                registerStateTextView.invalidate();
                                if (aslApplication.GetMediaUserId() > 0 && aslApplication.GetMediaUserId() < Long.MAX_VALUE)
                                {
                                    usrRegLayout.setVisibility(View.GONE);
                                    myLiveLayout.setVisibility(View.GONE);
                                    refDevLayout.setVisibility(View.GONE);
                                    sysSetLayout.setVisibility(View.GONE);
                                    schDevLayout.setVisibility(View.GONE);
                                    rLoginLayout.setVisibility(View.VISIBLE);
                                    chgUsrLayout.setVisibility(View.VISIBLE);
                                    extAppLayout.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    usrRegLayout.setVisibility(View.GONE);
                                    myLiveLayout.setVisibility(View.GONE);
                                    refDevLayout.setVisibility(View.GONE);
                                    sysSetLayout.setVisibility(View.GONE);
                                    schDevLayout.setVisibility(View.GONE);
                                    rLoginLayout.setVisibility(View.VISIBLE);
                                    chgUsrLayout.setVisibility(View.VISIBLE);
                                    extAppLayout.setVisibility(View.VISIBLE);
                                }
                                cnfootLayout.invalidate();
                                aslApplication.GetClientDatagramService().StopHeartBeatKeeper();
                                aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
                                Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaUserName()+" "+getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 21010:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21022:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21034:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21037:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21046:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Mobile_Camera_Start_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21058:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21085:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
                            break;
                        case 21109:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
                            break;
                        case 24001:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Mobile_Camera_Start_Failed), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Message_No_Responsed), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;
            }
            case 10006:
            {
                // 10006 pairs a sent request, found by S_MSG_KEY, with its ack, found by
                // A_MSG_KEY. Both entries are removed before use. The ack type selects the case,
                // and each cast below assumes the stored request is the matching request type.
                CancelConnectServerProgress();
                Bundle rabundle = msg.getData();
                long sammkey = rabundle.getLong("S_MSG_KEY");
                long rammkey = rabundle.getLong("A_MSG_KEY");
                AnyShareLiveMessage prMessage = localMessageSent.GetMessage(sammkey);
                AnyShareLiveMessage arMessage = aslApplication.GetMessageReceived().GetMessage(rammkey);
                localMessageSent.RemoveMessage(sammkey);
                aslApplication.GetMessageReceived().RemoveMessage(rammkey);
                switch (arMessage.GetMsgType())
                {
                    case 18502:
                    {
                        MD_DAS_MediaDeviceRegisterMsg smsg = (MD_DAS_MediaDeviceRegisterMsg)prMessage;
                        MD_DAS_MediaDeviceRegisterAckMsg amsg = (MD_DAS_MediaDeviceRegisterAckMsg)arMessage;
                        // Result 60000 is the only value this handler treats as success.
                        if (amsg.GetResultCode() == 60000)
                        {
                            // The values staged in case 24002 become current only here. SN and PW
                            // come from the request, while device id and token come from the ack.
                            aslApplication.SetCameraId(cameraId);
                            aslApplication.SetMediaCapability(mediaCapability);
                            aslApplication.SetOperateCapability(operateCapability);
                            aslApplication.SetMediaDeviceSN(smsg.GetMediaDeviceSN());
                            aslApplication.SetMediaDevicePW(smsg.GetMediaDevicePW());
                            aslApplication.SetMediaDeviceID(amsg.GetMediaDeviceId());
                            aslApplication.SetMediaDeviceTK(amsg.GetMediaDeviceToken());
                            aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_REGISTERED);
                            // On success registerDevice is cleared. On failure it decides between
                            // the logged-out toast and the start-failed toast.
                            if (registerDevice)
                            {
                                registerDevice = false;
                            }
                        }
                        else if (registerDevice)
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(aslApplication.GetMediaDeviceID()).GetMediaDeviceLabel()+" "+getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Mobile_Camera_Start_Failed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 18508:
                    {
                        MD_DAS_MediaDeviceReregisterMsg smsg = (MD_DAS_MediaDeviceReregisterMsg)prMessage;
                        MD_DAS_MediaDeviceReregisterAckMsg amsg = (MD_DAS_MediaDeviceReregisterAckMsg)arMessage;
                        // Only a successful reregister replaces the token and sets RS_REGISTERED.
                        // A failure leaves the state set by case 18013.
                        if (amsg.GetResultCode() == 60000)
                        {
                            aslApplication.SetMediaDeviceTK(amsg.GetMediaDeviceToken());
                            aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_REGISTERED);
                        }
                        break;
                    }
                    case 21002:
                    {
                        MU_UAS_MediaUserRegisterMsg smsg = (MU_UAS_MediaUserRegisterMsg)prMessage;
                        MU_UAS_MediaUserRegisterAckMsg amsg = (MU_UAS_MediaUserRegisterAckMsg)arMessage;
                        if (amsg.GetResultCode() == 60000)
                        {
                            // The heartbeat starts together with the registered state. Account and
                            // password from the request are stored only after the server accepted
                            // them.
                            aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_REGISTERED);
                            aslApplication.GetClientDatagramService().StartHeartBeatKeeper();
                            aslApplication.SetMediaUserAccount(smsg.GetMediaUserAccount());
                            aslApplication.SetMediaUserPassword(smsg.GetMediaUserPassWord());
                            aslApplication.SetMediaUserId(amsg.GetMediaUserId());
                            aslApplication.SetMediaUserToken(amsg.GetMediaUserToken());
                            aslApplication.SetUserAccountDeviceBinded(amsg.GetHasDeviceId());
                            // A null or empty name from the server is replaced by the Guest_User
                            // string, so the name view never shows an empty value.
                            if (amsg.GetMediaUserName() != null && amsg.GetMediaUserName().length() != 0)
                            {
                                aslApplication.SetMediaUserName(amsg.GetMediaUserName());
                            }
                            else
                            {
                                aslApplication.SetMediaUserName(getString(R.string.Guest_User));
                            }
                            userNameTextView.setText(aslApplication.GetMediaUserName());
                            userNameTextView.invalidate();
                            registerStateTextView.setText(R.string.User_Online);
                            registerStateTextView.setTextColor(getResources().getColor(R.color.white));
                            registerStateTextView.invalidate();
                            // A user id in the open range between 0 and Long.MAX_VALUE gets the
                            // full menu with myLiveLayout and no register entry. Any other id
                            // shows usrRegLayout and hides myLiveLayout.
                            if (aslApplication.GetMediaUserId() > 0 && aslApplication.GetMediaUserId() < Long.MAX_VALUE)
                            {
                                usrRegLayout.setVisibility(View.GONE);
                                myLiveLayout.setVisibility(View.VISIBLE);
                                refDevLayout.setVisibility(View.VISIBLE);
                                sysSetLayout.setVisibility(View.VISIBLE);
                                schDevLayout.setVisibility(View.VISIBLE);
                                rLoginLayout.setVisibility(View.GONE);
                                chgUsrLayout.setVisibility(View.GONE);
                                extAppLayout.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                usrRegLayout.setVisibility(View.VISIBLE);
                                myLiveLayout.setVisibility(View.GONE);
                                refDevLayout.setVisibility(View.VISIBLE);
                                sysSetLayout.setVisibility(View.VISIBLE);
                                schDevLayout.setVisibility(View.VISIBLE);
                                rLoginLayout.setVisibility(View.GONE);
                                chgUsrLayout.setVisibility(View.GONE);
                                extAppLayout.setVisibility(View.VISIBLE);
                            }
                            cnfootLayout.invalidate();
                            // Success clears the same single flag, with the same precedence, as
                            // the failure path below.
                            if (refreshDevice)
                            {
                                refreshDevice = false;
                            }
                            else if (reloadDevice)
                            {
                                reloadDevice = false;
                            }
                            else if (registerUser)
                            {
                                registerUser = false;
                            }
                            break;
                        }
                        // This is reached only when the register ack carried a result other than
                        // 60000, because the success branch ends with its own break. This path
                        // stops the heartbeat, marks the user deregistered and shows the offline
                        // layout.
                        aslApplication.GetClientDatagramService().StopHeartBeatKeeper();
                        aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
                        userNameTextView.setText(aslApplication.GetMediaUserName());
                        userNameTextView.invalidate();
                        registerStateTextView.setText(R.string.User_Offline);
                        registerStateTextView.setTextColor(getResources().getColor(R.color.red));
                        registerStateTextView.invalidate();
                        if (aslApplication.GetMediaUserId() > 0 && aslApplication.GetMediaUserId() < Long.MAX_VALUE)
                        {
                            usrRegLayout.setVisibility(View.GONE);
                            myLiveLayout.setVisibility(View.GONE);
                            refDevLayout.setVisibility(View.GONE);
                            sysSetLayout.setVisibility(View.GONE);
                            schDevLayout.setVisibility(View.GONE);
                            rLoginLayout.setVisibility(View.VISIBLE);
                            chgUsrLayout.setVisibility(View.VISIBLE);
                            extAppLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            usrRegLayout.setVisibility(View.GONE);
                            myLiveLayout.setVisibility(View.GONE);
                            refDevLayout.setVisibility(View.GONE);
                            sysSetLayout.setVisibility(View.GONE);
                            schDevLayout.setVisibility(View.GONE);
                            rLoginLayout.setVisibility(View.VISIBLE);
                            chgUsrLayout.setVisibility(View.VISIBLE);
                            extAppLayout.setVisibility(View.VISIBLE);
                        }
                        cnfootLayout.invalidate();
                        if (refreshDevice)
                        {
                            refreshDevice = false;
                        }
                        else if (reloadDevice)
                        {
                            reloadDevice = false;
                        }
                        else if (registerUser)
                        {
                            registerUser = false;
                        }
                        Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaUserName()+" "+getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 21008:
                    {
                        MU_UAS_MediaUserReregisterMsg smsg = (MU_UAS_MediaUserReregisterMsg)prMessage;
                        MU_UAS_MediaUserReregisterAckMsg amsg = (MU_UAS_MediaUserReregisterAckMsg)arMessage;
                        // Only a successful reregister refreshes the token and sets RS_REGISTERED.
                        // A failure leaves RS_REGISTER_REQUESTED from case 21516.
                        if (amsg.GetResultCode() == 60000)
                        {
                            aslApplication.SetMediaUserToken(amsg.GetMediaUserToken());
                            aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_REGISTERED);
                        }
                        break;
                    }
                    case 21011:
                    {
                        MU_UAS_CreateMediaMsg smsg = (MU_UAS_CreateMediaMsg)prMessage;
                        MU_UAS_CreateMediaAckMsg amsg = (MU_UAS_CreateMediaAckMsg)arMessage;
                        if (amsg.GetResultCode() == 60000)
                        {
                            // Client connects are keyed by device id and media id. An existing
                            // context is overwritten with Set, so repeated creates for the same
                            // producer keep one entry.
                            MediaProducerId mediaProducerId = new MediaProducerId(smsg.GetMediaDeviceId(), smsg.GetMediaId());
                            LinkedList<MediaDescriptor> mediaDescriptor = new LinkedList<MediaDescriptor>();
                            // The ack's descriptors are copied into a new list owned by the
                            // connect context.
                            for (MediaDescriptor descriptor : amsg.GetMediaDescriptor())
                            {
                                mediaDescriptor.add(descriptor);
                            }
                            if (aslApplication.GetMediaClientConnects().ContainsMediaConnect(new MediaProducerId(smsg.GetMediaDeviceId(), smsg.GetMediaId())))
                            {
                                aslApplication.GetMediaClientConnects().GetMediaConnect(mediaProducerId).Set(new MediaClientConnectContext(new MediaProducerId(smsg.GetMediaDeviceId(), smsg.GetMediaId()), amsg.GetMDSServerAddress(), mediaDescriptor));
                            }
                            else
                            {
                                aslApplication.GetMediaClientConnects().AddMediaConnect(new MediaClientConnectContext(new MediaProducerId(smsg.GetMediaDeviceId(), smsg.GetMediaId()), amsg.GetMDSServerAddress(), mediaDescriptor));
                            }
                            Bundle mpBundle = new Bundle();
                            mpBundle.putLong("MEDIA_DEVICE_ID", smsg.GetMediaDeviceId());
                            mpBundle.putLong("MEDIA_ID", smsg.GetMediaId());
                            Intent mpIntent = new Intent(AnyShareLiveMainActivity.this, AnyShareLiveMediaPlayActivity.class);
                            mpIntent.putExtras(mpBundle);
                            // REORDER_TO_FRONT reuses a running play activity instead of stacking
                            // a new one. The device and media ids travel in the extras.
                            mpIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(mpIntent);
                        }
                        else
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Media_Creation_Failed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21023:
                    {
                        MU_UAS_OperateMediaDeviceMsg smsg = (MU_UAS_OperateMediaDeviceMsg)prMessage;
                        if (((MU_UAS_OperateMediaDeviceAckMsg)arMessage).GetResultCode() == 60000)
                        {
                            // Operate type 1 with parameter 0 is reported as a lock and with
                            // parameter 1 as an unlock. Every other combination gets the generic
                            // operate message, and the failure branches use the same split.
                            if (smsg.GetOperateT() == 1L && smsg.GetOperateP() == 0L)
                            {
                                Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Camera_Lock_Ok), Toast.LENGTH_SHORT).show();
                            }
                            else if (smsg.GetOperateT() == 1L && smsg.GetOperateP() == 1L)
                            {
                                Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Camera_Unlock_Ok), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Camera_Operate_Ok), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (smsg.GetOperateT() == 1L && smsg.GetOperateP() == 0L)
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Camera_Lock_Failed), Toast.LENGTH_SHORT).show();
                        }
                        else if (smsg.GetOperateT() == 1L && smsg.GetOperateP() == 1L)
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Camera_Unlock_Failed), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Camera_Operate_Failed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21035:
                    {
                        MU_UAS_AddFavoriteMediaDeviceMsg smsg = (MU_UAS_AddFavoriteMediaDeviceMsg)prMessage;
                        if (((MU_UAS_AddFavoriteMediaDeviceAckMsg)arMessage).GetResultCode() == 60000)
                        {
                            // A favourite is added only when the device is in the
                            // GetRecMediaDevices list, because its rights and index are copied
                            // from that entry. If it is absent, nothing is added and no toast
                            // appears.
                            AutMediaDeviceContext autContext = aslApplication.GetRecMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId());
                            if (autContext != null)
                            {
                                long mRight = autContext.GetMediaUserContext().GetMediaRight();
                                long oRight = autContext.GetMediaUserContext().GetOperateRight();
                                // The new favourite keeps the media and operate rights but is
                                // typed UT_GUEST_F.
                                aslApplication.GetFavMediaDevices().AddMediaDevice(new AutMediaDeviceContext(smsg.GetMediaDeviceId(), new MediaUserContext(mRight, oRight, MediaUserType.UT_GUEST_F), autContext.GetMediaDeviceIndex()));
                                aslExpandableListAdapter.notifyDataSetChanged();
                                Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Add_Favorite_Ok), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Add_Favorite_Failed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21038:
                    {
                        MU_UAS_RemoveFavoriteMediaDeviceMsg smsg = (MU_UAS_RemoveFavoriteMediaDeviceMsg)prMessage;
                        if (((MU_UAS_RemoveFavoriteMediaDeviceAckMsg)arMessage).GetResultCode() == 60000)
                        {
                            // Only the favourite list is changed. The main list keeps the device,
                            // which the toast below relies on for its label.
                            aslApplication.GetFavMediaDevices().RemoveMediaDevice(smsg.GetMediaDeviceId());
                            aslExpandableListAdapter.notifyDataSetChanged();
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Remove_Favorite_Ok), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Remove_Favorite_Failed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21047:
                    {
                        MU_UAS_MediaDeviceConfirmMsg smsg = (MU_UAS_MediaDeviceConfirmMsg)prMessage;
                        MU_UAS_MediaDeviceConfirmAckMsg amsg = (MU_UAS_MediaDeviceConfirmAckMsg)arMessage;
                        // An owner id of 0 counts as no owner, and nothing happens then, not even
                        // a toast.
                        if (amsg.GetResultCode() == 60000 && amsg.GetDeviceOwnerId() != 0L)
                        {
                            // The device datagram service is bound only when the reported owner is
                            // the logged-in user.
                            if (amsg.GetDeviceOwnerId() == aslApplication.GetMediaUserId())
                            {
                                aslApplication.BindDeviceDatagramService();
                            }
                            else
                            {
                                Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Mobile_Camera_Access_Denied), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    }
                    case 21059:
                    {
                        MU_UAS_RemoveMediaDeviceFromSystemMsg smsg = (MU_UAS_RemoveMediaDeviceFromSystemMsg)prMessage;
                        if (((MU_UAS_RemoveMediaDeviceFromSystemAckMsg)arMessage).GetResultCode() == 60000)
                        {
                            // The lists change only if the main list knows the device.
                            if (aslApplication.GetMediaDevices().ContainsMediaDevice(smsg.GetDeviceId()))
                            {
                                aslApplication.GetOwnMediaDevices().RemoveMediaDevice(smsg.GetDeviceId());
                                aslApplication.GetAutMediaDevices().RemoveMediaDevice(smsg.GetDeviceId());
                                aslApplication.GetFavMediaDevices().RemoveMediaDevice(smsg.GetDeviceId());
                                aslApplication.GetRecMediaDevices().RemoveMediaDevice(smsg.GetDeviceId());
                                // The label is read from the main list before the next line
                                // removes the device there. The four role lists above are cleared
                                // first, and the main list is cleared last.
                                Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Remove_Camera_Ok), Toast.LENGTH_SHORT).show();
                                aslApplication.GetMediaDevices().RemoveMediaDevice(smsg.GetDeviceId());
                                aslExpandableListAdapter.notifyDataSetChanged();
                            }
                            aslApplication.GetMediaDeviceID();
                            smsg.GetDeviceId();
                        }
                        else if (aslApplication.GetMediaDevices().ContainsMediaDevice(smsg.GetDeviceId()))
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(smsg.GetDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Remove_Camera_Failed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21086:
                    {
                        MU_UAS_MediaUserFeedBackMsg smsg = (MU_UAS_MediaUserFeedBackMsg)prMessage;
                        if (((MU_UAS_MediaUserFeedBackAckMsg)arMessage).GetResultCode() == 60000)
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Feedback_Submitted_Thanks_Support), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Feedback_Submit_Failed_Retry_Later), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21110:
                    {
                        MU_UAS_MediaFilePlayMsg smsg = (MU_UAS_MediaFilePlayMsg)prMessage;
                        MU_UAS_MediaFilePlayAckMsg amsg = (MU_UAS_MediaFilePlayAckMsg)arMessage;
                        if (amsg.GetResultCode() == 60000)
                        {
                            // File playback keys the connect context by device id and file index,
                            // with the file index in the media-id slot.
                            MediaProducerId mediaProducerId = new MediaProducerId(smsg.GetDeviceId(), smsg.GetFileIndex());
                            LinkedList<MediaDescriptor> mediaDescriptor = new LinkedList<MediaDescriptor>();
                            for (MediaDescriptor descriptor : amsg.GetMediaDescriptor())
                            {
                                mediaDescriptor.add(descriptor);
                            }
                            // As for live media, an existing context for this key is overwritten
                            // rather than duplicated.
                            if (aslApplication.GetMediaClientConnects().ContainsMediaConnect(mediaProducerId))
                            {
                                aslApplication.GetMediaClientConnects().GetMediaConnect(mediaProducerId).Set(new MediaClientConnectContext(new MediaProducerId(smsg.GetDeviceId(), smsg.GetFileIndex()), amsg.GetCSSServerAddress(), mediaDescriptor));
                            }
                            else
                            {
                                aslApplication.GetMediaClientConnects().AddMediaConnect(new MediaClientConnectContext(new MediaProducerId(smsg.GetDeviceId(), smsg.GetFileIndex()), amsg.GetCSSServerAddress(), mediaDescriptor));
                            }
                            Bundle mpBundle = new Bundle();
                            mpBundle.putLong("MEDIA_FILE_INDEX", smsg.GetFileIndex());
                            mpBundle.putLong("MEDIA_DEVICE_ID", smsg.GetDeviceId());
                            mpBundle.putInt("MEDIA_FILE_POSITION", 0);
                        }
                        else
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Media_Creation_Failed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 24002:
                    {
                        MD_SAP_MediaDeviceAgentAddressMsg smsg = (MD_SAP_MediaDeviceAgentAddressMsg)prMessage;
                        MD_SAP_MediaDeviceAgentAddressAckMsg amsg = (MD_SAP_MediaDeviceAgentAddressAckMsg)arMessage;
                        // A null or unresolved agent address ends the attempt with the
                        // start-failed toast, and nothing is staged.
                        if (amsg.GetDASServerAddress() != null && !amsg.GetDASServerAddress().isUnresolved())
                        {
                            // cameraId, mediaCapability and operateCapability are only staged in
                            // fields here. They reach the application in case 18502, when a
                            // register ack with result 60000 arrives.
                            cameraId = 0;
                            String deviceSN = aslApplication.GetMobileCameraSeriesNumber();
                            deviceSN.substring(16);
                            SharedPreferences sharedPreferences = getSharedPreferences("AnyShareLive.DAT", 0);
                            long cameraPrefV = sharedPreferences.getLong("CAMERAPREFV", 4L);
                            long cameraPrefA = sharedPreferences.getLong("CAMERAPREFA", 1L);
                            // Only the highest video resolution bit set in the preference is kept
                            mediaCapability = 0L;
                            // Worked values: the default preferences 4 and 1 give 4 | 1 = 5. A
                            // video preference of 0x18 (24) with audio 1 gives 0x10 | 1 = 17. A
                            // video preference with none of the bits 0x20 to 0x2, such as 0 or 1,
                            // falls back to 4.
                            if ((0x20L & cameraPrefV) == 32L)
                            {
                                mediaCapability |= 0x20L;
                            }
                            else if ((0x10L & cameraPrefV) == 16L)
                            {
                                mediaCapability |= 0x10L;
                            }
                            else if ((8L & cameraPrefV) == 8L)
                            {
                                mediaCapability |= 8L;
                            }
                            else if ((4L & cameraPrefV) == 4L)
                            {
                                mediaCapability |= 4L;
                            }
                            else if ((2L & cameraPrefV) == 2L)
                            {
                                mediaCapability |= 2L;
                            }
                            else
                            {
                                mediaCapability |= 4L;
                            }
                            if ((1L & cameraPrefA) == 1L)
                            {
                                mediaCapability |= 1L;
                            }
                            operateCapability = 0L;
                            operateCapability = 48L;
                            ArrayList<MediaDescriptor> mediaDescriptor = new ArrayList<MediaDescriptor>();
                            // The descriptor uses the same priority as the bit selection above, so
                            // exactly one video descriptor is added. Bits 0x20, 0x10, 8, 4 and 2
                            // map to 1920x1088, 1280x720, 640x480, 352x288 and 176x144, and the
                            // fallback matches bit 4.
                            if ((mediaCapability & 0x20L) == 32L)
                            {
                                VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(32L, 1211250228, 0, 1920, 1088, 25);
                                mediaDescriptor.add(vDescriptor);
                            }
                            else if ((mediaCapability & 0x10L) == 16L)
                            {
                                VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(16L, 1211250228, 0, 1280, 720, 25);
                                mediaDescriptor.add(vDescriptor);
                            }
                            else if ((mediaCapability & 8L) == 8L)
                            {
                                VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(8L, 1211250228, 0, 640, 480, 25);
                                mediaDescriptor.add(vDescriptor);
                            }
                            else if ((mediaCapability & 4L) == 4L)
                            {
                                VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(4L, 1211250228, 0, 352, 288, 25);
                                mediaDescriptor.add(vDescriptor);
                            }
                            else if ((mediaCapability & 2L) == 2L)
                            {
                                VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(2L, 1211250228, 0, 176, 144, 25);
                                mediaDescriptor.add(vDescriptor);
                            }
                            else
                            {
                                VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(4L, 1211250228, 0, 352, 288, 25);
                                mediaDescriptor.add(vDescriptor);
                            }
                            // The audio descriptor is added only when bit 1 is set, so the list
                            // holds one or two entries.
                            if ((mediaCapability & 1L) == 1L)
                            {
                                AudioMediaDescriptor aDescriptor = new AudioMediaDescriptor(1L, 1766605379, 0, 1, 8000);
                                mediaDescriptor.add(aDescriptor);
                            }
                            mediaDescriptor.trimToSize();
                        }
                        else
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Mobile_Camera_Start_Failed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            // 10007 carries server-initiated messages. Each is removed from the received buffer at
            // once and answered with an ack that echoes its message id with result 60000, stored
            // under a fresh MsgIdGenerator key.
            case 10007:
            {
                Bundle rbundle = msg.getData();
                long rMessageKey = rbundle.getLong("R_MSG_KEY");
                AnyShareLiveMessage rMessage = aslApplication.GetMessageReceived().GetMessage(rMessageKey);
                aslApplication.GetMessageReceived().RemoveMessage(rMessageKey);
                switch (rMessage.GetMsgType())
                {
                    case 18001:
                    {
                        DAS_MD_CreateMediaMsg message = (DAS_MD_CreateMediaMsg)rMessage;
                        AnyShareLiveMessage aMessage = new DAS_MD_CreateMediaAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
                        long aslMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(aslMessageKey, aMessage);
                        // The device connect context is keyed by device id and media id and holds
                        // the address returned by GetMPSServerAddress.
                        aslApplication.GetMediaDeviceConnects().AddMediaConnect(new MediaDeviceConnectContext(new MediaProducerId(message.GetMediaDeviceId(), message.GetMediaId()), message.GetMPSServerAddress()));
                        break;
                    }
                    case 18004:
                    {
                        DAS_MD_ReleaseMediaMsg message = (DAS_MD_ReleaseMediaMsg)rMessage;
                        AnyShareLiveMessage aMessage = new DAS_MD_ReleaseMediaAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
                        long aslMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(aslMessageKey, aMessage);
                        break;
                    }
                    case 18007:
                    {
                        DAS_MD_OperateMediaDeviceMsg message = (DAS_MD_OperateMediaDeviceMsg)rMessage;
                        AnyShareLiveMessage aMessage = new DAS_MD_OperateMediaDeviceAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
                        long aslMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(aslMessageKey, aMessage);
                        break;
                    }
                    case 18010:
                    {
                        DAS_MD_MediaDeviceRemoveMsg message = (DAS_MD_MediaDeviceRemoveMsg)rMessage;
                        AnyShareLiveMessage aMessage = new DAS_MD_MediaDeviceRemoveAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
                        long aslMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(aslMessageKey, aMessage);
                        // Removal follows the same order as case 21059: role lists first, then the
                        // toast, then the main list.
                        if (aslApplication.GetMediaDevices().ContainsMediaDevice(message.GetMediaDeviceId()))
                        {
                            aslApplication.GetOwnMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
                            aslApplication.GetAutMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
                            aslApplication.GetFavMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
                            aslApplication.GetRecMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
                            // This toast must come before the main-list removal below, because the
                            // label is looked up in that list.
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Been_Removed), Toast.LENGTH_SHORT).show();
                            aslApplication.GetMediaDevices().RemoveMediaDevice(message.GetMediaDeviceId());
                            aslExpandableListAdapter.notifyDataSetChanged();
                        }
                        aslApplication.GetMediaDeviceID();
                        message.GetMediaDeviceId();
                        break;
                    }
                    case 18013:
                    {
                        DAS_MD_MediaDeviceRegisterRequestMsg message = (DAS_MD_MediaDeviceRegisterRequestMsg)rMessage;
                        AnyShareLiveMessage aMessage = new DAS_MD_MediaDeviceRegisterRequestAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
                        long aslMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(aslMessageKey, aMessage);
                        // The state stays RS_REGISTER_REQUESTED until the 18508 ack sets
                        // RS_REGISTERED again. The reregister uses the stored device id, SN and
                        // PW.
                        aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_REGISTER_REQUESTED);
                        AnyShareLiveMessage sMessage = new MD_DAS_MediaDeviceReregisterMsg(aslApplication.GetMediaDeviceID(), aslApplication.GetMediaDeviceSN(), aslApplication.GetMediaDevicePW());
                        long sMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(sMessageKey, sMessage);
                        break;
                    }
                    case 18016:
                    {
                        DAS_MD_MediaDeviceDeregisterMsg message = (DAS_MD_MediaDeviceDeregisterMsg)rMessage;
                        AnyShareLiveMessage aMessage = new DAS_MD_MediaDeviceDeregisterAckMsg(message.GetMsgId(), message.GetMediaDeviceId(), 60000);
                        long aslMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(aslMessageKey, aMessage);
                        // This looks up the label without a ContainsMediaDevice check, unlike the
                        // other cases that show a device label.
                        Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(message.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 21501:
                    {
                        UAS_MU_MediaDeviceUpdateMsg mduMsg = (UAS_MU_MediaDeviceUpdateMsg)rMessage;
                        // The ack is sent before the device lookup. An update for an unknown
                        // device is still acknowledged but changes nothing.
                        AnyShareLiveMessage mduAck = new UAS_MU_MediaDeviceUpdateAckMsg(mduMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
                        long mduaMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(mduaMessageKey, mduAck);
                        aslApplication.GetClientDatagramService().SendMessage(mduAck, mduaMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        if (aslApplication.GetMediaDevices().ContainsMediaDevice(mduMsg.GetMediaDeviceId()))
                        {
                            aslApplication.GetMediaDevices().GetMediaDevice(mduMsg.GetMediaDeviceId()).SetMediaDeviceMRegister(mduMsg.GetMediaCapability());
                            aslApplication.GetMediaDevices().GetMediaDevice(mduMsg.GetMediaDeviceId()).SetMediaDeviceORegister(mduMsg.GetOperateCapability());
                            aslExpandableListAdapter.notifyDataSetChanged();
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(mduMsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Capability_Updated), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21504:
                    {
                        UAS_MU_MediaDeviceStateMsg mdsMsg = (UAS_MU_MediaDeviceStateMsg)rMessage;
                        AnyShareLiveMessage mdsAck = new UAS_MU_MediaDeviceStateAckMsg(mdsMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
                        long mdsaMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(mdsaMessageKey, mdsAck);
                        aslApplication.GetClientDatagramService().SendMessage(mdsAck, mdsaMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        if (aslApplication.GetMediaDevices().ContainsMediaDevice(mdsMsg.GetMediaDeviceId()))
                        {
                            // A state message overwrites register state, both capability
                            // registers, enable state and location in one step.
                            aslApplication.GetMediaDevices().GetMediaDevice(mdsMsg.GetMediaDeviceId()).SetMediaDeviceRegisterState(mdsMsg.GetMediaDeviceRegisterState());
                            aslApplication.GetMediaDevices().GetMediaDevice(mdsMsg.GetMediaDeviceId()).SetMediaDeviceMRegister(mdsMsg.GetMediaCapability());
                            aslApplication.GetMediaDevices().GetMediaDevice(mdsMsg.GetMediaDeviceId()).SetMediaDeviceORegister(mdsMsg.GetOperateCapability());
                            aslApplication.GetMediaDevices().GetMediaDevice(mdsMsg.GetMediaDeviceId()).SetMediaDeviceEnableState(mdsMsg.GetMediaDeviceEnableState());
                            aslApplication.GetMediaDevices().GetMediaDevice(mdsMsg.GetMediaDeviceId()).SetMediaDeviceLocation(mdsMsg.GetMediaDeviceLocation());
                            aslExpandableListAdapter.notifyDataSetChanged();
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(mdsMsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.State_Updated), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21507:
                    {
                        UAS_MU_MediaDeviceUploadMsg mduplMsg = (UAS_MU_MediaDeviceUploadMsg)rMessage;
                        // Upload acks echo the package number and package id from the request.
                        AnyShareLiveMessage mduplAck = new UAS_MU_MediaDeviceUploadAckMsg(mduplMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000, mduplMsg.GetPackageNumber(), mduplMsg.GetPackageId());
                        long mduplMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(mduplMessageKey, mduplAck);
                        aslApplication.GetClientDatagramService().SendMessage(mduplAck, mduplMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // The 16005 timer for this activity is removed once the device upload
                        // arrives. While that timer stays, case 16005 sends another register
                        // message with reloadDevice set.
                        aslApplication.GetAnyShareLiveTimers().RemoveTimer(AnyShareLiveComponent.ASL_MAIN_ACTIVITY, 16005, 5000, true);
                        // Every device goes into the main list and then into at most one role list
                        // chosen by user type. Other user types appear only in the main list.
                        for (SchMediaDeviceContext deviceContext : mduplMsg.GetMediaDeviceContext())
                        {
                            aslApplication.GetMediaDevices().AddMediaDevice(deviceContext.GetMediaDeviceId(), new MediaDeviceContext(deviceContext.GetMediaDeviceLabel(), deviceContext.GetMediaDeviceDescription(), deviceContext.GetMediaDeviceTypeNumber(), deviceContext.GetMediaDeviceRegisterState(), deviceContext.GetMediaDeviceMRegister(), deviceContext.GetMediaDeviceORegister(), deviceContext.GetMediaDeviceMCapability(), deviceContext.GetMediaDeviceOCapability(), deviceContext.GetMediaDeviceEnableState(), deviceContext.GetMediaDeviceLocation()));
                            if (deviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_OWNER)
                            {
                                aslApplication.GetOwnMediaDevices().AddMediaDevice(new OwnMediaDeviceContext(deviceContext.GetMediaDeviceId(), deviceContext.GetMediaUserContext(), deviceContext.GetMediaDeviceIndex()));
                            }
                            else if (deviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_USER)
                            {
                                aslApplication.GetAutMediaDevices().AddMediaDevice(new AutMediaDeviceContext(deviceContext.GetMediaDeviceId(), deviceContext.GetMediaUserContext(), deviceContext.GetMediaDeviceIndex()));
                            }
                            else if (deviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_GUEST_F)
                            {
                                aslApplication.GetFavMediaDevices().AddMediaDevice(new AutMediaDeviceContext(deviceContext.GetMediaDeviceId(), deviceContext.GetMediaUserContext(), deviceContext.GetMediaDeviceIndex()));
                            }
                            else if (deviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_GUEST_R)
                            {
                                aslApplication.GetRecMediaDevices().AddMediaDevice(new AutMediaDeviceContext(deviceContext.GetMediaDeviceId(), deviceContext.GetMediaUserContext(), deviceContext.GetMediaDeviceIndex()));
                            }
                        }
                        // Registered devices other than this phone's own camera go to the loaded buffer; non-owned ones must also be enabled
                        for (SchMediaDeviceContext deviceContext : mduplMsg.GetMediaDeviceContext())
                        {
                            long deviceId = deviceContext.GetMediaDeviceId();
                            if (deviceContext.GetMediaUserContext().GetMediaUserType() == MediaUserType.UT_OWNER)
                            {
                                // For owned devices the enable state is not checked. Only the
                                // register state or a match with the phone's own device id
                                // excludes them.
                                if ((deviceContext.GetMediaDeviceRegisterState() != MediaDeviceRegisterState.RS_REGISTERED
                                        && deviceContext.GetMediaDeviceRegisterState() != MediaDeviceRegisterState.RS_REGISTER_REQUESTED)
                                        || deviceId == aslApplication.GetMediaDeviceID())
                                {
                                    continue;
                                }
                                deviceContext.GetMediaDeviceMRegister();
                                deviceContext.GetMediaUserContext().GetMediaRight();
                                aslApplication.GetMediaDeviceLoadedBuffer().AddMediaDevice(deviceContext);
                                continue;
                            }
                            if ((deviceContext.GetMediaDeviceRegisterState() != MediaDeviceRegisterState.RS_REGISTERED
                                    && deviceContext.GetMediaDeviceRegisterState() != MediaDeviceRegisterState.RS_REGISTER_REQUESTED)
                                    || deviceContext.GetMediaDeviceEnableState() != MediaDeviceEnableState.ES_ENABLED
                                    || deviceId == aslApplication.GetMediaDeviceID())
                            {
                                continue;
                            }
                            deviceContext.GetMediaDeviceMRegister();
                            deviceContext.GetMediaUserContext().GetMediaRight();
                            aslApplication.GetMediaDeviceLoadedBuffer().AddMediaDevice(deviceContext);
                        }
                        aslExpandableListAdapter.notifyDataSetChanged();
                        break;
                    }
                    case 21510:
                    {
                        UAS_MU_MediaDeviceRemoveMsg mdrMsg = (UAS_MU_MediaDeviceRemoveMsg)rMessage;
                        AnyShareLiveMessage mdrAck = new UAS_MU_MediaDeviceRemoveAckMsg(mdrMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
                        long mdraMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(mdraMessageKey, mdrAck);
                        aslApplication.GetClientDatagramService().SendMessage(mdrAck, mdraMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // A real removal clears every list. Otherwise only the favourite and
                        // GetRecMediaDevices entries go, and the main entry stays while the device
                        // is still in the own or aut list.
                        if (mdrMsg.GetReallyRemoved())
                        {
                            if (aslApplication.GetMediaDevices().ContainsMediaDevice(mdrMsg.GetMediaDeviceId()))
                            {
                                aslApplication.GetOwnMediaDevices().RemoveMediaDevice(mdrMsg.GetMediaDeviceId());
                                aslApplication.GetAutMediaDevices().RemoveMediaDevice(mdrMsg.GetMediaDeviceId());
                                aslApplication.GetFavMediaDevices().RemoveMediaDevice(mdrMsg.GetMediaDeviceId());
                                aslApplication.GetRecMediaDevices().RemoveMediaDevice(mdrMsg.GetMediaDeviceId());
                                // The label is read for the toast before the next line removes the
                                // device from the main list. After that removal the lookup would
                                // no longer find the entry, so these two lines must stay in this
                                // order.
                                Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(mdrMsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Been_Removed), Toast.LENGTH_SHORT).show();
                                aslApplication.GetMediaDevices().RemoveMediaDevice(mdrMsg.GetMediaDeviceId());
                                aslExpandableListAdapter.notifyDataSetChanged();
                            }
                            aslApplication.GetMediaDeviceID();
                            mdrMsg.GetMediaDeviceId();
                        }
                        else
                        {
                            if (aslApplication.GetMediaDevices().ContainsMediaDevice(mdrMsg.GetMediaDeviceId()))
                            {
                                aslApplication.GetFavMediaDevices().RemoveMediaDevice(mdrMsg.GetMediaDeviceId());
                                aslApplication.GetRecMediaDevices().RemoveMediaDevice(mdrMsg.GetMediaDeviceId());
                                Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(mdrMsg.GetMediaDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Access_Withdrawed), Toast.LENGTH_SHORT).show();
                                // The main entry is removed only after both role checks fail, so
                                // devices still held through ownership or authorisation keep their
                                // label and state.
                                if ((!aslApplication.GetOwnMediaDevices().ContainsMediaDevice(mdrMsg.GetMediaDeviceId()))
                                        &&
                                        (!aslApplication.GetAutMediaDevices().ContainsMediaDevice(mdrMsg.GetMediaDeviceId())))
                                {
                                    aslApplication.GetMediaDevices().RemoveMediaDevice(mdrMsg.GetMediaDeviceId());
                                }
                                aslExpandableListAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    }
                    case 21513:
                    {
                        UAS_MU_MediaUserRemoveMsg murMsg = (UAS_MU_MediaUserRemoveMsg)rMessage;
                        AnyShareLiveMessage murAck = new UAS_MU_MediaUserRemoveAckMsg(murMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
                        long muraMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(muraMessageKey, murAck);
                        aslApplication.GetClientDatagramService().SendMessage(murAck, muraMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaUserName()+" "+getString(R.string.Been_Removed), Toast.LENGTH_SHORT).show();
                        // finish() does not end this method. The 16008 message and the welcome
                        // activity start below still run, and REORDER_TO_FRONT brings an existing
                        // welcome activity forward instead of creating another.
                        finish();
                        Message mvmsg = new Message();
                        mvmsg.what = 16008;
                        // The welcome activity is sent 16008 before it is brought to the front.
                        aslApplication.SendMessage(AnyShareLiveComponent.ASL_WELLCOM_ACTIVITY, mvmsg);
                        Intent mvIntent = new Intent(AnyShareLiveMainActivity.this, AnyShareLiveWellcomActivity.class);
                        mvIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(mvIntent);
                        break;
                    }
                    case 21516:
                    {
                        UAS_MU_MediaUserRegisterRequestMsg murrqMsg = (UAS_MU_MediaUserRegisterRequestMsg)rMessage;
                        AnyShareLiveMessage murrqAck = new UAS_MU_MediaUserRegisterRequestAckMsg(murrqMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
                        long murrqMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(murrqMessageKey, murrqAck);
                        aslApplication.GetClientDatagramService().SendMessage(murrqAck, murrqMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // RS_REGISTER_REQUESTED holds until the 21008 ack. The reregister reuses
                        // the stored user id, account and password.
                        aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_REGISTER_REQUESTED);
                        AnyShareLiveMessage urmmsg = new MU_UAS_MediaUserReregisterMsg(aslApplication.GetMediaUserId(), aslApplication.GetMediaUserAccount(), aslApplication.GetMediaUserPassword());
                        long urmmsgMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(urmmsgMessageKey, urmmsg);
                        aslApplication.GetClientDatagramService().SendMessage(urmmsg, urmmsgMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        break;
                    }
                    case 21519:
                    {
                        UAS_MU_MediaUserDeregisterMsg murrMsg = (UAS_MU_MediaUserDeregisterMsg)rMessage;
                        AnyShareLiveMessage murrAck = new UAS_MU_MediaUserDeregisterAckMsg(murrMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
                        long murrMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(murrMessageKey, murrAck);
                        aslApplication.GetClientDatagramService().SendMessage(murrAck, murrMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // A server-side deregister sets the state and shows the offline layout.
                        // The register flags are left unchanged.
                        aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
                        userNameTextView.setText(aslApplication.GetMediaUserName());
                        userNameTextView.invalidate();
                        registerStateTextView.setText(R.string.User_Offline);
                        registerStateTextView.setTextColor(getResources().getColor(R.color.red));
                        registerStateTextView.invalidate();
                        if (aslApplication.GetMediaUserId() > 0 && aslApplication.GetMediaUserId() < Long.MAX_VALUE)
                        {
                            usrRegLayout.setVisibility(View.GONE);
                            myLiveLayout.setVisibility(View.GONE);
                            refDevLayout.setVisibility(View.GONE);
                            sysSetLayout.setVisibility(View.GONE);
                            schDevLayout.setVisibility(View.GONE);
                            rLoginLayout.setVisibility(View.VISIBLE);
                            chgUsrLayout.setVisibility(View.VISIBLE);
                            extAppLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            usrRegLayout.setVisibility(View.GONE);
                            myLiveLayout.setVisibility(View.GONE);
                            refDevLayout.setVisibility(View.GONE);
                            sysSetLayout.setVisibility(View.GONE);
                            schDevLayout.setVisibility(View.GONE);
                            rLoginLayout.setVisibility(View.VISIBLE);
                            chgUsrLayout.setVisibility(View.VISIBLE);
                            extAppLayout.setVisibility(View.VISIBLE);
                        }
                        cnfootLayout.invalidate();
                        Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaUserName()+" "+getString(R.string.Logged_Out), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 21522:
                    {
                        UAS_MU_UploadMediaUserMediaDeviceMsg mumddMsg = (UAS_MU_UploadMediaUserMediaDeviceMsg)rMessage;
                        AnyShareLiveMessage mumddAck = new UAS_MU_UploadMediaUserMediaDeviceAckMsg(mumddMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000, mumddMsg.GetPackageNumber(), mumddMsg.GetPackageId());
                        long mumddMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(mumddMessageKey, mumddAck);
                        aslApplication.GetClientDatagramService().SendMessage(mumddAck, mumddMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        for (MediaUserMediaDeviceContextE mumddc : mumddMsg.GetMediaUserMediaDeviceContext())
                        {
                            // Only devices already in the own list are updated. Other entries in
                            // the package are ignored.
                            if (aslApplication.GetOwnMediaDevices().ContainsMediaDevice(mumddc.GetMediaDeviceId()))
                            {
                                aslApplication.GetOwnMediaDevices().GetMediaDevice(mumddc.GetMediaDeviceId()).SetMediaDeviceType(mumddc.GetMediaDeviceType());
                                aslApplication.GetOwnMediaDevices().GetMediaDevice(mumddc.GetMediaDeviceId()).SetMediaDeviceServiceContext(new MediaDeviceServiceContext(mumddc.GetMediaDeviceServiceOrder(), mumddc.GetMediaDeviceUserPort(), mumddc.GetMediaDeviceGuestPort()));
                            }
                        }
                        break;
                    }
                    case 21525:
                    {
                        UAS_MU_UploadMediaDeviceMediaUserMsg mdmuMsg = (UAS_MU_UploadMediaDeviceMediaUserMsg)rMessage;
                        AnyShareLiveMessage mdmuAck = new UAS_MU_UploadMediaDeviceMediaUserAckMsg(mdmuMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000, mdmuMsg.GetPackageNumber(), mdmuMsg.GetPackageId());
                        long mdmuMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(mdmuMessageKey, mdmuAck);
                        aslApplication.GetClientDatagramService().SendMessage(mdmuAck, mdmuMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        for (MediaDeviceMediaUserContextE mdmuc : mdmuMsg.GetMediaDeviceMediaUserContext())
                        {
                            if (aslApplication.GetOwnMediaDevices().ContainsMediaDevice(mdmuc.GetMediaDeviceId()))
                            {
                                // Users already listed for the device are skipped, so a repeated
                                // package does not add the same user twice.
                                if (!aslApplication.GetOwnMediaDevices().GetMediaDevice(mdmuc.GetMediaDeviceId()).ContainsMediaUser(mdmuc.GetMediaUserId()))
                                {
                                    aslApplication.GetOwnMediaDevices().GetMediaDevice(mdmuc.GetMediaDeviceId()).AddMediaUser(new MediaDeviceMediaUserContext(mdmuc.GetMediaUserId(), mdmuc.GetMediaUserAccount(), mdmuc.GetMediaUserName(), mdmuc.GetMediaUserType(), mdmuc.GetMediaUserLabel(), mdmuc.GetMediaUserMediaRight(), mdmuc.GetMediaUserOperateRight()));
                                }
                            }
                        }
                        break;
                    }
                    case 21528:
                    {
                        UAS_MU_ReleaseMediaMsg urmMsg = (UAS_MU_ReleaseMediaMsg)rMessage;
                        AnyShareLiveMessage urmAck = new UAS_MU_ReleaseMediaAckMsg(urmMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
                        long urmMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(urmMessageKey, urmAck);
                        aslApplication.GetClientDatagramService().SendMessage(urmAck, urmMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        break;
                    }
                    case 21534:
                    {
                        UAS_MU_StorageServiceReportMsg usrMsg = (UAS_MU_StorageServiceReportMsg)rMessage;
                        AnyShareLiveMessage usrAck = new UAS_MU_StorageServiceReportAckMsg(usrMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000, usrMsg.GetPackageNumber(), usrMsg.GetPackageId());
                        long usraMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(usraMessageKey, usrAck);
                        aslApplication.GetClientDatagramService().SendMessage(usrAck, usraMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // A null or empty service map means only the ack is sent.
                        if (usrMsg.GetDeviceServices() != null && !usrMsg.GetDeviceServices().isEmpty())
                        {
                            for (Long deviceIdLong : usrMsg.GetDeviceServices().keySet())
                            {
                                // Only own devices have their storage service stored and their
                                // prompt windows checked.
                                if (aslApplication.GetOwnMediaDevices().ContainsMediaDevice(deviceIdLong))
                                {
                                    CloudStorageServiceDescriptor mdsContext = (CloudStorageServiceDescriptor)usrMsg.GetDeviceServices().get(deviceIdLong);
                                    aslApplication.GetMediaDeviceCStorageService().AddMediaDeviceCStorageService(deviceIdLong, mdsContext);
                                    // Prompt from one week before until one week after the disable time
                                    long sttPromptTime = mdsContext.GetDisableTime() - (7 * 24 * 3600 * 1000);
                                    long disPromptTime = mdsContext.GetDisableTime();
                                    long stpPromptTime = mdsContext.GetDisableTime() + (7 * 24 * 3600 * 1000);
                                    // With disable time T, the "to expire" prompt covers T -
                                    // 604,800,000 up to but not including T. The "has expired"
                                    // prompt covers T through T + 604,800,000 inclusive. Outside
                                    // both windows only the service descriptor is stored.
                                    if (System.currentTimeMillis() >= sttPromptTime && System.currentTimeMillis() < disPromptTime)
                                    {
                                        // When several reported devices fall inside a window, the
                                        // one met later in key-set iteration overwrites
                                        // serviceRDeviceId and its message string.
                                        serviceRDeviceId = deviceIdLong;
                                        serviceRDeviceMessageString = aslApplication.GetMediaDevices().GetMediaDevice(deviceIdLong.longValue()).GetMediaDeviceLabel()+" "+getString(R.string.Cloud_Storage_Service_Is_To_Expire_See_Detail);
                                        if (aslApplication.GetMediaDevices().ContainsMediaDevice(deviceIdLong))
                                        {
                                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(deviceIdLong.longValue()).GetMediaDeviceLabel()+" "+getString(R.string.Cloud_Service_Is_To_Expire), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    else if (System.currentTimeMillis() >= disPromptTime && System.currentTimeMillis() <= stpPromptTime)
                                    {
                                        serviceRDeviceId = deviceIdLong;
                                        serviceRDeviceMessageString = aslApplication.GetMediaDevices().GetMediaDevice(deviceIdLong.longValue()).GetMediaDeviceLabel()+" "+getString(R.string.Cloud_Storage_Service_Has_Expired_See_Detail);
                                        if (aslApplication.GetMediaDevices().ContainsMediaDevice(deviceIdLong))
                                        {
                                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(deviceIdLong.longValue()).GetMediaDeviceLabel()+" "+getString(R.string.Cloud_Service_Has_Expired), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 21537:
                    {
                        UAS_MU_StorageServiceExpireMsg euMsg = (UAS_MU_StorageServiceExpireMsg)rMessage;
                        AnyShareLiveMessage euAck = new UAS_MU_StorageServiceExpireAckMsg(euMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
                        long euaMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(euaMessageKey, euAck);
                        aslApplication.GetClientDatagramService().SendMessage(euAck, euaMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        // The ack is sent first regardless. Only own devices are recorded and
                        // prompted.
                        if (aslApplication.GetOwnMediaDevices().ContainsMediaDevice(euMsg.GetDeviceId()))
                        {
                            aslApplication.GetMediaDeviceCStorageService().AddMediaDeviceCStorageService(euMsg.GetDeviceId(), euMsg.GetServiceDescriptor());
                            // 7 * 24 * 3600 * 1000 = 604,800,000 ms, one week. That fits in an
                            // int, whose limit is 2,147,483,647, so the int product does not
                            // overflow before it is widened for the long subtraction.
                            long sttPromptTime = euMsg.GetServiceDescriptor().GetDisableTime() - (7 * 24 * 3600 * 1000);
                            long disPromptTime = euMsg.GetServiceDescriptor().GetDisableTime();
                            long stpPromptTime = euMsg.GetServiceDescriptor().GetDisableTime() + (7 * 24 * 3600 * 1000);
                            // Same windows as in case 21534. The to-expire window fills
                            // serviceRDeviceId, while the expired window below fills
                            // serviceEDeviceId and serviceEDeviceMessageString.
                            if (System.currentTimeMillis() >= sttPromptTime && System.currentTimeMillis() < disPromptTime)
                            {
                                serviceRDeviceId = euMsg.GetDeviceId();
                                serviceRDeviceMessageString = aslApplication.GetMediaDevices().GetMediaDevice(euMsg.GetDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Cloud_Storage_Service_Is_To_Expire_See_Detail);
                                if (aslApplication.GetMediaDevices().ContainsMediaDevice(euMsg.GetDeviceId()))
                                {
                                    Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(euMsg.GetDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Cloud_Service_Is_To_Expire), Toast.LENGTH_SHORT).show();
                                }
                            }
                            else if (System.currentTimeMillis() >= disPromptTime && System.currentTimeMillis() <= stpPromptTime)
                            {
                                serviceEDeviceId = euMsg.GetDeviceId();
                                serviceEDeviceMessageString = aslApplication.GetMediaDevices().GetMediaDevice(euMsg.GetDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Cloud_Storage_Service_Expired_See_Detail);
                                if (aslApplication.GetMediaDevices().ContainsMediaDevice(euMsg.GetDeviceId()))
                                {
                                    Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(euMsg.GetDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Cloud_Service_Has_Expired), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                    }
                    case 21540:
                    {
                        UAS_MU_MediaDeviceActivityMsg mdamsg = (UAS_MU_MediaDeviceActivityMsg)rMessage;
                        AnyShareLiveMessage mdaack = new UAS_MU_MediaDeviceActivityAckMsg(mdamsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000);
                        long mdaaMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(mdaaMessageKey, mdaack);
                        aslApplication.GetClientDatagramService().SendMessage(mdaack, mdaaMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        if (aslApplication.GetMediaDevices().ContainsMediaDevice(mdamsg.GetDeviceId()))
                        {
                            Toast.makeText(AnyShareLiveMainActivity.this, aslApplication.GetMediaDevices().GetMediaDevice(mdamsg.GetDeviceId()).GetMediaDeviceLabel()+" "+getString(R.string.Motion_Activity_Detected), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 21543:
                    {
                        UAS_MU_StorageEventReportMsg uvrMsg = (UAS_MU_StorageEventReportMsg)rMessage;
                        AnyShareLiveMessage uvrAck = new UAS_MU_StorageEventReportAckMsg(uvrMsg.GetMsgId(), aslApplication.GetMediaUserId(), 60000, uvrMsg.GetPackageNumber(), uvrMsg.GetPackageId());
                        long uvraMessageKey = MsgIdGenerator.MsgId();
                        localMessageSent.AddMessage(uvraMessageKey, uvrAck);
                        aslApplication.GetClientDatagramService().SendMessage(uvrAck, uvraMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                        if (uvrMsg.GetDeviceEvents() != null && !uvrMsg.GetDeviceEvents().isEmpty())
                        {
                            for (MediaDeviceEventContext de : uvrMsg.GetDeviceEvents())
                            {
                                // Events are kept only for own devices, and the rest are dropped
                                // after the ack.
                                if (aslApplication.GetOwnMediaDevices().ContainsMediaDevice(de.GetDeviceId()))
                                {
                                    aslApplication.GetMediaDeviceStorageDevEvent().AddMediaDeviceStorageDevEvent(de);
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 13003:
            {
                // Mode 0 is MODE_PRIVATE. The default agent address is written only when no
                // SAPADDR is stored, so an existing value is kept. commit() writes synchronously.
                SharedPreferences sharedPref = getSharedPreferences("AnyShareLive.DAT", 0);
                String sapAddr = sharedPref.getString("SAPADDR", null);
                if (sapAddr == null)
                {
                    String sapAddrString = new String("agent.server.example");
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("SAPADDR", sapAddrString);
                    editor.commit();
                }
                break;
            }
            case 13004:
                aslApplication.UnbindDeviceDatagramService();
                break;
            case 13006:
                Toast.makeText(AnyShareLiveMainActivity.this, getString(R.string.Mobile_Camera_Start_Failed), Toast.LENGTH_SHORT).show();
                // 13006 differs from 13004 only by the start-failed toast shown before unbinding.
                aslApplication.UnbindDeviceDatagramService();
                break;
            case 16002:
                CancelConnectServerProgress();
                // The error text is stored before showDialog(2) asks for the dialog.
                errorMessageString = new String(getString(R.string.Network_Unavaliable));
                showDialog(2);
                break;
            case 16003:
            {
                CancelConnectServerProgress();
                // registerUser is set before sending, so a 21001 failure result or the 21002 ack
                // is handled as a user registration.
                aslApplication.SetMediaUserRegisterState(MediaUserRegisterState.RS_DEREGISTERED);
                registerUser = true;
                // Registration sends the stored account and password with the datagram service's
                // client socket address. The last three arguments are null.
                AnyShareLiveMessage rrmMessage = new MU_UAS_MediaUserRegisterMsg(aslApplication.GetMediaUserAccount(), aslApplication.GetMediaUserPassword(), (InetSocketAddress)aslApplication.GetClientDatagramService().GetClientSocketAddress(), MediaUserClientType.CT_MOBILE_CLIENT, null, null, null);
                long rrmaMessageKey = MsgIdGenerator.MsgId();
                localMessageSent.AddMessage(rrmaMessageKey, rrmMessage);
                aslApplication.GetClientDatagramService().SendMessage(rrmMessage, rrmaMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                break;
            }
            case 16004:
            {
                CancelConnectServerProgress();
                aslApplication.SetMediaDeviceRegisterState(MediaDeviceRegisterState.RS_DEREGISTERED);
                ArrayList<MediaDescriptor> mediaDescriptor = new ArrayList<MediaDescriptor>();
                // This is the same video priority and fallback as in case 24002, but read from the
                // capability already stored in the application.
                if ((aslApplication.GetMediaCapability() & 0x20L) == 32L)
                {
                    VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(32L, 1211250228, 0, 1920, 1088, 25);
                    mediaDescriptor.add(vDescriptor);
                }
                else if ((aslApplication.GetMediaCapability() & 0x10L) == 16L)
                {
                    VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(16L, 1211250228, 0, 1280, 720, 25);
                    mediaDescriptor.add(vDescriptor);
                }
                else if ((aslApplication.GetMediaCapability() & 8L) == 8L)
                {
                    VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(8L, 1211250228, 0, 640, 480, 25);
                    mediaDescriptor.add(vDescriptor);
                }
                else if ((aslApplication.GetMediaCapability() & 4L) == 4L)
                {
                    VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(4L, 1211250228, 0, 352, 288, 25);
                    mediaDescriptor.add(vDescriptor);
                }
                else if ((aslApplication.GetMediaCapability() & 2L) == 2L)
                {
                    VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(2L, 1211250228, 0, 176, 144, 25);
                    mediaDescriptor.add(vDescriptor);
                }
                else
                {
                    VideoMediaDescriptor vDescriptor = new VideoMediaDescriptor(4L, 1211250228, 0, 352, 288, 25);
                    mediaDescriptor.add(vDescriptor);
                }
                if ((aslApplication.GetMediaCapability() & 1L) == 1L)
                {
                    AudioMediaDescriptor aDescriptor = new AudioMediaDescriptor(1L, 1766605379, 0, 1, 8000);
                    mediaDescriptor.add(aDescriptor);
                }
                mediaDescriptor.trimToSize();
                // registerDevice makes a failed 18502 ack show the logged-out toast instead of the
                // start-failed toast. A successful ack clears it.
                registerDevice = true;
                break;
            }
            case 16005:
                // The timer is removed first so it does not deliver 16005 again. The re-register
                // is sent only when the client datagram service exists. reloadDevice marks the
                // resulting 21001 result or 21002 ack as a reload.
                aslApplication.GetAnyShareLiveTimers().RemoveTimer(AnyShareLiveComponent.ASL_MAIN_ACTIVITY, 16005, 5000, true);
                if (aslApplication.GetClientDatagramService() != null)
                {
                    reloadDevice = true;
                    InetSocketAddress clientInetSocketAddress = (InetSocketAddress)aslApplication.GetClientDatagramService().GetClientSocketAddress();
                    AnyShareLiveMessage rlmMessage = new MU_UAS_MediaUserRegisterMsg(aslApplication.GetMediaUserAccount(), aslApplication.GetMediaUserPassword(), clientInetSocketAddress, MediaUserClientType.CT_MOBILE_CLIENT, null, null, null);
                    long rlmMessageKey = MsgIdGenerator.MsgId();
                    localMessageSent.AddMessage(rlmMessageKey, rlmMessage);
                    aslApplication.GetClientDatagramService().SendMessage(rlmMessage, rlmMessageKey, AnyShareLiveComponent.ASL_MAIN_ACTIVITY);
                }
                break;
            case 16011:
                aslApplication.BindDeviceDatagramService();
                break;
            case 21001:
                // 21001 as a local message only refreshes the device list view.
                aslExpandableListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
