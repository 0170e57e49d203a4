/*
 * Wraps the Umeng social SDK to share a title, text, link and image to QQ, QZone, WeChat, WeChat
 * Moments and Sina Weibo from one activity. The constructor registers the platform handlers. Each
 * open method fills in the share media, picks which platforms the share panel lists and in what
 * order, and opens the panel with a fresh MySnsPostListener. That listener builds a progress
 * dialog when a share starts and dismisses it on completion. It then calls the callback given to
 * setMyDialogListener, or shows a toast for a failed Weibo share, while ssoHandler passes
 * authorization results back to the matching SSO handler.
 */
package com.teldalia.kt.res.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.CustomProgressDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 友盟分享
 */
public class UMShareUtil {
    public static String appWXID = "YOUR_WX_APP_ID";
    public static String appWXSecret = "YOUR_WX_APP_SECRET";
    public static String appQQID = "YOUR_QQ_APP_ID";
    public static String appQQKey = "YOUR_QQ_APP_KEY";
    private Activity mActivity;
    /**
     * This belongs to this instance, and the last setMyDialogListener call on it wins.
     * onComplete calls it without a null check, so it must be set before any share returns
     * 200.
     */
    private OnMySnsPostListener mOnMySnsPostListener;

    /* 友盟分享服务 */
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    /**
     * 构造函数
     *
     * @param activity : {@link Activity}
     */
    public UMShareUtil(Activity activity) {
        // The activity is stored before initUMShare runs, because the SSO handlers built there,
        // and the later dialogs and toasts, all take it.
        mActivity = activity;
        initUMShare();
    }

