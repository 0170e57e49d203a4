package com.teldalia.kt.loc.data;

/**
 * A notice (position message) of a member, as the lovearound_notice table keeps it.
 * operationTime is in seconds; unread is 0 until read.
 */
public class TrackerNoticeData {
    public int id;
    public String user;
    public String memberId;
    public String imei;
    public String functionName;
    public String title;
    public String content;
    public long operationTime;
    public double latitude;
    public double longitude;
    public int type;
    public int unread;

    /**
     * Time and coordinates come as the text the table stores; text that is not a number gives 0.
     */
    public TrackerNoticeData(int id, String user, String memberId, String functionName, String title, String content,
                             String operationTime, String latitude, String longitude, int type, int unread) {
        this.id = id;
        this.user = user;
        this.memberId = memberId;
        this.functionName = functionName;
        this.title = title;
        this.content = content;
        this.operationTime = (long) toDouble(operationTime);
        this.latitude = toDouble(latitude);
        this.longitude = toDouble(longitude);
        this.type = type;
        this.unread = unread;
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
