/*
 * Keeps one 84-byte transit QR payload in static state, and the methods read or write that shared
 * buffer along with the session key taken from server data. generate fills the buffer from a
 * QrCodeInfo, or offline re-checks the stored copy. checkAndRefresh then validates the time window
 * and refresh counter and stamps the expiry, and recalculateAuthCode signs bytes 0-79 into 80-83
 * before the hex string is returned. Over Bluetooth, buildBleAuthResponse answers a 0x33 handshake
 * with 0x34, handleCommand checks a 0x31 process packet and replies 0x32, and applyUpdate copies a
 * packet's application area into the buffer. generate with server info must run first, because the
 * methods that read data or sessionKey fail until it has.
 */
package com.zenvono.library.qrcode;

import com.zenvono.library.exception.ErrorCode;
import com.zenvono.library.exception.MetroException;
import com.zenvono.library.log.Logger2;
import com.zenvono.library.qrcode2.QrCodeInfo;
import com.zenvono.library.stations.ByteUtil;
import com.zenvono.library.stations.ConfigFlags;
import transit.metro.stations.CryptoUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Byte layout of data, as describe prints it: 0 OS, 1-6 Bluetooth MAC, 7-16 token, 17-20 account
 * auth code, 21-24 issuer MAC, 25-26 station, 27 card type, 28-52 transaction fields, 53-56
 * process data MAC, 57-58 refresh count, 59-67 reserved, 68-71 expiry, 72-79 factor, 80-83 app
 * auth code.
 */
public final class QrCodeManager {
	/**
	 * 过程密钥
	 */
	static byte[] sessionKey;

	/**
	 * 二维码信息第一次生成标记
	 */
	static boolean initialized = false;
	/**
	 * 16进制
	 */
	public static int radix = 16;
	/**
	 * 二维码数据总字段长度
	 */
	private static int dataSize = 84;
	/**
	 * 二维码数据有效字段内容
	 */
	public static byte[] data = null;

	/**
	 * 二维码刷新秒数
	 */
	public static int refreshSeconds = 30;
	/**
	 * 最大支持的二维码刷新次数
	 */
	private static int maxRefreshCount = 60000;

