/*
 * Share-completion callback for the About screen: when the share utility reports a post, it shows
 * a short share-success toast.
 */
package com.teldalia.kt.loc.activity;

import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.res.utils.UMShareUtil;

class AboutShareListener implements UMShareUtil.OnMySnsPostListener {

	final AboutUsActivity activity;

	AboutShareListener(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void doShare() {
		Toast.makeText(activity, activity.getString(R.string.insurance_share_success), Toast.LENGTH_SHORT).show();
	}
}
