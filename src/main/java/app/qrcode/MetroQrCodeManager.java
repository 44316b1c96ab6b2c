/*
 * Keeps one 84-byte metro QR code in static state and keeps it valid for local refresh and for the
 * Bluetooth exchange with a gate. init or loadFromInfo fills buffer and processKey. Each change
 * then goes through checkValidity, which checks the time window and the refresh counter, and then
 * recomputeAuthCode, which re-signs bytes 0-80 into bytes 80-84. verifyBluetoothConnect answers a
 * 0x33 command with a 0x34 packet, and verifyAndRespond31 checks a 0x31 packet and returns a 0x32
 * reply. Both use the parseLength/buildCommand length-prefix framing. All methods share the same
 * static buffer, so calls must not overlap.
 */
package app.qrcode;

import transit.metro.stations.ProtocolConstants;
import transit.metro.stations.HexUtils;
import transit.metro.stations.CryptoUtils;
import metro.qrcode.sdk.log.Logger;
import metro.qrcode.core.model.EventMessage;
import metro.qrcode.sdk.exception.QrCodeException;
import metro.qrcode.sdk.exception.QrCodeErrorType;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class MetroQrCodeManager {

    // 密钥缓存
    public static byte[] processKey;
    /**
     * Base used by every Integer.parseInt of a hex field taken from buffer or from a packet.
     */
    public static int radix = 16;
    /**
     * Used only when loadFromInfo finds buffer null. Byte layout: 0 OS, 1-7 MAC, 7-17 token, 53-57
     * process MAC, 57-59 refresh counter, 68-72 expiry, 72-80 diversify factor, 80-84 auth code.
     */
    public static int bufferSize = 84;
    /**
     * Holds the whole code image. Every accessor dereferences it, so it must be set by init or
     * loadFromInfo first.
     */
    public static byte[] buffer;// 已知二维码的完整数据
    /**
     * Set only after the validity check and the MAC step succeed. refreshCode then allows offline
     * refresh without an EventMessage.
     */
    public static boolean initialized;// 标识是否完成过初始化
    // 刷新时间(秒)
    public static int refreshSeconds = 30;
    /**
     * Cap on the two-byte counter at 57-58. checkValidity throws once the stored count reaches
     * this value.
     */
    public static int maxRefreshCount = 60000;

    /**
     * The hex strings replace buffer and processKey before validation. A QrCodeException from
     * checkValidity therefore leaves the new data in place with initialized unchanged. The counter
     * is not incremented here.
     */
    public static void init(String qrcode, String mPassKey, int refreshTime) {
        Logger.debug("MetroQrCodeOperator84", "过程密钥:******");
        buffer = HexUtils.hexToBytes(qrcode);
        processKey = HexUtils.hexToBytes(mPassKey);
        refreshSeconds = refreshTime;
        checkValidity(false, false);
        recomputeAuthCode();
        initialized = true;
    }

    /**
     * A null info with no prior initialization throws. A null info after initialization re-checks
     * the window without advancing the counter. A non-null info reloads every field. Either path
     * ends by re-signing and returning the uppercase-hex image.
     */
    public static String refreshCode(EventMessage info) {
        if (!initialized && (info == null)) {
            Logger.error("MetroQrCodeOperator84", "当前二维码未完成过初始化 无法本地刷新 ");
            throw new QrCodeException(QrCodeErrorType.QRCODE_REFERSH, "当前二维码缺少服务端信息 无法本地刷新");
        }

        if (info == null) {
            Logger.debug("MetroQrCodeOperator84", "本地离线刷新 ");
            checkValidity(false, false);
        } else {
            Logger.debug("MetroQrCodeOperator84", "在线数据填充 ");
            loadFromInfo(info);
        }
        recomputeAuthCode();
        return toHexString();
    }

    /**
     * Returns the current buffer, including the auth code from the last recomputeAuthCode call.
     */
    public static String toHexString() {
        return HexUtils.bytesToHex(buffer);
    }

    /**
     * Arrays.copyOfRange returns a new array, so the caller cannot change buffer through it.
     */
    public static byte[] getBluetoothMacBytes() {
        return Arrays.copyOfRange(buffer, 1, 7);
    }

    // 解析当前二维码手机蓝牙MAC地址
    public static String getBluetoothMac() {
        byte[] blue7E = Arrays.copyOfRange(buffer, 1, 7);
        String blueMacHex = HexUtils.bytesToHex(blue7E);
        return blueMacHex;
    }

    /**
     * 更新本地二维码
     */
    public static void updateFromPacket(byte[] dataPackage) {
        // Packet bytes 16-55 (40 bytes) overwrite buffer 28-67, from the trade flag through the
        // reserved field. checkValidity(true, true) then adds one to the counter and applies the
        // write-back deadline. The counter changes the signed data, so the MAC must be recomputed
        // afterwards.
        byte[] qrFragment = Arrays.copyOfRange(dataPackage, 16, 56);
        writeBytes(28, qrFragment);    //应用信息区
        checkValidity(true, true);
        recomputeAuthCode();
    }

    // 校验31命令中的帧内容
    public static boolean isProcessValid(byte[] datapackage) {
        // Passes when the first two characters of the binary text that HexUtils gives for packet
        // byte 16 are "01". A result shorter than two characters throws
        // StringIndexOutOfBoundsException.
        String flagHex = HexUtils.bytesToBinary(Arrays.copyOfRange(datapackage, 16, 17));
        return flagHex.substring(0, 2).equals("01");
    }

    // 检查31命令和二维码中的MAC是否一致
    public static boolean isMacMismatch(byte[] datapackage) {
        // Compares the 7 packet bytes 47-53 with buffer bytes 59-65, the start of the reserved
        // area, as hex text.
        String macCommandHex = HexUtils.bytesToHex(Arrays.copyOfRange(datapackage, 47, 54));
        String macQrCodeHex = HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 59, 66));
        return !macCommandHex.equals(macQrCodeHex);
    }

    // 根据数据包里的V长度，计算数据包的总长度
    public static int parseLength(byte[] content) {
        // Reads the first two bytes as a big-endian length of the command byte plus the value,
        // then adds 2 for the length field itself. For example, 0x00 0x0C gives 12 + 2 = 14 total
        // bytes, which matches what buildCommand produces for an 11-byte value.
        String lengthHex = HexUtils.bytesToHex(new byte[]{content[0], content[1]});
        return Integer.parseInt(lengthHex, 16) + 2;
    }

    /**
     * Builds a readable dump of every field for debug logging. Timestamps are stored as seconds,
     * multiplied by 1000, and shifted back eight hours before formatting.
     */
    public static String buildAccountReport() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        String str = "";
        String macCommandHex = HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 1, 7));
        // 手机号: MAC地址的每一位减6
        for (int i = 0; i < macCommandHex.length() - 1; i++) {
            String digit = macCommandHex.substring(i, i + 1);
            int offset = Integer.parseInt(digit, 16) - 6;
            str += offset;
        }
        String reprot = "";
        reprot += "\n";
        reprot += "<账户区>\n";
        reprot += "手机操作系统：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 0, 1)) + "\n";
        reprot += "手机蓝牙MAC地址：";
        reprot += macCommandHex + "  ";
        reprot += "手机号：";
        reprot += str + "\n";
        reprot += "账户号码（TOKEN）：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 7, 17)) + "\n";
        reprot += "账户认证码：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 17, 21)) + "\n";
        reprot += "发卡方认证MAC：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 21, 25)) + "\n";
        reprot += "<应用信息区>\n";
        reprot += "当前车站位置：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 25, 27)) + "\n";
        reprot += "卡类型：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 27, 28)) + "\n";
        reprot += "交易标志：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 28, 29)) + "\n";
        reprot += "进站轨道交通终端编号：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 29, 33)) + "\n";
        reprot += "进站交易时间：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 33, 37));
        // Integer.parseInt throws NumberFormatException for a four-byte value of 0x80000000 or
        // more. The report then fails, because the value exceeds the int range.
        long inUtcMillis = Integer.parseInt(HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 33, 37)), 16);
        String inTime = format.format(new Date(inUtcMillis * 1000 - (8 * 60 * 60 * 1000)));
        reprot += " 时间：" + inTime + "\n";
        reprot += "出站轨道交通终端编号：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 37, 41)) + "\n";
        reprot += "出站交易时间：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 41, 45));
        long outUtcMillis = Integer.parseInt(HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 41, 45)), 16);
        String outTime = format.format(new Date(outUtcMillis * 1000 - (8 * 60 * 60 * 1000)));
        reprot += " 时间：" + outTime + "\n";
        reprot += "交易金额：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 45, 47)) + "\n";
        reprot += "当月累计金额：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 47, 51)) + "\n";
        reprot += "当月累计次数：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 51, 53)) + "\n";
        reprot += "过程数据MAC：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 53, 57)) + "\n";
        reprot += "申请有效内二维码生成次数：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 57, 59)) + "\n";
        reprot += "预留：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 59, 68));
        reprot += "<应用安全区>\n";

        reprot += "二维码有效期：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 68, 72)) + "\n";
        reprot += "分散因子：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 72, 80)) + "\n";
        reprot += "应用认证码：";
        reprot += HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 80, 84)) + "\n";
        reprot += "-------------  已减去了8小时  手机真正时间  -------------" + "\n";
        long fourBytesLong = Integer.parseInt(HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 72, 76)), 16);
        String startTime = format.format(new Date((fourBytesLong * 1000) - (8 * 60 * 60 * 1000)));
        reprot += "本地请求时间：" + startTime + "\n";
        // Bytes 78-79 are the validity span in minutes. The same bytes drive the deadline in
        // checkValidity.
        int limitTime = Integer.parseInt(HexUtils.bytesToHexString(new byte[]{buffer[78], buffer[79]}), 16);
        reprot += "分散因子时间(单位:分)：" + limitTime + "\n";
        // Uses the same deadline as checkValidity's non-write-back branch. For example, request
        // 1000 s, 30 minutes and a refresh of 30 s give 1000 + 1800 - 30 = 2770 s before the
        // eight-hour shift.
        Date invalidDate = new Date(((fourBytesLong * 1000) - (8 * 60 * 60 * 1000) + (limitTime * 60 * 1000) - (refreshSeconds * 1000)));
        String invalidTime = format.format(invalidDate);
        reprot += "二维码过期时间(减去了刷新时间)：" + invalidTime + "\n";
        reprot += "-------------------------------------------------------";
        Logger.debug("MetroQrCodeOperator84", reprot);
        return reprot;
    }

    /**
     * 填充数据
     */
    public static void loadFromInfo(EventMessage info) {
        // A buffer kept from earlier calls is reused, so fields this method does not write, such
        // as 28-52, keep their previous values.
        if (buffer == null) {
            buffer = new byte[bufferSize];
        }
        // The process key is mandatory because every later MAC is computed with it. An empty or
        // missing key throws before buffer is touched further.
        if ((info.getProcessKey()) == null || "".equals(info.getProcessKey())) {
            Logger.error("MetroQrCodeOperator84", "过程密钥不存在 请检查 info:" + info);
            throw new QrCodeException(QrCodeErrorType.QRCODE_REFERSH, "过程密钥不存在 请检查");
        }
        processKey = HexUtils.hexToBytes(info.getProcessKey().toUpperCase());
        // 1.系统标识
        buffer[0] = info.getOsType();
        // 2.手机蓝牙地址
        byte[] blueMacByte = HexUtils.hexToBytes(info.getBluetoothMac().toUpperCase());
        if (blueMacByte.length != 6) {
            Logger.error("MetroQrCodeOperator84", "手机蓝牙地址格式非法 请检查  info:" + info);
            throw new QrCodeException(QrCodeErrorType.QRCODE_DATA_ERROR, "手机蓝牙地址格式有误 请检查");
        }
        // writeBytes returns the next free index. The account fields are therefore placed back to
        // back: MAC 1-6, token 7-16, account code 17-20, issuer MAC 21-24, station 25-26, card
        // type 27.
        int offset = writeBytes(1, blueMacByte);
        // 3.账户token
        byte[] tokenByte = HexUtils.hexToBytes(info.getToken().toUpperCase());
        if (tokenByte.length != 10) {
            Logger.error("MetroQrCodeOperator84", "帐户token格式有误 请检查 info:" + info);
            throw new QrCodeException(QrCodeErrorType.QRCODE_REFERSH, "账户token格式有误 请检查");
        }
        offset = writeBytes(offset, tokenByte);
        // 4.账户认证码
        byte[] accountCheckCodeByte = HexUtils.hexToBytes(info.getAccountAuthCode().toUpperCase());
        if (accountCheckCodeByte.length != 4) {
            Logger.error("MetroQrCodeOperator84", "帐户认证码格式有误 请检查 info:" + info);
            throw new QrCodeException(QrCodeErrorType.QRCODE_REFERSH, "账户认证码格式有误 请检查");
        }
        offset = writeBytes(offset, accountCheckCodeByte);
        // 5.发卡方认证MAC
        byte[] productMacByte = HexUtils.hexToBytes(info.getIssuerMac().toUpperCase());
        if (productMacByte.length != 4) {
            Logger.error("MetroQrCodeOperator84", "发卡方mac格式有误 请检查 info:" + info);
            throw new QrCodeException(QrCodeErrorType.QRCODE_REFERSH, "发卡方mac格式有误 请检查");
        }
        offset = writeBytes(offset, productMacByte);
        // 6.当前车站位置
        byte[] siteBytes = HexUtils.hexToBytes(info.getStationCode().toUpperCase());
        if (siteBytes.length != 2) {
            Logger.error("MetroQrCodeOperator84", "车站位置格式有误 请检查 info:" + info);
            throw new QrCodeException(QrCodeErrorType.QRCODE_DATA_ERROR, "车站位置格式有误 请检查");
        }
        offset = writeBytes(offset, siteBytes);
        // 7.卡类型
        byte[] typeBytes = HexUtils.hexToBytes(info.getCardType().toUpperCase());
        if (typeBytes.length != 1) {
            Logger.error("MetroQrCodeOperator84", "卡类型字段格式有误 请检查 info:" + info);
            throw new QrCodeException(QrCodeErrorType.QRCODE_REFERSH, "卡类型字段格式有误 请检查");
        }
        writeBytes(offset, typeBytes);
        // 8. 过程数据Mac
        String macHex = HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 53, 57));
        if ("00000000".equals(macHex)) {
            byte[] fiveType = HexUtils.hexToBytes(info.getProcessMac().toUpperCase());
            writeBytes(53, fiveType);
        }
        // 9.分散因子字段
        byte[] pekByte = HexUtils.hexToBytes(info.getDiversifyFactor().toUpperCase());
        if (pekByte.length != 8) {
            Logger.error("MetroQrCodeOperator84", "分散因子字段格式有误 请检查 info:" + info);
            throw new QrCodeException(QrCodeErrorType.QRCODE_REFERSH, "分散因子字段格式有误 请检查");
        }
        writeBytes(72, pekByte);
        refreshSeconds = info.getRefreshTime();
        // Resets the counter at 57-58 to zero. checkValidity(true, false) then raises it to 1, so
        // every online load starts at count 1.
        byte[] qrCodeCount = new byte[2];
        System.arraycopy(qrCodeCount, 0, buffer, 57, qrCodeCount.length);
        checkValidity(true, false);
        initialized = true;
    }

    public static boolean isRecordFlagSet(byte[] datapackage) {
        // 获取交易标志处的内容
        String flagHex = HexUtils.bytesToBinary(Arrays.copyOfRange(datapackage, 47, 48));
        return flagHex.substring(0, 2).equals("01");
    }

    /**
     * 获取卡类型
     */
    public static String getCardType() {
        return HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 27, 28));// 卡类型
    }

    public static void checkValidity(boolean isRefreshQRcode, boolean isNormalRecord) {
        // All times are epoch seconds as int. The request time comes from the first four bytes of
        // the diversify factor.
        int startTime = HexUtils.currentTimeSeconds(); //秒
        int requestNowTime = Integer.parseInt(HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 72, 76)), radix);//秒
        int limit = Integer.parseInt(HexUtils.bytesToHexString(new byte[]{buffer[78], buffer[79]}), radix) * 60;
        // Example: request 1000, span 0x001E = 30 minutes, refresh 30 s. This gives limit 1800,
        // endTime 2770, and noStodden 2800.
        int endTime = requestNowTime + limit - refreshSeconds;// 减去刷新时间,最晚有效期

        int noStodden = requestNowTime + Integer.parseInt(HexUtils.bytesToHexString(new byte[]{buffer[78], buffer[79]}), radix) * 60;//未减刷新时间

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Logger.debug("MetroQrCodeOperator84", "手机当前时间:" + format.format(new Date((startTime * 1000L) - (8 * 60 * 60 * 1000))) + " "
                + "生码服务器时间:" + format.format(new Date((requestNowTime * 1000L) - (8 * 60 * 60 * 1000))) + " "
                + "二维码有效期(减刷新时间):" + format.format(new Date((endTime * 1000L) - (8 * 60 * 60 * 1000))) + " "
                + "二维码有效期(未减刷新时间):" + format.format(new Date((noStodden * 1000L) - (8 * 60 * 60 * 1000))));

        // 用来与手机当前时间比较
        if (startTime + 120 < requestNowTime) {
            Logger.error("MetroQrCodeOperator84", "系统时间小于获取二维码请求申请时间 请重新联机");
            throw new QrCodeException(QrCodeErrorType.QRCODE_PHONE_TIME_ERROR, "系统时间小于获取二维码请求申请时间 请重新联机");
        }

        // 是否为回写操作
        if (isNormalRecord) {
            // endTime + refreshSeconds equals noStodden. Write-back therefore gets the extra
            // refresh interval, which the offline and online refresh paths do not.
            if (startTime >= (endTime + refreshSeconds)) {
                Logger.error("MetroQrCodeOperator84", "回写  当前二维码已经过期 当前时间大于分散因子有效期了 请重新联机");
                throw new QrCodeException(QrCodeErrorType.QRCODE_REFERSH, "回写  当前二维码已经过期 当前时间大于分散因子有效期了 请重新联机");
            }
        } else {
            if (startTime >= endTime) {
                Logger.error("MetroQrCodeOperator84", "非回写  当前二维码已经过期 当前时间大于分散因子有效期了 请重新联机");
                throw new QrCodeException(QrCodeErrorType.QRCODE_REFERSH, "非回写  当前二维码已经过期 当前时间大于分散因子有效期了 请重新联机");
            }
        }

        // 获取刷新的次数
        int currentCount = Integer.parseInt(HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 57, 59)), radix);
        // Read before any increment. A stored 60000 is rejected even when isRefreshQRcode is
        // false.
        if (currentCount >= maxRefreshCount) {
            Logger.error("MetroQrCodeOperator84", "当前二维码刷新次数超出限制 请重新初始化 refreshCounts:" + currentCount);
            throw new QrCodeException(QrCodeErrorType.QRCODE_REFERSH, "当前二维码刷新次数超出限制 请重新初始化");
        }

        byte[] refreshCountBytes;// 跟更新二维码有关
        if (isRefreshQRcode) {//根据计数器实现二维码刷新
            refreshCountBytes = HexUtils.hexToBytes(HexUtils.intToHex(++currentCount));
        } else {
            refreshCountBytes = HexUtils.hexToBytes(HexUtils.intToHex(currentCount));
        }

        // The counter is big-endian in two bytes. A one-byte hex result is left-padded with 0x00,
        // and anything longer than two bytes throws.
        if (refreshCountBytes.length == 1) {//低位
            buffer[57] = 0x00;
            buffer[58] = refreshCountBytes[0];
        } else if (refreshCountBytes.length == 2) {
            buffer[57] = refreshCountBytes[0];
            buffer[58] = refreshCountBytes[1];
        } else {
            Logger.error("MetroQrCodeOperator84", "当前二维码刷新次数格式非法 刷新次数 refreshCounts:" + currentCount);
            throw new QrCodeException(QrCodeErrorType.QRCODE_REFERSH, "当前二维码刷新次数格式非法 刷新次数");
        }
        //刷新显示时间
        byte[] noStoddenBtyes = HexUtils.hexToBytes(HexUtils.intToHex(noStodden));
        writeBytes(68, noStoddenBtyes);
    }

    public static void recomputeAuthCode() {
        Logger.debug("MetroQrCodeOperator84", "重新计算应用认证码 0-80字节数据:" + HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 0, 80)));
        // 根据二维码内容算出mac
        byte[] mac = CryptoUtils.calculateMac(processKey, new byte[8], Arrays.copyOfRange(buffer, 0, 80));
        Logger.debug("MetroQrCodeOperator84", "对应的应用认证码:" + HexUtils.bytesToHex(mac));
        writeBytes(80, mac);
    }

    /**
     * 二维码中的数据复制
     */
    public static int writeBytes(int startIndex, byte[] content) {
        // There is no bounds check. Writing past index 83 throws ArrayIndexOutOfBoundsException
        // after the earlier bytes have already been written.
        for (byte b : content) {
            buffer[startIndex] = b;
            startIndex++;
        }
        return startIndex;
    }

    /**
     * 构建命令包
     *
     * @param value       真实的V内容
     * @param commandByte 命令代码
     */
    public static byte[] buildCommand(byte[] value, byte commandByte) {
        byte[] data = new byte[value.length + 3];
        // The length field counts the command byte plus the value. It is two big-endian bytes,
        // with a high byte of 0x00 when the hex form fits in one byte.
        byte[] len = HexUtils.hexToBytes(HexUtils.intToHex(value.length + 1));
        if (len.length == 1) {
            data[0] = 0x00;
            data[1] = len[0];
        } else {
            data[0] = len[0];
            data[1] = len[1];
        }
        data[2] = commandByte;
        System.arraycopy(value, 0, data, 3, value.length);
        return data;
    }


    /**
     * 33挑战响应认证，校验数据包
     *
     * @param data 输入待检测的数据内容
     */
    public static byte[] verifyBluetoothConnect(boolean isAndroid, byte[] data) {
        byte[] token;
        //0.嵌入式协议格式 判断总长度是否符合
        int otherLen = parseLength(data);
        // Checks that the declared frame length equals the bytes received, so the slicing below
        // stays inside data.
        if (otherLen != data.length) {
            Logger.error("MetroQrCodeOperator84", "33蓝牙连接认证失败  报文长度不匹配 总长度:" + data.length + " V体报文长度:" + otherLen);
            throw new QrCodeException(QrCodeErrorType.QRCODE_DATA_ERROR, "33蓝牙连接认证失败 LV长度不一致");
        }

        // 1.校验命令字(0x33)
        if (data[2] != 0x33) {
            Logger.error("MetroQrCodeOperator84", "33蓝牙连接认证失败  命令字不匹配:" + data[2]);
            throw new QrCodeException(QrCodeErrorType.QRCODE_DATA_ERROR, "33蓝牙连接认证失败 命令字不匹配");
        }
        byte[] qrAuthMac;
        // 2.截取闸机发来的认证码
        if (isAndroid) {
            // On Android the last received byte is excluded from the auth code. Elsewhere
            // everything after the command byte is the auth code.
            qrAuthMac = Arrays.copyOfRange(data, 3, data.length - 1);
        } else {
            qrAuthMac = Arrays.copyOfRange(data, 3, data.length);
        }

        // 3.二维码认证MAC
        byte[] qrCodeMAC = Arrays.copyOfRange(buffer, 80, 84);
        Logger.debug("MetroQrCodeOperator84", "33蓝牙连接认证 闸机发过来AuthCode:" + HexUtils.bytesToHex(qrAuthMac) + " 本地二维码AuthCode:" + HexUtils.bytesToHex(qrCodeMAC));

        // MessageDigest.isEqual also returns false when the lengths differ, so a wrong-size auth
        // code fails here.
        if (!MessageDigest.isEqual(qrCodeMAC, qrAuthMac)) {
            Logger.error("MetroQrCodeOperator84", "33蓝牙连接认证失败 应用认证码不一致");
            throw new QrCodeException(QrCodeErrorType.QRCODE_DATA_ERROR, "33蓝牙连接认证失败 应用认证码不一致");
        }
        // 获取二维码的token
        token = Arrays.copyOfRange(buffer, 17, 21);
        // token生成管理mac
        byte[] qrMac = CryptoUtils.calculateMac(processKey, new byte[8], token);
        byte[] bios = new byte[token.length + qrMac.length];

        // token+管理mac
        System.arraycopy(token, 0, bios, 0, token.length);
        System.arraycopy(qrMac, 0, bios, token.length, qrMac.length);

        // 嵌入式命令包[len,0x34,token,mac]
        byte[] response = buildCommand(bios, (byte) 0x34);
        return response;
    }

    // 对31数据包的校验和回写
    public static byte[] verifyAndRespond31(byte[] datapackage) {
        Logger.debug("MetroQrCodeOperator84", "开始校验31数据：" + HexUtils.bytesToHex(datapackage));
        String message;
        // Reply body of 11 bytes: status, transaction type, local time from index 2, then the next
        // counter value. Any slots left after these stay zero.
        byte[] authKey = new byte[11];
        byte regcode = 0x00;
        try {
            // 1.校验长度,根据嵌入式协议算出来的数据总长度与输入的长度一比较
            int otherLen = parseLength(datapackage);
            if (datapackage.length != otherLen) {
                Logger.error("MetroQrCodeOperator84", "31校验失败  报文长度不匹配 总长度:" + datapackage.length + " V体报文长度:" + otherLen);
                throw new QrCodeException(QrCodeErrorType.QRCODE_DATA_ERROR, "31当前回写数据报文长度异常 请检查");
            }

            // 2.验证31命令码
            if (0x31 != datapackage[2]) {
                message = "31数据包命令代码错误  请检查" + HexUtils.bytesToHex(datapackage);
                Logger.error("MetroQrCodeOperator84", message);
                throw new QrCodeException(QrCodeErrorType.QRCODE_DATA_ERROR, "31数据包命令代码错误 请检查");
            }

            HexUtils.bytesToHex(Arrays.copyOfRange(datapackage, 4, 6));
            HexUtils.bytesToHex(Arrays.copyOfRange(datapackage, 6, 8));
            HexUtils.bytesToHex(Arrays.copyOfRange(datapackage, 48, 50));

            // 5.MAC比对,结果未使用
            isMacMismatch(datapackage);

            // 6.局部mac校验
            byte[] receivedMac = Arrays.copyOfRange(datapackage, 56, datapackage.length);
            byte[] expectedMac = CryptoUtils.calculateMac(processKey, new byte[8], Arrays.copyOfRange(datapackage, 3/*从命令起始*/, 56));
            String code = HexUtils.bytesToHex(receivedMac);
            String realQrCodeMAC = HexUtils.bytesToHex(expectedMac);
            if (!MessageDigest.isEqual(expectedMac, receivedMac)) {
                message = "31数据参数MAC校验出错 请检查 计算二维码得到MAC:" + realQrCodeMAC + " 31数据中的MAC:" + code;
                Logger.error("MetroQrCodeOperator84", message);
                throw new QrCodeException(QrCodeErrorType.QRCODE_DATA_ERROR, "31数据包参数MAC校验出错");
            }

            // 7.校验交易类型
            int transactionType = datapackage[3];
            // Only these three values of byte 3 are accepted; any other value marks the reply as
            // failed.
            if (106 == transactionType || 107 == transactionType || 108 == transactionType) {

            } else {
                message = "31无法识别的交易类型 类型:" + HexUtils.bytesToHex(new byte[]{datapackage[3]});
                Logger.error("MetroQrCodeOperator84", message);
                throw new QrCodeException(QrCodeErrorType.QRCODE_DATA_ERROR, "31无法识别的交易类型");
            }

            // 8.二维码分散因子刷新次数与数据包刷新次数一致
            int qrcodeNumber = Integer.parseInt(HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 57, 59)), radix);//本地
            // Packet bytes 45-46 must equal the local counter. A gate reply built for an older
            // refresh of the code is rejected.
            int btSTHTimes = Integer.parseInt(HexUtils.bytesToHex(Arrays.copyOfRange(datapackage, 45, 47)), radix);//数据包中的
            Logger.debug("MetroQrCodeOperator84", "本地二维码刷新次数:" + qrcodeNumber + ",31命令中刷新次数:" + btSTHTimes);
            if (qrcodeNumber != btSTHTimes) {
                Logger.error("MetroQrCodeOperator84", "二维码刷新次数不一致 无法写入应用区数据");
                throw new QrCodeException(QrCodeErrorType.QRCODE_DATA_ERROR, "二维码刷新次数不一致 无法写入应用区数据");
            }
        } catch (Exception e) {
            Logger.error("MetroQrCodeOperator84", "31蓝牙回写数据包操作失败" + e.getMessage());

            // 失败状态
            regcode = ProtocolConstants.STATUS_FAILED;
        } finally {
            // 应答状态
            authKey[0] = regcode;
            // Runs on success and failure alike, and echoes the received byte 3 in every reply.
            authKey[1] = datapackage[3];

            // 本地时间戳
            byte[] localTime = HexUtils.hexToBytes(HexUtils.intToHex(HexUtils.currentTimeSeconds()));
            int offset = 2;
            for (byte b : localTime) {
                authKey[offset] = b;
                offset++;
            }

            // 刷新次数
            int qrcodeNumber = Integer.parseInt(HexUtils.bytesToHex(Arrays.copyOfRange(buffer, 57, 59)), radix);
            // Reports the local count plus one, the value that updateFromPacket's
            // checkValidity(true, true) will store next. Padding follows the same one-or-two-byte
            // rule as checkValidity.
            byte[] newRefresh2 = HexUtils.hexToBytes(HexUtils.intToHex(qrcodeNumber + 1));
            if (newRefresh2.length == 1) {
                authKey[offset] = 0x00;
                authKey[offset + 1] = newRefresh2[0];
            } else if (newRefresh2.length == 2) {
                authKey[offset] = newRefresh2[0];
                authKey[offset + 1] = newRefresh2[1];
            } else {
                message = "32命令中刷新次数格式非法";
                Logger.error("MetroQrCodeOperator84", message);
                throw new QrCodeException(QrCodeErrorType.QRCODE_REFERSH, "32命令中刷新次数格式非法");
            }
        }
        // 返回32命令
        byte[] command = buildCommand(authKey, (byte) 0x32);
        Logger.debug("MetroQrCodeOperator84", "32应答码:" + HexUtils.bytesToHex(command));
        return command;

    }

}