	/**
	 * 重新生成二维码并刷新 信息  内部更新起始时间 刷新次数 应用认证码
	 * @param qrCodeInfo   当前二维码信息  {@link QrCodeInfo}
	 * @return 二维码数据的十六进制字符串
	 */
	public static String generate(QrCodeInfo qrCodeInfo){
		/* 二维码未进行过初始化而且 也没有当前的服务端下发数据 */
		if(!initialized && qrCodeInfo==null){
			// initialized is set only at the end of a successful online fill, so the first call
			// must carry server info.
			Logger2.error("当前二维码未完成过初始化 无法本地刷新 ");
			throw new MetroException(ErrorCode.QRCODE_REFERSH,"当前二维码缺少服务端信息 无法本地刷新");
		}
		// The offline path reuses the stored data and session key and only checks them: the count,
		// the expiry at 68-71 and the auth code stay as the shown code has them.
		if (qrCodeInfo == null) {
			// The count is checked but not raised (required is false), the expiry at 68-71 is
			// rewritten from the stored factor, and the auth code below is recomputed with the key
			// from the last online fill.
			Logger2.debug("本地离线刷新 ");
			// 本地信息 校验相关的参考参数 包括是否刷新失败之类的
			checkAndRefresh(false,false);
		}else {
			Logger2.debug("在线数据填充 ");
			// The buffer is allocated once and reused, so bytes this path never writes (28-52 and
			// 59-67) keep whatever an earlier fill or applyUpdate left there.
			if (data==null) {
				data=new byte[dataSize];
			}
		
			// The key is checked before any field is written, because recalculateAuthCode and both
			// Bluetooth handlers compute MACs with sessionKey.
			if(qrCodeInfo.processKey==null||"".equals(qrCodeInfo.processKey)) {
				Logger2.error("过程密钥不存在 请检查 info:"+qrCodeInfo);
				throw new MetroException(ErrorCode.QRCODE_REFERSH,"过程密钥不存在 请检查");
			}
			// 当前二维码服务器数据时 信息为有效的过程密钥
			sessionKey=ByteUtil.hexToBytes(qrCodeInfo.processKey.toUpperCase());
			// 设置当前操作系统信息
			data[0]=qrCodeInfo.operatorOS;

			// Fields are packed back to back from offset 1, and writeBytes returns the next
			// offset: for example, 1 plus the 6 MAC bytes leaves position at 7 for the token.
			int position=1;

			// 设置手机mac信息
			byte[] mac=ByteUtil.hexToBytes(qrCodeInfo.bluetoothAddress.toUpperCase());
			// Each decoded field is length-checked so the packed offsets stay fixed: 6+10+4+4+2+1
			// bytes end exactly at 28, where the transaction flag starts.
			if(mac.length!=6){
				Logger2.error("手机蓝牙地址格式非法 请检查  info:"+qrCodeInfo);
				throw new MetroException(ErrorCode.QRCODE_DATA_ERROR,"手机蓝牙地址格式有误 请检查");
			}
			position=writeBytes(position,mac);

			// 设置账户唯一标识 token号码
			byte[] token=ByteUtil.hexToBytes(qrCodeInfo.userToken.toUpperCase());
			if(token.length!=10){
				Logger2.error("帐户token格式有误 请检查 info:"+qrCodeInfo);
				throw new MetroException(ErrorCode.QRCODE_REFERSH,"账户token格式有误 请检查");
			}
			position=writeBytes(position,token);

			// 设置账户认证码
			byte[] accountAuthCode = ByteUtil.hexToBytes(qrCodeInfo.certCode.toUpperCase());
			if(accountAuthCode.length!=4){
				Logger2.error("帐户认证码格式有误 请检查 info:"+qrCodeInfo);
				throw new MetroException(ErrorCode.QRCODE_REFERSH,"账户认证码格式有误 请检查");
			}
			position=writeBytes(position,accountAuthCode);

			// 设置发卡方认证mac
			byte[] cardMac = ByteUtil.hexToBytes(qrCodeInfo.cardMac.toUpperCase());
			if(cardMac.length!=4){
				Logger2.error("发卡方mac格式有误 请检查 info:"+qrCodeInfo);
				throw new MetroException(ErrorCode.QRCODE_REFERSH,"发卡方mac格式有误 请检查");
			}
			position=writeBytes(position,cardMac);

			// 设置当前车站位置
			byte[] stationPosition = ByteUtil.hexToBytes(qrCodeInfo.location.toUpperCase());
			if(stationPosition.length!=2){
				Logger2.error("车站位置格式有误 请检查 info:"+qrCodeInfo);
				throw new MetroException(ErrorCode.QRCODE_DATA_ERROR,"车站位置格式有误 请检查");
			}
			position=writeBytes(position,stationPosition);

			// 设置卡类型
			byte[] faceCard = ByteUtil.hexToBytes(qrCodeInfo.cardType.toUpperCase());
			if(faceCard.length!=1){
				Logger2.error("卡类型字段格式有误 请检查 info:"+qrCodeInfo);
				throw new MetroException(ErrorCode.QRCODE_REFERSH,"卡类型字段格式有误 请检查");
			}
			position=writeBytes(position,faceCard);

			// 过程数据MAC为空时 填充服务端下发的MAC
			byte[] alterCardMac = Arrays.copyOfRange(data, 53, 53 + 4);

			// Bytes 53-56 take the server value only while all four are zero, so a process MAC
			// already copied in by applyUpdate survives a later online fill.
			if ("00000000".equals(ByteUtil.toHexString(alterCardMac))) {
                byte[] macValue = ByteUtil.hexToBytes(qrCodeInfo.processDataMac.toUpperCase());
                position = writeBytes(53, macValue);
            }

			// 设置分散因子
			byte[] disperseFactor = ByteUtil.hexToBytes(qrCodeInfo.factor.toUpperCase());
			// The factor goes to fixed offset 72. checkAndRefresh reads its first four bytes as
			// the request time in seconds and its last two as the validity in minutes.
			if(disperseFactor.length!=8){
				Logger2.error("分散因子字段格式有误 请检查 info:"+qrCodeInfo);
				throw new MetroException(ErrorCode.QRCODE_REFERSH,"分散因子字段格式有误 请检查");
			}
			position=writeBytes(72,disperseFactor);

			// 设置二维码刷新秒数
			refreshSeconds=qrCodeInfo.qrInterval;

			// 重置二维码刷新次数 默认refreshCounts=00 00
			position=57;
			// Zeroing 57-58 before checkAndRefresh(true,false) makes the first code after an
			// online fill carry count 1.
			byte[] countsByte=new byte[2];
			System.arraycopy(countsByte, 0, data, position, 2);
			checkAndRefresh(true,false);

			// Reached only after every field passed its check, so later offline calls reuse a
			// complete fill.
			initialized=true;
		}

		// 重新计算应用认证码 每次生成二维码时候更新
		recalculateAuthCode();

		// 填充完毕返回HEX字符串数据
		return getDataHex();
		
	}

