/*
 * Describes a person who wears a tracker: profile data, relationship to the account user, phone
 * numbers, IMEI, avatar fields, safe areas and version data. The constructors and the two
 * setWearer overloads overwrite the core profile fields in bulk. Fields outside their parameters,
 * such as areas, the avatar fields, member and versionData, keep whatever they held before.
 * isFunSupport looks up a function flag string for this wearer's IMEI in the LoveSdk singleton's
 * pendingStates map.
 */
package com.teldalia.kt.loc.data;

import com.teldalia.kt.loc.LoveSdk;

import java.util.List;

public class Wearer {

    public String id; // id
    public String name; // 名字
    public int gender; // 性别
    public float height; // 身高
    public float weight; // 体重
    public String dob; // 生日
    public int markPicID; // 小孩头像id
    /**
     * Both fields start at 8 until a constructor or setWearer with explicit values replaces them.
     */
    public int relationship = 8; // 关系
    public int relationshipPic = 8; // 关系图片ID
    public String mobile; // 手机
    public String userMobile; // 账号
    public String imei; // imei
    public String relationshipName; // 与用户关系名称
    public String productId; // 产品ID
    public int isAdmin = 0;
    public String avatarFn = "";
    public String avatarLut;
    public String wearerId;
    public String wearPicID;
    public String ProdID;
    public String imageServer = "";
    public List<Areas> areas; //平安区域列表
    public VersionData versionData;


    /**
     * Groups version information. versionServer starts as "2".
     */
    public static class VersionData {
        public String versionServer = "2";
        public String funcEnable;
        public String productId;
    }

    public String prevUserMobile;
    public String createdTime; // 创建时间
    public Member member;

    public Wearer() {
    }

    /**
     * Unlike the other constructor, this one also takes prevUserMobile and createdTime. Its
     * parameter order differs, with mobile, userMobile and imei coming after markPicID and the
     * relationship fields.
     */
    public Wearer(String id, String name, int gender, float height, float weight, String dob, String prevUserMobile, String createdTime, int markPicID, int relationship, int relationshipPic, String mobile, String userMobile, String imei, String relationshipName) {
        this.id = id;
        this.name = name;
        this.gender = gender;
        this.height = height;
        this.weight = weight;
        this.dob = dob;
        this.prevUserMobile = prevUserMobile;
        this.createdTime = createdTime;
        this.markPicID = markPicID;
        this.relationship = relationship;
        this.relationshipPic = relationshipPic;
        this.mobile = mobile;
        this.userMobile = userMobile;
        this.imei = imei;
        this.relationshipName = relationshipName;
    }

    public Wearer(String id, String name, int gender, float height, float weight, String dob, String mobile, String userMobile, String imei, int markPicID, int relationship, int relationshipPic, String relationshipName) {
        this.id = id;
        this.name = name;
        this.gender = gender;
        this.height = height;
        this.weight = weight;
        this.dob = dob;
        this.markPicID = markPicID;
        this.relationship = relationship;
        this.relationshipPic = relationshipPic;
        this.mobile = mobile;
        this.userMobile = userMobile;
        this.imei = imei;
        this.relationshipName = relationshipName;
    }

    /**
     * Returns the id field, not the separate wearerId field.
     */
    public String getWearerId(){
        return id;
    }

    public String getWearerName(){
        return name;
    }

    public static class Member {
        public String id;
    }

    // 功能开关串：每一位对应一个功能，支持为1，反之为0
    public boolean isFunSupport(int fun_id) {
        // A missing or empty entry for this imei means every function ID is reported as
        // unsupported.
        String status = LoveSdk.getLoveSdk().pendingStates.get(imei);
        if(status == null || status.length() <= 0){
            return false;
        }
        char[] fns = status.toCharArray();
        if (fns == null || fns.length <= 0) return false;
        // IDs 101 to 105 map to string positions 0 to 4, and a function counts only when that
        // character is '1'. Each case checks the length first, so a short string reads as
        // unsupported rather than throwing. For example, "0110" gives true for 102 and 103, and
        // false for 105. Any other fun_id falls through to false.
        switch (fun_id) {
            case 101:
                if (fns.length > 0 && fns[0] == '1') {
                    return true;
                }
                break;
            case 102:
                if (fns.length > 1 && fns[1] == '1') {
                    return true;
                }
                break;
            case 103:
                if (fns.length > 2 && fns[2] == '1') {
                    return true;
                }
                break;
            case 104:
                if (fns.length > 3 && fns[3] == '1') {
                    return true;
                }
                break;
            case 105:
                if (fns.length > 4 && fns[4] == '1') {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * This overload leaves prevUserMobile unchanged. The overload below takes it as an extra
     * argument after userMobile. Neither one touches createdTime.
     */
    public void setWearer(String id, String name, int gender, float height, float weight, String dob, String mobile, String userMobile, String imei, int markPicID, int relationship, int relationshipPic, String relationshipName) {
        this.id = id;
        this.name = name;
        this.gender = gender;
        this.height = height;
        this.weight = weight;
        this.dob = dob;
        this.markPicID = markPicID;
        this.relationship = relationship;
        this.relationshipPic = relationshipPic;
        this.mobile = mobile;
        this.userMobile = userMobile;
        this.imei = imei;
        this.relationshipName = relationshipName;
    }

    public void setWearer(String id, String name, int gender, float height, float weight, String dob,
                          String mobile, String userMobile, String prevUserMobile, String imei, int markPicID, int relationship, int relationshipPic,
                          String relationshipName) {
        this.id = id;
        this.name = name;
        this.gender = gender;
        this.height = height;
        this.weight = weight;
        this.dob = dob;
        this.markPicID = markPicID;
        this.relationship = relationship;
        this.relationshipPic = relationshipPic;
        this.mobile = mobile;
        this.prevUserMobile = prevUserMobile;
        this.userMobile = userMobile;
        this.imei = imei;
        this.relationshipName = relationshipName;
    }
}
