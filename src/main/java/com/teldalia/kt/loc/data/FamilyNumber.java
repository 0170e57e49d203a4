package com.teldalia.kt.loc.data;

/**
 * A family number of a watch; no counts from 1.
 */
public class FamilyNumber {
    public int no;
    public String mobile;

    public FamilyNumber(int no, String mobile) {
        this.no = no;
        this.mobile = mobile;
    }
}