	/**
	 * 获取当前应用区数据的十六进制字符串
	 */
	public static String getDataHex() {
		return ByteUtil.toHexString(data);
	}

	
	public static String getBluetoothMac() {
		
		return ByteUtil.toHexString(Arrays.copyOfRange(data, 1, 7));
	}
	
	/**
	 * Reads the first two bytes as a big-endian length and adds 2 for the prefix itself, giving
	 * the expected total frame size: 00 0C gives 12+2=14. The frame needs at least two bytes.
	 */
	private static int getPacketLength(byte[] bytes) {
		return Integer.parseInt(ByteUtil.toHexString(new byte[] {bytes[0],bytes[1]}),16)+2;
	}
	

	/**
	 * 回写应用信息区数据并刷新二维码
	 * @param b
	 */
	public static void applyUpdate(byte[] b) {
		// 56 bytes are required because b[16..55] is copied into data 28-67: b[41..44] lands on
		// the process MAC at 53-56, and b[45..46] on the refresh count at 57-58.
		if (b == null || b.length < 16 + 40) {
			Logger2.error("回写应用信息区数据长度不足 长度:" + (b == null ? 0 : b.length));
			throw new MetroException(ErrorCode.QRCODE_DATA_ERROR, "回写应用信息区数据长度不足");
		}
		// 获取起始偏移量
		int pos=28;
		// 写入收到数据中16-56字节 共40字节
		writeBytes(pos,Arrays.copyOfRange(b, 16, 16+40));

		// 刷新后重新计算应用认证码
		checkAndRefresh(true, true);
		// checkAndRefresh above raised the count just copied in by one and tested against the
		// server expiry, without the refreshSeconds margin. The MAC is recomputed after both
		// writes because it covers bytes 0-79.
		recalculateAuthCode();
	}

	/**
	 * 回写数据的交易标志（数据包第16字节，写入应用信息区第28字节）：0x20位为磁浮，0x01位为进站
	 */
	public static boolean isMaglev(byte[] b) {
		// Bit 0x20 of byte 16 selects maglev, and the entry helpers add bit 0x01: 0x21 is a maglev
		// entry, 0x01 a metro entry.
		return (b[16] & 0x20) != 0;
	}

	public static boolean isMaglevEntry(byte[] b) {
		return isMaglev(b) && (b[16] & 0x01) != 0;
	}

	public static boolean isMetroEntry(byte[] b) {
		return !isMaglev(b) && (b[16] & 0x01) != 0;
	}

	/**
	 * 是否需要更新过程密钥
	 * @param b
	 */
	public static boolean isUpdateFlag(byte[] b) {
		byte[] actual=Arrays.copyOfRange(b, 16, 17);
		// Takes the first two characters of ByteUtil's binary form of byte 16, which for an
		// eight-digit form are its top two bits; only 01 yields true.
		String temp=ByteUtil.toBinaryString(actual).substring(0,2);
		// true 代表需要更新
		return temp.equals("01");
	}

