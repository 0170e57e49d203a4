/*
 * AQuery callback for the version check: a JSON reply is mapped into a Version and handed to
 * owner.checkVersion, while a missing reply shows a toast built from R.string.head_version and
 * versionText.
 */
package com.teldalia.kt.utils;

import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Version;

import org.json.JSONObject;

class VersionCallback extends AjaxCallback {

    private final String versionText;
    final ForceDownload owner;

    VersionCallback(ForceDownload owner, String versionText) {
        this.owner = owner;
        this.versionText = versionText;
    }

    public void handleVersionInfo(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {
            Version version = new Version();
            version.force = json.optString("ismust", "0");
            // latestver arrives as a string and is parsed here; a missing key gives "0", and a
            // non-numeric value throws NumberFormatException out of the callback.
            version.code = Integer.parseInt(json.optString("latestver", "0")); // 更新版本

            version.name = json.optString("softwareVer", "1.0.1");
            version.prompt = json.optString("desc", "");
            // optString with no default yields "" when updateurl is absent.
            version.uri = json.optString("updateurl");

            owner.checkVersion(version);
            // Invalidating the status keeps AQuery from caching this reply.
            status.invalidate();
        } else {
            Log.i("tag", status.getCode() + "");
            String str = owner.context.getString(R.string.head_version);
            Toast.makeText(owner.context, String.format(str, versionText), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void callback(String url, Object obj, AjaxStatus status) {
        JSONObject json = (JSONObject) obj;
        handleVersionInfo(url, json, status);
    }

}
