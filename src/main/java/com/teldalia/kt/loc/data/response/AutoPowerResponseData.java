/*
 * Carries one IMEI's automatic power on/off schedule: the enable flag, the week string, and the
 * boot and shutdown times. The setter names differ from the fields they fill: setStartTime fills
 * bootTime, setStopTime fills shutdownTime, and setWeekTime fills week.
 */
package com.teldalia.kt.loc.data.response;

public class AutoPowerResponseData extends JSONResponseData {
    public int enable;
    public String week;
    public String bootTime;      //开机时间
    public String shutdownTime;  //关机时间
    public String imei;

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setStartTime(String bootTime) {
        this.bootTime = bootTime;
    }

    public void setStopTime(String shutdownTime) {
        this.shutdownTime = shutdownTime;
    }

    public void setWeekTime(String week) {
        this.week = week;
    }
}