	/**
	 * 当前数据包中要求建立的手机后台的蓝牙mac信息和当前二维码信息中的记录不一致
	 * @param receiveBytes
	 */
	public static boolean isDifferentMac(byte[] receiveBytes){
		// Compares packet bytes 47-53 with data 59-65, the same positions applyUpdate fills from
		// those packet offsets.
		String requiredMac = ByteUtil.toHexString(Arrays.copyOfRange(receiveBytes, 47, 47+7));
		String currentMac = ByteUtil.toHexString(Arrays.copyOfRange(data,  59, 66));
		return !requiredMac.equals(currentMac);
	}
	
	
	public static String describe() {
		StringBuilder result=new StringBuilder();
		SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		String mac=ByteUtil.toHexString(Arrays.copyOfRange(data, 1, 7));
		String phone="";
		// Each hex digit of the MAC except the last becomes its value minus 6 and is appended, so
		// digits below 6 give negative numbers in the text.
		for (int i = 0; i <mac.length()-1 ; i++) {
			phone=phone+(Integer.parseInt(mac.substring(i, i+1),16)-6);
			
		}
		result.append("\n<账户区>\n");
		result.append("手机操作系统："+ByteUtil.toHexString(Arrays.copyOfRange(data, 0, 1))+"\n");
		result.append("手机蓝牙MAC地址："+mac+"  手机号："+phone+"\n");
		result.append("账户号码（TOKEN）："+ByteUtil.toHexString(Arrays.copyOfRange(data, 7, 17))+"\n");
		result.append("账户认证码："+ByteUtil.toHexString(Arrays.copyOfRange(data, 17, 21))+"\n");
		result.append("发卡方认证MAC："+ByteUtil.toHexString(Arrays.copyOfRange(data, 21, 25))+"\n");
		result.append("<应用信息区>\n");
		result.append("当前车站位置："+ByteUtil.toHexString(Arrays.copyOfRange(data, 25, 27))+"\n");
		result.append("卡类型："+ByteUtil.toHexString(Arrays.copyOfRange(data, 27, 28))+"\n");
		result.append("交易标志："+ByteUtil.toHexString(Arrays.copyOfRange(data, 28, 29))+"\n");
		result.append("进站轨道交通终端编号："+ByteUtil.toHexString(Arrays.copyOfRange(data, 29, 33))+"\n");
		// Stored times are seconds; the display multiplies by 1000 and subtracts eight hours, as
		// the divider line below says.
		result.append("进站交易时间："+ByteUtil.toHexString(Arrays.copyOfRange(data, 33, 37))+" 时间："+yyyyMMddHHmmss.format(new Date( (Long.valueOf(Integer.parseInt(ByteUtil.toHexString(Arrays.copyOfRange(data, 33, 37)),16))*1000)-8*60*60*1000))+"\n");
		result.append("出站轨道交通终端编号："+ByteUtil.toHexString(Arrays.copyOfRange(data, 37, 41))+"\n");
		result.append("出站交易时间："+ByteUtil.toHexString(Arrays.copyOfRange(data, 41, 45))+" 时间："+yyyyMMddHHmmss.format(new Date( (Long.valueOf(Integer.parseInt(ByteUtil.toHexString(Arrays.copyOfRange(data, 41, 45)),16))*1000)-8*60*60*1000))+"\n");
		result.append("交易金额："+ByteUtil.toHexString(Arrays.copyOfRange(data, 45, 47))+"\n");
		result.append("当月累计金额："+ByteUtil.toHexString(Arrays.copyOfRange(data, 47, 51))+"\n");
		result.append("当月累计次数："+ByteUtil.toHexString(Arrays.copyOfRange(data, 51, 53))+"\n");

		result.append("过程数据MAC："+ByteUtil.toHexString(Arrays.copyOfRange(data, 53, 57))+"\n");
		result.append("申请有效内二维码生成次数："+ByteUtil.toHexString(Arrays.copyOfRange(data, 57, 59))+"\n");
		result.append("预留："+ByteUtil.toHexString(Arrays.copyOfRange(data,59, 59+9))+"");
		result.append("<应用安全区>\n");
		result.append("二维码有效期："+ByteUtil.toHexString(Arrays.copyOfRange(data, 68, 72))+"\n");
		result.append("分散因子："+ByteUtil.toHexString(Arrays.copyOfRange(data, 72, 80))+"\n");
		result.append("应用认证码："+ByteUtil.toHexString(Arrays.copyOfRange(data, 80, 84))+"\n");

		result.append("-------------  已减去了8小时  手机真正时间  -------------\n");

		result.append("本地请求时间："+yyyyMMddHHmmss.format(new Date( (Long.valueOf(Integer.parseInt(ByteUtil.toHexString(Arrays.copyOfRange(data, 72, 76)),16))*1000)-8*60*60*1000))+"\n");

		// Bytes 78-79 hold the validity in minutes, the same value checkAndRefresh uses; the next
		// line subtracts refreshSeconds as its client-side expiry does.
		int refreshSecond=Integer.parseInt(ByteUtil.toCompactHex(new byte[] {data[78],data[79]}), 16);
		result.append("分散因子时间(单位:分)："+refreshSecond+"\n");
		result.append("二维码过期时间(减去了刷新时间)："+yyyyMMddHHmmss.format(new Date((Long.valueOf(Integer.parseInt(ByteUtil.toHexString(Arrays.copyOfRange(data, 72, 76)),16))*1000)-8*60*60*1000+((refreshSecond*60)*1000)-(refreshSeconds*1000)))+"\n");
		result.append("-------------------------------------------------------");
		Logger2.debug(result.toString());
		return result.toString();
	}
	
