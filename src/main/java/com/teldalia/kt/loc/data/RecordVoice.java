/*
 * Collects a message that arrives in numbered chunks into a fixed-size array and reports which
 * chunks are still missing. It then joins the chunks either into a file or into a parsed location
 * payload. Chunks are stored with setByte, and getNeed lists the gaps. saveFile and getPosition
 * both join whatever is present, so calling them early gives the bytes with missing chunks
 * skipped, not zero-filled.
 */
package com.teldalia.kt.loc.data;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A voice, picture or location message in transit over the long socket, held as numbered chunks.
 * type is the message kind: DF voice, HJ call-in voice, DI picture, EI emotion, PO location/text.
 */
public class RecordVoice {
    /**
     * One slot per chunk index, and a null slot means not yet received, which getNeed and join
     * both rely on; the length is fixed at construction.
     */
    private final byte[][] chunks;
    private String target;
    private long recordTime;
    private int fileLength;
    private String type;
    private long sendTime;
    /**
     * Replaced with a new object on each getPosition call.
     */
    public PositionMsg mPositionMsg;

    public static class PositionMsg {
        public String address;
        public String lat;
        public String lon;
        public String content;
        public int txtType;
    }

    /**
     * count sets the number of chunk slots for good, and a negative count throws
     * NegativeArraySizeException.
     */
    public RecordVoice(int count) {
        chunks = new byte[count][];
    }

    public int getAllCount() {
        return chunks.length;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside 0..count-1, unlike setByte, which
     * ignores such indexes.
     */
    public byte[] getByte(int index) {
        return chunks[index];
    }

    /**
     * Out-of-range indexes are dropped silently, and passing null clears a slot so getNeed lists
     * it again.
     */
    public void setByte(int index, byte[] data) {
        if (index >= 0 && index < chunks.length) {
            chunks[index] = data;
        }
    }

    /**
     * Fills slots from 0 in list order and stops at whichever is shorter, so extra list items are
     * dropped and slots past the list keep their old content.
     */
    public void setByte(List<byte[]> list) {
        for (int i = 0; i < list.size() && i < chunks.length; i++) {
            chunks[i] = list.get(i);
        }
    }

    /**
     * Indexes of the chunks not yet received, joined by "-"; "" when all are in.
     */
    public String getNeed() {
        StringBuilder sb = new StringBuilder();
        // Example: with 5 slots and slots 1 and 3 still null the result is "1-3"; the dash is
        // added only before the second and later indexes.
        for (int i = 0; i < chunks.length; i++) {
            if (chunks[i] == null) {
                if (sb.length() > 0) {
                    sb.append('-');
                }
                sb.append(i);
            }
        }
        return sb.toString();
    }

    /**
     * Sums the lengths of the present chunks first so the buffer is exact, then copies them in
     * index order; chunks of 3 and 2 bytes with a gap between give 5 bytes.
     */
    private byte[] join() {
        int len = 0;
        for (byte[] c : chunks) {
            if (c != null) len += c.length;
        }
        byte[] all = new byte[len];
        int pos = 0;
        for (byte[] c : chunks) {
            if (c != null) {
                System.arraycopy(c, 0, all, pos, c.length);
                pos += c.length;
            }
        }
        return all;
    }

    /**
     * Writes the chunks in order to file, creating its folder.
     */
    public void saveFile(File file) {
        // A null file is ignored, and the mkdirs result is not checked, so a folder that cannot be
        // made surfaces as an IOException on open that is only printed.
        if (file == null) return;
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(join());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even after a failed write; an error while closing is dropped.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Reads the location payload (ChatBean.getLocInfoBytes) into mPositionMsg.
     */
    public PositionMsg getPosition() {
        // On any parse failure the returned object keeps null strings and txtType 0.
        mPositionMsg = new PositionMsg();
        try {
            // The joined bytes are decoded as UTF-8 JSON, and a missing key yields null, or 0 for
            // type, instead of an exception.
            JSONObject obj = new JSONObject(new String(join(), StandardCharsets.UTF_8));
            mPositionMsg.address = obj.optString("address", null);
            mPositionMsg.lat = obj.optString("lat", null);
            mPositionMsg.lon = obj.optString("lon", null);
            mPositionMsg.content = obj.optString("content", null);
            mPositionMsg.txtType = obj.optInt("type", 0);
        } catch (Exception e) {
        }
        return mPositionMsg;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
