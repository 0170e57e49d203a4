/*
 * Reply carrying a child's avatar. decodeArgs reads the status and, on success, the wearer id.
 * respond saves the picture bytes to a file and to the in-memory image cache, then broadcasts on
 * "com.teldalia.kt.weareravatarget".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 获取宝贝头像的回复：成功时为 宝贝id，后跟图片字节(payload)
 */
public class WearerAvatarGetRes extends Packet {

    public static final String CMD = "R_G_WEARER_AVATAR";

    private String wearerId;
    private String msg;

    public WearerAvatarGetRes() {
        super(9023, CMD);
    }

    @Override
    protected void decodeArgs(String[] args, int idx, int endidx) {
        super.decodeArgs(args, idx, endidx);
        // Both fields are reset so that respond never writes bytes under an id left over from an
        // earlier decode on this instance.
        wearerId = null;
        msg = null;
        try {
            status = args[idx++];
            // Skips the request id; on success the wearer id follows it.
            idx++;
            if ("0".equals(status)) {
                wearerId = args[idx++];
            } else if (args.length > idx) {
                msg = args[idx++];
            }
        } catch (Exception e) {
            Log.e("SocketManager", e.toString());
        }
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager sm) {
        // the picture bytes are set after decodeArgs, so they are saved here
        if ("0".equals(status) && wearerId != null && payload != null && payload.length > 0) {
            try {
                // Wearer id "7" is saved as Utils.HEAD_PATH + "7.jpg", overwriting any earlier
                // file of that name.
                File file = new File(Utils.HEAD_PATH + wearerId + ".jpg");
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                out.write(payload);
                out.close();
                Bitmap bt = BitmapFactory.decodeByteArray(payload, 0, payload.length);
                // Bytes that do not decode as an image are still written to the file, but they are
                // not cached.
                if (bt != null) {
                    LoveSdk.mHeadImgMap.put(wearerId, bt);
                }
            } catch (Exception e) {
                Log.e("SocketManager", e.toString());
            }
        }
        // Broadcasts whether or not saving worked; a save error is only logged.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.weareravatarget", SocketManager.context, status, msg);
        return super.respond(sm);
    }
}
