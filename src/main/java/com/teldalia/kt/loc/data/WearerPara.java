/*
 * Holds one watch setting or one watch event and can be passed between Android components as a
 * Parcelable. The setting constructors fill key, value, enabled and optionally imei, and the event
 * constructor fills imei, event, value and time. The fields a constructor leaves alone stay null,
 * or -1 for enabled. writeToParcel and the Parcel constructor must keep the same field order,
 * because a Parcel is read back by position.
 */
package com.teldalia.kt.loc.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One watch setting (key, value, enabled) or one watch event (event, value, time), per imei.
 * enabled is -1 when the setting has no on/off state.
 */
public class WearerPara implements Parcelable {
    public String imei;
    public String key;
    public String value;
    /**
     * The event constructor never sets this field, so events keep -1.
     */
    public int enabled = -1;
    public String event;
    public String time;

    public WearerPara(String key, String value, int enabled) {
        this.key = key;
        this.value = value;
        this.enabled = enabled;
    }

    public WearerPara(String imei, String key, String value, int enabled) {
        this.imei = imei;
        this.key = key;
        this.value = value;
        this.enabled = enabled;
    }

    public WearerPara(String imei, String event, String value, String time) {
        this.imei = imei;
        this.event = event;
        this.value = value;
        this.time = time;
    }

    /**
     * Reads in exactly the order writeToParcel writes: imei, key, value, enabled, event, time.
     * Reordering one side without the other shifts every later field.
     */
    protected WearerPara(Parcel in) {
        imei = in.readString();
        key = in.readString();
        value = in.readString();
        enabled = in.readInt();
        event = in.readString();
        time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imei);
        dest.writeString(key);
        dest.writeString(value);
        dest.writeInt(enabled);
        dest.writeString(event);
        dest.writeString(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: Android calls createFromParcel to rebuild an object and newArray to
     * make typed arrays.
     */
    public static final Creator<WearerPara> CREATOR = new Creator<WearerPara>() {
        @Override
        public WearerPara createFromParcel(Parcel in) {
            return new WearerPara(in);
        }

        @Override
        public WearerPara[] newArray(int size) {
            return new WearerPara[size];
        }
    };
}
