/*
 * Shows contact channels as labelled, underlined lines of text, and opens the dialer, the browser
 * or the microblog page when a row is tapped. initViews builds each line from a string resource
 * label plus a fixed value, and bindListeners wires the rows and registers the QR image for a
 * long-press context menu; onCreate runs them in that order. The context menu offers a single save
 * item handled by ContactUsMenuListener. SaveQrTask copies the bundled QR drawable into the
 * external Download folder and shows the outcome in a toast.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

public class ContactUsActivity extends CustomTitleBarActivity implements View.OnClickListener {

    private LinearLayout telephoneLayout;
    private LinearLayout webLayout;
    private LinearLayout sinaLayout;
    private LinearLayout wechatLayout;
    private TextView telephoneView;
    private TextView webView;
    private TextView sinaView;
    private TextView wechatView;
    private ImageView qrImage;
    /**
     * Reused for each line; every line is appended to its TextView before the next line replaces
     * this field.
     */
    private SpannableString spannable;

    /**
     * 初始化视图
     */
    private void initViews() {
        setTitle(R.string.contact_us);
        telephoneView = (TextView) findViewById(R.id.official_telephone);
        telephoneLayout = (LinearLayout) findViewById(R.id.official_telephone_ll);
        // The texts are cleared so that the append calls below build each line from scratch.
        telephoneView.setText("");
        webView = (TextView) findViewById(R.id.official_web);
        webLayout = (LinearLayout) findViewById(R.id.official_web_ll);
        webView.setText("");
        sinaView = (TextView) findViewById(R.id.sina);
        sinaLayout = (LinearLayout) findViewById(R.id.sina_ll);
        sinaView.setText("");
        wechatView = (TextView) findViewById(R.id.official_wechat);
        wechatLayout = (LinearLayout) findViewById(R.id.official_wechat_ll);
        wechatView.setText("");
        qrImage = (ImageView) findViewById(R.id.er_wei_ma);

        // Foreign builds hide the phone row entirely.
        if (Utils.IS_FOREIGN_VERSION) {
            telephoneLayout.setVisibility(View.GONE);
        } else {
            // The spans cover only the value after the label: with a label of length L and the
            // ten-digit number, color and underline run from L to L+10. The color span is
            // inclusive at its start and the underline is not, which only matters for text
            // inserted at that boundary.
            spannable = new SpannableString(getString(R.string.official_telephone) + "4000000000");
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blackgray_text)), getString(R.string.official_telephone).length(),
                    spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new UnderlineSpan(), getString(R.string.official_telephone).length(),
                    spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            telephoneView.append(spannable);
        }

        spannable = new SpannableString(getString(R.string.official_web) + "www.sampleco.example");
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blackgray_text)), getString(R.string.official_web).length(),
                spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), getString(R.string.official_web).length(),
                spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        webView.append(spannable);

        spannable = new SpannableString(getString(R.string.sina) + " @sampleco");
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blackgray_text)), getString(R.string.sina).length(),
                spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), getString(R.string.sina).length(),
                spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sinaView.append(spannable);

        spannable = new SpannableString(getString(R.string.official_wechat) + "sampleco1");
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blackgray_text)), getString(R.string.official_wechat).length(),
                spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), getString(R.string.official_wechat).length(),
                spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wechatView.append(spannable);
    }

    private void bindListeners() {
        telephoneLayout.setOnClickListener(this);
        webLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        // Long-pressing the QR image opens the menu built in onCreateContextMenu.
        registerForContextMenu(qrImage);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.official_telephone_ll) {
            try {
                // The number is the text after the full-width colon, so "Tel：4000000000" gives
                // "4000000000". If the label has no such colon, indexing [1] throws and the catch
                // shows the parse-error toast.
                String number = telephoneView.getText().toString().trim().split("：")[1];
                // ACTION_DIAL only fills in the dialer; the user still has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + number);
                intent.setData(data);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(ContactUsActivity.this, getString(R.string.number_parse_err), Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == R.id.official_web_ll) {
            // The web and microblog rows open fixed addresses in whatever app handles ACTION_VIEW.
            Uri uri = Uri.parse("http://www.sampleco.example/");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } else if (viewId == R.id.sina_ll) {
            Uri uri = Uri.parse("http://weibo.com/u/1234567890?topnav=1&wvr=6&topsug=1&noscale_head=1#_0");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } else if (viewId == R.id.ivTitleBtnLeftButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initViews();
        bindListeners();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only an ImageView gets the single save item, whose item id is the view's id.
        super.onCreateContextMenu(menu, v, menuInfo);
        ContactUsMenuListener listener = new ContactUsMenuListener(ContactUsActivity.this);
        if (v instanceof ImageView) {
            menu.setHeaderTitle("提示");
            menu.add(0, v.getId(), 0, "保存到手机").setOnMenuItemClickListener(listener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page tracking under "CU", paired with onPageStart in onResume.
        MobclickAgent.onPageEnd("CU");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CU");
        MobclickAgent.onResume(this);
    }

    /**
     * Raw AsyncTask: doInBackground returns the message string, and onPostExecute casts it back
     * for the toast.
     */
    class SaveQrTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            return saveQrImage();
        }

        protected String saveQrImage(String... params) {
            // A message is returned on both success and failure, so onPostExecute never receives
            // null.
            String result = "";
            try {
                // Writes into the Download folder of external storage, creating the folder when it
                // is missing.
                String path = Environment.getExternalStorageDirectory().toString();
                File avatarDir = new File(path + "/Download");
                if (!avatarDir.exists()) {
                    avatarDir.mkdirs();
                }
                // The file is named after the current time in milliseconds, so repeated saves get
                // separate files.
                File file = new File(path + "/Download/" + new Date().getTime() + ".jpg");

                // The drawable's raw bytes are copied unchanged in 4 KB chunks.
                InputStream is = getResources().openRawResource(R.drawable.ic_er_wei_ma);
                try {
                    byte[] buf = new byte[4096];
                    int ret;
                    FileOutputStream out = new FileOutputStream(file);
                    while ((ret = is.read(buf)) != -1) {
                        out.write(buf, 0, ret);
                    }
                    out.close();
                } finally {
                    is.close();
                }
                result = "图片已保存至：" + file.getAbsolutePath();
            } catch (Exception e) {
                result = "保存失败！" + e.getLocalizedMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        protected void showResult(String text) {
            // Runs on the main thread, called from onPostExecute, so the toast can be shown
            // directly.
            Toast.makeText(ContactUsActivity.this, text, Toast.LENGTH_LONG).show();
        }
    }
}
