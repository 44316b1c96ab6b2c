// Stand-in for the push SDK's Packet (not served): one frame of the push connection: 'M', version, type, a
// 4-byte length, then the UTF-8 data (JSON).
package com.alipay.pushsdk.push.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Packet {
    public static final int TYPE_REGISTER = 0;
    public static final int TYPE_REGISTERED = 1;
    public static final int TYPE_MESSAGE = 2;
    public static final int TYPE_ACK = 3;
    public static final int TYPE_HEARTBEAT = 4;

    private int type;
    private int version;
    private String data = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data == null ? "" : data;
    }

    /** Bytes of the frame on the wire. */
    public int getLength() {
        return 7 + data.getBytes(StandardCharsets.UTF_8).length;
    }

    public void writeTo(DataOutputStream out) throws IOException {
        byte[] body = data.getBytes(StandardCharsets.UTF_8);
        out.writeByte('M');
        out.writeByte(version);
        out.writeByte(type);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    public static Packet readFrom(DataInputStream in) throws IOException {
        if (in.readByte() != 'M') {
            throw new IOException("not a push frame");
        }
        Packet packet = new Packet();
        packet.version = in.readByte();
        packet.type = in.readByte();
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        packet.data = new String(body, StandardCharsets.UTF_8);
        return packet;
    }
}
