/*
 * Frames every socket command as the three-byte CWT title, a four-byte little-endian body length,
 * then the body. decode reads one frame and may 3DES-decrypt it. It then splits the text on '&'
 * and hands the fields to the instance that SocketManager.PACKET_FACTORY maps to the first field.
 * encode does the reverse, encrypting the command and args unless the protocol version or the
 * command exempts them. Subclasses override encodeArgs for outgoing fields, a decodeArgs form for
 * incoming ones, and respond for what happens once a packet is decoded.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SCHK;
import com.teldalia.kt.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public abstract class Packet
{

    public static final String     TITLE     = "CWT";

    public static final String     TAG       = "PACKET";

    /**
     * Shared empty payload used when none is given; encode also substitutes it for a null payload.
     */
    public static final byte[]     NULL_BUF  = new byte[0];

    public static final byte[]     SEP       = new byte[] { '&' };

    /**
     * Only the constructors that take an id set this; the String-only constructors leave it 0.
     */
    public long                    id;
    public String                  cmd;
    /**
     * Binary part that follows the text fields, such as audio or image bytes. encode always writes
     * it unencrypted after the args.
     */
    public byte[]                  payload;
    public String                  status;
    public String                  mResponse;

    public static String           memberID;

    public Packet(String cmd)
    {
        this(cmd, NULL_BUF);
    }

    public Packet(int id, String cmd)
    {
        this(id, cmd, NULL_BUF);
    }

    public Packet(int id, String cmd, byte[] payload)
    {
        if (null == cmd)
            throw new NullPointerException(
                    "cmd can not be null");
        this.id = id;
        this.cmd = cmd;
        this.payload = payload;
    }

    public Packet(String cmd, byte[] payload)
    {
        if (null == cmd)
            throw new NullPointerException(
                    "cmd can not be null");
        this.cmd = cmd;
        this.payload = payload;
    }

    /**
     * Inflates a whole GZIP buffer in 1 KB steps and decodes the result with the platform default
     * charset; a corrupt or truncated buffer surfaces as IOException.
     */
    public static String unGZip(byte[] data) throws IOException {
        ByteArrayInputStream bais = null;
        GZIPInputStream is = null;
        byte[] dataBytes = null;
        ByteArrayOutputStream baos = null;
        String results = "";

        bais = new ByteArrayInputStream(data);
        is = new GZIPInputStream(bais);
        byte[] byteData = new byte[1024];

        baos = new ByteArrayOutputStream();
        int len = 0;
        while ((len = is.read(byteData, 0, byteData.length)) != -1)
            baos.write(byteData, 0, len);
        dataBytes = baos.toByteArray();
        results = new String(dataBytes, 0, dataBytes.length);
        baos.flush();
        baos.close();
        is.close();
        bais.close();
        return results;
    }

    /**
     * Reads exactly one frame. It returns SocketManager.NULL_PACKET for an empty body or an
     * unknown command, and throws IOException for a negative length or for end of stream before
     * the header or body is complete.
     */
    public static final Packet decode(InputStream inputStream) throws IOException
    {
        if (inputStream == null)
            throw new NullPointerException(
                    "InputStream can not be null");

        boolean isExceed = false;
        byte[] headBuF = new byte[7];// 命令头长度为7
        int headNum = 0;

        // 读取命令头
        int i = 0;
        try
        {
            i = inputStream.read();
        } catch (Exception e)
        {
            e.printStackTrace();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        // Header bytes are collected until six are stored. If the stream ends first, isExceed
        // stays false and the check below throws.
        while (-1 != i) {
            if (headNum == headBuF.length - 1)
            {
                isExceed = true;
                break;
            }
            headBuF[headNum++] = (byte) i;
            try
            {
                i = inputStream.read();
            } catch (Exception e)
            {
                e.printStackTrace();
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }
        }
        // 命令头未读完整时抛出异常
        if (!isExceed) {
            throw new IOException("header too long or reset by peer, length="
                    + headNum);
        }
        // 读取后续长度
        byte temp = headBuF[3];
        byte temp1 = headBuF[4];
        byte temp2 = headBuF[5];
        byte temp3 = headBuF[6];
        // The length is assembled low byte first, the same order as the int0..int3 writes in
        // encode; for example 0x2C, 0x01, 0, 0 gives 300.
        int dataSize = getCount(temp, temp1, temp2, temp3);
        // A set top bit in the last length byte makes the shifted int negative, so the length is
        // rejected before any buffer is sized from it.
        if (dataSize < 0) {
            throw new IOException("invalid data length=" + dataSize);
        }

        String dataHead = new String(headBuF, 0, headNum);
        Log.v(TAG, "收到命令头" + dataHead);
        Log.v(TAG, "命令的长度：" + dataSize);

        Packet packet = null;

        // 读取剩余数据
        if (dataSize != 0)
        {
            ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int readBytes = 0;
            // Each read is capped at the bytes still owed to this frame, so the next frame on the
            // stream stays unread. An early end of stream aborts with the count read so far.
            while (readBytes < dataSize)
            {
                int rd = inputStream.read(chunk, 0, Math.min(chunk.length, dataSize - readBytes));
                if (-1 == rd)
                    throw new IOException("stream ended, read=" + readBytes + ", length=" + dataSize);
                dataOut.write(chunk, 0, rd);
                readBytes += rd;
            }
            byte[] data = dataOut.toByteArray();
            // Outside protocol 1.0.2 the body is decrypted with the current 3DES key; if
            // decryption returns null, the raw bytes are parsed as they are.
            if (!Utils.PROTOCAL_VERSION.equals("1.0.2")) {// 协议版本不是1.0.2时
                // 3DES解密
                byte[] outBytes = SCHK.getDesCode(data, Utils.get3DesCode());
                if (outBytes != null) {
                    data = outBytes;
                }
            }
            // 处理命令
            String dataStr = new String(data, 0, data.length);
            String[] args = dataStr.split("[&]");
            Log.v(TAG, "收到命令的文本：" + dataStr);
            // 处理实际命令
            packet = SocketManager.PACKET_FACTORY.get(args[0]);
            if (packet != null)
            {
                packet.cmd = args[0];
                packet.decodeArgs(args, 1, args.length);
                if (packet.cmd.equals("SAU"))// 发送音频命令,需要特殊处理
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append(args[0]).append(args[1]).append(args[2]);
                    // Audio bytes can contain '&', so the payload is cut from the raw body rather
                    // than taken from the split fields, skipping three fields plus three
                    // separators. For "SAU&12&ab&" followed by audio, "SAU12ab" is 7 characters,
                    // so the payload starts at byte 10.
                    int len = sb.toString().length() + 3;
                    byte[] payload = new byte[data.length - len];
                    System.arraycopy(data, len, payload, 0, payload.length);
                    packet.payload = payload;
                }
                else if (packet.cmd.equals("R_G_WEARER_AVATAR") || packet.cmd.equals("R_CHECK_INSURANCE_INFO") ||
                        packet.cmd.equals("R_GET_ALL_EMOTICON"))// 获取宝贝头像命令,需要特殊处理
                {
                    // For these replies, binary data follows only on status "0", after four fields
                    // and four separators. It is copied only when the body is longer than that
                    // prefix.
                    if ("0".equals(args[1])) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(args[0]).append(args[1]).append(args[2]).append(args[3]);
                        int len = sb.toString().length() + 4;
                        if (data.length > len) {
                            byte[] payload = new byte[data.length - len];
                            System.arraycopy(data, len, payload, 0, payload.length);
                            packet.payload = payload;
                        }
                    }
                }
                else
                {
                    packet.payload = new byte[0];
                }
            }
            else
            {
                packet = SocketManager.NULL_PACKET;
                Log.v("tag", args[0] + ",命令不存在，不处理此命令...");
            }
        }
        else
        {
            packet = SocketManager.NULL_PACKET;
        }

        return packet;
    }

    /**
     * Synchronizing on the stream keeps the header, length and body of concurrent senders from
     * interleaving. A null stream is logged and nothing is written. An empty 3DES key on the
     * encrypted path throws InterruptedException.
     */
    public final void encode(OutputStream outputStream) throws IOException, InterruptedException
    {

        if (outputStream == null)
        {
            Log.e(TAG, outputStream == null ? "true" : "false");
            return;
        }

        synchronized (outputStream)
        {

            // 命令头1-3
            outputStream.write(TITLE.getBytes());

            String args = encodeArgs();
            Log.e(TAG, "args==>" + args + "cmd==>" + cmd + "payload==>" + payload);
            if (payload == null)
                payload = NULL_BUF;
            int dataSize = 0;
            byte[] outBytes = null;
            // dataSize must equal the bytes written after the length field. In 1.0.2 and for REQ
            // the command is written as plain text and counted by its length. The other paths fold
            // the command into outBytes and write four marker bytes instead, hence the added 4.
            if (Utils.PROTOCAL_VERSION.equals("1.0.2")) {// 协议版本为1.0.2时
                outBytes = args.getBytes();
                dataSize = cmd.length() + outBytes.length + payload.length;
            } else {
                if (!TextUtils.isEmpty(cmd)) {
                    if ("REQ".equals(cmd)) {
                        outBytes = args.getBytes();
                        dataSize = cmd.length() + outBytes.length + payload.length;
                    } else if (("SAU").equals(cmd) || ("C_WEARER_AVATAR").equals(cmd)) {// 不加密直接发送命令
                        StringBuffer temp = new StringBuffer();
                        temp.append(cmd);
                        temp.append(args);
                        outBytes = temp.toString().getBytes();
                        dataSize = outBytes.length + 4 + payload.length;
                    } else {
                        // 加密
                        String code = Utils.get3DesCode();
                        if (TextUtils.isEmpty(code)) {
                            throw new InterruptedException();
                        }
                        StringBuffer temp = new StringBuffer();
                        temp.append(cmd);
                        temp.append(args);
                        String endCode = temp.toString();
                        byte[] tempBs = SCHK.getEncString(endCode, code);
                        outBytes = tempBs;
                        // Example: RESET_TRACKER with imei 123 encrypts "RESET_TRACKER&9058&123";
                        // with a 32-byte ciphertext and no payload, dataSize is 36.
                        dataSize = tempBs.length + 4 + payload.length;
                    }
                }
            }
            // 数据长度1-4
            outputStream.write(int0(dataSize));
            outputStream.write(int1(dataSize));
            outputStream.write(int2(dataSize));
            outputStream.write(int3(dataSize));

            if (Utils.PROTOCAL_VERSION.equals("1.0.2")) {// 协议版本为1.0.2时
                if (!"".equals(cmd)) {
                    outputStream.write(cmd.getBytes());
                }
            } else {
                if (!TextUtils.isEmpty(cmd)) {
                    // The marker block is the flag byte from getDesFlagByte followed by three
                    // extension bytes, which getExtraBype currently returns as zero.
                    if ("REQ".equals(cmd)) {
                        outputStream.write(cmd.getBytes());
                    } else {
                        // 加密标志字节
                        outputStream.write(getDesFlagByte());
                        // 写扩展字节1-3
                        outputStream.write(getExtraBype());
                        outputStream.write(getExtraBype());
                        outputStream.write(getExtraBype());
                    }
                }
            }
            Log.v(TAG, "发送的命令：" + TITLE
                    + int0(dataSize)
                    + int1(dataSize)
                    + int2(dataSize)
                    + int3(dataSize)
                    + cmd
                    + args.toString()
                    + (payload.length == 0 ? "" : payload.length + "个语音字节"));
            // 命令参数
            if (args != null && !"".equals(args))
            {
                outputStream.write(outBytes);
            }
            if (payload.length > 0)
            {
                outputStream.write(payload);
            }
        }

        outputStream.flush();
    }

    public boolean getContentFlag() {
        if (payload != null) {
            if (payload.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Encryption is off for every command under protocol 1.0.2, and otherwise for SAU and
     * C_WEARER_AVATAR, matching the plain paths in encode.
     */
    public boolean getDesFlag() {
        if (Utils.PROTOCAL_VERSION.equals("1.0.2")) {// 协议版本为1.0.2时不加密
            return false;
        }
        if (cmd.equals("SAU") || cmd.equals("C_WEARER_AVATAR")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Bit 0x80 marks an encrypted text part and bit 0x40 a binary payload, so an encrypted command
     * with an image payload gives 0xC0.
     */
    public byte getDesFlagByte() {
        if (getDesFlag() && getContentFlag()) {
            return (byte) 0xC0;
        } else if (getDesFlag() && !getContentFlag()) {
            return (byte) 0x80;
        } else if (!getDesFlag() && getContentFlag()) {
            return (byte) 0x40;
        }
        return (byte) 0x00;
    }

    // 如果有扩展字节，需要在下面添加
    public byte getExtraBype() {

        return (byte) 0x00;
    }

    protected String encodeArgs()
    {
        return "";
    }

    protected void decodeArgs(String data)
    {
    }

    /**
     * Joins the fields from index up to the exclusive end size with '&' and passes the text on;
     * fields R_S_OP, 0, 123 taken from index 1 give "0&123".
     */
    protected void decodeArgs(String[] data, int index, int size)
    {
        decodeArgs(TextUtils.join("&", java.util.Arrays.copyOfRange(data, index, size)));
    }

    /**
     * The subclasses here perform their own actions first and then return this null packet.
     */
    public Packet respond(SocketManager cmdWorker)
    {
        return SocketManager.NULL_PACKET;
    }

    protected abstract Packet dup();

    // 将有符号字节转换为0-255的无符号值
    public static int changNum(byte b) {
        // Maps a signed byte to 0..255: negative values get 256 added, so -1 becomes 255 and -128
        // becomes 128, while non-negative values pass through unchanged.
        int result = b % 256;
        if (b < 0) {
            if (result >= -128) {
                result = 256 + result;
            }
        } else {
            if (result > 127) {
                result = result - 256;
            }
        }
        return result;
    }

    /**
     * First byte high: 0x01, 0x2C gives 300.
     */
    public static int getCount(byte b1, byte b2) {
        int count = 0;
        count |= (changNum(b1)) << 8;
        count += (changNum(b2));
        return count;
    }

    /**
     * First byte low, the order in which decode reads the frame length.
     */
    public static int getCount(byte b1, byte b2, byte b3, byte b4) {
        return (changNum(b4)) << 24 | (changNum(b3) << 16) | (changNum(b2) << 8) | changNum(b1);
    }

    public static byte int0(int intValue)
    {
        return (byte) intValue;
    }

    public static byte int1(int intValue)
    {
        return (byte) (intValue >> 8);
    }

    public static byte int2(int intValue)
    {
        return (byte) (intValue >> 16);
    }

    public static byte int3(int intValue)
    {
        return (byte) (intValue >> 24);
    }

}
