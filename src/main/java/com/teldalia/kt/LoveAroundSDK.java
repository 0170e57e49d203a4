/*
 * Singleton entry point for the host app. startLogin prefixes the user name, derives the password
 * from it, validates, encrypts and stores the credentials, registers LoginHandler with
 * SocketManager and opens the socket. Outcomes reach the host through LoveAroundInterface, both
 * from LoginHandler and from the NetTask callbacks here. Binding, unbinding, chat and launching
 * act only while the socket is connected. A sent voice message is copied, saved to the database,
 * and then queued by VoiceRecordCallback; other results are sent to the host as broadcasts.
 */
package com.teldalia.kt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.teldalia.kt.action.OldRegisterAction;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.activity.LocationAMapActivity;
import com.teldalia.kt.loc.activity.LocationGMapActivity;
import com.teldalia.kt.loc.activity.ScanCodeAddActivity;
import com.teldalia.kt.loc.activity.VoiceChatActivity;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.MD5Util;
import com.teldalia.kt.network.NetTask;
import com.teldalia.kt.utils.DES;
import com.teldalia.kt.utils.Encrypt;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.teldalia.kt.res.utils.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class LoveAroundSDK implements NetTask.IHttpHandler {
    /**
     * Message codes that LoginHandler dispatches on.
     */
    public static final int RSP_CONNECT = 1001;
    public static final int RSP_QUERY_WEARER = 1002;
    /**
     * Package-private so LoginHandler can read the credentials for registration.
     */
    String mUserName;
    String mPwd;
    String mUserEmail;
    private static LoveAroundSDK mSdk;
    Context mContext;

    /**
     * Created once per instance; with the singleton this is the one handler given to
     * SocketManager.
     */
    private Handler mHandler = new LoginHandler(this);

    LoveAroundInterface mLoveInterface;

    /**
     * Creates the single instance lazily on first call.
     */
    public static LoveAroundSDK getSdk() {
        if (mSdk == null) {
            mSdk = new LoveAroundSDK();
        }
        return mSdk;
    }

    public void startLogin(Context context, String username, String pwd, String email, LoveAroundInterface loveInterface) {
        this.mContext = context;
        // "alice" becomes "C001_alice".
        this.mUserName = "C001_" + username;
        // The pwd argument is not used; the password is the lower-cased MD5 of the prefixed name.
        this.mPwd = MD5Util.toMD5(mUserName).toLowerCase();
        this.mUserEmail = email;
        this.mLoveInterface = loveInterface;
        init();
    }

    public boolean isConnected() {
        return SocketManager.isConnected.get();
    }

    private void init() {
        // Already connected: reports success and opens a screen without validating or logging in
        // again.
        if (SocketManager.isConnected.get()) {
            mLoveInterface.onLoginSuccess();
            if (!"C001".equals("C003")) {
                Intent intent = null;
                if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
                    intent = new Intent(mContext, Utils.IS_FOREIGN_VERSION || Utils.getIntSharedPreferences(mContext,
                            "key_maptype", 0, SocketManager.loginMethod) == 1 ? LocationGMapActivity.class : LocationAMapActivity.class);
                } else {
                    intent = new Intent(mContext, ScanCodeAddActivity.class);
                }
                mContext.startActivity(intent);
            }
            return;
        }
        // The prefix alone is 5 characters, so only an empty user name fails: "" gives "C001_" (5
        // < 6), while "a" gives 6 and passes.
        if (TextUtils.isEmpty(mUserName) || mUserName.length() < 6) {
            mLoveInterface.onInvalidUsername();
            return;
        }

        // 检查密码长度

        if (!TextUtils.isEmpty(mPwd) && mPwd.length() < 6) {
            mLoveInterface.onInvalidPwd();
            return;
        }

        // 检查邮箱格式
        if (!TextUtils.isEmpty(mUserEmail) && !RegExp.EmailRegExp(mUserEmail)) {
            mLoveInterface.onInvalidEmail();
            return;
        }

        login();

    }


    private void login() {
        String formatPass = mPwd;
        if (TextUtils.isEmpty(mPwd)) {
            formatPass = mUserName;
        }
        String passCode = "";
        // Only an Error from DES triggers the fallback encryption; other exceptions propagate.
        try {
            DES des = new DES();
            // 对密码进行3des加密
            passCode = des.a(formatPass, "DECODE", DES.getCodeKey()); // key是加密的密钥
        } catch (Error e) {
            passCode = Encrypt.encryptPwd(formatPass);
        }
        // The same cipher text is stored as both password and socket_pass, with the prefixed user
        // name as key_nameex.
        Utils.setSharedPreferencesAll(mContext, new String[]{mUserName, passCode, passCode}, new String[]{
                "key_nameex", "password", "socket_pass"}, SocketManager.loginMethod);

        // The handler is registered before connecting so the connect reply reaches it.
        SocketManager.addResponHandler(mHandler);
        LoveSdk.getLoveSdk().connectSocket("", SocketManager.loginMethod);
    }

    @Override
    public void NoticeError(KtAction action, int handlerCode) {
        // Reports the server's result description as a login error.
        String info = action.getKtMessage().getResDesc();
        mLoveInterface.onLoginError(info);

    }

    @Override
    public void NoticeHttpError(KtAction action, int handlerCode) {
        String info = action.getKtMessage().getResDesc();
        mLoveInterface.onLoginError(info);

    }

    @Override
    public void NoticeUpDateSuccess(KtAction action) {
        // This success callback also goes to onLoginError with the server description.
        String info = action.getKtMessage().getResDesc();
        mLoveInterface.onLoginError(info);

    }

    @Override
    public void NoticeSuccess(KtAction action) {
        // Only a successful registration triggers another login; other actions are ignored.
        if (action instanceof OldRegisterAction) {
            login();
        }
    }

    public void sendInfoToSDK(String str) {
        // Sent through Utils.mContext, so it does not depend on startLogin having set mContext.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.sdk.wearerscan", Utils.mContext, "0", str);
    }

    /**
     * 退出账户登录状态
     */
    public void exitLogin(Context context) {
        // Closes the socket before clearing the SDK state.
        LoveSdk.getLoveSdk().endSocket(context);
        LoveSdk.getLoveSdk().resetState();

    }

    /**
     * 绑定被监护人
     */
    public void bindWearer(String name, String phoneNo) {
        if (SocketManager.isConnected.get()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = dateFormat.format(new Date());
            // Only name and phone come from the caller; the other wearer fields are fixed values
            // plus today's date.
            SocketManager.addWearerAddPkg(new Wearer("", "小町", 0, (float) 120.0, (float) 25.0, dateString, "", phoneNo,
                    name, 0, 8, 8, "其他"), "", "");
        }
    }

    /**
     * 解除监护
     */
    public void unBindWearer(String imei) {
        if (SocketManager.isConnected.get()) {
            // 获取到wearerId
            String wearerId = LoveSdk.getLoveSdk().getWearerIdByImei(imei);
            // An empty id means no wearer matches the IMEI, and nothing is sent.
            if (!TextUtils.isEmpty(wearerId)) {
                SocketManager.addWearerDelPkg(wearerId);
            }
        }
    }

    /**
     * 进入语音界面
     */
    public void startChat(String imei) {
        if (SocketManager.isConnected.get()) {
            // mContext is set only by startLogin, so before that no screen opens.
            if (mContext != null) {
                Intent intent = new Intent(mContext, VoiceChatActivity.class);
                intent.putExtra("imei", imei);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 打电话
     */
    public void makeCall(String imei) {
        String bindWearerPhone = "";
        Wearer wear = LoveSdk.getLoveSdk().findWearer(imei);
        // Dials only when the wearer exists and has a mobile number.
        if (wear != null && !TextUtils.isEmpty(wear.mobile)) {
            bindWearerPhone = wear.mobile;
            ViewUtils.call(mContext, bindWearerPhone);
        }
    }

    public void startLoveAroundApp() {
        if (SocketManager.isConnected.get()) {
            if (mContext != null) {
                Intent intent = null;
                if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
                    intent = new Intent(mContext, Utils.IS_FOREIGN_VERSION || Utils.getIntSharedPreferences(mContext,
                            "key_maptype", 0, SocketManager.loginMethod) == 1 ? LocationGMapActivity.class : LocationAMapActivity.class);
                } else {
                    intent = new Intent(mContext, ScanCodeAddActivity.class);
                }
                mContext.startActivity(intent);
            }
        }
    }

    public void sendVoiceMsgRes(String imei) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("imei", imei);
        } catch (Exception e) {

        }
        // If putting the IMEI fails, the broadcast still goes out, with an empty object.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.sdk.voicesendres", Utils.mContext, "0", obj.toString());

    }

    public void sendVoiceMsg(String imei, File sourctFile, long time) {
        //把语音文件copy一份进行保存
        File destFile = Utils.getRecorderFile(LoveSdk.getLoveSdk().getNameEx(), System.currentTimeMillis() + "");
        FileUtils.copyFolder(sourctFile, destFile);
        String fileName = sourctFile.getName();
        // The source name must hold a dot with a number before it, e.g. "12345.amr" gives 12345;
        // without a dot substring throws, and a non-numeric prefix makes parseLong throw.
        String createTime = fileName.substring(0, fileName.indexOf("."));
        ChatBean chatBean = new ChatBean(0, imei, LoveSdk.getLoveSdk().getNameEx(), 1, time, Long.parseLong(createTime), 1, 0);
        // After saving, the callback queues the voice packet with the copied file.
        LoveAroundDataBase.getInstance(mContext).saveChatBean(mContext, chatBean,
                new VoiceRecordCallback(this, chatBean, destFile));
    }

    public void sendNewVoiceMsgToSDK(ChatBean bean) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("imei", bean.getImei());
            obj.put("file", bean.getRecordeFile(mContext));
            obj.put("recordtime", bean.getRecordeTime());
        } catch (Exception e) {

        }
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.sdk.voicereceive", Utils.mContext, "0", obj.toString());

    }

}
