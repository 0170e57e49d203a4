package com.teldalia.kt.loc.data;

import android.content.Context;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One voice-chat message as the lovearound_voice table keeps it.
 * sourceSend: 1 sent by this phone, 0 received. fileType: 0 voice, 1 emotion, 2 picture,
 * 5 location or text (contentType 0 location, 1 text). recordeTime is in milliseconds, time is
 * the message time in milliseconds. sendState: 0 sending, 1 failed, 2 sent. delAuto: 1 played
 * (auto delete), 2 deleted.
 */
public class ChatBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String imei;
    private String user;
    private int sourceSend;
    private long recordeTime;
    private long time;
    private int hasRead;
    private int fileType;
    private String sourceID;
    private int voiceType;
    private int sendState;
    private int delAuto;
    private String expressIndex;
    private String positionAddr;
    private String positionLat;
    private String positionLon;
    private String content;
    private int contentType;

    public boolean isPlay = true;
    public boolean isMultiDel;

    public ChatBean(int id, String imei, String user, int sourceSend, long recordeTime, long time, int hasRead, int fileType) {
        this.id = id;
        this.imei = imei;
        this.user = user;
        this.sourceSend = sourceSend;
        this.recordeTime = recordeTime;
        this.time = time;
        this.hasRead = hasRead;
        this.fileType = fileType;
    }

    /**
     * A received voice message: sourceID is the server's id of the audio.
     */
    public ChatBean(int id, String imei, String user, int sourceSend, long recordeTime, long time, int hasRead, String sourceID) {
        this(id, imei, user, sourceSend, recordeTime, time, hasRead, 0);
        this.sourceID = sourceID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImei() {
        return imei;
    }

    public String getUser() {
        return user;
    }

    public int getSourceSend() {
        return sourceSend;
    }

    public boolean getSourceSendBoolean() {
        return sourceSend == 1;
    }

    public long getRecordeTime() {
        return recordeTime;
    }

    public int getRecordeTimeInt() {
        return (int) recordeTime;
    }

    /**
     * Whole seconds of the recording, at least 1.
     */
    public int getRecordeTimeIntsss() {
        int seconds = (int) (recordeTime / 1000);
        return seconds < 1 ? 1 : seconds;
    }

    public String getRecordeTimeString() {
        return getRecordeTimeIntsss() + "\"";
    }

    public long getTime() {
        return time;
    }

    public String getTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getSourceID() {
        return sourceID;
    }

    public void setSourceID(String sourceID) {
        this.sourceID = sourceID;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getDelAuto() {
        return delAuto;
    }

    public void setDelAuto(int delAuto) {
        this.delAuto = delAuto;
    }

    public String getExpressIndex() {
        return expressIndex;
    }

    public void setExpressIndex(String expressIndex) {
        this.expressIndex = expressIndex;
    }

    public String getPositionAddr() {
        return positionAddr;
    }

    public void setPositionAddr(String positionAddr) {
        this.positionAddr = positionAddr;
    }

    public String getPositionLat() {
        return positionLat;
    }

    public void setPositionLat(String positionLat) {
        this.positionLat = positionLat;
    }

    public String getPositionLon() {
        return positionLon;
    }

    public void setPositionLon(String positionLon) {
        this.positionLon = positionLon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * The voice file of this message, named by its time under the user's folder.
     */
    public File getRecordeFile(Context context) {
        return Utils.getRecorderFile(user, String.valueOf(time));
    }

    /**
     * The picture file of this message, named by its time under the user's folder for imei.
     */
    public File getPicFile(String imei) {
        return Utils.getImageFilePath(user, String.valueOf(time), imei);
    }

    /**
     * The payload of a location or text message ("PO"): UTF-8 JSON with address, lat, lon,
     * content and type, as RecordVoice.getPosition reads it.
     */
    public byte[] getLocInfoBytes() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("address", positionAddr);
            obj.put("lat", positionLat);
            obj.put("lon", positionLon);
            obj.put("content", content);
            obj.put("type", contentType);
        } catch (JSONException e) {
        }
        return obj.toString().getBytes(StandardCharsets.UTF_8);
    }
}