	/**
	 * true 重新写过结果 false 未重新写入结果
	 * @param receiveBytes
	 */
	public static boolean isRewriteFlag(byte[] receiveBytes) {
		// Same two-character test as isUpdateFlag, applied to packet byte 47.
		String temp=ByteUtil.toBinaryString(Arrays.copyOfRange(receiveBytes, 47, 48)).substring(0,2);
		return temp.equals("01");
	}
	/**
	 * 获取本地卡类型
	 */
	public static String getCardType() {
		return ByteUtil.toHexString(Arrays.copyOfRange(data, 27, 28));
	}
	
	/**
	 * 本地刷新二维码 校验有效期 并更新刷新次数和二维码有效期
	 */
	static void checkAndRefresh(boolean required,boolean rewriteProcessKey) {
		// 系统时间 秒
		int currentTimeSeconds=ByteUtil.currentTimestamp();
		String generateRequestTimeHex=ByteUtil.toHexString(Arrays.copyOfRange(data, 72, 76));
		// The four request-time bytes are parsed as one hex int, so values above 0x7FFFFFFF make
		// parseInt throw NumberFormatException.
		int generateRequestTimeSeconds=Integer.parseInt(generateRequestTimeHex, radix);
		
		String refreshTimeHex=ByteUtil.toCompactHex(new byte[] {data[78],data[79]});
		// Example: request time 1000, bytes 78-79 = 00 3C (60 minutes), refreshSeconds 30 give
		// server expiry 4600 and client expiry 4570. At time 4580 a normal refresh throws, but a
		// write-back still passes.
		int refreshTime=Integer.parseInt(refreshTimeHex, radix);
		
		// 二维码本地计算过期时间
		int qrCodeExpirationClientSeconds=generateRequestTimeSeconds+refreshTime*60-refreshSeconds;
		
		// 过期时间
		int qrCodeExpirationServerSeconds=generateRequestTimeSeconds+refreshTime*60;
		
		
		DateFormat sdfDetail = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Logger2.debug("手机当前时间:"+sdfDetail.format(new Date((long) currentTimeSeconds*1000-8*60*60*1000))+" 生码服务器时间:"+sdfDetail.format(new Date((long) generateRequestTimeSeconds*1000-8*60*60*1000))+" 二维码有效期(减刷新时间):"+sdfDetail.format(new Date((long) qrCodeExpirationClientSeconds*1000-8*60*60*1000))+" 二维码有效期(未减刷新时间):"+sdfDetail.format(new Date((long) qrCodeExpirationServerSeconds*1000-8*60*60*1000)));
		
		// 如果系统时间小于 生成时间 则说明手机未联机
		if (currentTimeSeconds+2*60< generateRequestTimeSeconds) {
			// Reached when the phone clock is more than 120 seconds behind the request time; a
			// smaller lag is tolerated.
			Logger2.error("系统时间小于获取二维码请求申请时间 请重新联机");
			throw new MetroException(ErrorCode.QRCODE_PHONE_TIME_ERROR,"系统时间小于获取二维码请求申请时间 请重新联机");
		}

		// 回写
		if (rewriteProcessKey) {
			// 分散因子过期 不允许重写
			if (currentTimeSeconds >= qrCodeExpirationServerSeconds) {
				Logger2.error("回写  当前二维码已经过期 当前时间大于分散因子有效期了 请重新联机");
				throw new MetroException(ErrorCode.QRCODE_REFERSH, "回写  当前二维码已经过期 当前时间大于分散因子有效期了 请重新联机");
			}
		} else {
			// 正常的刷新 需减去刷新时间
			if (currentTimeSeconds >= qrCodeExpirationClientSeconds) {
				Logger2.error("非回写  当前二维码已经过期 当前时间大于分散因子有效期了 请重新联机");
				throw new MetroException(ErrorCode.QRCODE_REFERSH, "非回写  当前二维码已经过期 当前时间大于分散因子有效期了 请重新联机");
			}
		}

		// 最大刷新次数
		int refreshLimitCounts=maxRefreshCount;

		// 当前二维码刷新次数
		int refreshCounts = Integer.parseInt(ByteUtil.toHexString(Arrays.copyOfRange(data, 57, 59)),radix);
		// The limit of 60000 keeps the counter inside the two bytes at 57-58; once it is reached,
		// even a non-incrementing refresh throws.
		if (refreshCounts>=refreshLimitCounts) {
			
			Logger2.error("当前二维码刷新次数超出限制 请重新初始化 refreshCounts:"+refreshCounts);
			throw new MetroException(ErrorCode.QRCODE_REFERSH,"当前二维码刷新次数超出限制 请重新初始化");
		}
		
		byte[] countsByte;
		// 写入刷新次数
		if (required) {
			refreshCounts++;
			String countsHex = ByteUtil.intToHex(refreshCounts);
			countsByte= ByteUtil.hexToBytes(countsHex);
		}else {
			String countsHex = ByteUtil.intToHex(refreshCounts);
			countsByte= ByteUtil.hexToBytes(countsHex);
		}
		// A one-byte encoding is right-aligned behind a zero high byte (count 1 gives 00 01); any
		// encoding longer than two bytes throws.
		if (countsByte.length==1) {
			data[57]=0;
			data[58]=countsByte[0];
		}else if (countsByte.length==2) {
			data[57]=countsByte[0];
			data[58]=countsByte[1];
		}else {
			Logger2.error("当前二维码刷新次数格式非法 刷新次数 refreshCounts:"+refreshCounts);
			throw new MetroException(ErrorCode.QRCODE_REFERSH,"当前二维码刷新次数格式非法 刷新次数");
		}
		
		// The expiry stored at 68-71 is the server one, without the refreshSeconds margin, and is
		// rewritten on every call from the current factor.
		String expirationHex = ByteUtil.intToHex(qrCodeExpirationServerSeconds);
		byte[] expirationByte = ByteUtil.hexToBytes(expirationHex);
		// 二维码 有效期
		writeBytes(68,expirationByte);
		
	}

	
	/**
	 * 重新计算应用认证码 并强制写入到有效字段中
	 */
	static void recalculateAuthCode() {
		// Covers bytes 0-79 under sessionKey with an eight-byte zero initial vector, so it must
		// run after every change to the buffer. buildBleAuthResponse compares bytes 80-83 with the
		// code the gate sends.
		byte[] validData = Arrays.copyOfRange(data, 0, 80);
		Logger2.debug("重新计算应用认证码 0-80字节数据:"+ByteUtil.toHexString(validData));
		byte[] appAuthCode=CryptoUtils.calculateMac(sessionKey, new byte[8], validData );
		Logger2.debug("对应的应用认证码:"+ByteUtil.toHexString(appAuthCode));
		// 应用认证码写入80字节之后
		writeBytes(80, appAuthCode);
	}
	
