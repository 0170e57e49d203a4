/*
 * Holds a login response: the token and member ID, the account's wearers, each tracker's latest
 * data, settings, safe areas, location marks, the heartbeat interval, and product and version
 * strings. Its fields are all public and carry no logic. The nested MrStatus and FnStatus types
 * pair a user's ID and name with that user's quiet-time list and family-number list.
 */
package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.AlertArea;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.LocationMark;
import com.teldalia.kt.loc.data.QuietTime;
import com.teldalia.kt.loc.data.TrackerLeastData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.WearerPara;

import java.util.List;

/**
 * @description: 手表登录的响应类
 */
public class LoginResponseData extends JSONResponseData {
    public List<Wearer> wearers;
    public String token;  // 登录成功之后返回的token
    public String memberID;
    public MrStatus mrStatus; // 静音时间段
    public FnStatus fnStatus; // 亲情号
    /**
     * There is one TrackerLeastData entry per tracker, each holding that tracker's latest reported
     * values.
     */
    public List<TrackerLeastData> latestTrackerDatas;
    public List<WearerPara> sets;//设置
    public List<AlertArea> alertAreas; // 平安区域
    public List<LocationMark> locationMarks; // 要标记的各个位置列表
    public int beatPeriod; // 心跳间隔

    public String productId;        //产品机型编号
    public String bVer;             //蓝牙版本
    public String sVer;             //服务器推新版本
    public String fVer;             //固件升级(固件或者应用程序版本)
    public String imei;

    public String online;           // 设备在线状态
    public static class MrStatus {
        public String userId;
        public String userName;
        public List<QuietTime> mrs; // mrs列表，包含这个userID的所有mr
    }

    public static class FnStatus {
        public String userId;
        public String userName;
        public String imei;
        public String lut; // 最后更新时间
        public List<FamilyNumber> fns; // fns列表，包含这个userID的所有fn
    }
}
