package com.teldalia.kt.loc.data;

/**
 * A contact of a watch (family number list): no is its place in the list, picId the relation
 * picture (-1 none), familyMobile the short number, avatar an uploaded photo, source where it
 * was added (1 phone app, 3 from the watch).
 */
public class NewFamilyNumData {
    public int no;
    public String mobile;
    public String familyMobile;
    public String name;
    public String avatar;
    public int picId = -1;
    public int source;

    public NewFamilyNumData(int no, String mobile, int picId, String name) {
        this.no = no;
        this.mobile = mobile;
        this.picId = picId;
        this.name = name;
    }

    public NewFamilyNumData(int no, String mobile, String familyMobile, String name, String avatar, int source) {
        this.no = no;
        this.mobile = mobile;
        this.familyMobile = familyMobile;
        this.name = name;
        this.avatar = avatar;
        this.source = source;
    }
}
