// A plain stand-in for the AMap search SDK's Inputtips, because its servers can't be reached from here and it has no setting for another host.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.StandInGeo;

import java.util.ArrayList;
import java.util.List;

/** Answers from the request: the typed text itself is the one tip, at the point derived from it. */
public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtips(String keyword, String city) throws AMapException {
        final List<Tip> tips = new ArrayList<Tip>();
        if (keyword != null && keyword.trim().length() > 0) {
            String name = keyword.trim();
            tips.add(new Tip(name, city != null ? city : "", "", StandInGeo.pointOf(name)));
        }
        StandInGeo.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
