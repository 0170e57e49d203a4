/*
 * Shows the About screen: a version line and rows for update check, user agreement, contact,
 * feedback and sharing. All rows are handled by one onClick that switches on the view id. onCreate
 * inflates the layout before the views are looked up and wired. Foreign builds hide share and
 * feedback, check for updates against their own endpoint, and show a bundled agreement file. Page
 * visibility is reported to Umeng analytics.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.res.utils.UMShareUtil;
import com.teldalia.kt.utils.ForceDownload;
import com.teldalia.kt.utils.UmengUpdate;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class AboutUsActivity extends CustomTitleBarActivity implements
		View.OnClickListener {

	private RelativeLayout checkUpdateItem;
	private RelativeLayout userAgreementItem;
	private RelativeLayout contactUsItem;
	private RelativeLayout feedbackItem;
	private RelativeLayout shareItem;
	private TextView versionText;
	private Intent contactIntent;

	/**
	 * Sets the title, finds the row views, fills the version text, hides the foreign-build rows
	 * and binds the listeners. It must run after setContentView, or findViewById finds no views.
	 */
	private void registerActionReceiver() {
		setTitle(R.string.about_us);
		this.checkUpdateItem = ((RelativeLayout) findViewById(R.id.rl_check_updata));
		this.userAgreementItem = ((RelativeLayout) findViewById(R.id.rl_user_agressment));
		this.contactUsItem = ((RelativeLayout) findViewById(R.id.rl_contact_us));
		this.feedbackItem = ((RelativeLayout) findViewById(R.id.rl_feedback_information));
		this.shareItem = ((RelativeLayout) findViewById(R.id.rl_to_share));
		this.versionText = ((TextView) findViewById(R.id.versionNumberText));
		// The version line is the localized label followed by "V " and Utils.mAppVersion, e.g.
		// label + "V 2.1".
		this.versionText
				.setText(new StringBuilder(
						String.valueOf(getString(R.string.current_version_code)))
						.append("V ").append(Utils.mAppVersion).toString());
		// Hidden rows keep their listeners but cannot be tapped while they are GONE.
		if (Utils.IS_FOREIGN_VERSION) {
			this.shareItem.setVisibility(View.GONE);
			this.feedbackItem.setVisibility(View.GONE);
		}
		bindClickListeners();
	}

	private void bindClickListeners() {
		this.checkUpdateItem.setOnClickListener(this);
		this.userAgreementItem.setOnClickListener(this);
		this.contactUsItem.setOnClickListener(this);
		this.feedbackItem.setOnClickListener(this);
		// The title bar's left button goes through the same onClick as the rows.
		this.leftButton.setOnClickListener(this);
		this.shareItem.setOnClickListener(this);
	}

	/**
	 * Opens the share panel with the title, text, link and logo image taken from resources, then
	 * attaches AboutShareListener to the panel.
	 */
	private void shareApp() {
		UMShareUtil imagsUtils = new UMShareUtil(this);

		UMImage image = new UMImage(this, R.drawable.ic_share_logo);
		imagsUtils.openShare(getString(R.string.share_title_ins), getString(R.string.share_content_ins), getString(R.string.share_url), image);
		imagsUtils.setMyDialogListener(new AboutShareListener(this));
	}

	/**
	 * Builds a feedback URL from device details and the bound trackers, then opens it in
	 * WebActivity with the feedback title.
	 */
	private void openFeedback() {
		try {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("title", getString(R.string.feedback));

			// the bound trackers' keys, values and versions go to the feedback page as comma lists
			String trackerModels = "";
			String trackerTypes = "";
			String trackerVisions = "";
			String trackerDeviceImeis = "";
			if ((LoveSdk.getLoveSdk().trackerModels != null)
					&& (LoveSdk.getLoveSdk().trackerModels.size() > 0)) {
				// Each entry adds its key, its value and its matching trackerVersions entry to
				// three strings, each followed by a comma; e.g. two trackers give "k1,k2," before
				// trimming.
				Iterator<Map.Entry<String, String>> ite = LoveSdk.getLoveSdk().trackerModels.entrySet().iterator();
				while (ite.hasNext()) {
					Map.Entry<String, String> entity = ite.next();
					trackerModels = new StringBuilder(String.valueOf(trackerModels)).append(entity.getKey()).append(",").toString();
					trackerTypes = new StringBuilder(String.valueOf(trackerTypes)).append(entity.getValue()).append(",").toString();
					// A key missing from trackerVersions adds the text "null", because
					// StringBuilder appends a null object as "null".
					trackerVisions = new StringBuilder(String.valueOf(trackerVisions)).append(LoveSdk.getLoveSdk().trackerVersions.get(entity.getKey())).append(",").toString();
				}

				// The size check above ensures each string ends with a comma, so removing the last
				// character leaves e.g. "k1,k2".
				trackerTypes = trackerTypes.substring(0,trackerTypes.length() - 1);
				trackerVisions = trackerVisions.substring(0,trackerVisions.length() - 1);
				// The imei parameter is built from the map's keys.
				trackerDeviceImeis = trackerModels.substring(0,trackerModels.length() - 1);
			} else {
				// With no trackers, each of these parameters is the literal text null.
				trackerTypes = "null";
				trackerVisions = "null";
				trackerDeviceImeis = "null";
			}

			// The os parameter joins android, the manufacturer, the model and the OS release with
			// underscores, each part URL-encoded as UTF-8, e.g. os=android_Maker_Model_13.
			String feedbackUrl = new StringBuilder(String.valueOf("http://faq.vendor.example/complain-mobile.html?os=android")).append("_").append(URLEncoder.encode(String.valueOf(Build.MANUFACTURER), "UTF-8")).append("_").append(URLEncoder.encode(String.valueOf(Build.MODEL), "UTF-8")).append("_").append(URLEncoder.encode(String.valueOf(Build.VERSION.RELEASE), "UTF-8")).toString();

			// The v, tp, ts and imei parameters are appended next; encoding turns the commas in
			// the lists into %2C.
			feedbackUrl = new StringBuilder(String.valueOf(feedbackUrl)).append(
					"&v=").append(URLEncoder.encode(String.valueOf(Utils.getAppVersion(this)), "UTF-8")).toString();
			feedbackUrl = new StringBuilder(String.valueOf(feedbackUrl)).append(
					"&tp=").append(URLEncoder.encode(trackerTypes, "UTF-8")).toString();
			feedbackUrl = new StringBuilder(String.valueOf(feedbackUrl)).append(
					"&ts=").append(URLEncoder.encode(trackerVisions, "UTF-8")).toString();

			feedbackUrl = new StringBuilder(String.valueOf(feedbackUrl)).append(
					"&imei=").append(URLEncoder.encode(trackerDeviceImeis, "UTF-8")).toString();

			intent.putExtra("url", feedbackUrl);
			startActivity(intent);
		} catch (Exception localException) {
		}
	}

	/**
	 * Created when the activity object is constructed, before onCreate. It gives
	 * AboutUsDownloadListener this activity for the foreign update check.
	 */
	ForceDownload.Listener updateListener = new AboutUsDownloadListener(this);

	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.rl_check_updata) {
			if (Utils.IS_FOREIGN_VERSION) {
				// The URL is passed with its %d placeholder left unfilled.
				new ForceDownload(this, this.updateListener, true)
						.requestLatestVersion("http://nfcring.vendor.example/product/update_check?currver=%d&software=update_C001");
			} else {
				// Other builds run the update check through UmengUpdate instead of the vendor
				// endpoint.
				new UmengUpdate(this, false).checkUpdate();
			}
		} else if (viewId == R.id.rl_user_agressment) {
			Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", getString(R.string.register_xy));
            // Foreign builds show the agreement from the app's assets; other builds load it from
            // the web.
            if (Utils.IS_FOREIGN_VERSION) {
                intent.putExtra("url", "file:///android_asset/agreement_abroad.html");
            } else {
            	intent.putExtra("url", "http://news.vendor.example/user_protocol.html");
            }
            startActivity(intent);
		} else if (viewId == R.id.rl_contact_us) {
			// A new intent is created on each tap and kept in contactIntent.
			this.contactIntent = new Intent(this, ContactUsActivity.class);
			startActivity(this.contactIntent);
		} else if (viewId == R.id.rl_feedback_information) {
			openFeedback();
		} else if (viewId == R.id.rl_to_share) {
			shareApp();
		} else if (viewId == R.id.ivTitleBtnLeftButton) {
			finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		registerActionReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page end under the name "A" is reported together with the session pause.
		MobclickAgent.onPageEnd("A");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start under "A" is reported together with the session resume, so each visible
		// period is counted.
		MobclickAgent.onPageStart("A");
		MobclickAgent.onResume(this);
	}
}
