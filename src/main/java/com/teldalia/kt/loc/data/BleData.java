package com.teldalia.kt.loc.data;

/**
 * Scan state of a watch's Bluetooth device: consecutive scans that found it and that missed it.
 */
public class BleData {
    public String mBleName;
    public int connCount;
    public int missCount;

    public BleData(String mBleName, int connCount, int missCount) {
        this.mBleName = mBleName;
        this.connCount = connCount;
        this.missCount = missCount;
    }
}