	/**
	 * 填充字节数据到二维码数据
	 * @param position 写入偏移量
	 * @param source 源数据
	 * @return 写入后的偏移量
	 */
	private static int writeBytes(int position,byte[] source) {
		// Writes source.length bytes starting at position. An end past 83 raises
		// ArrayIndexOutOfBoundsException after the earlier bytes are already stored.
		for (byte b : source) {
			data[position]=b;
			position++;
		}
		return position;
	}
	
	/**
	 * 构建数据包
	 * @param data
	 * @param command
	 */
	private static byte[] buildFrame(byte[] data,byte command) {
		byte[] packet=new byte[3 + data.length];
		
		// The length counts the command byte plus the body: an 11-byte 32 reply gets 00 0C and a
		// 14-byte frame, matching getPacketLength's +2.
		byte[] lengthBuffer=ByteUtil.hexToBytes(ByteUtil.intToHex(1+data.length));

		// 补充lv模式中长度字段 高位0 低位对应实际长度
		if (lengthBuffer.length==1) {
			packet[0]=(byte) 0x00;
			packet[1]=lengthBuffer[0];
		}else {
			packet[0]=lengthBuffer[0];
			packet[1]=lengthBuffer[1];
		}
		
		// 命令代码
		packet[2]=command;
		// v 体
		System.arraycopy(data, 0, packet, 3, data.length);
		return packet;
	}