    /**
     * 注册QQ、QQ空间、微信、朋友圈和微博的分享平台
     */
    public void initUMShare() {
        // 去掉友盟等分享是显示的Toast
        mController.getConfig().closeToast();
        // 清除所有监听
        mController.getConfig().cleanListeners();
        // 分享到qq
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity,
                appQQID, appQQKey);
        // QQ and QZone are registered with the same app id and key, and each handler joins the SDK
        // through addToSocialSDK.
        qqSsoHandler.addToSocialSDK();
        // 分享到qq空间
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity,
                appQQID, appQQKey);
        qZoneSsoHandler.addToSocialSDK();

        // 分享到微信
        UMWXHandler wxHandler = new UMWXHandler(mActivity, appWXID,
                appWXSecret);
        wxHandler.addToSocialSDK();
        // 分享到朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mActivity,
                appWXID, appWXSecret);
        // Both WeChat handlers share the same id and secret; setToCircle(true) makes this second
        // one the Moments target, while the first stays the chat target.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        // 分享到微博
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
    }

    /**
     * <li>方法名：openCircleShare</li>
     * <li>功能：开启朋友圈、QQ空间、微博分享插件</li>
     * <li>参数：@param label -标签 -- 标题
     * <li>参数：@param text  -分享的文字内容
     * <li>参数：@param targetUrl -url目标联接
     * <li>参数：@param imageData -分享的图片</li>
     * <li>返回值：void</li>
     */
    public void openCircleShare(String label, String text,
                                String targetUrl, UMImage imageData) {
        // Content is set first, then the panel is limited to Moments, QZone and Weibo in that
        // order, so WeChat chat and QQ are not offered here.
        setShareContent(label, text, targetUrl, imageData);
        // 设置平台排序
        mController.getConfig()
                .setPlatforms(SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA);
        mController.openShare(mActivity, new MySnsPostListener());
    }

    /**
     * <li>方法名：openQRCodeShare</li>
     * <li>功能：开启二维码分享插件</li>
     * <li>参数：@param uMImage -分享的bitmap</li>
     * <li>返回值：void</li>
     */
    public void openQRCodeShare(UMImage uMImage) {
        // Only the image is set as share media here, without setShareContent, and the panel lists
        // WeChat then QQ.
        mController.setShareMedia(uMImage);
        // 分享平台排列顺序
        mController
                .getConfig()
                .setPlatforms(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.QQ);
        // 分享完成调起执行
        mController.openShare(mActivity, new MySnsPostListener());
    }

    /**
     * <li>方法名：openShare</li>
     * <li>功能：开启友盟分享插件</li>
     * <li>参数：@param label -标签 -- 标题
     * <li>参数：@param text  -分享的文字内容
     * <li>参数：@param targetUrl -url目标联接
     * <li>参数：@param imageData -分享的图片</li>
     * <li>返回值：void</li>
     */
    public void openShare(String label, String text,
                          String targetUrl, UMImage imageData) {
        // All five registered platforms are listed, in the order WeChat, Moments, QQ, QZone,
        // Weibo.
        setShareContent(label, text, targetUrl, imageData);

        // 分享平台排列顺序
        mController
                .getConfig()
                .setPlatforms(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA);
        // 分享完成调起执行
        mController.openShare(mActivity, new MySnsPostListener());

    }

    /**
     * Each open method passes a new instance, so every share has its own dialog field.
     */
    public class MySnsPostListener implements SocializeListeners.SnsPostListener {

        private CustomProgressDialog dialog;

        public MySnsPostListener() {
            super();
        }

        @Override
        public void onStart() {
            // The dialog is built only while the activity is alive; otherwise dialog stays null
            // and onComplete skips the dismiss.
            if (mActivity != null && !mActivity.isFinishing()) {
                dialog = new CustomProgressDialog(mActivity);
                dialog.createDialog(R.drawable.refresh_normal);
                dialog.setMessage(mActivity.getString(R.string.common_loading));
            }
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the field means a second completion callback on the same listener finds
            // nothing to dismiss.
            dialog = null;
            // Status 200 counts as success. Any other code is silent except for Sina, where a
            // toast shows the failure string.
            if (stCode == 200) {
                mOnMySnsPostListener.doShare();
            } else {
                // 仅微博分享失败时提示
                if (platform.equals(SHARE_MEDIA.SINA)) {
                    Toast.makeText(mActivity,
                            mActivity.getString(R.string.insurance_share_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    public void setMyDialogListener(OnMySnsPostListener mOnMySnsPostListener) {
        this.mOnMySnsPostListener = mOnMySnsPostListener;
    }

    public interface OnMySnsPostListener {
        void doShare();
    }

    /**
     * <li>方法名：setShareContent</li>
     * <li>功能：设置各平台的分享内容</li>
     * <li>参数：@param label 标题
     * <li>参数：@param content 分享的内容
     * <li>参数：@param targetUrl 目标地址
     * <li>参数：@param imageData 分享的图片</li>
     * <li>返回值：void</li>
     */
    public void setShareContent(String label, String content,
                                String targetUrl, UMImage imageData) {

        // The same four values go into one content object per platform and each is registered with
        // setShareMedia, so whichever platform the user picks in the panel gets its own content.
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(content);
        qqShareContent.setTitle(label);
        qqShareContent.setShareImage(imageData);
        qqShareContent.setTargetUrl(targetUrl);
        mController.setShareMedia(qqShareContent);

        // 设置QQ空间分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(content);
        qzone.setTitle(label);
        qzone.setShareImage(imageData);
        qzone.setTargetUrl(targetUrl);
        mController.setShareMedia(qzone);

        // 进行微信好友分享
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        weixinContent.setTitle(label);
        weixinContent.setShareImage(imageData);
        weixinContent.setTargetUrl(targetUrl);
        mController.setShareMedia(weixinContent);

        // 设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(label);
        circleMedia.setShareImage(imageData);
        circleMedia.setTargetUrl(targetUrl);
        mController.setShareMedia(circleMedia);

        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setShareContent(content);
        sinaContent.setTitle(label);
        sinaContent.setShareImage(imageData);
        sinaContent.setTargetUrl(targetUrl);
        mController.setShareMedia(sinaContent);

    }

    /**
     * 将授权回调转交给对应的SSO处理器
     */
    public void ssoHandler(int requestCode, int resultCode, Intent data) {
        // The handler is looked up by requestCode, and when no registered handler matches, null
        // comes back and the result is ignored. The three arguments match those of an activity's
        // onActivityResult.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
