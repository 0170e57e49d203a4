/*
 * Keeps an in-memory cache of tracked watches and their data: wearers, feature settings, location
 * marks, fence areas, events, latest tracker readings and offline Wi-Fi fixes. The public lists
 * are filled by the constructors, merged by setData, or replaced per wearer by setAlertAreas and
 * setLocationMarks. Settings are WearerPara entries looked up by the pair imei plus key; each
 * setter first checks isWearerSetExist, then updates the entry in place or appends a new one. Most
 * getters return null while the backing list is null, but an empty list when the list exists and
 * nothing matches.
 */
package com.teldalia.kt.loc.data;

import android.text.TextUtils;

import com.teldalia.kt.loc.data.response.TrackerDataResponseData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrackerData {
    /**
     * Wearers are matched by imei in setData, so a wearer whose imei is already cached is not
     * added again.
     */
    public List<Wearer> mWearers;
    /**
     * Feature settings, one WearerPara per imei and key; the value string is read before the
     * enabled flag when a status is resolved.
     */
    public List<WearerPara> mWearerSets;
    public List<LocationMark> mLocationMarks;
    public List<AlertArea> mAlertAreas;
    /**
     * Events keyed by imei plus event name; created lazily by getWearerEvent, and setWearerEvent
     * only updates existing entries.
     */
    public List<WearerPara> mWearerEvents;
    /**
     * Latest per-device readings (power, location, Wi-Fi) that getPower, getLocData and getWifis
     * search by imei.
     */
    public List<TrackerLeastData> mLeastTrackerDatas;
    public List<WiFiData> mWifiLocations;
    public Map<String, List<QuietTime>> mLocPeriodMaps = new HashMap<String, List<QuietTime>>();
    private boolean ISNEWWEARERSET = false, ISNEWALERTAREA = false, ISNEWLOCMARK = false;

    public TrackerData(List<Wearer> mWearers, List<WearerPara> mWearerSets, List<LocationMark> mLocationMarks,
                       List<AlertArea> mAlertAreas, List<TrackerLeastData> mLeastTrackerDatas) {
        // Lists not passed in (events, Wi-Fi locations) stay null until assigned elsewhere.
        super();
        this.mWearers = mWearers;
        this.mWearerSets = mWearerSets;
        this.mLocationMarks = mLocationMarks;
        this.mAlertAreas = mAlertAreas;
        this.mLeastTrackerDatas = mLeastTrackerDatas;
    }

    public TrackerData(List<Wearer> mWearers) {
        // Only the wearer list is set, so every other list stays null and its getter returns null,
        // or a default such as -1 or 0.
        super();
        this.mWearers = mWearers;
    }

    /**
     * 按IMEI获取电子围栏
     *
     * @param imei
     * @return
     */
    public List<AlertArea> getAlertArea(String imei) {
        // Returns null when no fence list is loaded, and an empty list when the list exists but no
        // area has this imei; imei must be non-null because it is the receiver of equals.
        List<AlertArea> mAds = null;
        if (mAlertAreas != null) {
            mAds = new ArrayList<AlertArea>();
            for (AlertArea al : mAlertAreas) {
                if (imei.equals(al.imei)) {
                    mAds.add(al);
                }
            }
        }
        return mAds;
    }

    /**
     * 获取在设置电子围栏
     *
     * @param wearID
     * @return
     */
    public List<AlertArea> getAlertAreas(String wearID) {
        // Same filter as getAlertArea but keyed on wearID. For example, areas tagged w1, w2 and w1
        // with wearID "w1" give the first and third area.
        List<AlertArea> mAds = null;
        if (mAlertAreas != null) {
            mAds = new ArrayList<AlertArea>();
            for (AlertArea al : mAlertAreas) {
                if (wearID.equals(al.wearID)) {
                    mAds.add(al);
                }
            }
        }
        return mAds;
    }

    /**
     * 按类型获取位置标记
     *
     * @param type
     * @return
     */
    public List<LocationMark> getGoHomeDatas(int type) {
        // Filters only by markType across all wearers; the result is null only when no marks are
        // loaded.
        List<LocationMark> mlocmarks = null;
        if (mLocationMarks != null) {
            mlocmarks = new ArrayList<LocationMark>();
            for (LocationMark al : mLocationMarks) {
                if (al.markType == type) {
                    mlocmarks.add(al);
                }
            }
        }
        return mlocmarks;
    }


    public LocTypeData getLocData(String imei) {
        // The loop does not break, so when several readings share the imei the last one in the
        // list wins.
        LocTypeData lt = null;
        if (mLeastTrackerDatas != null && mLeastTrackerDatas.size() > 0) {
            for (TrackerLeastData tl : mLeastTrackerDatas) {
                if (imei.equals(tl.imei)) {
                    lt = tl.loc;
                }
            }
        }
        return lt;
    }

    public List<LocationMark> getLocationMarks(String wearID, int type) {
        // Both conditions must hold: a mark of the right type that belongs to another wearer is
        // skipped, and so is a mark of this wearer with another type.
        List<LocationMark> mlocmarks = null;
        if (mLocationMarks != null) {
            mlocmarks = new ArrayList<LocationMark>();
            for (LocationMark al : mLocationMarks) {
                if (wearID.equals(al.wearerId) && al.markType == type) {
                    mlocmarks.add(al);
                }
            }
        }
        return mlocmarks;
    }

    // 获取手表的电源量
    public int getPower(String imei) {
        // Defaults to 0 when nothing matches, which a caller cannot tell apart from a real reading
        // of 0; as in getLocData, the last matching entry wins.
        int power = 0;
        if (mLeastTrackerDatas != null && mLeastTrackerDatas.size() > 0) {
            for (TrackerLeastData tl : mLeastTrackerDatas) {
                if (imei.equals(tl.imei)) {
                    power = tl.power;
                }
            }
        }
        return power;
    }

    // 获取设备事件
    public int getWearerEvent(String imei, String key) {
        // Returns -1 when no event matches. The first match ends the search, and a non-numeric
        // value makes the Integer constructor throw NumberFormatException.
        int val = -1;
        if (mWearerEvents == null) {
            // Creating the list here also means a later setWearerEvent call finds a non-null list
            // to iterate.
            mWearerEvents = new ArrayList<WearerPara>();
        }
        for (WearerPara data : mWearerEvents) {
            if (imei.equals(data.imei) && key.equals(data.event)) {
                val = new Integer(data.value).intValue();
                break;
            }
        }
        return val;
    }

    /**
     * 获取功能设置状态
     *
     * @param imei
     * @param key
     * @return
     */
    public int getWearerParaEnable(String imei, String key) {
        // Returns the enabled flag of the first entry for this imei and key, or -1 when an
        // argument or the list is null or nothing matches, so -1 also means "absent".
        if (imei == null || key == null || mWearerSets == null)
            return -1;
        Collection<WearerPara> mSets = Collections.synchronizedCollection(mWearerSets);
        Iterator it = mSets.iterator();
        while (it.hasNext()) {
            WearerPara Data = (WearerPara) it.next();
            if (Data.imei.equals(imei) && Data.key.equals(key)) {
                return Data.enabled;
            }
        }
        return -1;
    }

    /**
     * 获取功能设置状态
     *
     * @param imei
     * @param key
     * @return
     */
    public boolean getWearerParaStatus(String imei, String key) {
        // A non-empty value string takes precedence over the enabled flag.
        if (imei == null || key == null || mWearerSets == null)
            return false;
        Collection<WearerPara> mSets = Collections.synchronizedCollection(mWearerSets);
        Iterator it = mSets.iterator();
        while (it.hasNext()) {
            WearerPara Data = (WearerPara) it.next();
            if (Data.imei.equals(imei) && Data.key.equals(key)) {
                // Example: value "1" gives true and value "0" gives false whatever enabled holds;
                // value "" with enabled 1 gives true.
                if (Data.value.length() >= 1) {
                    return Data.value.equals("1") ? true : false;
                } else {
                    return Data.enabled == 1 ? true : false;
                }
            }
        }
        return false;
    }

    /**
     * 获取功能设置状态
     *
     * @param imei
     * @param key
     * @return
     */
    public int getWearerParaValue(String imei, String key) {
        // A match whose value is empty is skipped and the search goes on, so -1 can come back even
        // though the key exists. A non-numeric value throws NumberFormatException from
        // Integer.valueOf.
        if (imei == null || key == null || mWearerSets == null)
            return -1;
        Collection<WearerPara> mSets = Collections.synchronizedCollection(mWearerSets);
        Iterator it = mSets.iterator();
        while (it.hasNext()) {
            WearerPara Data = (WearerPara) it.next();
            if (Data.imei.equals(imei) && Data.key.equals(key)) {
                if (Data.value.length() >= 1) {
                    return Integer.valueOf(Data.value);
                }
            }
        }
        return -1;
    }

    public List<WearerPara> getWearerSets(String imei) {
        // Null when imei or the settings list is null, otherwise a new list holding the matching
        // entries themselves, so edits to them change the cache.
        List<WearerPara> wsets = null;
        if (mWearerSets != null && imei != null) {
            wsets = new ArrayList<WearerPara>();
            for (WearerPara wp : mWearerSets) {
                if (imei.equals(wp.imei)) {
                    wsets.add(wp);
                }
            }
        }
        return wsets;
    }

    public List<Wearer> getWearers() {
        // Both branches yield the field, so the caller gets the cached list object itself.
        return mWearers == null ? null : mWearers;
    }

    /**
     * 获取手表的WIFI离线定位数据
     *
     * @return
     */
    public List<WiFiData> getWifiLocs(String imei) {
        // Null only when no Wi-Fi location list is loaded; imei must be non-null.
        List<WiFiData> wifis = null;
        if (mWifiLocations != null) {
            wifis = new ArrayList<WiFiData>();
            for (WiFiData wifi : mWifiLocations) {
                if (imei.equals(wifi.imei)) {
                    wifis.add(wifi);
                }
            }
        }
        return wifis;
    }

    /**
     * 获取手表的WIFI数据
     *
     * @param imei
     * @return
     */
    public List<WiFiData> getWifis(String imei) {
        // Starts from an empty list, so no match gives an empty list. On a match it returns that
        // reading's own wifis list, which may be null, and as elsewhere the last match wins.
        List<WiFiData> wifis = new ArrayList<WiFiData>();
        if (mLeastTrackerDatas != null && mLeastTrackerDatas.size() > 0) {
            for (TrackerLeastData td : mLeastTrackerDatas) {
                if (imei.equals(td.imei)) {
                    wifis = td.wifis;
                }
            }
        }
        return wifis;
    }

    /**
     * 判断功能设置存在
     *
     * @param imei
     * @param key
     * @return
     */
    public boolean isExistWearerSets(String imei, String key) {
        // First gathers this imei's entries, then looks for the key among them; the result is
        // false when the settings list is null or empty or the imei has no entries. imei and key
        // must be non-null.
        List<WearerPara> paras = new ArrayList<WearerPara>();
        paras.clear();
        if (mWearerSets != null && mWearerSets.size() > 0) {
            for (WearerPara wp : mWearerSets) {
                if (imei.equals(wp.imei)) {
                    paras.add(wp);
                }
            }
            if (paras != null && paras.size() > 0) {
                for (WearerPara wearerPara : paras) {
                    if (key.equals(wearerPara.key)) {
                        return true;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 判断功能设置存在
     *
     * @param imei
     * @param key
     * @return
     */
    public boolean isWearerSetExist(String imei, String key) {
        // Unlike isExistWearerSets this has no null guard: mWearerSets must be non-null and imei
        // non-null, or the loop throws. Every upsert in resetWearerSet and setWearerSets(String,
        // TrackerDataResponseData) relies on it.
        for (WearerPara wearerPara : mWearerSets) {
            if (imei.equals(wearerPara.imei) && wearerPara.key.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public void resetWearerSet(String imei) {
        // Each of the eleven keys below is upserted: an existing entry is overwritten through
        // setWearerParaStatus, otherwise a new entry is appended. Most keys get value "0" with
        // enabled -1; ringMode gets "2" and sleepPeriod gets its own value with enabled 0. The
        // settings list must already exist.
        if (isWearerSetExist(imei, "locMode")) {
            setWearerParaStatus(imei, "locMode", "0", -1);
        } else {
            mWearerSets.add(new WearerPara(imei, "locMode", "0", -1));
        }
        if (isWearerSetExist(imei, "locSwh")) {
            setWearerParaStatus(imei, "locSwh", "0", -1);
        } else {
            mWearerSets.add(new WearerPara(imei, "locSwh", "0", -1));
        }
        if (isWearerSetExist(imei, "locInterval")) {
            setWearerParaStatus(imei, "locInterval", "0", -1);
        } else {
            mWearerSets.add(new WearerPara(imei, "locInterval", "0", -1));
        }
        if (isWearerSetExist(imei, "sleepPeriod")) {
            setWearerParaStatus(imei, "sleepPeriod", "00010600", 0);
        } else {
            mWearerSets.add(new WearerPara(imei, "sleepPeriod", "00010600", 0));
        }
        if (isWearerSetExist(imei, "cillSwh")) {
            setWearerParaStatus(imei, "cillSwh", "0", -1);
        } else {
            mWearerSets.add(new WearerPara(imei, "cillSwh", "0", -1));
        }
        if (isWearerSetExist(imei, "cillLevel")) {
            setWearerParaStatus(imei, "cillLevel", "0", -1);
        } else {
            mWearerSets.add(new WearerPara(imei, "cillLevel", "0", -1));
        }
        if (isWearerSetExist(imei, "beltSwh")) {
            setWearerParaStatus(imei, "beltSwh", "0", -1);
        } else {
            mWearerSets.add(new WearerPara(imei, "beltSwh", "0", -1));
        }
        if (isWearerSetExist(imei, "smslocSwh")) {
            setWearerParaStatus(imei, "smslocSwh", "0", -1);
        } else {
            mWearerSets.add(new WearerPara(imei, "smslocSwh", "0", -1));
        }
        if (isWearerSetExist(imei, "ringMode")) {
            setWearerParaStatus(imei, "ringMode", "2", -1);
        } else {
            mWearerSets.add(new WearerPara(imei, "ringMode", "2", -1));
        }
        if (isWearerSetExist(imei, "connectMode")) {
            setWearerParaStatus(imei, "connectMode", "0", -1);
        } else {
            mWearerSets.add(new WearerPara(imei, "connectMode", "0", -1));
        }
        if (isWearerSetExist(imei, "autoAnswer")) {
            setWearerParaStatus(imei, "autoAnswer", "0", -1);
        } else {
            mWearerSets.add(new WearerPara(imei, "autoAnswer", "0", -1));
        }
    }

    /**
     * 保存手表当前的 功能设置参数
     *
     * @param wearerPara
     */
    public void saveWearerSets(String imei, WearerPara wearerPara) {
        // Only overwrites value and enabled on entries matching imei and the incoming key, every
        // such entry if there are duplicates. It never appends, so a key not yet cached is dropped
        // here; setWearerSets(String, List) handles that case.
        if (mWearerSets != null && mWearerSets.size() > 0) {
            for (WearerPara mWearerData : mWearerSets) {
                if (mWearerData.imei.equals(imei) && mWearerData.key.equals(wearerPara.key)) {
                    mWearerData.imei = imei;
                    mWearerData.key = wearerPara.key;
                    mWearerData.value = wearerPara.value;
                    mWearerData.enabled = wearerPara.enabled;
                }
            }
        } else {
            return;
        }
    }

    /**
     * 设置手表围栏
     *
     * @param alertAreas
     */
    public void setAlertAreas(String imei, String wearID, List<AlertArea> alertAreas) {
        // Empty or null input removes every area of this wearID and keeps the rest; this branch
        // requires mAlertAreas to be non-null.
        if (alertAreas == null || alertAreas.size() <= 0) {
            List<AlertArea> mAreas = new ArrayList<AlertArea>();
            for (int j = 0; j < mAlertAreas.size(); j++) {
                if (!wearID.equals(mAlertAreas.get(j).wearID)) {
                    mAreas.add(mAlertAreas.get(j));
                }
            }
            mAlertAreas.clear();
            for (AlertArea ad : mAreas) {
                // Kept areas are rebuilt through the constructor from their stored areaID and cors
                // rather than reused as objects.
                mAlertAreas.add(new AlertArea(ad.imei, ad.name, ad.wearID, ad.areaID, ad.cors, ad.enabled));
            }
        } else {
            // Replaces this wearer's areas. Example: cached A(w1) and B(w2), call with wearID w1
            // and [C] gives [C, B], with the new areas placed first.
            List<AlertArea> mAreas = new ArrayList<AlertArea>();
            if (mAlertAreas != null && mAlertAreas.size() > 0) {
                for (int j = 0; j < mAlertAreas.size(); j++) {
                    if (!mAlertAreas.get(j).wearID.equals(wearID)) {
                        mAreas.add(mAlertAreas.get(j));
                    }
                }
                mAlertAreas.clear();
                for (AlertArea ad : alertAreas) {
                    // Incoming areas come in response form: their id becomes the area ID and only
                    // the first geometry's coordinates are kept, so each must carry at least one
                    // geometry. imei and wearID are taken from the arguments, not from the item.
                    mAlertAreas.add(new AlertArea(imei, ad.name, wearID, ad.id, ad.geometries.get(0).coordinates, ad.enabled));
                }
                for (AlertArea ad : mAreas) {
                    mAlertAreas.add(new AlertArea(ad.imei, ad.name, ad.wearID, ad.areaID, ad.cors, ad.enabled));
                }
            } else {
                // No areas were cached, so the list is simply the converted incoming areas.
                mAlertAreas = new ArrayList<AlertArea>();
                mAlertAreas.clear();
                for (AlertArea al : alertAreas) {
                    mAlertAreas.add(new AlertArea(imei, al.name, wearID, al.id, al.geometries.get(0).coordinates, al.enabled));
                }
            }
        }
    }

    public void setData(List<Wearer> mWearers, List<WearerPara> mWearerSets, List<LocationMark> mLocationMarks,
                        List<AlertArea> mAlertAreas, List<TrackerLeastData> mLeastTrackerDatas) {

        // Merges rather than replaces: each non-null argument is added to the matching cached
        // list, or becomes that list when nothing is cached yet. The caller's list object is then
        // stored as is.
        if (mWearers != null) {
            if (this.mWearers != null && this.mWearers.size() > 0) {
                // Wearers are de-duplicated by imei. Example: cached imeis {a, b} and incoming {b,
                // c} append only c.
                List<String> execuids = new ArrayList<String>();
                for (Wearer mWearer : this.mWearers) {
                    execuids.add(mWearer.imei);
                }
                List<Wearer> mexistWearers = new ArrayList<Wearer>();
                for (Wearer mWearer : mWearers) {
                    if (!execuids.contains(mWearer.imei))
                        mexistWearers.add(mWearer);
                }
                this.mWearers.addAll(mexistWearers);
            } else {
                // Also reached when the cached wearer list is empty, in which case the incoming
                // list replaces it outright.
                this.mWearers = mWearers;
            }
        }
        if (mWearerSets != null) {
            if (this.mWearerSets != null) {
                for (WearerPara mset : mWearerSets) {
                    // The other lists skip duplicates through contains, that is through each
                    // type's equals.
                    if (!this.mWearerSets.contains(mset)) {
                        this.mWearerSets.add(mset);
                    }
                }
            } else {
                this.mWearerSets = mWearerSets;
            }
        }
        if (mLocationMarks != null) {
            if (this.mLocationMarks != null) {
                for (LocationMark mlmark : mLocationMarks) {
                    if (!this.mLocationMarks.contains(mlmark)) {
                        this.mLocationMarks.add(mlmark);
                    }
                }
            } else {
                this.mLocationMarks = mLocationMarks;
            }
        }
        if (mAlertAreas != null) {
            if (this.mAlertAreas != null) {
                for (AlertArea area : mAlertAreas) {
                    if (!this.mAlertAreas.contains(area)) {
                        this.mAlertAreas.add(area);
                    }
                }
            } else {
                this.mAlertAreas = mAlertAreas;
            }
        }
        if (mLeastTrackerDatas != null) {
            if (this.mLeastTrackerDatas != null) {
                for (TrackerLeastData trackdata : mLeastTrackerDatas) {
                    if (!this.mLeastTrackerDatas.contains(trackdata)) {
                        this.mLeastTrackerDatas.add(trackdata);
                    }
                }
            } else {
                this.mLeastTrackerDatas = mLeastTrackerDatas;
            }
        }
    }

    public void setLocationMarks(String wearerID, List<LocationMark> locationMarks) {
        // Empty or null input drops this wearer's marks; the others are copied into a fresh list,
        // choosing the constructor by whether a notice is present.
        if (locationMarks == null || locationMarks.size() <= 0) {
            List<LocationMark> mlocmarks = new ArrayList<LocationMark>();
            for (int j = 0; mLocationMarks != null && j < mLocationMarks.size(); j++) {
                if (!wearerID.equals(mLocationMarks.get(j).wearerId)) {
                    mlocmarks.add(mLocationMarks.get(j));
                }
            }
            mLocationMarks = new ArrayList<LocationMark>();
            mLocationMarks.clear();
            for (LocationMark ld : mlocmarks) {
                if (ld.notice != null)
                    mLocationMarks.add(new LocationMark(ld.alertID, ld.wearerId, ld.name, ld.lat, ld.lon, ld.markType, ld.address, ld.enabled, ld.notice));
                else
                    mLocationMarks.add(new LocationMark(ld.alertID, ld.wearerId, ld.name, ld.lat, ld.lon, ld.markType, ld.address, ld.enabled));
            }
        } else {
            // Replaces this wearer's marks: incoming marks first, then the kept marks of other
            // wearers.
            List<LocationMark> mlocmarks = new ArrayList<LocationMark>();
            if (mLocationMarks != null && mLocationMarks.size() > 0) {
                for (int j = 0; j < mLocationMarks.size(); j++) {
                    if (!mLocationMarks.get(j).wearerId.equals(wearerID)) {
                        mlocmarks.add(mLocationMarks.get(j));
                    }
                }
                mLocationMarks = new ArrayList<LocationMark>();
                mLocationMarks.clear();
                // Incoming marks are built from id and locationType, while kept marks below are
                // built from alertID and markType, so those pairs of fields hold the same data in
                // the two forms.
                for (LocationMark ld : locationMarks) {
                    if (ld.notice != null)
                        mLocationMarks.add(new LocationMark(ld.id, ld.wearerId, ld.name, ld.lat, ld.lon, ld.locationType, ld.address, ld.enabled, ld.notice));
                    else
                        mLocationMarks.add(new LocationMark(ld.id, ld.wearerId, ld.name, ld.lat, ld.lon, ld.locationType, ld.address, ld.enabled));
                }
                for (LocationMark ld : mlocmarks) {
                    if (ld.notice != null)
                        mLocationMarks.add(new LocationMark(ld.alertID, ld.wearerId, ld.name, ld.lat, ld.lon, ld.markType, ld.address, ld.enabled, ld.notice));
                    else
                        mLocationMarks.add(new LocationMark(ld.alertID, ld.wearerId, ld.name, ld.lat, ld.lon, ld.markType, ld.address, ld.enabled));
                }
            } else {
                // No marks were cached, so only the incoming marks are converted.
                mLocationMarks = new ArrayList<LocationMark>();
                mLocationMarks.clear();
                for (LocationMark ld : locationMarks) {
                    if (ld.notice != null)
                        mLocationMarks.add(new LocationMark(ld.id, ld.wearerId, ld.name, ld.lat, ld.lon, ld.locationType, ld.address, ld.enabled, ld.notice));
                    else
                        mLocationMarks.add(new LocationMark(ld.id, ld.wearerId, ld.name, ld.lat, ld.lon, ld.locationType, ld.address, ld.enabled));
                }
            }
        }
    }

    /**
     * 设置手表事件
     */
    public void setWearerEvent(WearerPara data) {
        // Updates value and time on every event matching imei and event name, and never adds a new
        // one. mWearerEvents must be non-null, for example after getWearerEvent has run once.
        for (WearerPara cdata : mWearerEvents) {
            if (data.imei.equals(cdata.imei) && data.event.equals(cdata.event)) {
                cdata.value = data.value;
                cdata.time = data.time;
            }
        }
    }

    public boolean setWearerParaStatus(String imei, String key, int enable) {
        // Sets enabled on every matching entry, leaves the value untouched, and returns false on
        // every path, so the result says nothing about whether a match existed.
        if (imei == null || key == null || mWearerSets == null)
            return false;
        for (WearerPara Data : mWearerSets) {
            if (Data.imei.equals(imei) && Data.key.equals(key)) {
                Data.enabled = enable;
            }
        }
        return false;
    }

    public boolean setWearerParaStatus(String imei, String key, String value, int enable) {
        // Like the three-argument form but also overwrites the value; again every path returns
        // false.
        if (imei == null || key == null || mWearerSets == null)
            return false;
        for (WearerPara Data : mWearerSets) {
            if (Data.imei.equals(imei) && Data.key.equals(key)) {
                Data.value = value;
                Data.enabled = enable;
            }
        }
        return false;
    }

    /**
     * 设置功能设置参数
     *
     * @param wearerPara
     */
    public void setWearerSets(String imei, TrackerDataResponseData wearerPara) {
        // Converts a device response into settings entries, one upsert per key. The list is
        // created first because isWearerSetExist needs it non-null.
        if (mWearerSets == null) {
            mWearerSets = new ArrayList<WearerPara>();
        }
        if (isWearerSetExist(imei, "locSwh")) {
            setWearerParaStatus(imei, "locSwh", String.valueOf(wearerPara.getLocIntervalSwh()), -1);
        } else {
            mWearerSets.add(new WearerPara(imei, "locSwh", String.valueOf(wearerPara.getLocIntervalSwh()), -1));
        }
        if (isWearerSetExist(imei, "locInterval")) {
            setWearerParaStatus(imei, "locInterval", String.valueOf(wearerPara.getLocIntervalValue()), -1);
        } else {
            mWearerSets.add(new WearerPara(imei, "locInterval", String.valueOf(wearerPara.getLocIntervalValue()), -1));
        }
        if (isWearerSetExist(imei, "cillSwh")) {
            setWearerParaStatus(imei, "cillSwh", String.valueOf(wearerPara.getCillSwh()), -1);
        } else {
            mWearerSets.add(new WearerPara(imei, "cillSwh", String.valueOf(wearerPara.getCillSwh()), -1));
        }
        if (isWearerSetExist(imei, "cillLevel")) {
            setWearerParaStatus(imei, "cillLevel", String.valueOf(wearerPara.getCillLevel()), -1);
        } else {
            mWearerSets.add(new WearerPara(imei, "cillLevel", String.valueOf(wearerPara.getCillLevel()), -1));
        }
        if (isWearerSetExist(imei, "beltSwh")) {
            // Order matters: getWearerParaEnable reads the stored flag before setWearerParaStatus
            // overwrites it.
            int enabled = wearerPara.getBeltValue();
            // enabled becomes -1 only when switch and belt value are both 1 and the stored flag is
            // 1 or -1, otherwise it takes the belt value. Example: switch 1, belt 1, stored 0
            // gives enabled 1.
            enabled = (wearerPara.getBeltSwh() == 1) && wearerPara.getBeltValue() == 1 && ((getWearerParaEnable(imei, "beltSwh") == 1) || (getWearerParaEnable(imei, "beltSwh") == -1)) ? -1 : enabled;
            setWearerParaStatus(imei, "beltSwh", String.valueOf(wearerPara.getBeltSwh()), enabled);
        } else {
            // New entries take the belt value as enabled without the adjustment above.
            mWearerSets.add(new WearerPara(imei, "beltSwh", String.valueOf(wearerPara.getBeltSwh()), wearerPara.getBeltValue()));
        }
        if (isWearerSetExist(imei, "smslocSwh")) {
            // For the string keys an empty response value leaves an existing entry unchanged,
            // while a missing entry is created with the default "0", or "2" for ringMode.
            if (!TextUtils.isEmpty(wearerPara.sms_location))
                setWearerParaStatus(imei, "smslocSwh", wearerPara.sms_location, -1);
        } else {
            if (!TextUtils.isEmpty(wearerPara.sms_location))
                mWearerSets.add(new WearerPara(imei, "smslocSwh", wearerPara.sms_location, -1));
            else
                mWearerSets.add(new WearerPara(imei, "smslocSwh", "0", -1));
        }
        if (isWearerSetExist(imei, "ringMode")) {
            if (!TextUtils.isEmpty(wearerPara.ring_mode))
                setWearerParaStatus(imei, "ringMode", wearerPara.ring_mode, -1);
        } else {
            if (!TextUtils.isEmpty(wearerPara.ring_mode))
                mWearerSets.add(new WearerPara(imei, "ringMode", wearerPara.ring_mode, -1));
            else
                mWearerSets.add(new WearerPara(imei, "ringMode", "2", -1));
        }
        if (isWearerSetExist(imei, "connectMode")) {
            if (!TextUtils.isEmpty(wearerPara.connect_mode))
                setWearerParaStatus(imei, "connectMode", wearerPara.connect_mode, -1);
        } else {
            if (!TextUtils.isEmpty(wearerPara.connect_mode))
                mWearerSets.add(new WearerPara(imei, "connectMode", wearerPara.connect_mode, -1));
            else
                mWearerSets.add(new WearerPara(imei, "connectMode", "0", -1));
        }
        if (isWearerSetExist(imei, "autoAnswer")) {
            if (!TextUtils.isEmpty(wearerPara.auto_type))
                setWearerParaStatus(imei, "autoAnswer", wearerPara.auto_type, -1);
        } else {
            if (!TextUtils.isEmpty(wearerPara.auto_type))
                mWearerSets.add(new WearerPara(imei, "autoAnswer", wearerPara.auto_type, -1));
            else
                mWearerSets.add(new WearerPara(imei, "autoAnswer", "0", -1));
        }

        if (isWearerSetExist(imei, "whiteList")) {
            // -1 marks the field as absent, so no update or entry is made.
            if (wearerPara.enable_fn_wl != -1)
                setWearerParaStatus(imei, "whiteList", String.valueOf(wearerPara.enable_fn_wl), -1);
        } else {
            if (wearerPara.enable_fn_wl != -1) {
                // New entries store "1" only for 1 and "0" for any other value, whereas an
                // existing entry receives the raw number. Example: 2 is stored as "0" when new but
                // as "2" on update.
                if (wearerPara.enable_fn_wl == 1)
                    mWearerSets.add(new WearerPara(imei, "whiteList", String.valueOf(wearerPara.enable_fn_wl), -1));
                else
                    mWearerSets.add(new WearerPara(imei, "whiteList", "0", -1));
            }

        }

        if (isWearerSetExist(imei, "timeMode")) {

            // As with whiteList, -1 means absent, and no default entry is created for timeMode.
            if (wearerPara.hourTime24 != -1) {
                setWearerParaStatus(imei, "timeMode", String.valueOf(wearerPara.hourTime24), -1);
            }
        } else {

            if (wearerPara.hourTime24 != -1) {
                mWearerSets.add(new WearerPara(imei, "timeMode", String.valueOf(wearerPara.hourTime24), -1));
            }

        }

    }

    public void setWearerSets(String imei, List<WearerPara> wearerParas) {
        // For each incoming setting, an existing imei and key pair is overwritten through
        // saveWearerSets; otherwise a new entry with this imei is appended. A null or empty cache
        // is replaced by a new list first.
        if (wearerParas != null && wearerParas.size() > 0) {
            for (WearerPara wp : wearerParas) {
                // Entries added earlier in this loop count as existing, so a repeated key in the
                // input overwrites the first copy.
                if (isExistWearerSets(imei, wp.key)) {
                    saveWearerSets(imei, wp);
                } else {
                    if (mWearerSets != null && mWearerSets.size() > 0) {
                        mWearerSets.add(new WearerPara(imei, wp.key, wp.value, wp.enabled));
                    } else {
                        mWearerSets = new ArrayList<WearerPara>();
                        mWearerSets.add(new WearerPara(imei, wp.key, wp.value, wp.enabled));
                    }
                }
            }
        }
    }

    public void setWearers(List<Wearer> mWearers) {
        // Replaces rather than merges: a non-empty cache keeps its list object but takes the
        // incoming contents; otherwise the incoming list object is stored directly. Null input
        // changes nothing.
        if (mWearers != null) {
            if (this.mWearers != null && this.mWearers.size() > 0) {
                List<String> execuids = new ArrayList<String>();
                for (Wearer mWearer : this.mWearers) {
                    execuids.add(mWearer.imei);
                }
                this.mWearers.clear();
                this.mWearers.addAll(mWearers);

            } else {
                this.mWearers = mWearers;
            }

        }
    }
}