	/**
	 * 蓝牙连接认证应答包
	 * @param calculatedWithMAC
	 * @param frame
	 */
	public static byte[] buildBleAuthResponse(boolean calculatedWithMAC,byte[] frame) {
		if (frame == null || frame.length < 3) {
			Logger2.error("33蓝牙连接认证失败  报文长度不足");
			throw new MetroException(ErrorCode.QRCODE_DATA_ERROR,"33蓝牙连接认证失败 LV长度不一致");
		}
		// 数据总长度根据Lv 字段进行计算 如果是两个字节 则高位缺省为0
		int legthInPart=getPacketLength(frame);
		// The size check reads frame[0..1]; the command at frame[2] is compared only once the
		// total size matches.
		if (legthInPart!=frame.length) {
			Logger2.error("33蓝牙连接认证失败  报文长度不匹配 总长度:"+frame.length+" V体报文长度:"+legthInPart);
			throw new MetroException(ErrorCode.QRCODE_DATA_ERROR,"33蓝牙连接认证失败 LV长度不一致");
		}
		if ((byte)0x33!=frame[2]) {
			Logger2.error("33蓝牙连接认证失败  命令字不匹配:"+frame[2]);
			throw new MetroException(ErrorCode.QRCODE_DATA_ERROR,"33蓝牙连接认证失败 命令字不匹配");
		}
		
		
		byte[] externalAuthCode = null;
		// With calculatedWithMAC the last frame byte is left out. Either way, everything after the
		// command byte must equal the four bytes at 80-83, so any other body length fails the
		// equals.
		if (calculatedWithMAC) {
			externalAuthCode=Arrays.copyOfRange(frame, 3, frame.length-1);
		}else {
			externalAuthCode=Arrays.copyOfRange(frame, 3, frame.length);
		}
		byte[] localAuthCode = Arrays.copyOfRange(data, 80, 84);
		Logger2.debug("33蓝牙连接认证 闸机发过来AuthCode:"+ByteUtil.toHexString(externalAuthCode)+" 本地二维码AuthCode:"+ByteUtil.toHexString(localAuthCode));
		if (!Arrays.equals(localAuthCode, externalAuthCode)) {
			Logger2.error("33蓝牙连接认证失败 应用认证码不一致");
			throw new MetroException(ErrorCode.QRCODE_DATA_ERROR,"33蓝牙连接认证失败 应用认证码不一致");
		}
		
		// 应答内容为账户认证码 + 账户认证码的MAC
		byte[] externalCardMac = Arrays.copyOfRange(data, 17, 21);
		// 过程密钥计算 初始向量为8字节0
		byte[] internalCert = CryptoUtils.calculateMac(sessionKey, new byte[8],externalCardMac);


		byte[] vBuffer=new byte[externalCardMac.length+internalCert.length];
		System.arraycopy(externalCardMac, 0, vBuffer, 0, externalCardMac.length);
		System.arraycopy(internalCert, 0, vBuffer, externalCardMac.length, internalCert.length);
		
		return buildFrame(vBuffer,(byte)0x34);
	}
	
	
	/**
	 * 校验31过程数据包 并构建32应答包
	 * @param frame
	 */
	public static byte[] handleCommand(byte[] frame) {
		Logger2.debug("开始校验31数据："+ByteUtil.toHexString(frame));
		
		int responseStart = 0;
		// Reply body: result code at 0, transaction type at 1, timestamp from 2, then the local
		// count plus one; bytes left after those stay zero.
		byte[] response=new byte[2+9];

		
		int timestampStart;
		// Every failure in this block, including a null or short frame, is caught below so a 32
		// reply with an error code is still built; only a failure inside finally escapes.
		try {
			// 数据总长度根据Lv 字段进行计算 如果是两个字节 则高位缺省为0
			int legthInPart = getPacketLength(frame);
			if (frame.length != legthInPart) {
				Logger2.error("31校验失败  报文长度不匹配 总长度:" + frame.length + " V体报文长度:" + legthInPart);
				throw new MetroException(ErrorCode.QRCODE_DATA_ERROR, "31当前回写数据报文长度异常 请检查");
			}
			if (((byte) 0x31) != frame[2]) {
				Logger2.error("31数据包命令代码错误  请检查" + ByteUtil.toHexString(frame));
				throw new MetroException(ErrorCode.QRCODE_DATA_ERROR, "31数据包命令代码错误 请检查");
			}
			String targetVersion = ByteUtil.toHexString(Arrays.copyOfRange(frame, 4, 6));
			// 版本 暂不用处理
			String currentVersion = ByteUtil.toHexString(Arrays.copyOfRange(frame, 6, 8));
			
			// 回写进站交易金额
			String deductionAmountHex = ByteUtil.toHexString(Arrays.copyOfRange(frame, 48, 50));

			isDifferentMac(frame);
			
			// 验证MAC 56字节之后为MAC 3-56字节为参与计算的数据
			String mac=ByteUtil.toHexString(Arrays.copyOfRange(frame, 56, frame.length));
			// The MAC covers frame bytes 3-55 under the session key, and the hex of bytes 56 to
			// the end must match it exactly.
			String computedMac = ByteUtil.toHexString(CryptoUtils.calculateMac(sessionKey, new byte[8], Arrays.copyOfRange(frame, 3, 56)));
			if(!mac.equals(computedMac)) {
				Logger2.error("31数据参数MAC校验出错 请检查 计算二维码得到MAC:"+computedMac+" 31数据中的MAC:"+mac);
				throw new MetroException(ErrorCode.QRCODE_DATA_ERROR, "31数据包参数MAC校验出错");
			}
			// 校验交易类型
			if (0x6a==frame[3]||0x6b==frame[3]||0x6c==frame[3]) {
				// Only types 0x6a-0x6c pass, and only when the packet's count at 45-46 equals the
				// local count at 57-58.
				int localCounts = Integer.parseInt(ByteUtil.toHexString(Arrays.copyOfRange(data, 57, 59)),radix);

				// 刷新次数校验 当不一致的时候 没办法更新过程信息到应用数据中
				int refreshCounts = Integer.parseInt(ByteUtil.toHexString(Arrays.copyOfRange(frame, 45, 47)),radix);
				
				Logger2.debug("本地二维码刷新次数:"+localCounts+",31命令中刷新次数:"+refreshCounts);
				
				if (localCounts==refreshCounts) {
					// 返回码 成功
					response[0]=0;
				}else {
					Logger2.error("二维码刷新次数不一致 无法写入应用区数据");
					throw new MetroException(ErrorCode.QRCODE_DATA_ERROR, "二维码刷新次数不一致 无法写入应用区数据");
				}
			}else {
				Logger2.error("31无法识别的交易类型 类型:"+ByteUtil.toHexString(new byte[] {frame[3]}));
				throw new MetroException(ErrorCode.QRCODE_DATA_ERROR, "31无法识别的交易类型");
			}
		} catch (Exception e) {
			// ConfigFlags.defaultFlag marks failure in byte 0; on success byte 0 is 0.
			Logger2.error("31蓝牙回写数据包操作失败"+e.getMessage());
			// 返回码 错误
			response[0]=ConfigFlags.defaultFlag;
		}finally {

			// 交易类型
			response[responseStart+1]=(frame != null && frame.length > 3) ? frame[3] : 0;
			// 写入当前精确到秒的时间戳
			String transactionTimeHex = ByteUtil.intToHex(ByteUtil.currentTimestamp());
			byte[] transactionTimeBytes = ByteUtil.hexToBytes(transactionTimeHex);
			timestampStart=2;
			// 精确到秒的时间戳
			for (byte b : transactionTimeBytes) {
				response[timestampStart]=b;
				timestampStart++;
			}
			
			// 记录刷新次数
			String refreshHex = ByteUtil.intToHex(
					Integer.parseInt(ByteUtil.toHexString(Arrays.copyOfRange(data, 57, 57 + 2)), radix) + 1);
			// The reported count is the local count plus one. That is the value applyUpdate leaves
			// when given a packet whose count matched, since it copies that count in and then
			// increments it.
			byte[] refreshBytes = ByteUtil.hexToBytes(refreshHex);
			// 记录最新刷新次数
			if (refreshBytes.length == 1) {
				response[timestampStart]=0;
				response[timestampStart+1]=refreshBytes[0];
			}else if (refreshBytes.length == 2) {
				response[timestampStart]=refreshBytes[0];
				response[timestampStart+1]=refreshBytes[1];
			}else {
				Logger2.error("32命令中刷新次数格式非法");
				throw new MetroException(ErrorCode.QRCODE_REFERSH, "32命令中刷新次数格式非法");
			}
		}
		
		// 新建数据开始写入
		byte[] res = buildFrame(response,(byte)0x32);
		Logger2.debug("32应答码:"+ByteUtil.toHexString(res));
		return res;
	}


	
}
